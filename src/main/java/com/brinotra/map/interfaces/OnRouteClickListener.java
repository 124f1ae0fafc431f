package com.brinotra.map.interfaces;

public interface OnRouteClickListener {
	void onRouteClick();
}
