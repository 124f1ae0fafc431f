package com.garravio.brinotra.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.header.Header;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's account, opened from the user tab's avatar row: name and phone as the
 * server holds them, and the nickname, which can be changed (answers MODIFY). Sign-out signs out
 * as the user tab's logout does and answers LOGIN_OUT.
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {
    /** Result codes: signed out, account details changed. */
    public static int LOGIN_OUT = 1001;
    public static int MODIFY = 1002;

    private TextView nameText;
    private TextView phoneText;
    private EditText nicknameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_account);
        Header header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.user_account_title);
        header.setLeftClickListener(this);
        nameText = (TextView) findViewById(R.id.account_name);
        phoneText = (TextView) findViewById(R.id.account_phone);
        nicknameEdit = (EditText) findViewById(R.id.account_nickname);
        findViewById(R.id.account_save).setOnClickListener(this);
        findViewById(R.id.account_logout).setOnClickListener(this);
        // The fields stay empty until the server answers with result 1.
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        // new_back is handled as the back button and only closes the screen.
        if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.account_save) {
            saveNickname();
        } else if (v.getId() == R.id.account_logout) {
            // Order: record the action while signed in, clear the sign-in, then broadcast, so
            // sign-out listeners run after UserData.exitLogin.
            Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.UserLoginOut, getLocalClassName());
            UserData.exitLogin(this);
            new Receiver().sendSignOutBroadcastReceiver(this);
            // LOGIN_OUT tells the opener that nobody is signed in any more.
            setResult(LOGIN_OUT);
            finish();
        }
    }

    private void getUserInfo() {
        // Sent with no parameters. A result other than 1, a bad reply or a network error leaves
        // the fields as they are.
        WebAPI.getInstance(this).requestPost(Constant.USER_INFO_ALL, new HashMap<String, String>(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (CheckCallback.checkHttpResult(AccountActivity.this, jsonObject) == 1) {
                        // Missing "n" or "mb" values fill the formats with "".
                        nameText.setText(getString(R.string.user_account_name, jsonObject.optString("n")));
                        phoneText.setText(getString(R.string.user_account_phone, jsonObject.optString("mb")));
                        // The current nickname is prefilled, so saving without edits sends it back
                        // unchanged.
                        nicknameEdit.setText(jsonObject.optString("nn"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    private void saveNickname() {
        // Spaces around the nickname are dropped before sending.
        final String nickname = nicknameEdit.getText().toString().trim();
        Map<String, String> map = new HashMap<String, String>();
        map.put("nn", nickname);
        WebAPI.getInstance(this).requestPost(Constant.MODIFY_USER_INFO, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // An empty or taken nickname comes back as a code that CheckCallback shows.
                    if (CheckCallback.checkHttpResult(AccountActivity.this, new JSONObject(response)) == 1) {
                        // The stored name changes only after the server accepts it, so the local
                        // copy matches the server.
                        UserData.setUserName(AccountActivity.this, nickname);
                        // On failure the screen stays open so the nickname can be corrected.
                        setResult(MODIFY);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // Network errors leave the screen open with the typed nickname.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
