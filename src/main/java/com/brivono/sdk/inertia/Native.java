package com.brivono.sdk.inertia;

/**
 * Pedestrian dead reckoning. A step is a peak of the acceleration magnitude above STEP_PEAK g
 * after it has fallen below STEP_VALLEY g, at least MIN_STEP_MS after the previous step; each
 * step adds STEP_LENGTH metres along the heading of that sample.
 */
public class Native {
	private static final double STEP_LENGTH = 0.7;
	private static final double STEP_PEAK = 1.15;
	private static final double STEP_VALLEY = 0.95;
	private static final long MIN_STEP_MS = 250;

	/**
	 * Static state shared by every caller, hence the synchronized methods.
	 */
	private static double east = 0;
	private static double north = 0;
	private static boolean inStep = false;
	private static long lastStepTime = 0;

	public static synchronized void INSClear() {
		east = 0;
		north = 0;
		inStep = false;
		lastStepTime = 0;
	}

	public static synchronized INSOutputData INSUpdate(INSInputData input) {
		double g = Math.sqrt(input.accelerationX * input.accelerationX + input.accelerationY
				* input.accelerationY + input.accelerationZ * input.accelerationZ);
		// Only the rising edge counts. inStep then blocks until g falls below STEP_VALLEY, so a
		// wobble between 0.95 and 1.15 g never counts twice.
		if (!inStep && g > STEP_PEAK && input.timeStamp - lastStepTime >= MIN_STEP_MS) {
			inStep = true;
			lastStepTime = input.timeStamp;
			double heading = Math.toRadians(input.trueHeading);
			// Heading 90 adds 0.7 m east and about 0 north; heading 0 adds 0.7 m north.
			east += STEP_LENGTH * Math.sin(heading);
			north += STEP_LENGTH * Math.cos(heading);
		} else if (inStep && g < STEP_VALLEY) {
			inStep = false;
		}
		INSOutputData out = new INSOutputData();
		out.DeltaXE = east;
		out.DeltaYN = north;
		return out;
	}
}
