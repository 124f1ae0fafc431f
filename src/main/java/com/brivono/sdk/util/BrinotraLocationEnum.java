package com.brivono.sdk.util;

/**
 * Statuses the SDK reports with a fix, and the kinds of positioning it can run.
 */
public class BrinotraLocationEnum {

	/**
	 * Declared in alphabetical order; a name added in between shifts the ordinals.
	 */
	public enum BrinotraLocationStatus {
		ADSORB_ERROR, LOCATION_FAILURE, LOCATION_IDLE, LOCATION_OK, LOCATION_SERVER_ERROR, NETWORK_ERROR,
		NETWORK_TIMEOUT, REGISTER_FAILED_AXESH, UNKNOWN_ERROR
	}

	public enum BrinotraLocationType {
		BRINOTRA_BT, BRINOTRA_WIFI, BRINOTRA_WIFI_BT
	}
}
