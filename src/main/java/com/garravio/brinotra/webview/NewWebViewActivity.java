/*
 * Shows a web page in a pull-to-refresh WebView under a title bar whose title, two right-hand
 * buttons, divider line and back behaviour the page itself can reconfigure. onCreate reads the
 * intent extras, binds the views in getView and only then calls setData, which builds one
 * WebViewAchieve and hands it callbacks for load progress, title changes, sharing, the floating
 * button and header setup. Those callbacks write into the bound views and may set
 * isNeedBackToHome, which the back button and the back key both check before choosing between
 * opening the main screen, stepping back in page history or finishing. Lifecycle events and
 * activity results are forwarded to the same WebViewAchieve instance.
 */
package com.garravio.brinotra.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivityForWebView;
import com.garravio.brinotra.sns.SNSUtil;
import com.garravio.brinotra.user.LoginActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.MoveableButtonLayout;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.TemplateFour;
import com.garravio.brinotra.widget.pull.scrollview.PullToRefreshWebView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewWebViewActivity extends BaseActivityForWebView implements View.OnClickListener, MoveableButtonLayout.OnButtonClickListener {
	
	private WebView mWebView;
	private ImageView bt;
	private LinearLayout newBack;
	private LinearLayout newShare;
	private LinearLayout newShareTwo;
	private TextView headerText;
	public TextView rightText;
	public TextView rightTextTwo;
	private TextView line;
	public ImageView rightImg;
	public ImageView rightImgTwo;
	private ProgressBar progressbar;
	private MoveableButtonLayout buttonLayout;
	private String url = "";
	private String preActivity = "";
	private PullToRefreshWebView mPullToRefreshWebView;
	public LoadingView mLoadingView;
	public AnimationDrawable draw;
	public ImageView imageView;
	public LinearLayout loadfailedView;
	public LinearLayout loadingView;
	public TextView noDataText;
	public LinearLayout noDataView;
	private WebViewAchieve mBaseOtherWebView;
	/**
	 * Read from the "isHome" extra; when true, back always opens the main screen instead of
	 * walking the page history.
	 */
	private boolean isHome = false;
	/**
	 * Set to true only when the page's header data carries backToHome "1"; nothing here resets it,
	 * so it stays set for the rest of this activity's life.
	 */
	private boolean isNeedBackToHome = false;
	private StartActivityUtil startActivityUtil;
	private View redLine;
	
	/**
	 * Filled only from a login result's "preActivity" extra and passed to the helper by
	 * setClassName.
	 */
	private String recivePreActivity="";//接收从来的上一个类的类名
	
	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_activity);
		// Keeps the keyboard hidden on entry and resizes the window when it opens, so focused page
		// inputs are not covered.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		startActivityUtil = new StartActivityUtil(NewWebViewActivity.this);
		preActivity =  getIntent().getStringExtra("preActivity");
		
		isHome = getIntent().getBooleanExtra("isHome",false);
		preActivityName = preActivity;
		// getView must run before setData, because setData passes mWebView and url read there, and
		// its callbacks write into the views bound there.
		getView();
		setData();
		setOnClickListener();
	}

	private void getView() {
		url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		Common.buryPrintln("url == " + url);
		Common.setPreAction(url);
		// The start URL is seeded into mUrlList, which setData hands to WebViewAchieve.
		mUrlList.add(url);
		newBack = (LinearLayout)findViewById(R.id.new_back);
		newShare = (LinearLayout)findViewById(R.id.new_share);
		newShareTwo = (LinearLayout) findViewById(R.id.new_share_two);
		headerText = (TextView)findViewById(R.id.text);
		rightText = (TextView)findViewById(R.id.right_text);
		rightTextTwo = (TextView)findViewById(R.id.right_text_two);
		line = (TextView)findViewById(R.id.line);
		//右上角的漂浮按钮
		buttonLayout = (MoveableButtonLayout)findViewById(R.id.base);
		headerText.setText(title);
		bt = (ImageView) findViewById(R.id.bt);
		buttonLayout.setMoveButton(bt);
		buttonLayout.setOnButtonClickListener(this);
		rightImg = (ImageView)findViewById(R.id.right_img);
		rightImgTwo = (ImageView) findViewById(R.id.right_img_two);
		mPullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pulltoRefreshWebView);
		mWebView = mPullToRefreshWebView.getRefreshableView();
		redLine = findViewById(R.id.red_line);
		// The divider starts hidden and is shown only when header data sends haveLine "0".
		redLine.setVisibility(View.GONE);
		progressbar = (ProgressBar)findViewById(R.id.progressbar);
		// Progress is on a 0 to 100 scale, matching the values onDataLoadCompleted receives.
		progressbar.setMax(100);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if (mBaseOtherWebView != null) {
			mBaseOtherWebView.onRestart();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mBaseOtherWebView != null) {
			mBaseOtherWebView.onPause();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			// The WebView is destroyed before the helper's onDestroy runs, so that method runs
			// against an already destroyed view.
			mWebView.destroy();
		}
		if (mBaseOtherWebView != null) {
			mBaseOtherWebView.onDestroy();
		}
	}
	
	private void setOnClickListener() {
		// Only the back area is wired to this class; newShare, newShareTwo and the title get their
		// own listeners inside onHeaderInit.
		newBack.setOnClickListener(this);
	}
	
	private void setData() {
		Common.println("传入的url == " + url);
		mBaseOtherWebView = new WebViewAchieve(mUrlList, NewWebViewActivity.this, preActivity, mWebView, url, new HomeWidgetUtil.IClickListener() {
			
			@Override
			public void clickListener(JSONObject jsonObject) {
				startActivityUtil.startActivity(jsonObject,null);
			}
		}, new TemplateFour.IDataLoadCompletedLinstener() {
			
			@Override
			public void onDataLoadCompleted(int progress) {
				// For example, 40 shows the bar at 40 percent, and 100 hides it until a later
				// value below 100 shows it again.
				progressbar.setProgress(progress);
				if (progress == 100) {
					progressbar.setVisibility(View.GONE);
				}else {
					progressbar.setVisibility(View.VISIBLE);
				}				
			}

			@Override
			public void onHXServiceLinstener(String haveHXService, String im) {
				// The floating button appears only when haveHXService is exactly "0" and im is
				// non-empty; im is stored as the button's tag.
				if (!TextUtils.isEmpty(haveHXService) && haveHXService.equals("0") && !TextUtils.isEmpty(im)) {
					bt.setVisibility(View.VISIBLE);
					bt.setTag(im);
				}
			}
		}, new TemplateFour.ITitleChangedLinstener() {
			
			@Override
			public void onTitleChanged(String title) {
				headerText.setText(title);				
			}
		}, new WebViewAchieve.IShareListener() {
			
			@Override
			public void onShare(String sr, String wr, String wu, String au, String imgUrl, String title,String callbackFunctionNameJs) {
				// The page's callback name is wrapped as a javascript: URL so loadUrl runs it
				// after sharing; a name of "done" gives "javascript:done()".
				final String shakecallbackScript = "javascript:" + callbackFunctionNameJs + "()";
				Common.println("sr:" + sr + ":wr:" + wr + ":wu:" + wu + ":au:" + au + ":imgUrl:" + imgUrl + ":title:" + title);
				share(title, sr, wr, wu, au, imgUrl,0, "", "", null, new SNSUtil.IShareCompleteListener() {
					
					@Override
					public void onShareComplete() {
						mWebView.loadUrl(shakecallbackScript);
					}
				});
			}
		}, new WebViewAchieve.OnHeaderInitListener() {
			
			@Override
			public void onHeaderInit(Map<String, String> map) {
				// Every key is optional: a missing key becomes "", and an empty value leaves the
				// matching view as it was. Java always supports UTF-8, so the catch below is not
				// reached in practice.
				try {
					String title;
					String rightBtnTxt;
					String rightBtnImg;
					String rightBtn2Txt;
					String rightBtn2Img;
					String haveLine;
					String rightBtnCallback;
					String rightBtn2Callback;
					String titleBtnCallback;
					String backToHome;
					String isLSJhome;
					if (map.containsKey("title")) {
						// Values arrive URL-encoded; for example "My%20Page" decodes to "My Page",
						// and a "+" decodes to a space.
						title = URLDecoder.decode(map.get("title"), "UTF-8");
					}else {
						title = "";
					}
					if (map.containsKey("rightBtnTxt")) {
						rightBtnTxt = URLDecoder.decode(map.get("rightBtnTxt"),"UTF-8");
					}else {
						rightBtnTxt = "";
					}
					if (map.containsKey("rightBtnImg")) {
						rightBtnImg = URLDecoder.decode(map.get("rightBtnImg"), "UTF-8");
					}else {
						rightBtnImg = "";
					}
					if (map.containsKey("rightBtn2Txt")) {
						rightBtn2Txt = URLDecoder.decode(map.get("rightBtn2Txt"), "UTF-8");
					}else {
						rightBtn2Txt = "";
					}
					if (map.containsKey("rightBtn2Img")) {
						rightBtn2Img = URLDecoder.decode(map.get("rightBtn2Img"),"UTF-8");
					}else {
						rightBtn2Img = "";
					}
					if (map.containsKey("haveLine")) {
						haveLine = URLDecoder.decode(map.get("haveLine"), "UTF-8");
					}else {
						haveLine = "";
					}
					if (map.containsKey("rightBtnCallback")) {
						rightBtnCallback = URLDecoder.decode(map.get("rightBtnCallback"), "UTF-8");
					}else {
						rightBtnCallback = "";
					}
					if (map.containsKey("rightBtn2Callback")) {
						rightBtn2Callback = URLDecoder.decode(map.get("rightBtn2Callback"), "UTF-8");
					}else {
						rightBtn2Callback = "";
					}
					if (map.containsKey("titleBtnCallback")) {
						titleBtnCallback = URLDecoder.decode(map.get("titleBtnCallback"), "UTF-8");
					}else {
						titleBtnCallback = "";
					}
					if (map.containsKey("backToHome")) {
						backToHome = URLDecoder.decode(map.get("backToHome"), "UTF-8");
					}else {
						backToHome = "";
					}
					if (map.containsKey("isLSJhome")) {
						isLSJhome = URLDecoder.decode(map.get("isLSJhome"), "UTF-8");
					}else {
						isLSJhome = "";
					}
					Common.println("rightBtnImg == " + rightBtnImg);
					Common.println("rightBtn2Img == " + rightBtn2Img);
					Common.println("titleBtnCallback == "+titleBtnCallback);
					Common.println("isLSJhome == " + isLSJhome);
					if (!TextUtils.isEmpty(title)) {
						headerText.setText(title);
					}
					// A text button shows the text and hides the image in the same slot.
					if (!TextUtils.isEmpty(rightBtnTxt)) {
						newShare.setVisibility(View.VISIBLE);
						rightImg.setVisibility(View.GONE);
						rightText.setVisibility(View.VISIBLE);
						rightText.setText(rightBtnTxt);
					}
					if (!TextUtils.isEmpty(rightBtn2Txt)) {
						newShareTwo.setVisibility(View.VISIBLE);
						rightImgTwo.setVisibility(View.GONE);
						rightTextTwo.setVisibility(View.VISIBLE);
						rightTextTwo.setText(rightBtn2Txt);
					}
					// The image is applied after the text, so when both are sent the image wins.
					// It is loaded only when Constant.getUrlWhiteList accepts the URL; the square
					// side is a fourteenth of the screen width, so 1080 px gives 77 px.
					if (!TextUtils.isEmpty(rightBtnImg)) {
						if (Constant.getUrlWhiteList(rightBtnImg)) {
							int width = Common.getWidth(NewWebViewActivity.this) / 14;
							newShare.setVisibility(View.VISIBLE);
							rightImg.setVisibility(View.VISIBLE);
							rightText.setVisibility(View.GONE);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
							rightImg.setLayoutParams(params);
							DownImage.getInstance(NewWebViewActivity.this).singleDownloadImg(rightImg, rightBtnImg);
						}
					}
					if (!TextUtils.isEmpty(rightBtn2Img)) {
						if (Constant.getUrlWhiteList(rightBtn2Img)) {
							int width = Common.getWidth(NewWebViewActivity.this) / 14;
							newShareTwo.setVisibility(View.VISIBLE);
							rightImgTwo.setVisibility(View.VISIBLE);
							rightTextTwo.setVisibility(View.GONE);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
							rightImgTwo.setLayoutParams(params);
							DownImage.getInstance(NewWebViewActivity.this).singleDownloadImg(rightImgTwo, rightBtn2Img);
						}
					}
					// "0" shows the divider, "1" hides it, and any other value leaves it
					// unchanged.
					if (!TextUtils.isEmpty(haveLine)) {
						if (haveLine.equals("0")) {
							redLine.setVisibility(View.VISIBLE);
						}else if (haveLine.equals("1")) {
							redLine.setVisibility(View.GONE);
						}
					}
					// Tapping the first right button runs the named page function in this WebView.
					if (!TextUtils.isEmpty(rightBtnCallback)) {
						Common.println("rightBtnCallback == " + rightBtnCallback);
						final String js = "javascript:"+rightBtnCallback+"()";
						newShare.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Common.println("js == " + js);
								mWebView.loadUrl(js);
							}
						});
					}
					// Checked after rightBtnCallback, so when isLSJhome is "1" this listener
					// replaces any page callback on newShare. It also sets the slot's icon and
					// starts getCount, which may show the line view.
					if (!TextUtils.isEmpty(isLSJhome) && isLSJhome.equals("1")) {
						newShare.setVisibility(View.VISIBLE);
						rightImg.setImageResource(R.drawable.ic_liangshiju_msg);
						getCount();
						newShare.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(NewWebViewActivity.this,NewWebViewActivity.class);
								// Opens a new instance of this activity on the fixed list path,
								// passing this class's local name as preActivity.
								String url = Constant.APP_LAPP_URL + "mall/mallqalist";
								intent.putExtra("preActivity", getLocalClassName());
								intent.putExtra("url", url);
								startActivity(intent);
							}
						});
					}
					if (!TextUtils.isEmpty(rightBtn2Callback)) {
						Common.println("rightBtn2Callback == " + rightBtn2Callback);
						final String js = "javascript:"+rightBtn2Callback+"()";
						newShareTwo.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Common.println("js == " + js);
								mWebView.loadUrl(js);
							}
						});
					}
					// The title gets a drawable on its right with 5 dp of padding converted to
					// pixels, and tapping it runs the named page function.
					if (!TextUtils.isEmpty(titleBtnCallback)) {
						Common.println("titleBtnUrl == " + titleBtnCallback);
						final String js = "javascript:" + titleBtnCallback + "()";
						Drawable drawable = getResources().getDrawable(R.drawable.ic_bottom_pressed);
						headerText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
						headerText.setCompoundDrawablePadding(Common.dip2px(NewWebViewActivity.this, 5));
						headerText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Common.println("js == " + js);
								mWebView.loadUrl(js);
							}
						});
					}
					if (!TextUtils.isEmpty(backToHome) && backToHome.equals("1")) {
						isNeedBackToHome = true;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// With isHome or isNeedBackToHome set, back opens the main screen with both
		// "startMainActivity" and "gotoHome" set to true; otherwise it steps back in page history
		// and finishes only when there is none.
		if (v.getId() == R.id.new_back) {
			if (isHome || isNeedBackToHome) {
				Bundle bundle = new Bundle();
		        bundle.putBoolean("startMainActivity", true);
		        bundle.putBoolean("gotoHome", true);
		        Common.startMainActivity(this, bundle);
			}else {
				if (mWebView.canGoBack()){
					mWebView.goBack();
				}
				else{
					finish();
				}
			}
		}else if (v.getId() == R.id.new_share) {
			Intent intent = new Intent(NewWebViewActivity.this,NewWebViewActivity.class);
			String url = Constant.APP_LAPP_URL + "mall/mallqalist";
			intent.putExtra("preActivity", getLocalClassName());
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}
	
	
	public void goBack(){
		if (mWebView != null && mWebView.canGoBack()){
			mWebView.goBack();
		}
	}
	
	public void goForward(){
		if (mWebView != null && mWebView.canGoForward()){
			mWebView.goForward();
		}
	}
	
	public void refreshWebview(){
		if (mWebView != null) {
			mWebView.reload();
		}
	}
	
	/**
	 * Needs mBaseOtherWebView, which exists only after setData has run in onCreate.
	 */
	public void setClassName() {
		mBaseOtherWebView.setClassName(recivePreActivity);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Common.println("onActivityResult:::::::::");
		super.onActivityResult(requestCode, resultCode, data);
		// A login result stores the returned preActivity if extras were sent, then calls
		// redirectUrl before setClassName; every other result goes to the helper unchanged.
		if (resultCode == LoginActivity.RESULT_LOGIN) {
			if (data!=null) {
				recivePreActivity = data.getStringExtra("preActivity");
				Common.buryPrintln("recivePreActivity === "+recivePreActivity);
			}
			mBaseOtherWebView.redirectUrl();
			setClassName();
		}else {
			mBaseOtherWebView.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Posts with an empty parameter map; the line view is shown only when the response has "m"
	 * equal to 1 and "d" above 0. Parse and network errors are only logged, leaving the view as it
	 * was.
	 */
	private void getCount() {
		WebAPI.getInstance(NewWebViewActivity.this).requestPost(
				Constant.LIANG_SHI_JU_GET_COUNT, new HashMap<String, String>(), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Common.println("getCount:" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.optInt("m") == 1) {
								if (jsonObject.optInt("d") > 0) {
									line.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Common.println("getCount:" + error.getMessage());
					}
				});
	}

	@Override
	public void onButtonClick() {
		if (!UserUtil.isLogin(NewWebViewActivity.this)) {
			return;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (true) when it steps back in history or finishes; in the home
		// branch the result comes from the default handling instead. Other keys go straight to the
		// default handling.
		boolean isReturn = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isHome || isNeedBackToHome) {
				Bundle bundle = new Bundle();
		        bundle.putBoolean("startMainActivity", true);
		        bundle.putBoolean("gotoHome", true);
		        Common.startMainActivity(this, bundle);
		        // After starting the main screen, the default back handling still runs, and its
		        // result is returned.
		        isReturn = super.onKeyDown(keyCode, event);
			}
			else if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
			else {
				finish();
			}
		}
		else {
			isReturn = super.onKeyDown(keyCode, event);
		}
		
		return isReturn;
	}
}
