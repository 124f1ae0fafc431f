package com.garravio.brinotra.location.util;

/**
 * The app's location types, statuses and modes; the status names match the SDK's
 * BrinotraLocationStatus one to one.
 */
public class LocationEnum {

	public enum LocationType {
		BRINOTRA_BT, BRINOTRA_WIFI, BRINOTRA_WIFI_BT, CLOUD_POSITION_BT, WIFIPIX_WIFI, RTMAP_LOC
	}

	/**
	 * Renaming or removing a constant breaks the one-to-one name match with the SDK's
	 * BrinotraLocationStatus.
	 */
	public enum LocationStatus {
		ADSORB_ERROR, LOCATION_FAILURE, LOCATION_IDLE, LOCATION_OK, LOCATION_SERVER_ERROR, NETWORK_ERROR,
		NETWORK_TIMEOUT, REGISTER_FAILED_AXESH, UNKNOWN_ERROR
	}

	public enum LocationMode {
		NAV_LOCATION, SINGLE_LOCATION
	}
}
