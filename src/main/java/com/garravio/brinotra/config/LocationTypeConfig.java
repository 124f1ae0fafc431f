package com.garravio.brinotra.config;

import android.content.Context;

import com.garravio.brinotra.R;
import com.garravio.brinotra.location.util.LocationEnum;

/**
 * How this app locates the user indoors (setting R.string.location_type, a LocationType name).
 */
public class LocationTypeConfig {

	public static LocationEnum.LocationType getLocationType(Context context) {
		return LocationEnum.LocationType.valueOf(context.getResources().getString(R.string.location_type));
	}
}
