package com.brinotra.map.svg;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinotra.map.config.AppContext;

/** Time stamps of the cached map files. */
public class SpSVG {
	private static final SpSVG sInstance = new SpSVG();

	public static SpSVG getInstance() {
		return sInstance;
	}

	private SharedPreferences sp() {
		// Looked up on every call instead of being held, and always the "map_svg" file.
		return AppContext.getContext().getSharedPreferences("map_svg", Context.MODE_PRIVATE);
	}

	public boolean save(String key, long value) {
		// commit writes synchronously and reports whether the value was stored.
		return sp().edit().putLong(key, value).commit();
	}

	public long getLong(String key, long def) {
		return sp().getLong(key, def);
	}
}
