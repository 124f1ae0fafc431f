package com.brinotra.map.interfaces;

public interface OnMapLoadListener {
	enum TMapError {
		ENone, ELoadBuildingJsonErr, ELoadMapSvgErr, EFloorIdNotValid
	}

	void onMapPrepare();

	void onMapReady();

	void onMapError(TMapError error);
}
