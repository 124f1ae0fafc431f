package com.garravio.brinotra.map;

import android.text.TextUtils;

/**
 * A chosen point of the mall map. Saved as "name@@x@@y@@fid@@industry@@addr@@floorName".
 */
public class MapPoint {
	/**
	 * The field separator: a name or address containing "@@" would shift every later field.
	 */
	private static final String SPLIT = "@@";

	private String name = "";
	private float x, y;
	private String fid = "";
	private String industry = "";
	private String addr = "";
	private String floorName = "";
	private boolean myLocation = false;

	public void setParams(String str) {
		clean();
		// The limit -1 keeps trailing empty fields. A null string leaves the point cleared, and
		// missing fields keep their defaults: "A@@1.5@@2" gives name A, x 1.5, y 2 and empty fid.
		String[] f = str == null ? new String[0] : str.split(SPLIT, -1);
		if (f.length > 0)
			name = f[0];
		if (f.length > 1)
			x = toFloat(f[1]);
		if (f.length > 2)
			y = toFloat(f[2]);
		if (f.length > 3)
			fid = f[3];
		if (f.length > 4)
			industry = f[4];
		if (f.length > 5)
			addr = f[5];
		if (f.length > 6)
			floorName = f[6];
	}

	public String asSaveString() {
		// myLocation is not saved. Coordinates print as Java floats, so x 12 is saved as "12.0".
		return name + SPLIT + x + SPLIT + y + SPLIT + fid + SPLIT + industry + SPLIT + addr + SPLIT + floorName;
	}

	/** No point chosen: a new or cleaned point has no name. */
	public boolean isNull() {
		return TextUtils.isEmpty(name);
	}

	public void clean() {
		name = "";
		x = 0;
		y = 0;
		fid = "";
		industry = "";
		addr = "";
		floorName = "";
		myLocation = false;
	}

	/**
	 * A missing or malformed number reads as 0.
	 */
	private static float toFloat(String s) {
		try {
			return Float.parseFloat(s);
		} catch (Exception e) {
			return 0;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid == null ? "" : fid;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}

	public void setMyLocation(boolean myLocation) {
		this.myLocation = myLocation;
	}
}
