package com.brinotra.map.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.brinotra.map.bean.Building;
import com.brinotra.map.bean.Floor;
import com.brinotra.map.bean.Poi;

/** The map server's building JSON ("data" of MAP_BUILDING) to a Building. */
public class JsonHelper {

	public static Building parseBuilding(JSONObject data) throws JSONException {
		// id is required and getString throws without it; name and defaultFloor are optional, and
		// mos is 0 when missing.
		Building b = new Building(data.getString("id"), data.optString("name"),
				data.optString("defaultFloor"), data.optDouble("mos", 0));
		JSONArray floors = data.getJSONArray("floors");
		for (int i = 0; i < floors.length(); i++) {
			JSONObject fo = floors.getJSONObject(i);
			Floor floor = new Floor(fo.getString("id"), fo.optString("name"));
			// A floor with no "pois" array gets no pois.
			JSONArray pois = fo.optJSONArray("pois");
			for (int j = 0; pois != null && j < pois.length(); j++) {
				JSONObject po = pois.getJSONObject(j);
				// A poi needs an id; a missing x or y becomes 0.
				floor.addPoi(new Poi(po.getString("id"), po.optString("name"), po.optString("mapAreaId"),
						floor.getId(),
						(float) po.optDouble("x", 0), (float) po.optDouble("y", 0)));
			}
			b.addFloor(floor);
		}
		return b;
	}
}
