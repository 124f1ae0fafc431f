/*
 * Dead-reckoning front end: accelerometer, gyroscope and orientation callbacks overwrite one
 * shared INSInputData under per-sensor locks. A Worker thread copies that sample about every 25
 * ms, logs it, passes it to Native.INSUpdate and posts the returned DeltaXE/DeltaYN values to a
 * main-looper Handler. The Handler keeps only the newest pair. At most once per 300 ms it rotates
 * the pair by the configured map angle, adds the start point, and hands both the raw point and the
 * InertialUpdate-corrected point to the InertialListener. init must run before startInertial.
 */
package com.brivono.sdk.inertia;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivono.sdk.config.BrinotraLocationConfig;
import com.brivono.sdk.util.Common;
import com.brivono.sdk.util.FileUtils;

import java.io.File;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @ClassName: Inertial
 * @Description: 惯导
 */
public class Inertial implements SensorEventListener {

	private static String TAG = Inertial.class.getSimpleName();

	private static Inertial mInstance;

	private Context context;

	/** 惯导类库 **/
	private InertialUpdate update;

	/** 惯导数据 **/
	private INSInputData mInsInputData;

	private Sensor accelerometerSensor;

	private Sensor gyroscopeSensor;

	private Sensor orientationSensor;

	private SensorManager sensorManager;

	/**
	 * Read by the running Worker on its own thread to check that it is still the current one;
	 * volatile makes a replacement set by startInertial visible there.
	 */
	private volatile Worker worker;

	private InertialListener listener;

	private double deltaX = 0;
	private double deltaY = 0;
	/**
	 * Set and cleared on the caller's thread and read by the Worker loop and the Handler; volatile
	 * so the loop sees the change.
	 */
	private volatile boolean isRunning = false;

	/**
	 * Accelerometer readings are divided by this, so 9.8 m/s² becomes about 1.0 and the native
	 * input is in multiples of g.
	 */
	private static double ACC_DIVIDER = 9.8f;

	/**
	 * Input samples and native outputs recorded by the Worker; clearCorrectionData replaces both
	 * with empty arrays.
	 */
	private JSONArray jsonArray = null;
	private JSONArray resultJsonArray = null;

	/**
	 * Static, so these are shared by every Inertial instance; setHeading recomputes them from the
	 * configured angle on each startInertial.
	 */
	private static double heading = 0;
	private static double inCos = 0;
	private static double inSin = 0;
	private static double outCos;
	private static double outSin;

	/**
	 * Start of the current 300 ms callback window; 0 means no window is open.
	 */
	private long fristInertialTime = 0;
	private static int TIME = 300;

	/**
	 * Runs on the main thread, so listener callbacks and the updates to deltaX, deltaY and
	 * fristInertialTime all happen there.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// A message with what 1 writes both recorded arrays to <mid>_inertial.json and
			// <mid>_inertialresult.json in the inertial folder, each on a background task.
			if (msg.what == 1) {

				Common.println(TAG, "开始");

				File file = new File(FileUtils.getInertialPath()
						+ BrinotraLocationConfig.getMid() + "_inertial.json");
				new FileUtils().saveFile(file, jsonArray.toString());
				Common.println(TAG, "结束");
				Common.println(TAG, "结果开始");

				File file2 = new File(FileUtils.getInertialPath()
						+ BrinotraLocationConfig.getMid() + "_inertialresult.json");
				new FileUtils().saveFile(file2, resultJsonArray.toString());
				Common.println(TAG, "结果结束");

			} else {

				// 如果惯导结束了，在线程还在往handler中发送时，直接跳过
				if (!isRunning)
					return;

				// Every message overwrites the pair, so only the latest deltas are used when a
				// callback fires.
				deltaX = msg.getData().getDouble("x");
				deltaY = msg.getData().getDouble("y");

				// 回调实时的位置信息点
				if (listener != null) {

					// 0.3秒计算一次矫正产生的惯导数据
					if (fristInertialTime == 0) {
						fristInertialTime = new Date().getTime();
					}

					long secondTime = new Date().getTime();

					// Example: messages arrive about every 25 ms; the first stamps time t, and the
					// first one at t+300 ms or later fires both callbacks and resets the stamp, so
					// the next message opens a new window.
					if (secondTime - fristInertialTime >= TIME) {
						fristInertialTime = 0;
						double[] xy = insCalculate();
						listener.onDontCorrectingInertialChanged(xy);
						// The uncorrected point goes out first, then the result of
						// InertialUpdate.update on the same array.
						listener.onInertialChanged(update.update(xy));
					}

				}
			}

			// 只处理当前最新的一条信息
			this.removeMessages(0);

		}
	};

	/**
	 * Lazily creates one shared instance under a class-level lock; the constructor is public, so
	 * other instances can still be made.
	 */
	public static Inertial getInstance() {
		synchronized (Inertial.class) {
			if (mInstance == null) {
				mInstance = new Inertial();
			}

			return mInstance;
		}
	}

