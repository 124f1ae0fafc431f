/*
 * Starts Umeng push and, once the device is registered, stores the device token and reports it to
 * the server. startPushServer must run first, because it keeps the context and agent that the
 * register callback later uses. It also names MyPushIntentServiceEx as the service that receives
 * pushes.
 */
package com.zalnetec.shdyc.push;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.garravio.brinotra.data.UmengData;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengPushUtilEx {
	
    private PushAgent mPushAgent;
	private Context context;

	public void startPushServer(Context activity) {
		// The context is stored before enable() so that it is set when the registration callback
		// reaches updateStatus.
		context=activity;
        mPushAgent = PushAgent.getInstance(activity);
        mPushAgent.onAppStart();
        mPushAgent.enable(mRegisterCallback);
        mPushAgent.setPushIntentServiceClass(MyPushIntentServiceEx.class);
        
	}
	
    public Handler handler = new Handler();
	/**
	 * Runs updateStatus through handler, which is bound to the thread that constructed this
	 * object.
	 */
	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

		@Override
		public void onRegistered(String registrationId) {
			System.out.println("onRegistered");
			handler.post(new Runnable() {
	            @Override
	            public void run() {
	            	Common.println("mRegisterCallback");
	            	updateStatus();
	            }
	        });
		}
	};
	private void updateStatus() {
		Common.println("updateStatus");
	    String pkgName = context.getApplicationContext().getPackageName();
        String info = String.format("enabled:%s  isRegistered:%s  DeviceToken:%s",
                mPushAgent.isEnabled(), mPushAgent.isRegistered(),mPushAgent.getRegistrationId());
        String deviceToken = mPushAgent.getRegistrationId();
        Common.println("deviceToken:"+deviceToken);
        UmengData.setDeviceToken(context, deviceToken);
        // A fresh instance is enough here because addConfig uses only its context argument and
        // none of this object's fields.
        new UmengPushUtilEx().addConfig(context);
	}
	public void addConfig(Context context) {
		System.out.println("addConfig");
		String deviceToken =UmengData.getDeviceToken(context);
		Common.println("deviceToken:"+deviceToken);
		Map<String, String> map = new HashMap<String, String>();
		// An empty token or the text "null" returns here without any request being made.
		if(TextUtils.isEmpty(deviceToken)||"null".equals(deviceToken)){
			return;
		}
		map.put("d", deviceToken);
		WebAPI webAPI = new WebAPI(context);
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String youmeng_str) {
				Common.println("youmeng_str:"+youmeng_str);
			}

		};
		Response.ErrorListener elistener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Common.println("error:"+error.getMessage());
			}
		};
		// Sends the token under the key d; the reply and any error are only logged.
		webAPI.requestPost(Constant.ADD_UMENG_PUSH_CONFIG, map, false, listener,
				elistener);
		
	}
}
