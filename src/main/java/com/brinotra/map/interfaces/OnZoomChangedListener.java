package com.brinotra.map.interfaces;

/** Two-finger zoom as MultiTouchDetector reports it, with both fingers' positions. */
public interface OnZoomChangedListener {
	/**
	 * Positions are view pixels of pointers 0 and 1 of the event.
	 */
	void onZoomStarted(float x1, float y1, float x2, float y2);

	void onZooming(float x1, float y1, float x2, float y2);

	void onZoomEnded(float x1, float y1, float x2, float y2);
}