	public Inertial() {

		Common.println(TAG, "Inertial");

		update = new InertialUpdate();

		// Created here but never started; startInertial replaces it with a new Worker before
		// starting one.
		worker = new Worker();
		context = BrinotraLocationConfig.getContext();

		jsonArray = new JSONArray();
		resultJsonArray = new JSONArray();
	}

	private void clearTime() {
		fristInertialTime = 0;
	}

	/**
	 * Example: angle 90° gives heading π/2, outCos ≈ 0 and outSin ≈ -1, the cosine and sine of
	 * -heading.
	 */
	private static void setHeading() {
		double h = BrinotraLocationConfig.getAngle();
		// 角度转弧度
		heading = Math.toRadians(h);
		inCos = Math.cos(heading);
		inSin = Math.sin(heading);

		// 输出坐标系按 2pi - heading 反向旋转
		outCos = Math.cos((6.2831852 - heading));
		outSin = Math.sin((6.2831852 - heading));

	}

	/**
	 * Rotates the native (deltaX, deltaY) into map axes and shifts it by the start point; with
	 * heading 90° this gives d1 = deltaX + locX and d2 = -deltaY + locY.
	 */
	private double[] insCalculate() {

		double[] xy = new double[2];
		double d1 = outCos * deltaY - outSin * deltaX;
		double d2 = outSin * deltaY + outCos * deltaX;
		// 加上矫正数据
		d1 += locX;
		d2 += locY;
		xy[0] = d1;
		xy[1] = d2;
		return xy;
	}

	/**
	 * @Title: init
	 * @Description: 初始化
	 * @return void
	 */
	public void init() {
		Common.println(TAG, "init");

		mInsInputData = new INSInputData();

		// context must be an Activity or this cast throws ClassCastException; the sensors and
		// mInsInputData are created here, and the Worker locks on the sensors, so this must
		// precede startInertial.
		sensorManager = (SensorManager) ((Activity) context)
				.getSystemService(Context.SENSOR_SERVICE);
		accelerometerSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		gyroscopeSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

		orientationSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		registerListener();
	}

	/**
	 * @Title: registerListener
	 * @Description: 注册所有传感器监听
	 * @return void
	 */
	private void registerListener() {
		Common.println(TAG, "registerListener");
		// At the fastest rate the sensors write much more often than the Worker's 25 ms reads, so
		// only the latest value per sensor is used.
		sensorManager.registerListener(this, accelerometerSensor,
				SensorManager.SENSOR_DELAY_FASTEST);
		sensorManager.registerListener(this, gyroscopeSensor,
				SensorManager.SENSOR_DELAY_FASTEST);
		sensorManager.registerListener(this, orientationSensor,
				SensorManager.SENSOR_DELAY_FASTEST);
	}

	/**
	 * @Title: unregisterListener
	 * @Description: 取消所有传感器监听
	 * @return void
	 */
	public void unregisterListener() {
		// Clearing the listener stops all callbacks, but the Worker keeps running until
		// stopInertial or onDestroy.
		listener = null;
		Common.println(TAG, "unregisterListener");
		sensorManager.unregisterListener(this);
	}

	public boolean isStart() {
		return isRunning;
	}
	
	/**
	 * @Title: startInertial
	 * @Description: 开启惯导
	 * @param listener
	 * @param x
	 * @param y
	 * @return void
	 */
	public void startInertial(InertialListener listener, double x, double y) {
		// Origin, listener and heading are updated on every call; a new Worker starts only when
		// none is running, so a repeat call during a run just re-anchors the output.
		locX = x;
		locY = y;
		this.listener = listener;
		setHeading();
		if (!isRunning) {
			// Assigned before start so the new thread passes its worker == this check.
			worker = new Worker();
			isRunning = true;
			worker.start();

		}

	}

	/**
	 * @Title: stopInertial
	 * @return void
	 */
	public void stopInertial() {
		isRunning = false;
		// Resets the native inertial state; the Worker ends at its next loop check.
		Native.INSClear();
		clearCorrectionData();
		clearTime();

	}

	/**
	 * @Title: restart
	 * @return void
	 */
	public void restart(double x, double y) {
		// Same reset as stopInertial, but the Worker keeps running and later points are offset
		// from the new (x, y).
		Native.INSClear();
		clearCorrectionData();
		clearTime();
		locX = x;
		locY = y;

	}

	public void setPoint(double x, double y) {
		update.setPoint(x, y);
	}

	long fristinertialCorrectingTime = 0;

