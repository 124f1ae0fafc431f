package com.brinotra.map.bean;

import java.util.ArrayList;
import java.util.List;

public class Building {
	/** Floor id that stands for the building's default floor. */
	public static final String DEFAULT_FLOOR = "0";

	private final String mId;
	private final String mName;
	private final String mDefaultFloorId;
	private final double mMos;
	private final List<Floor> mFloors = new ArrayList<Floor>();

	public Building(String id, String name, String defaultFloorId, double mos) {
		mId = id;
		mName = name;
		mDefaultFloorId = defaultFloorId;
		mMos = mos;
	}

	public void addFloor(Floor floor) {
		mFloors.add(floor);
	}

	public String getId() {
		return mId;
	}

	/** Building heading in degrees (for the compass). */
	public double getMos() {
		return mMos;
	}

	public List<Floor> getFloors() {
		return mFloors;
	}

	/** The floor with this id; "0" gives the default floor; null when unknown. */
	public Floor getFloor(String floorId) {
		if (floorId == null)
			return null;
		if (DEFAULT_FLOOR.equals(floorId)) {
			Floor f = findFloor(mDefaultFloorId);
			// If the default floor id is unknown, "0" falls back to the first floor; it gives null
			// only when there are no floors.
			return f != null || mFloors.isEmpty() ? f : mFloors.get(0);
		}
		return findFloor(floorId);
	}

	private Floor findFloor(String floorId) {
		// The first floor with a matching id wins.
		for (Floor f : mFloors)
			if (f.getId().equals(floorId))
				return f;
		return null;
	}

	@Override
	public String toString() {
		return "Building[" + mId + "," + mName + "," + mFloors.size() + " floors]";
	}
}
