/*
 * Lets a member trade points for fruit, a count the screen shows beside the member's points and
 * fruit balance. onCreate starts two independent chains. One loads the exchange rules, shown as
 * rich text, or hides them when empty. The other loads the mall name and then, whether that
 * succeeds or fails, the balance through getData. getData fills count, which the input watcher
 * uses as the upper limit for the amount typed. The exchange button first runs a preview request,
 * whose confirm dialog then fires the real exchange in doExchange. A success reloads the balance
 * and offers a jump to the main activity.
 */
package com.garravio.brinotra.wxc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.sns.SNSFragmentActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.RichWebViewUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.PlusMinusBox;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FruitExchangeActivity extends SNSFragmentActivity implements View.OnClickListener {

	private Header header;
	private PlusMinusBox mPlusMinusBox;
	private EditText inputXgCount;
	private TextView myMember, myXg, xFruitText, doExchangeText;
	private LoadingDialog dialog;
	private LoadingView mLoadingView;
	/**
	 * All of these are parsed from server strings after Common.decimalPlace(…, 2). count stays 0
	 * until getData succeeds, which keeps the exchange button disabled until then.
	 */
	private double  myXgCount, bonus, count, totalNumber, consumeCount, exchangeCount;
	/**
	 * Last trimmed text of the amount field; it is read again before each request, so it always
	 * reflects the field at send time.
	 */
	private String numberText = "";
	private double editNumber;
	private String mallName,exchangeDetails;
	private LinearLayout exchangeRule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_x_fruit);
		initUi();
		// These two requests run in parallel; only getMyVipInfo leads on to getData, so mallName
		// is set (or left null) before the member line is built.
		getExchangeDetails();
		getMyVipInfo();
		setOnCilckListener();
	}

	private void initUi() {
		header = (Header) findViewById(R.id.header);
		header.setHeaderText(R.string.exchange_fruit);
		header.setLineGone();
		header.setRightText(getResources().getString(R.string.know_detail));
		mPlusMinusBox = (PlusMinusBox) findViewById(R.id.plus_minus_box);
		inputXgCount = (EditText) findViewById(R.id.input_xg_count);
		myMember = (TextView) findViewById(R.id.my_member);
		myXg = (TextView) findViewById(R.id.my_xg);
		xFruitText = (TextView) findViewById(R.id.x_fruit);
		doExchangeText = (TextView) findViewById(R.id.do_exchange);
		exchangeRule = (LinearLayout) findViewById(R.id.exchange_rule);
		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		// A retry from the failed-load view reruns only the balance request, not the mall-name or
		// rules requests.
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		mPlusMinusBox.setEditTextValue(0);
	}

	private void getExchangeDetails() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", SystemInfoUtil.getUniqueID(FruitExchangeActivity.this));
		WebAPI.getInstance(this).requestPost(Constant.GET_WXC_CONFIG, map,new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Checks the result flag directly rather than through CheckCallback,
							// so a failure here shows no message and leaves the rules section as
							// it was.
							if (jsonObject.optInt("m") == 1) {
								jsonObject = jsonObject.optJSONObject("d");
								exchangeDetails = jsonObject.optString("k3");
								if(TextUtils.isEmpty(exchangeDetails))
									exchangeRule.setVisibility(View.GONE);
								else{
									exchangeRule.setVisibility(View.VISIBLE);
									// Clearing first keeps a repeated response from stacking a
									// second rules view.
									exchangeRule.removeAllViews();
									exchangeRule.addView(RichWebViewUtil.init(FruitExchangeActivity.this, exchangeDetails));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
	}

	private void setOnCilckListener() {
		header.setLeftClickListener(this);
		header.setRightClickListener(this);
		doExchangeText.setOnClickListener(this);
		mPlusMinusBox.setPlusClickListener(this);
		mPlusMinusBox.setMinusClickListener(this);
		mPlusMinusBox.setIPlusMinusBoxEnabledListener(new PlusMinusBox.IPlusMinusBoxEnabledListener() {
							@Override
							@SuppressLint("ResourceAsColor")
							public void PlusMinusBoxEnabled() {
								doExchangeText.setEnabled(false);
								doExchangeText.setBackgroundResource(R.drawable.gray_radius_2);
							}
						});
		inputXgCount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				numberText = inputXgCount.getText().toString().trim();
				if (!TextUtils.isEmpty(numberText)) {
					// Enables exchange only for 0 < amount ≤ count. For example, with count 10,
					// typing 5 enables the button, while 12, 0 or any amount typed before the
					// balance has loaded (count 0) disables it.
					editNumber = Double.parseDouble(Common.decimalPlace(numberText, 2));
					if (editNumber > count || count == 0 || editNumber <= 0) {
						doExchangeText.setEnabled(false);
						doExchangeText.setBackgroundResource(R.drawable.gray_radius_2);
						doExchangeText.setTextColor(getResources().getColor(R.color.TextColorGray));
					}// 消耗金额大于当前金额
					else {
						doExchangeText.setEnabled(true);
						doExchangeText.setBackgroundResource(R.drawable.radius_red);
						doExchangeText.setTextColor(getResources().getColor(R.color.text_ffffff));
					}
				} else {
					// An empty field resets the parsed amount so a stale value is not kept.
					editNumber = 0;
					doExchangeText.setEnabled(false);
					doExchangeText.setBackgroundResource(R.drawable.gray_radius_2);
					doExchangeText.setTextColor(getResources().getColor(R.color.TextColorGray));
				}
			}
		});
	}

	private void getData() {
		mLoadingView.setShowLoading(true);
		Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(this).requestPost(Constant.ACORN_DETAILS, map, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {// 请求响应
						Common.println(arg0);
						try {
							mLoadingView.setVisibility(View.GONE);
							JSONObject jsonObject = new JSONObject(arg0);
							if (CheckCallback.checkHttpResult(FruitExchangeActivity.this, jsonObject) == 1) {
								Common.println("jsonObject====" + jsonObject);
								jsonObject = jsonObject.optJSONObject("d");

								// bonus is the member's points, shown after the card type; count
								// is the upper limit for the amount; acornCount is the fruit
								// balance shown in myXg.
								String bonusText = jsonObject.optString("bonus");
								bonus = Double.parseDouble(Common.decimalPlace(bonusText, 2));

								String counts = jsonObject.optString("count");
								count = Double.parseDouble(Common.decimalPlace(counts, 2));

								String myXgCounts = jsonObject.optString("acornCount");
								myXgCount = Double.parseDouble(Common.decimalPlace(myXgCounts, 2));
								String cardTypeName = jsonObject.optString("cardTypeName");
								myXg.setText(myXgCount + "");
								myMember.setText(mallName + "  " + cardTypeName + "  " + bonus+"积分");
								numberText = inputXgCount.getText().toString().trim();
								// Shows the raw server string for count, not the two-place value
								// held in the field.
								xFruitText.setText(jsonObject.optString("count") + "");
							} else {
								mLoadingView.setMessage(CheckCallback.getMessage(FruitExchangeActivity.this, jsonObject));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Common.println("error:" + arg0.getMessage());
						mLoadingView.setShowLoading(false);
					}
				});
	}

	private void doExchange() {
		// Closing this progress dialog only dismisses it; the request below is still sent and its
		// response still handled.
		dialog = new LoadingDialog();
		dialog.progressDialogShowIsCancelable(this, new View.OnClickListener() {
			public void onClick(View v) {
				dialog.progressDialogClose();
			}
		});
		numberText = inputXgCount.getText().toString().trim();
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "4");
		// Sends the field's trimmed text as typed, not the parsed editNumber, so the server sees
		// the user's own string.
		map.put("c", numberText);
		Common.println("numberText======" + numberText);
		WebAPI.getInstance(this).requestPost(Constant.DO_EXCHANGE_ACORN, map, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {// 请求响应
						Common.println(arg0);
						dialog.progressDialogClose();
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							if (CheckCallback.checkHttpResult(FruitExchangeActivity.this, jsonObject) == 1) {
								jsonObject = jsonObject.optJSONObject("d");
								String totalNumbers = jsonObject.optString("count");
								totalNumber = Double.parseDouble(Common.decimalPlace(totalNumbers, 2));
								// Reloads the balance so count, the points line and the fruit line
								// reflect the exchange before the user tries another.
								getData();
								String myText = "兑换成功！<br>我的象果数:<font color="+ getResources().getColor(R.color.red_text)+ ">"+ totalNumber + "</font>";
								Spanned s = Html.fromHtml(myText);
								LoadingDialog dialog = new LoadingDialog();
								// Result state 1 starts the main activity with both
								// startMainActivity and gotoXFruit set; any other state just
								// closes the dialog and leaves the user on this screen to exchange
								// again.
								dialog.alertDialogCallback(FruitExchangeActivity.this,
												"", s, "前往万象集市",
												"继续兑换",
												new LoadingDialog.CallbackListener() {
													@Override
													public void callback(int state) {
														if (state == 1) {
															Bundle bundle = new Bundle();
															bundle.putBoolean(
																	"startMainActivity",
																	true);
															bundle.putBoolean(
																	"gotoXFruit",
																	true);
															Common.startMainActivity(
																	FruitExchangeActivity.this,
																	bundle);
														}
													}
												});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
	}

	/**
	 * Preview step: asks the server what the typed amount would cost and yield, and performs the
	 * exchange only if the user confirms.
	 */
	private void getExchangeInfo() {
		numberText = inputXgCount.getText().toString().trim();
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "4");
		map.put("c", numberText);
		WebAPI.getInstance(this).requestPost(Constant.PRE_DO_EXCHANGE_ACORN, map, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {// 请求响应
						Common.println(arg0);
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							if (CheckCallback.checkHttpResult(FruitExchangeActivity.this, jsonObject) == 1) {
								jsonObject = jsonObject.optJSONObject("d");
								String consumeCounts = jsonObject.optString("bonus");
								consumeCount = Double.parseDouble(Common.decimalPlace(consumeCounts, 2));
								String exchangeCounts = jsonObject.optString("count");
								exchangeCount = Double.parseDouble(Common.decimalPlace(exchangeCounts, 2));
								// Values come from the parsed doubles, so server strings "100" and
								// "10" appear as 100.0 points consumed and 10.0 fruit gained.
								String str1 = "即将消耗<font color=" + getResources().getColor(R.color.red_text) + ">" + consumeCount + "</font>积分<br>";
								String str2 = "兑换<font color=" + getResources().getColor(R.color.red_text) + ">" + exchangeCount + "</font>象果";
								Spanned s = Html.fromHtml(str1 + str2);
								LoadingDialog dialog = new LoadingDialog();
								dialog.alertDialogCallback(
												FruitExchangeActivity.this,
												"", s, "确认", "取消",
												new LoadingDialog.CallbackListener() {
													@Override
													public void callback(int state) {
														// Only state 1 triggers the real exchange, so each
														// completed exchange costs two requests: the preview
														// and the exchange itself.
														if (state == 1)
															doExchange();
													}
												});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Common.println("error:" + arg0.getMessage());
						mLoadingView.setShowLoading(false);
					}
				});
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.new_back) {
			finish();
		} else if (view.getId() == R.id.new_share) {
			// The new_share id opens the detail page describing the fruit.
			Intent intent = new Intent(this, MallKnowXgDetailsActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.do_exchange) {
			getExchangeInfo();
		} else if (view.getId() == R.id.remove) {
			// The minus button lowers the box value and never goes below 0; reaching 0 turns it
			// off. The box is the amount field, so its check then sets the exchange button.
			int iCount = Integer.parseInt(mPlusMinusBox.getEditTextValue());
			if (iCount > 0) {
				iCount--;
				if (iCount == 0) {
					mPlusMinusBox.setMinusButtonOFF();
				}
				doExchangeText.setBackgroundResource(R.drawable.radius_red);
				doExchangeText.setEnabled(true);
				mPlusMinusBox.setEditTextValue(iCount);
			} else {
				doExchangeText.setEnabled(false);
				doExchangeText.setBackgroundResource(R.drawable.gray_radius_2);
				mPlusMinusBox.setMinusButtonOFF();
			}
		} else if (view.getId() == R.id.add) {
			doExchangeText.setBackgroundResource(R.drawable.radius_red);
			doExchangeText.setEnabled(true);
			// The minus button is switched off and then back on below, so after any plus tap it
			// ends up on. For example, 0 becomes 1 with minus enabled.
			mPlusMinusBox.setMinusButtonOFF();
			int iCount = Integer.parseInt(mPlusMinusBox.getEditTextValue());
			if (iCount == 0) {
				mPlusMinusBox.setMinusButtonOFF();
			}
			iCount++;
			mPlusMinusBox.setEditTextValue(iCount);
			mPlusMinusBox.setMinusButtonON();
		}
	}
	
	/**
	 * Fetches only the mall name, used as the prefix of the member line, then the balance.
	 */
	private void getMyVipInfo() {
		// Sent with no parameters; only the mall name ("mn") is taken from the reply.
		WebAPI.getInstance(this).requestPost(Constant.GET_MALLVIPCARD, new HashMap<String,String>(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Common.println("jsonObject====" + jsonObject);
							if (CheckCallback.checkHttpResult(FruitExchangeActivity.this, jsonObject) == 1) {
								jsonObject = jsonObject.optJSONObject("d");
								mallName = jsonObject.optString("mn");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Called outside the try so the balance still loads when this reply fails
						// to parse or reports failure; the error listener does the same.
						getData();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						getData();
					}
				});
	}

}