	/**
	 * Allows one restart per 10 s: calls at 0 s, 4 s and 10.2 s restart only at 10.2 s, and the
	 * cleared stamp makes the next call open a fresh window.
	 */
	public void inertialCorrecting(double x, double y) {
		if (fristinertialCorrectingTime == 0) {
			fristinertialCorrectingTime = new Date().getTime();
		}

		long secondTime = new Date().getTime();

		if (secondTime - fristinertialCorrectingTime >= 10 * 1000) {
			fristinertialCorrectingTime = 0;
			restart(x, y);
		}

	}

	/**
	 * @Title: clearCorrectionData
	 * @Description: 清除矫正数据
	 * @return void
	 */
	private void clearCorrectionData() {
		update.clear();
		// The recorded samples start afresh with the correction data.
		jsonArray = new JSONArray();
		resultJsonArray = new JSONArray();
	}

	private double locX = 0;
	private double locY = 0;

	/**
	 * @Title: onDestroy
	 * @Description: 结束惯导
	 * @return void
	 */
	public void onDestroy() {
		Common.println(TAG, "stopInertial");
		// Unlike stopInertial, this neither calls Native.INSClear nor resets the 300 ms window,
		// and the sensors stay registered.
		isRunning = false;
		clearCorrectionData();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Each sensor type writes only its own fields under its own lock, the same locks the
		// Worker takes when copying.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			synchronized (accelerometerSensor) {
				mInsInputData.accelerationX = event.values[0] / ACC_DIVIDER;
				mInsInputData.accelerationY = event.values[1] / ACC_DIVIDER;
				mInsInputData.accelerationZ = event.values[2] / ACC_DIVIDER;
			}
		} else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
			synchronized (gyroscopeSensor) {
				mInsInputData.rotationX = event.values[0];
				mInsInputData.rotationY = event.values[1];
				mInsInputData.rotationZ = event.values[2];
			}
		} else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			synchronized (orientationSensor) {
				mInsInputData.trueHeading = event.values[0];
				mInsInputData.magneticHeading = event.values[0];

				// event.values[0]
				// 手机头顶方向与正北方向的夹角（0-360）
				if (listener != null) {
					listener.onAngleChanged(event.values[0]);
				}
			}
		}
	}

	class Worker extends Thread {

		public void run() {
			Common.println(TAG, "isRunning:" + isRunning);
			// A worker replaced by a later startInertial ends too, even if isRunning is true again.
			while (isRunning && worker == this) {

				// An exception in one cycle is printed and the loop goes on with the next sample.
				try {
					Thread.sleep(25);

					// A new object each cycle, so each group of fields is copied whole while the
					// sensor callbacks keep writing.
					INSInputData input = new INSInputData();
					input.timeStamp = System.currentTimeMillis();
					synchronized (accelerometerSensor) {
						input.accelerationX = mInsInputData.accelerationX;
						input.accelerationY = mInsInputData.accelerationY;
						input.accelerationZ = mInsInputData.accelerationZ;
					}

					synchronized (gyroscopeSensor) {
						input.rotationX = mInsInputData.rotationX;
						input.rotationY = mInsInputData.rotationY;
						input.rotationZ = mInsInputData.rotationZ;
					}

					synchronized (orientationSensor) {
						input.trueHeading = mInsInputData.trueHeading;
						input.magneticHeading = mInsInputData.magneticHeading;
					}

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("timeStamp", input.timeStamp);
					jsonObject.put("accelerationX", input.accelerationX);
					jsonObject.put("accelerationY", input.accelerationY);
					jsonObject.put("accelerationZ", input.accelerationZ);
					jsonObject.put("rotationX", input.rotationX);
					jsonObject.put("rotationY", input.rotationY);
					jsonObject.put("rotationZ", input.rotationZ);
					jsonObject.put("trueHeading", input.trueHeading);
					// Every sample since the last correction, stop or destroy is kept in memory.
					jsonArray.put(jsonObject);

					
					// These deltas are what the Handler later rotates and offsets.
					INSOutputData mOutputData = Native.INSUpdate(input);

					JSONObject jsonObject2 = new JSONObject();
					jsonObject2.put("DeltaXE", mOutputData.DeltaXE);
					jsonObject2.put("DeltaYN", mOutputData.DeltaYN);
					resultJsonArray.put(jsonObject2);

					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.getData().putDouble("x", mOutputData.DeltaXE);
					msg.getData().putDouble("y", mOutputData.DeltaYN);
					// what 0 marks the message type that the Handler trims with removeMessages(0).
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * onDontCorrectingInertialChanged receives the rotated and offset point, onInertialChanged
	 * receives it after InertialUpdate.update, and onAngleChanged receives the raw azimuth
	 * straight from onSensorChanged.
	 */
	public interface InertialListener {

		public void onInertialChanged(double[] xy);

		public void onAngleChanged(float angle);

		public void onDontCorrectingInertialChanged(double[] xy);
	}

}
