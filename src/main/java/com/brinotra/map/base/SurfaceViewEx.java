package com.brinotra.map.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** A SurfaceView whose subclass sets itself up in init(), called from every constructor. */
public abstract class SurfaceViewEx extends SurfaceView {

	public SurfaceViewEx(Context context) {
		super(context);
		init();
	}

	public SurfaceViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SurfaceViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Runs inside the superclass constructor, before the subclass's field initialisers, which
	 * overwrite whatever init set in those fields.
	 */
	protected abstract void init();
}
