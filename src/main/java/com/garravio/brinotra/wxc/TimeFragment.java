/*
 * Shows how many minutes the user has spent on one particular Wi-Fi network and lets them exchange
 * those minutes for points. onCreateView builds the views and then fires independent requests for
 * the rule text and for the expected SSID. When the device is on that network and mixcAuth accepts
 * it, the requests run one after another: getConfig, then getLastExchangeTime, then
 * getExchangeCount, then getUsedTime, then getExchageInfo. That last step draws the hourglass and
 * schedules mixcAuth(false) again one minute later. Every step runs inside an asynchronous
 * callback and reads fields that an earlier step filled in, so the order of the chain matters.
 */
package com.garravio.brinotra.wxc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.data.TimeData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.RichWebViewUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.TimeUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeFragment extends Fragment implements View.OnClickListener{

	protected static final int GENXIN = 100;
	private String TAG=TimeFragment.class.getSimpleName();
	private FragmentActivity mActivity;
	private Header header;
	private TextView immediateExchange;
	private LinearLayout noWifi,hasWifi;
	private TextView wifiTime;
	private View view;
	private TextView mayExchage;
	private TextView mayUnit;
	private TextView okExchage;
	private TextView okTime;
	private ImageView ivX;
	/**
	 * Total already exchanged, as returned by the count endpoint and passed through
	 * Common.decimalPlace with two places.
	 */
	private double count;
	/**
	 * True once getExchageInfo has seen the minutes reach exchangeThreshold; it controls whether
	 * the exchange button is enabled. It is cleared only while the minutes are below the
	 * threshold.
	 */
	private boolean isExchange=false;
	private ImageView seeRule;
	private LinearLayout exchageRuleInfo;
	private String exchangeDetails="";
	private String quantityUnit;
	private String lastTime;
	/**
	 * From config "IsMultiple": when true, the offered amount is multiplied by how many whole
	 * thresholds the minutes cover.
	 */
	private boolean isMultiple=false;
	/**
	 * Minutes needed for one exchange (config "q"); getExchageInfo divides by it, so it must be
	 * loaded before that method runs.
	 */
	private int exchangeThreshold;
	/**
	 * Points granted per exchange (config "p").
	 */
	private int exchangeAmount;
	private String pointUnit;
	private String url;
	private int timeOfExchange;
	private TextView ok_fill;
	private LinearLayout the_time_wifi,newHasWifi;
	//限制数量
	private int max=-1;
	/**
	 * Number of hourglass stages below the threshold; the threshold is split into this many equal
	 * steps.
	 */
	private int TIME=5;
	private int okExchangeTime;
	private int okNumber;
	/**
	 * Minute count as text from the usage endpoint. It is parsed in getExchageInfo and sent
	 * unchanged as "quantity" when exchanging.
	 */
	private String totalMinutes="";
	private int onLineTime;
	private LoadingDialog exchangeDialog;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.activities_time, container, false);
		mActivity=getActivity();
		// initUi must run before the requests start, because their callbacks write straight into
		// the views it looks up.
		initUi();
		getExchangeDetails();
		getWxcWifi();
		return view;
	}
	@SuppressLint("ResourceAsColor") 
	private void initUi() {
		immediateExchange=(TextView) view.findViewById(R.id.immediate_exchage);
		noWifi=(LinearLayout) view.findViewById(R.id.no_wifi);
		hasWifi=(LinearLayout) view.findViewById(R.id.has_wifi);
		wifiTime=(TextView) view.findViewById(R.id.wifi_time);
		mayExchage=(TextView) view.findViewById(R.id.may_exchage);
		mayUnit=(TextView) view.findViewById(R.id.tv_may_unit);
		okExchage=(TextView) view.findViewById(R.id.ok_exchage);
		ivX=(ImageView) view.findViewById(R.id.iv_x);
		okTime=(TextView) view.findViewById(R.id.tv_ok_time);
		
		ok_fill=(TextView) view.findViewById(R.id.ok_fill);
		the_time_wifi=(LinearLayout) view.findViewById(R.id.the_time_wifi);
		newHasWifi=(LinearLayout) view.findViewById(R.id.new_has_wifi);
		header=(Header) view.findViewById(R.id.header);
		header.setHeaderBackgroundColor(R.color.nature);
		header.setLeftVisibility(View.INVISIBLE);
		header.setHeaderText(R.string.wx_time);
		header.setLineGone();
		header.setRightText(R.string.know_time);
		header.setRightTextColor(R.color.red_text);
		header.setRightTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		header.setRightClickListener(this);
		immediateExchange.setOnClickListener(this);
		// The button stays disabled until getExchageInfo finds the threshold reached.
		immediateExchange.setEnabled(false);
		immediateExchange.setBackgroundResource(R.drawable.gray_radius_2);
		
		seeRule=(ImageView) view.findViewById(R.id.iv_see_rule);
		exchageRuleInfo=(LinearLayout)view.findViewById(R.id.exchage_rule_info);
		seeRule.setOnClickListener(this);
		
	}
	/**
	 * Stores the server's last exchange time in lastTime and TimeData, then continues the chain
	 * with getExchangeCount(true). If the request fails or "m" is not 1, the chain stops here and
	 * nothing is shown.
	 */
	private void getLastExchangeTime() {
		final Map<String, String> params=new HashMap<String, String>();
		params.put("uuid", SystemInfoUtil.getUniqueID(mActivity));
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_LAST_EXCHANGE_TIME, params, new Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				try {
					JSONObject jsonObject=new JSONObject(arg0);
					// Every endpoint in this class except the usage endpoint treats "m" == 1 as
					// success and reads its payload from "d".
					if (jsonObject.optInt("m")==1) {
						JSONObject jsonObject2=jsonObject.optJSONObject("d");
						lastTime=jsonObject2.optString("time");
						TimeData.setLastExchangeTime(mActivity,lastTime);
						getExchangeCount(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		});

	}
	//获取兑换明细
	private void getExchangeDetails() {
		final Map<String, String> params=new HashMap<String, String>();
		params.put("uuid", SystemInfoUtil.getUniqueID(mActivity));
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_WXC_CONFIG, params, new Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				try {
					JSONObject jsonObject=new JSONObject(arg0);
					if (jsonObject.optInt("m")==1) {
						JSONObject jsonObject2=jsonObject.optJSONObject("d");
						// "k4" holds rich text for the rules panel; the panel is hidden when the
						// text is empty.
						exchangeDetails=jsonObject2.optString("k4");
						if(TextUtils.isEmpty(exchangeDetails)){
							exchageRuleInfo.setVisibility(View.GONE);
						}else{
							exchageRuleInfo.setVisibility(View.VISIBLE);
							// Views are cleared first so that a repeated load replaces the rule
							// view instead of stacking a second one.
							exchageRuleInfo.removeAllViews();
	                        exchageRuleInfo.addView(RichWebViewUtil.init(mActivity,exchangeDetails));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		});

	}

	//获取可以兑换的值
	private void getExchageInfo() {
		// Example with threshold 60: time = 60 / 5 = 12. A value of 30 is at least 24 and below
		// 36, so the third image is shown. A value of 130 shows the sixth image, and mayNumber =
		// 130 / 60 = 2, so with isMultiple the offer is 2 × exchangeAmount.
		int totalTime=Integer.parseInt(totalMinutes);
		//获取当前有多少时间
		Common.println("totalTime==="+totalTime);
		if(totalTime>0){
			int time=exchangeThreshold/TIME;
			noWifi.setVisibility(View.GONE);
			ok_fill.setVisibility(View.GONE);
			newHasWifi.setVisibility(View.VISIBLE);
			if(totalTime<exchangeThreshold){
				isExchange=false;
			}
			if(totalTime<time){
				ivX.setImageResource(R.drawable.ic_frist_shalou);
			}else if(totalTime>=time&& totalTime<(time*2)){
				ivX.setImageResource(R.drawable.ic_second_shaluo);
			}else if(totalTime>=(time*2)&& totalTime<(time*3)){
				ivX.setImageResource(R.drawable.ic_thrid_shalou);
			}else if(totalTime>=(time*3)&& totalTime<(time*4)){
				ivX.setImageResource(R.drawable.ic_four_shalou);
			}else if(totalTime>=(time*4)&& totalTime<(time*5)){
				ivX.setImageResource(R.drawable.ic_five_shalou);
			}else if(totalTime>=exchangeThreshold){
				ivX.setImageResource(R.drawable.ic_six_shalou);
				ok_fill.setVisibility(View.VISIBLE);
				newHasWifi.setVisibility(View.GONE);
				noWifi.setVisibility(View.GONE);
				//如果达到了大于兑换的分钟数，那么就计算有多少个兑换次数。
				int mayNumber=totalTime/exchangeThreshold;//兑换次数
				if(isMultiple){
					mayExchage.setText(""+exchangeAmount*mayNumber);
				}else{
					mayExchage.setText(""+exchangeAmount);
				}
				if(isExchange && !isMultiple){
					mayExchage.setText("" + exchangeAmount);
				}
				// Reaching the threshold makes an exchange available; the branch below enables the
				// button.
				isExchange=true;
			}
			//已兑换
			if(TextUtils.isEmpty(""+count)){
				okExchage.setText("0");
			}else{
				okExchage.setText(""+count);
			}
			if(!isExchange){
				mayExchage.setText("0");
				immediateExchange.setEnabled(false);
				immediateExchange.setBackgroundResource(R.drawable.gray_radius_2);
			}else{
				immediateExchange.setEnabled(true);
				immediateExchange.setBackgroundResource(R.drawable.radius_red);
			}
		}
		// Scheduled even when totalTime is 0. The runnable calls mixcAuth(false), which leads
		// through getExchangeCount(true) and getUsedTime back here, so the screen refreshes every
		// minute while the network stays authorized.
		mHandler.postDelayed(mRunnable, 60*1000);
	}
	/**
	 * Posts without parameters and shows the total from "all". With isNeedGetUsedTime true it
	 * continues to getUsedTime. The off-network path passes false and only refreshes the count.
	 */
	public void getExchangeCount(final boolean isNeedGetUsedTime) {
		Map<String, String> params=new HashMap<String, String>();
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_TOTAL_COUNT, params, new Listener<String>() {

			@Override
			public void onResponse(String arg0) {

				try {
					JSONObject jsonObject=new JSONObject(arg0);
					if (jsonObject.optInt("m")==1) {
						JSONObject jsonObject2=jsonObject.getJSONObject("d");
						String counts=jsonObject2.optString("all");
						count=Double.parseDouble(Common.decimalPlace(counts,2));
						okExchage.setText(""+count);
						if (isNeedGetUsedTime) {
							getUsedTime();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		});
	}

	/**
	 * Loads the exchange rule fields that getExchageInfo and the exchange request need, then goes
	 * on to getLastExchangeTime.
	 */
	private void getConfig() {
		Map<String, String> params=new HashMap<String, String>();
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_CONFIG, params, new Listener<String>() {

			@Override
			public void onResponse(String arg0) {

				try {
					JSONObject jsonObject=new JSONObject(arg0);
					if (jsonObject.optInt("m")==1) {
						JSONObject jsonObject2=jsonObject.optJSONObject("d");
						isMultiple=jsonObject2.optBoolean("IsMultiple");
						exchangeThreshold=jsonObject2.optInt("q");
						quantityUnit=jsonObject2.optString("qu");
						exchangeAmount=jsonObject2.optInt("p");
						pointUnit=jsonObject2.optString("pu");
						url=jsonObject2.optString("url");
						
						Common.println("qu==="+quantityUnit);
						Common.println("isMultiple==="+isMultiple);
						getLastExchangeTime();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		});
	}
	/**
	 * 获取万象城是哪个WiFi
	 */
	private void getWxcWifi(){
		Map<String, String> params=new HashMap<String, String>();
		WebAPI.getInstance(mActivity).requestPost(Constant.SSID, params, new Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				try {
					JSONObject jsonObject=new JSONObject(arg0);
					if(jsonObject.optInt("m")==1){
						final String ssid=jsonObject.optString("ssid");
						WifiManager wifiManager=(WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
						WifiInfo info=wifiManager.getConnectionInfo();
						// WifiInfo.getSSID wraps UTF-8 names in double quotes, so the quotes are
						// removed before comparing.
						String nowWifi=info.getSSID().replaceAll("\"", "");
						
						Common.println("nowWifi = " + nowWifi);
						Common.println("ssid = " + ssid);
						Common.println("count=====" + count);
						// A match goes on to authorization. Any other network gets the no-Wi-Fi
						// layout with a disabled button, and only the exchanged count is
						// refreshed.
						if(nowWifi.equals(ssid)) {
							mixcAuth(true);
						} else {
							noWifi.setVisibility(View.VISIBLE);
							//设置没有链接wifi的界面
							newHasWifi.setVisibility(View.GONE);
							ok_fill.setVisibility(View.GONE);
							ivX.setImageResource(R.drawable.ic_nowifi_shalou);
							immediateExchange.setEnabled(false);
							immediateExchange.setBackgroundResource(R.drawable.gray_radius_2);
							//已兑换
							if(TextUtils.isEmpty(""+count)){
								okExchage.setText("0");
							}else{
								okExchage.setText(""+count);
							}
							getExchangeCount(false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		});
	}

	/**
	 * A trimmed body of "0" means the device is not authorized, and the no-Wi-Fi layout is shown.
	 * Otherwise, isFirst true reloads the config and runs the whole chain, while false reuses the
	 * config fields already loaded and only refreshes the count and minutes.
	 */
	private void mixcAuth(final boolean isFirst) {
		String url="http://www.baidu.com?isAppClient=1&uuid=" + SystemInfoUtil.getUniqueID(mActivity);
		WebAPI.getInstance(mActivity).requestPost(url, new HashMap<String,String>(), new Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				if(!TextUtils.isEmpty(arg0)){
					arg0 = arg0.trim();
				}
				Common.println("返回参数:" + arg0 + ":::");

				if (arg0.equals("0")) {
					String message = getResources().getString(R.string.wifi_auth_setting_mixc_error);
					//设置没有链接wifi的界面
					noWifi.setVisibility(View.VISIBLE);
					newHasWifi.setVisibility(View.GONE);
					ok_fill.setVisibility(View.GONE);
					ivX.setImageResource(R.drawable.ic_nowifi_shalou);
					immediateExchange.setEnabled(false);
					immediateExchange.setBackgroundResource(R.drawable.gray_radius_2);


				} else {

					if (isFirst) {
                        noWifi.setVisibility(View.GONE);
                        ok_fill.setVisibility(View.GONE);
                        newHasWifi.setVisibility(View.VISIBLE);

						getConfig();

					} else {
						getExchangeCount(true);
					}
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				String message = getResources().getString(R.string.wifi_auth_setting_mixc_error);
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		Common.println("万象时间:onResume");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the minute-by-minute refresh so no callback touches views after they are
		// destroyed.
		mHandler.removeCallbacks(mRunnable);
	}
	

	/**
	 * 获取用户在线时间
	 */
	private void getUsedTime(){
		Map<String, String> params=new HashMap<String, String>();
		WebAPI.getInstance(mActivity).requestGet(TimeUtil.getUrl(mActivity), params, new Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				try {
					JSONObject jsonObject=new JSONObject(arg0);
					if (jsonObject.optInt("errCode")==0) {
						String str=jsonObject.optString("result");
						try {
							String decoded=URLDecoder.decode(URLEncoder.encode(str,"UTF-8"),"UTF-8");
							JSONObject jsonObject2=new JSONObject(decoded);
							totalMinutes=jsonObject2.optString("totalMinutes");
							getExchageInfo();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(mActivity, jsonObject.optString("errMessage"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Common.println("成功:"+arg0);

			}

		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				Common.println("失败:"+arg0.getMessage());
			}
		},false);

	}
	// 格式化  分钟数
					private String minuteTotime(int i) {
		String str = null;
		String shiDian=":";
		if (i < 60) {
			str = "" + i;
		} else {
			int minute = i % 60;
			int hour = i / 60;
			if (minute < 10 && hour > 10) {
				str = hour + shiDian + "0" + minute;
			} else if (hour < 10 && minute > 10) {
				str = "0" + hour + shiDian + minute;
			} else if (hour < 10 && minute < 10) {
				str = "0" + hour + shiDian + "0" + minute;
			} else if (hour > 0 && minute > 0) {
				str = hour + shiDian + minute;
			}
		}
		return str;

	}
	/**
	 * Exchanges the current minutes. It sends the uuid, lastTime encrypted with Common.encryptDES
	 * and totalMinutes. lastTime is only filled in by getLastExchangeTime, which runs before the
	 * button can be enabled. A cancelable progress dialog stays open until the response arrives.
	 */
	private void getTimeExchangeFruit() {
		exchangeDialog = new LoadingDialog();
		exchangeDialog.progressDialogShowIsCancelable(mActivity);
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", SystemInfoUtil.getUniqueID(mActivity));
		map.put("time", Common.encryptDES(lastTime));
		map.put("quantity", totalMinutes);
		WebAPI.getInstance(getActivity()).requestPost(Constant.TIME_EXCHANGE_FRUIT, map, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Closed first, on both the success and error paths, so the dialog never stays
				// open.
				exchangeDialog.progressDialogClose();
				try {
					JSONObject jsonObject = new JSONObject(response);
					try {
						int m = CheckCallback.checkHttpResult(getActivity(), jsonObject);
						if (m == 1) {
							// "d" carries the new point balance, shown to two places in the
							// success dialog.
							double currentXgCount = Double.parseDouble(Common.decimalPlace(jsonObject.optString("d"),2));

							immediateExchange.setEnabled(false);
							immediateExchange.setBackgroundResource(R.drawable.gray_radius_2);
							ok_fill.setVisibility(View.GONE);
							// The pending refresh is removed before mixcAuth(true) restarts the
							// chain, which schedules a new one. Without the removal, two refresh
							// loops would run.
							mHandler.removeCallbacks(mRunnable);
							newHasWifi.setVisibility(View.VISIBLE);
							ivX.setImageResource(R.drawable.ic_frist_shalou);
							mayExchage.setText("0");
							mixcAuth(true);

							String str = "兑换成功！<br>当前象果数:<font color="+getResources()
									.getColor(R.color.red_text)+">"+currentXgCount+"</font>";
							Spanned s = Html.fromHtml(str);
							LoadingDialog dialog = new LoadingDialog();
							dialog.alertDialogCallback(mActivity, "", s, "前往万象市集", "继续充满",
									new LoadingDialog.CallbackListener() {

										@Override
										public void callback(int type) {
											// Type 1 opens the main activity with both bundle
											// flags set; the other button only closes the dialog.
											if (type == 1) {
												Bundle bundle = new Bundle();
												bundle.putBoolean("startMainActivity", true);
												bundle.putBoolean("gotoXFruit", true);
												Common.startMainActivity(mActivity, bundle);
											}

										}
									});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				exchangeDialog.progressDialogClose();
			}
		});
	}

	/**
	 * Created when the fragment is constructed, so posted runnables run on the main thread and may
	 * update views.
	 */
	Handler mHandler = new Handler();
	Runnable mRunnable =new Runnable(){
		@Override
		public void run() {
			mixcAuth(false);
		}
	};

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.immediate_exchage){
			getTimeExchangeFruit();
		}else if(v.getId() == R.id.iv_see_rule){
			toWeb();
		}else if(v.getId() == R.id.new_share){//去了解万象时间
			Intent intent = new Intent(mActivity, MallKnowWxTimeActivity.class);
			mActivity.startActivity(intent);

		}
	}

	private void toWeb() {
		// Opens the exchange rule page under Constant.APP_LAPP_URL in the in-app web view.
		Intent intent = new Intent(mActivity, NewWebViewActivity.class);
		intent.putExtra("url", Constant.APP_LAPP_URL + "Custom/HR/exchangerule");
		startActivity(intent);
	}
}
