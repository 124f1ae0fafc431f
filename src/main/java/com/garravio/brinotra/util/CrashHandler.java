package com.garravio.brinotra.util;

import android.content.Context;
import android.os.Build;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a report of every crash in the app's files (crash/), and sends the kept reports to the
 * server on the next run; a report the server took is deleted.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;

	private Context context;
	private Thread.UncaughtExceptionHandler previous;

	/**
	 * Created lazily; synchronized so that two threads get the same instance.
	 */
	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		// Keeps the application context, so the handler holds no activity alive.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check, a second init would make previous point at this handler and loop
		// forever on a crash.
		if (current != this) {
			previous = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveReport(ex);
		// Hands the crash on so that the earlier handler still runs after the report is saved.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}

	private File getDir() {
		return new File(context.getFilesDir(), "crash");
	}

	private void saveReport(Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			File dir = getDir();
			dir.mkdirs();
			// One file per crash, named by the time in ms.
			FileOutputStream out = new FileOutputStream(new File(dir, System.currentTimeMillis() + ".txt"));
			out.write(("model: " + Build.MODEL + "\nsdk: " + Build.VERSION.SDK_INT + "\n" + sw).getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			// nothing more can be done while crashing
		}
	}

	public void sendPreviousReportsToServer() {
		// Nothing is sent before init.
		if (context == null) {
			return;
		}
		File[] files = getDir().listFiles();
		if (files == null) {
			return;
		}
		for (final File file : files) {
			try {
				FileInputStream in = new FileInputStream(file);
				// read returns -1 for an empty file; max(n, 0) turns that into an empty log.
				byte[] data = new byte[(int) file.length()];
				int n = in.read(data);
				in.close();
				Map<String, String> map = new HashMap<String, String>();
				map.put("log", new String(data, 0, Math.max(n, 0), "UTF-8"));
				WebAPI.getInstance(context).requestPost(Constant.UPLOAD_CRASH, map, false, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// The file is deleted only when the answer has m == 1. Any other
							// answer or an error keeps it, and it is sent again on the next call.
							if (new JSONObject(response).optInt("m") == 1) {
								file.delete();
							}
						} catch (Exception e) {
							Common.println("crash report: " + response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Common.println("crash report not sent: " + error);
					}
				});
			} catch (Exception e) {
				Common.println("crash report: " + e);
			}
		}
	}
}
