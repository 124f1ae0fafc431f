package com.brinotra.map.bean.location;

/** A position in a building: floor and map coordinates. */
public class MapLocation {
	private String mBuildingId;
	private String mFloorId;
	private float mX, mY;

	public void setBuildingId(String buildingId) {
		mBuildingId = buildingId;
	}

	/**
	 * "0" stands for the building's default floor when it is resolved through Building.getFloor.
	 */
	public void setFloorId(String floorId) {
		mFloorId = floorId;
	}

	public String getFloorId() {
		return mFloorId;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}
}
