package com.garravio.brinotra.vipcard;

import android.content.ComponentName;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.park.ParkingPaymentActivityV2;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.header.Header;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a mall card for the signed-in user ("isRegister") or binds one issued at the desk by its
 * number ("isBind"). On success it answers the code its caller asked with: the parking screen 500,
 * the user tab 1811 (open) or 1911 (bind).
 */
public class MallVipRegisterOrBindActivity extends BaseActivity implements View.OnClickListener {

	private boolean isBind;

	private EditText cardNumberEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_vip_register_or_bind);
		// Without the extra the screen opens a new card; only binding shows the number field.
		isBind = getIntent().getBooleanExtra("isBind", false);
		int title = isBind ? R.string.mall_vip_bind_title : R.string.mall_vip_register_title;
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText(title);
		header.setLeftClickListener(this);
		cardNumberEdit = (EditText) findViewById(R.id.mall_vip_card_number);
		cardNumberEdit.setVisibility(isBind ? View.VISIBLE : View.GONE);
		Button submit = (Button) findViewById(R.id.mall_vip_submit);
		submit.setText(title);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.mall_vip_submit) {
			submit();
		}
	}

	private void submit() {
		Map<String, String> map = new HashMap<String, String>();
		if (isBind) {
			// Only a bind sends the card number, trimmed of outer spaces; an empty field is sent
			// as an empty string.
			map.put("cn", cardNumberEdit.getText().toString().trim());
		}
		WebAPI.getInstance(this).requestPost(isBind ? Constant.BIND_MALLVIPCARD : Constant.REGISTER_MALLVIPCARD, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// A wrong card number comes back as a code that CheckCallback shows.
							if (CheckCallback.checkHttpResult(MallVipRegisterOrBindActivity.this,
									new JSONObject(response)) == 1) {
								setResult(resultCode());
								finish();
							}
						} catch (JSONException e) {
							// An answer that is not a JSON object is only printed; the screen
							// stays open.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	/** The callers read their own request code as the result code. */
	private int resultCode() {
		// getCallingActivity is null when the screen was not started for a result; that case gives
		// 1911 or 1811.
		ComponentName caller = getCallingActivity();
		// Matched by exact class name, so a subclass of the parking screen gets 1911 or 1811
		// instead.
		if (caller != null && caller.getClassName().equals(ParkingPaymentActivityV2.class.getName())) {
			return 500;
		}
		return isBind ? 1911 : 1811;
	}
}
