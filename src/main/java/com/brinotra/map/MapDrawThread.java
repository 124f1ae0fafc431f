package com.brinotra.map;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/** Draws the map onto its surface about 25 times a second until told to stop. */
public class MapDrawThread extends Thread {
	/**
	 * 40 ms of sleep after each frame gives at most about 25 frames a second.
	 */
	private static final long FRAME_MS = 40;

	private final SurfaceHolder mHolder;
	private final MapView mView;
	/**
	 * volatile so that a setRunState(false) from another thread is seen by the loop.
	 */
	private volatile boolean mRun = true;

	public MapDrawThread(SurfaceHolder holder, MapView view) {
		super("Map Draw Thread");
		mHolder = holder;
		mView = view;
	}

	public void setRunState(boolean run) {
		mRun = run;
	}

	@Override
	public void run() {
		while (mRun) {
			Canvas c = null;
			try {
				c = mHolder.lockCanvas();
				// no surface yet (or none at all): skip the frame
				if (c != null)
					mView.draw(c);
			} catch (Exception e) {
				// A failed frame is logged and the loop goes on with the next one.
				e.printStackTrace();
			} finally {
				// The canvas is posted in finally, so an exception in draw never leaves the
				// surface locked.
				if (c != null)
					mHolder.unlockCanvasAndPost(c);
			}
			try {
				Thread.sleep(FRAME_MS);
			} catch (InterruptedException e) {
				// An interrupt ends the thread.
				return;
			}
		}
	}
}
