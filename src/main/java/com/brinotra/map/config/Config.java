package com.brinotra.map.config;

/** Drawing settings of the map view. */
public class Config {
	/** Colour behind the floor plan. */
	public static int MapViewBackgroundColor = 0xFFEFEFEF;
	/** Low four bits: ms pause per route-follow step; 0 = no animation. */
	public static int RoutingMode = 0;
	/** Label text size in dp. */
	public static float KMapViewTextSize = 12;
}
