package com.brinotra.map.util;

import java.io.File;

import com.brinotra.map.config.AppContext;

/** Where the map data is cached: <cache dir>/map/<mall>/building.json and map/svg/<name>.svg. */
public class CacheUtil {

	private static String root() {
		// The system may delete files under the cache directory when space runs low, so every file
		// here may be missing later.
		return AppContext.getContext().getCacheDir() + File.separator + "map" + File.separator;
	}

	public static String getBuildingCachePath(String mallId) {
		return root() + mallId + File.separator + "building.json";
	}

	/**
	 * The name is used as given, with ".svg" appended.
	 */
	public static String getMapSvgCachePath(String svgFileName) {
		return root() + "svg" + File.separator + svgFileName + ".svg";
	}

	public static void saveBuildingFile(String mallId, String content) {
		FileUtil.writeFile(getBuildingCachePath(mallId), content);
	}

	public static void saveMapSvg(String svgFileName, String content) {
		FileUtil.writeFile(getMapSvgCachePath(svgFileName), content);
	}
}
