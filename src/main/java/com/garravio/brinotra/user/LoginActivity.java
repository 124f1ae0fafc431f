package com.garravio.brinotra.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.header.Header;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The login screen that UserUtil.isLogin opens when nobody is signed in: phone and password go to
 * the server's LOGIN endpoint; on success the user and token are kept in UserData, the
 * "com.brinotra.login" broadcast tells the app, and the screen answers 1000 to the one that asked.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Callers compare the returned result code with this value.
	 */
	public static final int RESULT_LOGIN = 1000;

	private EditText phoneEdit;
	private EditText passwordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText(R.string.user_login_title);
		header.setLeftClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.login_phone);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.login_submit) {
			login();
		}
	}

	private void login() {
		Map<String, String> map = new HashMap<String, String>();
		// The phone is trimmed, but the password is sent as typed, so spaces count.
		map.put("mb", phoneEdit.getText().toString().trim());
		map.put("pwd", passwordEdit.getText().toString());
		WebAPI.getInstance(this).requestPost(Constant.LOGIN, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A wrong phone or password comes back as a code that CheckCallback shows.
					if (CheckCallback.checkHttpResult(LoginActivity.this, jsonObject) == 1) {
						// A success reply without "d" throws here; nothing is saved and the screen
						// stays open.
						JSONObject d = jsonObject.getJSONObject("d");
						// The user, token and name are stored before the broadcast, so receivers
						// find the new sign-in in UserData.
						UserData.setUserUID(LoginActivity.this, d.optString("uid"));
						UserData.setUserToken(LoginActivity.this, d.optString("token"));
						UserData.setUserName(LoginActivity.this, d.optString("nn"));
						Intent intent = new Intent(Receiver.ACTION_LOGIN);
						// Limited to this app, matching the not-exported registration in Receiver.
						intent.setPackage(getPackageName());
						sendBroadcast(intent);
						// The screen closes only on success.
						setResult(RESULT_LOGIN);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// WebAPI also answers the listener with the error's code, which CheckCallback shows.
			}
		});
	}
}
