package com.garravio.brinotra.map;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinotra.map.LinePoints;
import com.brinotra.map.MapView;
import com.brinotra.map.PathData;
import com.brinotra.map.bean.Building;
import com.brinotra.map.bean.Floor;
import com.brinotra.map.bean.Poi;
import com.brinotra.map.config.AppContext;
import com.brinotra.map.helper.JsonHelper;
import com.brinotra.map.interfaces.OnMapLoadListener;
import com.brinotra.map.interfaces.OnPoiChangedListener;
import com.brinotra.map.interfaces.OnRouteClickListener;
import com.brinotra.map.util.CacheUtil;
import com.brinotra.map.util.FileUtil;
import com.brinotra.map.util.WebAPI;
import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.header.Header;

/**
 * The mall's indoor map: opens at the extras' floor ("floor", else the default floor) focused on
 * the shop "sid"; a floor picker on the right (a pick is also the result: 10002 with floorId /
 * floorName); a tap on a shop shows its name; with "service_path" the route from "start_point"
 * to "stop_point" (MapPoint strings) is asked of the map server and drawn.
 */
public class MapActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The result is set on each floor pick but the screen stays open, so the caller gets the last
	 * pick when it closes.
	 */
	public static final int RESULT_FLOOR = 10002;

	private MapView mMapView;
	private LinearLayout mFloorList;
	private TextView mPoiName;
	private String mMid;
	private String mSid;
	private Building mBuilding;
	private PathData mRoute;
	private boolean mRouteClicked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		Header header = (Header) findViewById(R.id.map_header);
		mMapView = (MapView) findViewById(R.id.map_view);
		mFloorList = (LinearLayout) findViewById(R.id.map_floor_list);
		mPoiName = (TextView) findViewById(R.id.map_poi_name);

		Intent intent = getIntent();
		mMid = Common.getMid(this);
		int sid = intent.getIntExtra("sid", 0);
		// A missing or non-positive sid gives null, which means there is no shop to pop up or
		// focus.
		mSid = sid > 0 ? "" + sid : null;
		String shopName = intent.getStringExtra("strShopName");
		header.setHeaderText(TextUtils.isEmpty(shopName) ? getString(R.string.map_activity_title) : shopName);
		header.setLeftClickListener(this);

		mMapView.setOnMapLoadListener(new OnMapLoadListener() {
			public void onMapPrepare() {
			}

			// This may run on each map load: showFloors builds the buttons only once and then just
			// re-marks the current floor.
			public void onMapReady() {
				showFloors();
				if (mSid != null)
					mMapView.drawPopImage(true, mSid);
			}

			public void onMapError(TMapError error) {
				Toast.makeText(MapActivity.this, R.string.map_load_error, Toast.LENGTH_SHORT).show();
			}
		});
		mMapView.setOnPoiChangedListener(new OnPoiChangedListener() {
			public void onPoiChanged(Poi poi, Point screen, boolean isHighlight) {
				// A null poi is a tap off any shop, so the name label is hidden and the focus is
				// cleared.
				if (poi == null) {
					mPoiName.setVisibility(View.GONE);
					mMapView.clearPoiFocus();
				} else {
					mPoiName.setText(poi.getName());
					mPoiName.setVisibility(View.VISIBLE);
					mMapView.setPoiFocusById(poi.getId());
				}
			}
		});
		mMapView.setOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true here claims the gesture; without it GestureDetector would not
				// deliver the taps below.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Point p = new Point((int) e.getX(), (int) e.getY());
				// mRouteClick sets this flag when the tap lands on the route text, so that tap is
				// not also handled as a shop tap.
				mRouteClicked = false;
				mMapView.setRouteClickListener(p, mRouteClick);
				if (!mRouteClicked)
					mMapView.setClickPoiOnScreen(p);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				mMapView.zoomIn(new Point((int) e.getX(), (int) e.getY()));
				return true;
			}
		});

		String floor = intent.getStringExtra("floor");
		if (intent.getBooleanExtra("service_path", false)) {
			MapPoint start = new MapPoint(), stop = new MapPoint();
			start.setParams(intent.getStringExtra("start_point"));
			stop.setParams(intent.getStringExtra("stop_point"));
			// A route opens on its start floor, which overrides the "floor" extra.
			if (!TextUtils.isEmpty(start.getFid()))
				floor = start.getFid();
			// The route answer arrives asynchronously, usually after loadMap has started.
			requestRoute(start, stop);
		}
		// With no floor from the extra or the route, the building's default floor is used.
		mMapView.loadMap(mMid, TextUtils.isEmpty(floor) ? Building.DEFAULT_FLOOR : floor, mSid);
	}

	/** The floor buttons, from the building the map view has loaded (and cached). */
	private void showFloors() {
		// The building is parsed from the cache the map view wrote. On failure mBuilding stays
		// null, no buttons are made and the next call retries.
		if (mBuilding == null) {
			try {
				mBuilding = JsonHelper.parseBuilding(new JSONObject(FileUtil.readFile(CacheUtil
						.getBuildingCachePath(mMid))));
				mMapView.setHeading(mBuilding.getMos());
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			for (Floor f : mBuilding.getFloors()) {
				TextView tv = (TextView) getLayoutInflater().inflate(R.layout.map_floor_item, mFloorList, false);
				tv.setText(f.getName());
				tv.setTag(f);
				tv.setOnClickListener(this);
				mFloorList.addView(tv);
			}
		}
		// Only the current floor's button is marked selected.
		String cur = mMapView.getCurFloor().getId();
		for (int i = 0; i < mFloorList.getChildCount(); i++) {
			View v = mFloorList.getChildAt(i);
			v.setSelected(((Floor) v.getTag()).getId().equals(cur));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getTag() instanceof Floor) {
			Floor f = (Floor) v.getTag();
			// The shown shop name belongs to the old floor, so it is hidden.
			mPoiName.setVisibility(View.GONE);
			mMapView.loadMap(f.getId());
			Intent data = new Intent();
			data.putExtra("floorId", f.getId());
			data.putExtra("floorName", f.getName());
			setResult(RESULT_FLOOR, data);
		}
	}

	private void requestRoute(final MapPoint start, final MapPoint stop) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("mallid", mMid);
		form.put("sfid", start.getFid());
		form.put("sx", "" + start.getX());
		form.put("sy", "" + start.getY());
		form.put("efid", stop.getFid());
		form.put("ex", "" + stop.getX());
		form.put("ey", "" + stop.getY());
		WebAPI.getInstance(this).requestPost(AppContext.getRouteUrl(), form, new Response.Listener<String>() {
			public void onResponse(String response) {
				JSONObject data = null;
				try {
					data = new JSONObject(response).optJSONObject("data");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Unparsable JSON, a missing "data" or an empty "points" gets the same toast as a
				// network error.
				JSONArray points = data == null ? null : data.optJSONArray("points");
				if (points == null || points.length() == 0) {
					Toast.makeText(MapActivity.this, R.string.map_route_error, Toast.LENGTH_SHORT).show();
					return;
				}
				// mRoute is kept so a tap on the route text can step to the next floor.
				mRoute = new PathData(points);
				mMapView.setPath(points, new PointF(start.getX(), start.getY()), new PointF(stop.getX(), stop.getY()));
				mMapView.setRouteText(data.optString("text"), data.optString("type"));
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(MapActivity.this, R.string.map_route_error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** A tap on the route text at a floor change shows the route's next floor. */
	private final OnRouteClickListener mRouteClick = new OnRouteClickListener() {
		public void onRouteClick() {
			mRouteClicked = true;
			// The flag is set even when nothing can be done, so the tap is still not treated as a
			// shop tap.
			if (mRoute == null || !mMapView.isMapReady())
				return;
			List<LinePoints> parts = mRoute.getLinePoints();
			String cur = mMapView.getCurFloor().getId();
			// Floor ids are compared as strings, and the last part has no next floor. For example,
			// with parts on floors 1, 2 and 3, a tap on floor 2 loads floor 3 and a tap on floor 3
			// does nothing.
			for (int i = 0; i + 1 < parts.size(); i++)
				if (("" + parts.get(i).getFloorId()).equals(cur)) {
					mMapView.loadMap("" + parts.get(i + 1).getFloorId());
					return;
				}
		}
	};
}
