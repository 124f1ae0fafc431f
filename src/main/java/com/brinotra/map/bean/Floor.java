package com.brinotra.map.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Floor {
	private final String mId;
	private final String mName;
	private final List<Poi> mPois = new ArrayList<Poi>();
	private final HashMap<String, Poi> mPoisById = new HashMap<String, Poi>();
	private final HashMap<String, Poi> mPoisByAreaId = new HashMap<String, Poi>();

	public Floor(String id, String name) {
		mId = id;
		mName = name;
	}

	public void addPoi(Poi poi) {
		mPois.add(poi);
		// A later poi with the same id or area id replaces the earlier one in the maps, but both
		// stay in the list.
		mPoisById.put(poi.getId(), poi);
		mPoisByAreaId.put(poi.getMapAreaId(), poi);
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public List<Poi> getPois() {
		return mPois;
	}

	public boolean hasPoi(String poiId) {
		return mPoisById.containsKey(poiId);
	}

	public Poi getPoi(String poiId) {
		return mPoisById.get(poiId);
	}

	/** Key: the SVG area id of the poi. */
	public HashMap<String, Poi> getPoisByAreaId() {
		// This is the live map itself, not a copy.
		return mPoisByAreaId;
	}

	@Override
	public String toString() {
		return "Floor[" + mId + "," + mName + "]";
	}
}
