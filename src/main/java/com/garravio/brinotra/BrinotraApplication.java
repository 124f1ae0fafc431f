package com.garravio.brinotra;

import android.app.Application;

import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.CrashHandler;
import com.zalnetec.shdyc.push.UmengPushUtilEx;

/**
 * The application: keeps itself for the code that has no Context at hand, takes the API base
 * from the settings, records crashes and starts push (the device's token goes to the server once
 * registered).
 */
public class BrinotraApplication extends Application {

	private static BrinotraApplication instance;

	/**
	 * null until onCreate has run.
	 */
	public static BrinotraApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so the code the next steps run can already use getInstance.
		instance = this;
		Constant.init(this);
		CrashHandler.getInstance().init(this);
		new UmengPushUtilEx().startPushServer(this);
	}
}
