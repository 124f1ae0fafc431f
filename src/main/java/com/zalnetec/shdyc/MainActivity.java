/*
 * Hosts the app's five-tab main screen: a TabHost with placeholder content supplies only the
 * custom indicators, while the real pages are fragments placed into five FrameLayouts, one visible
 * at a time. setFragment is the single switch point: it shows the chosen container, resets every
 * indicator, creates that tab's fragment on first use, marks its indicator selected, reports the
 * page and commits. The fragment fields act as a cache, so nulling one (refreshHome, getMyState,
 * the login broadcast, login results) makes the next switch build a fresh fragment. onCreate must
 * run getViews and findTabView before initTab and setFragment, because those read the views and
 * indicators they assign. The broadcast receiver, home-item callbacks and activity results all
 * route back into setFragment or StartActivityUtil.
 */
package com.zalnetec.shdyc;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.DummyTabContent;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.config.LocationTypeConfig;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.location.LocationMgr;
import com.garravio.brinotra.mall.MallListActivityV2;
import com.garravio.brinotra.qr.CaptureActivity;
import com.garravio.brinotra.qr.MultiQRUtil;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.shop.v3.ShopDetailsActivity;
import com.garravio.brinotra.user.AccountActivity;
import com.garravio.brinotra.user.LoginActivity;
import com.garravio.brinotra.user.UserFragmentV2;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.CrashHandler;
import com.garravio.brinotra.util.MainUtil;
import com.garravio.brinotra.util.MallUtil;
import com.garravio.brinotra.util.SignUtil;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.brinotra.map.config.AppContext;
import com.zalnetec.shdyc.activies.ActivitiesFragment;
import com.zalnetec.shdyc.brand.BrandFragment;
import com.zalnetec.shdyc.home.HomeFragment;
import com.zalnetec.shdyc.home.HomeFragmentV2;
import com.zalnetec.shdyc.member.MemberFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener{
	/**
	 * Tab ids, used as TabSpec tags, as fragment tags and as the keys that setFragment and
	 * setViewVisibility compare case-insensitively.
	 */
	public static String home = "home";
	public static String activities = "activities";
	public static String brand = "brand";
	public static String member = "member";
	public static String user = "user";
	/**
	 * Labels that setViewStyle writes under each tab icon.
	 */
	private String homeStr = "首页";
	private String activitiesStr = "活动";
	private String brandStr = "品牌";
	private String memberStr = "会员";
	private String userStr = "我的";
	private FrameLayout firstView;
	private LinearLayout tabIndicator1, tabIndicator2, tabIndicator3, tabIndicator4, tabIndicator5;
	private TabHost tabHost;
	private FrameLayout homeFra;//首页
	private FrameLayout activitiesFra;//活动
	private FrameLayout brandFra;//品牌
	private FrameLayout memberFra;//会员
	private FrameLayout userFra;//我的
	private HomeFragment homeFragment;
	private ActivitiesFragment activitiesFragment;
	private BrandFragment brandFragment;
	private MemberFragment memberFragment;
	private UserFragmentV2 userFragment;
	/**
	 * Only one of homeFragment and homeFragmentV2 is used per run, chosen by isNewHome;
	 * userFragment and userFragmentV6 are both UserFragmentV2, and ReleaseConfig.isNewMy picks
	 * which field is used on each call.
	 */
	private HomeFragmentV2 homeFragmentV2;
	private UserFragmentV2 userFragmentV6;
	/**
	 * Shared transaction, overwritten by every setFragment or refreshUser call and committed at
	 * the end of that same call.
	 */
	private FragmentTransaction ft;
	private StartActivityUtil startActivityUtil;
	private BrinotraBroadcastReceiver mBroadcastReceiver;
	/**
	 * Read only when brandFragment is created: startBrandFragmentByFood sets it true and a brand
	 * tab click sets it false, so the "Food" tag is given only to a brand fragment built through
	 * that path.
	 */
	private boolean isStartFood = false;
	private MainUtil mainUtil = null;
	/**
	 * Set once in onCreate from a resource; it decides both which home fragment is built and which
	 * mall-info path runs.
	 */
	private boolean isNewHome = false;
	private int defaultTextColor;
	private int pressedTextColor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setFragment builds every tab's fragment itself, with the arguments it is made with, so no
		// saved fragment is restored (a rotation).
		super.onCreate(null);
		setContentView(R.layout.main);
		
		AppContext.init(this,com.garravio.brinotra.util.Common.getMid(this), ""+com.garravio.brinotra.util.Common.checkMall(this), Constant.getApi(), false);
//		获取定位服务
		LocationMgr.getInstance().initConfig(this,""+com.garravio.brinotra.util.Common.getMid(this), LocationTypeConfig.getLocationType(this), Constant.getApi());
		LocationMgr.getInstance().initLocationServer(this,""+com.garravio.brinotra.util.Common.getMid(this), LocationTypeConfig.getLocationType(this));

		// Must be known before setFragment(home) below, which picks the home fragment from it.
		isNewHome = isOpenNewHome();// 是否加载新首页

		mainUtil = new MainUtil(this);
		startActivityUtil = new StartActivityUtil(this);
		mBroadcastReceiver = new BrinotraBroadcastReceiver();
		// Loaded before findTabView, which passes defaultTextColor to every indicator.
		defaultTextColor = getResources().getColor(R.color.shdyc_tab_text_default);
		pressedTextColor = getResources().getColor(R.color.shdyc_tab_text_select);
		
		//注册Beacons广播
		new Receiver().registerBeaconsBoradcastReceiver(this,mBroadcastReceiver);
		// Uses the same receiver object as the beacons registration above, so onReceive handles
		// both actions.
		registerReceiver();
		getViews();
		findTabView();

		// A TabHost found with findViewById needs setup() before tabs can be added in initTab.
		tabHost.setup();
		initTab();

		setViewStyle(tabIndicator1, R.drawable.ic_home_pressed, homeStr,pressedTextColor);
		setFragment(home, false);
		// The callback relies on setFragment(home) having just built the matching fragment: the
		// new home loads mall info here, the old home asks homeFragment to load it.
		mainUtil.create(getIntent(), new MainUtil.IMallInfoListener(){

			@Override
			public void getMallInfo() {
				com.garravio.brinotra.util.Common.println("isNewHome == "+isNewHome);
				if(isNewHome){
					getDycMallInfo();
				}else{
					homeFragment.getMallInfo();
				}
			}});
		setUserInfo();
	}

	/**
	 * 获取商场信息
	 */
	private void getDycMallInfo(){
		// Called only when isNewHome, so homeFragmentV2 already exists. The first callback fills
		// in the name from "n" and the icon from "p" (optString yields "" for a missing key); the
		// second signs in automatically when the mall config has check-in type 1.
		new MallUtil().initMallInfo(this, new MallUtil.IDataLoadCompletedLinstener(){
			@Override
			public void onDataLoadCompleted(JSONObject jsonObject) {
				Common.println("sydyc onDataLoadCompleted == "+jsonObject);
				homeFragmentV2.setMallName(jsonObject.optString("n"));
				homeFragmentV2.setMallIcon(jsonObject.optString("p"));
			}
		}, new MallUtil.MallConfigCompletedLinstener(){
			@Override
			public void onMallConfigCompleted() {
				if(getMallConfig().getCheckInType() == 1){
					SignUtil.sign(MainActivity.this, null);
				}
			}
		});
	}

	/**
	 * 判断是否新加载首页
	 * @return true：表示新加载首页   false ：表示老首页
	 */
	public boolean isOpenNewHome(){
		boolean open = false;
		// Integer.parseInt throws NumberFormatException if the resource is not an integer; only
		// the value 1 turns the new home on.
		int i = Integer.parseInt(getResources().getString(R.string.is_open_new_home));
		if(i == 1)open = true;
		return open;
	}

	/**
	 * 打开蓝牙
	 */
	private void openBt(){
		// On API 17 and lower nothing is done.
		boolean isOpenBt = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 ? true : false;
		if(isOpenBt){
			BluetoothAdapter mBlueAdapter = BluetoothAdapter.getDefaultAdapter();
			mBlueAdapter.enable();
		}
	}

	/**
	 * 设置用户信息
	 */
	private void setUserInfo() {
		String uid = UserData.getUserUID(this);
		String token = UserData.getUserToken(this);
		// Writes the current uid and token through Common.writeUserInfo to a fixed external
		// storage path.
		Common.writeUserInfo("mnt/sdcard/beacons", uid, token);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 必须要调用这句
		setIntent(intent);
		Common.println("onNewIntent == "+intent.getExtras());
		boolean gotoUser = intent.getBooleanExtra("gotoUser", false);
		if(gotoUser){
			// The gotoUser extra switches to the user tab and reports the page.
			setFragment(user, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume with the current intent; widget clicks are started through a new
		// StartActivityUtil with no sign listener.
		mainUtil.resume(getIntent(), new HomeWidgetUtil.IClickListener(){
			@Override
			public void clickListener(JSONObject jsonObject) {
				new StartActivityUtil(MainActivity.this).startActivity(jsonObject, null);
			}});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tears down the location server started in onCreate, then unregisters the receiver.
		LocationMgr.getInstance().destroyLocationServer(this, LocationTypeConfig.getLocationType(this));
		unLoginReceiver();
	}

	/**
	 * 注册 重新登录广播
	 */
	public void registerReceiver(){
		new Receiver().registerBoradcastReceiver(this, mBroadcastReceiver);
	}

	/**
	 * 注销 重新登录广播
	 */
	public void unLoginReceiver(){
		new Receiver().unRegisterBoradcastReceiver(this,mBroadcastReceiver);
	}

	/**
	 * 重新加载我的fragment
	 */
	private void refreshUser() {
		// Only replaces the user page when the field for the current version is null, so callers
		// clear it first. Visibility and indicator styles are left as they are.
		FragmentManager fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		if (ReleaseConfig.isNewMy(this)) {
			if (userFragmentV6 == null) {
				userFragmentV6 = new UserFragmentV2();
				ft.replace(R.id.main_user, userFragmentV6, user);
			}
		} else {
			if (userFragment == null){
				userFragment = new UserFragmentV2();
				ft.replace(R.id.main_user, userFragment, user);
			}
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * 退出登录后重新加载我的
	 */
	public void getMyState() {
		// Both fields are cleared so that whichever one ReleaseConfig picks is rebuilt.
		userFragmentV6 = null;
		userFragment = null;
		refreshUser();
	}

	/**
	 * 打开品牌的美食列表
	 */
	public void startBrandFragmentByFood() {
		// Clearing brandFragment makes setFragment build a new one tagged "Food", and ft.replace
		// swaps it into the same container.
		brandFragment = null;
		isStartFood = true;
		Common.println("=============== isStartFood: "+isStartFood);
		setFragment(brand, false);
	}

	/**
	 * 重新加载首页
	 */
	public void refreshHome() {
		// Both home fields are cleared, so a new fragment is built whichever home version is
		// active.
		homeFragment = null;
		homeFragmentV2 = null;
		setFragment(home, false);
	}

	/**
	 * 初始化布局
	 */
	private void getViews() {
		homeFra = (FrameLayout) findViewById(R.id.main_home);
		activitiesFra = (FrameLayout) findViewById(R.id.main_activities);
		brandFra = (FrameLayout) findViewById(R.id.main_brand);
		memberFra = (FrameLayout) findViewById(R.id.main_member);
		userFra = (FrameLayout) findViewById(R.id.main_user);

		firstView = (FrameLayout) findViewById(R.id.first_view);
		// The first_button click is handled in the last branch of onClick, which hides firstView.
		findViewById(R.id.first_button).setOnClickListener(this);
	}

	/**
	 * tab
	 */
	public void findTabView() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Depends on the main layout: the TabHost's first child must be a LinearLayout whose child
		// at index 5 is the TabWidget, otherwise these casts fail.
		LinearLayout tabsContainer = (LinearLayout) tabHost.getChildAt(0);
		TabWidget tabWidget = (TabWidget) tabsContainer.getChildAt(5);
		// Inflated with tabWidget as parent only for layout params and not attached; addTab in
		// initTab attaches each indicator.
		tabIndicator1 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab_indicator, tabWidget, false);
		setViewStyle(tabIndicator1, R.drawable.ic_shdac_home_default, homeStr,defaultTextColor);
		
		tabIndicator2 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab_indicator, tabWidget, false);
		setViewStyle(tabIndicator2, R.drawable.ic_shdac_activities_default, activitiesStr,defaultTextColor);
		
		tabIndicator3 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab_indicator, tabWidget, false);
		setViewStyle(tabIndicator3, R.drawable.ic_shdac_brand_default, brandStr,defaultTextColor);
		
		tabIndicator4 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab_indicator, tabWidget, false);
		setViewStyle(tabIndicator4, R.drawable.ic_shdac_member_default, memberStr,defaultTextColor);
		
		tabIndicator5 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab_indicator, tabWidget, false);
		setViewStyle(tabIndicator5, R.drawable.ic_shdyc_user_default, userStr,defaultTextColor);
	}
	
	/**
	 * Expects the tab_indicator layout to have the ImageView at child 0 and the TextView at child
	 * 1.
	 */
	private void setViewStyle(LinearLayout lin,int imageResource,String textStr,int textColor){
		TextView tvTab = ((TextView) lin.getChildAt(1));
		ImageView ivTab = ((ImageView) lin.getChildAt(0));
		ivTab.setImageResource(imageResource);
		tvTab.setText(textStr);
		tvTab.setTextColor(textColor);
	}

	//设置tab项默认样式
	private void setViewDefalutStyle(){
		setViewStyle(tabIndicator1, R.drawable.ic_shdac_home_default, homeStr,defaultTextColor);
		setViewStyle(tabIndicator2, R.drawable.ic_shdac_activities_default, activitiesStr,defaultTextColor);
		setViewStyle(tabIndicator3, R.drawable.ic_shdac_brand_default, brandStr,defaultTextColor);
		setViewStyle(tabIndicator4, R.drawable.ic_shdac_member_default, memberStr,defaultTextColor);
		setViewStyle(tabIndicator5, R.drawable.ic_shdyc_user_default, userStr,defaultTextColor);
	}
	
	/**
	 * DummyTabContent only satisfies TabHost's need for content, since the pages live in the
	 * FrameLayouts. Each click listener is set after addTab, replacing the one TabWidget attached,
	 * so taps reach onClick instead of switching TabHost tabs.
	 */
	public void initTab() {
		TabHost.TabSpec tSpecHome = tabHost.newTabSpec(home);
		tSpecHome.setIndicator(tabIndicator1);
		tSpecHome.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecHome);
		tabIndicator1.setOnClickListener(this);
		
		TabHost.TabSpec tSpecActivities = tabHost.newTabSpec(activities);
		tSpecActivities.setIndicator(tabIndicator2);
		tSpecActivities.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecActivities);
		tabIndicator2.setOnClickListener(this);
		
		TabHost.TabSpec tSpecBrand = tabHost.newTabSpec(brand);
		tSpecBrand.setIndicator(tabIndicator3);
		tSpecBrand.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecBrand);
		tabIndicator3.setOnClickListener(this);
		
		TabHost.TabSpec tSpecMember = tabHost.newTabSpec(member);
		tSpecMember.setIndicator(tabIndicator4);
		tSpecMember.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecMember);
		tabIndicator4.setOnClickListener(this);
		
		TabHost.TabSpec tSpecUser = tabHost.newTabSpec(user);
		tSpecUser.setIndicator(tabIndicator5);
		tSpecUser.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecUser);
		tabIndicator5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity. The user tab passes true so its page is reported; the
		// brand tab clears isStartFood so a newly built brand fragment gets an empty tag.
		if (v == tabIndicator1) {
			setFragment(home,false);
		} else if (v == tabIndicator2) {
			setFragment(activities,false);
		} else if (v == tabIndicator3) {// 品牌
			isStartFood = false;
			setFragment(brand,false);
		} else if (v == tabIndicator4) {
			setFragment(member,false);
		} else if (v == tabIndicator5) {
			setFragment(user,true);
		}else if(v.getId() == R.id.first_button){
			firstView.setVisibility(View.GONE);
		}
	}

	public void setFragment(String tabId, boolean uploadUserFragment) {
		// When the member tab is requested while logged out, nothing happens at all: no visibility
		// change, no restyle and no commit. Every other tab always proceeds.
		if (!tabId.equalsIgnoreCase(member) || UserUtil.isLogin(this)) {
			FragmentManager fm = getSupportFragmentManager();
			ft = fm.beginTransaction();

			// The order matters: show the container, reset every indicator, then the branch below
			// builds the fragment and selects its indicator.
			setViewVisibility(tabId);//显示选中tab对应的布局
			setViewDefalutStyle();//设置tab项默认图标背景
			
			if (tabId.equalsIgnoreCase(home)) {
				if (isNewHome) {
					if (null == homeFragmentV2) {
						// The three callbacks are: a home item starts startActivityOrFragment when
						// it is non-null, the mall switch opens MallListActivityV2 for request 500
						// with the stored city, and the scan button opens CaptureActivity for
						// request 1234, whose result onActivityResult handles by result code.
						homeFragmentV2 = new HomeFragmentV2(new HomeFragmentV2.IStartItem(){
							@Override
							public void startItem(JSONObject jsonObject) {
								if(jsonObject != null)startActivityOrFragment(jsonObject);
							}}, new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(MainActivity.this,MallListActivityV2.class);
									com.garravio.brinotra.util.Common.println("startActivity:"+MallData.getCity(MainActivity.this));
									intent.putExtra("city", MallData.getCity(MainActivity.this));
									startActivityForResult(intent, 500);
								}}, new View.OnClickListener(){
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
										startActivityForResult(intent, 1234);
									}});
						// Replace runs only on first creation; later switches just show the
						// existing container again.
						ft.replace(R.id.main_home, homeFragmentV2, home);
					}
					// Reports the page by class name, e.g. "class a.b.HomeFragmentV2" becomes
					// "a.b.HomeFragmentV2".
					Common.uploadGoForward(this,homeFragmentV2.getClass().toString().replace("class ", ""));
					setViewStyle(tabIndicator1, R.drawable.ic_shdac_home_select, homeStr,pressedTextColor);
				}else {
					if (null == homeFragment) {
						// Old home callbacks: food rebuilds the brand page tagged "Food". The
						// floor callback builds the brand page normally if none exists yet,
						// without applying the floor; otherwise it shows the brand container,
						// resets the indicators and searches shops by floor.
						homeFragment = new HomeFragment(new HomeFragment.IStartBrandFragmentByFood(){
							@Override
							public void startBrandFragmentByFood() {
								MainActivity.this.startBrandFragmentByFood();
							}

							@Override
							public void startShopListMap(String floorId, String floorName) {
								if(null == brandFragment){
									isStartFood = false;
									setFragment(brand, false);
								}else{
									setViewVisibility(brand);
									setViewDefalutStyle();
									brandFragment.searchShopListByFloorId(floorId,floorName);
								}
							}});
						ft.replace(R.id.main_home, homeFragment, home);
					}
					setViewStyle(tabIndicator1, R.drawable.ic_shdac_home_select, homeStr,pressedTextColor);
					Common.uploadGoForward(this,homeFragment.getClass().toString().replace("class ", ""));
				}
			} else if (tabId.equalsIgnoreCase(activities)) {
				if (activitiesFragment == null) {
					activitiesFragment = new ActivitiesFragment();
					ft.replace(R.id.main_activities, activitiesFragment, brand);
				}
				setViewStyle(tabIndicator2, R.drawable.ic_shdac_activities_select, activitiesStr,pressedTextColor);
				Common.uploadGoForward(this,activitiesFragment.getClass().toString().replace("class ", ""));
			} else if (tabId.equalsIgnoreCase(brand)) {
				if (brandFragment == null) {
					String tag = "";
					// The tag is either "Food" or "", decided by isStartFood at creation time
					// only.
					if(isStartFood)tag="Food";
					Common.println("================= BrandFragment tag: "+tag);
					brandFragment = new BrandFragment(this, tag);
					ft.replace(R.id.main_brand, brandFragment, brand);
				}
				setViewStyle(tabIndicator3, R.drawable.ic_shdac_brand_select, brandStr,pressedTextColor);
				Common.uploadGoForward(this,brandFragment.getClass().toString().replace("class ", ""));
			} else if (tabId.equalsIgnoreCase(member)) {
				// The guard at the top already requires a login here, so memberFragment exists by
				// the time it is reported below.
				if (UserUtil.isLogin(this)) {
					if (memberFragment == null) {
						memberFragment = new MemberFragment(this);
						ft.replace(R.id.main_member, memberFragment, member);
					}
				}
				setViewStyle(tabIndicator4, R.drawable.ic_shdac_member_select, memberStr,pressedTextColor);
				Common.uploadGoForward(this,memberFragment.getClass().toString().replace("class ", ""));
			} else if (tabId.equalsIgnoreCase(user)) {
				if (ReleaseConfig.isNewMy(this)) {
					if (userFragmentV6 == null) {
						userFragmentV6 = new UserFragmentV2();
						ft.replace(R.id.main_user, userFragmentV6, user);
					}
					setViewStyle(tabIndicator5, R.drawable.ic_shdyc_user_select, userStr,pressedTextColor);
					// Reported only when uploadUserFragment is true: tab clicks, the gotoUser
					// extra and the MY_PAGE home item.
					if(uploadUserFragment)Common.uploadGoForward(this,userFragmentV6.getClass().toString().replace("class ", ""));
				} else {
					if (userFragment == null) {
						userFragment = new UserFragmentV2();
						ft.replace(R.id.main_user, userFragment, user);
					}
					setViewStyle(tabIndicator5, R.drawable.ic_shdyc_user_select, userStr,pressedTextColor);
					if(uploadUserFragment)Common.uploadGoForward(this,userFragment.getClass().toString().replace("class ", ""));
				}
			}
			// commitAllowingStateLoss keeps switches triggered after onSaveInstanceState, such as
			// those from broadcasts or results, from throwing IllegalStateException, at the cost
			// of that state possibly being lost.
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * 获取商场配置文件对象
	 */
	private MallConfig getMallConfig(){
		// Read fresh from the database on each call; it can be null, which startActivityOrFragment
		// checks.
		return new MallConfigDB(this).getMallConfig();
	}
	
	/**
	 * 显示Fragment 或者 跳转到指定Activity
	 * <p>如果是首页模块页面跳转 则会返回指定Fragment
	 */
	private void startActivityOrFragment(JSONObject jsonObject){
		// Both the mall config and the mall info must be stored, otherwise a toast is shown. Four
		// item types switch tabs and every other type starts an activity; for example VIP_CARD
		// calls setFragment(member), which does nothing while logged out.
		if(getMallConfig() != null  && new MallInfoDB(MainActivity.this).getMallInfo() != null){
			Common.println("========== 商场配置信息   Module jsonObject == "+jsonObject);
			int itemType = jsonObject.optInt("type");
			boolean isStartFragment = false;
			HomeWidgetUtil.println("itemType:"+itemType);
			if(itemType == HomeWidgetUtil.ACTIVITIES_LIST){//活动列表
				isStartFragment  = true;
				setFragment(activities, false);
			}else if(itemType == HomeWidgetUtil.VIP_CARD){//会员中心
				isStartFragment  = true;
				setFragment(member, false);
			}else if(itemType == HomeWidgetUtil.MY_PAGE){		//个人信息
				isStartFragment = true;
				setFragment(user, true);
			}else if(itemType == HomeWidgetUtil.SHOP_LIST){//商户列表
				isStartFragment = true;
				setFragment(brand, false);
			}
			if(!isStartFragment){
				startActivity(jsonObject);
			}
		}else{
			Toast.makeText(this, "商场信息尚未配置完成，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 跳转Activity
	 * <p>如果需要签到 先签到再跳转Activity
	 */
	private void startActivity(JSONObject jsonObject){
		// The success listener is empty, so nothing extra happens after signing.
		startActivityUtil.startActivity(jsonObject, new StartActivityUtil.SignSuccessLinstener(){
			@Override
			public void onSignSuccess() {}});
	}

	/**
	 * 根据选择的Tab切换Fragment的
	 */
	private void setViewVisibility(String tabId){
		// All five containers are hidden first and at most one is shown, so an unknown id leaves
		// all of them hidden.
		homeFra.setVisibility(View.GONE);
		activitiesFra.setVisibility(View.GONE);
		brandFra.setVisibility(View.GONE);
		memberFra.setVisibility(View.GONE);
		userFra.setVisibility(View.GONE);
		if (tabId.equalsIgnoreCase(home)) {
			homeFra.setVisibility(View.VISIBLE);
		} else if (tabId.equalsIgnoreCase(activities)) {
			activitiesFra.setVisibility(View.VISIBLE);
		} else if (tabId.equalsIgnoreCase(brand)) {// 品牌
			brandFra.setVisibility(View.VISIBLE);
		} else if (tabId.equalsIgnoreCase(member)) {
			memberFra.setVisibility(View.VISIBLE);
		} else if (tabId.equalsIgnoreCase(user)) {
			userFra.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the brand pop layer if one is open. Otherwise the first press sets
		// isExit and schedules a message in 2000 ms that clears it; a second press inside that
		// window finishes and exits the process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(brandFragment != null && brandFragment.checkPopLayer()){
				brandFragment.chosePopLayer();
				return true;
			}
			if (!isExit) {
				isExit = true;
				Toast.makeText(getApplicationContext(), "再按一次返回键退出程序",
						Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessageDelayed(0, 2000);
			} else {
				finish();
				System.exit(0);
			}
		}
		return false;
	}

	boolean isExit = false;
	/**
	 * Created during field initialization on the main thread, so it uses that thread's looper.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}

	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Pending crash reports are sent on every focus change, before super is called.
		CrashHandler.getInstance().sendPreviousReportsToServer();
		super.onWindowFocusChanged(hasFocus);
	}
	
	LoadingDialog beaconsDialog;
	/**
	 * On the login action it signs in, and if the token is not empty and not the string "null", it
	 * clears the user fragment for the current version and rebuilds it. On the beacons action with
	 * startMainActivity set, it replaces any open dialog with one built from the JSON in "data";
	 * confirming (type 1) passes the broadcast intent to mainUtil.resume, whose clicks start
	 * activities. A JSONException is only printed.
	 */
	class BrinotraBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, final Intent intent) {
			Common.println("mBroadcastReceiver:"+intent.getAction());
			if (intent.getAction().equals("com.brinotra.login")) {
				SignUtil.sign(MainActivity.this, null);
				String strToken = UserData.getUserToken(MainActivity.this);
				if (strToken != null && !"".equals(strToken) && !"null".equals(strToken)){
					if (ReleaseConfig.isNewMy(MainActivity.this)) {
						userFragmentV6 = null;
					} else {
						userFragment = null;
					}
					refreshUser();
				}
			}else if(intent.getAction().equals("com.brinotra.beacons")){
				Bundle bundle = intent.getExtras();
				if(bundle != null){
					boolean startMainActivity = bundle.getBoolean("startMainActivity");
					if(startMainActivity){
						if(beaconsDialog!=null)beaconsDialog.dialogDismiss();
						beaconsDialog = new LoadingDialog();
						try {
							String data = bundle.getString("data");
							JSONObject jsonObject = new JSONObject(data);
							String title = jsonObject.optString("title");
							String content = jsonObject.optString("content");
							beaconsDialog.alertDialogCallback(context, title, content, "确定", "取消", new LoadingDialog.CallbackListener(){
								@Override
								public void callback(int type) {
									if(type == 1){
										mainUtil.resume(intent, new HomeWidgetUtil.IClickListener(){
											@Override
											public void clickListener(JSONObject jsonObject) {
												startActivity(jsonObject);
											}});
									}
								}});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * 扫一扫扫描二维码监听
	 */
	MultiQRUtil.MultiQRCallBack mCallBack = new MultiQRUtil.MultiQRCallBack() {

		// Any type other than 1 opens shop details with the shop id; type 1 opens the web view
		// with the url, message, name and event id.
		@Override
		public void MultiCallBack(final String url, final String content, final String name,final int eventId,final int id) {
			new LoadingDialog().alertDialogCallback(MainActivity.this, "消息", content, "进入活动详情", "进入商户详情", new LoadingDialog.CallbackListener(){
				@Override
				public void callback(int type) {
					if (type == 1) {
						Intent intent = new Intent(MainActivity.this, NewWebViewActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("msg", content);
						intent.putExtra("n", name);
						intent.putExtra("id", eventId);
						intent.putExtra("preActivity", MainActivity.this.getLocalClassName());
						MainActivity.this.startActivity(intent);
					}else{
						Intent intent = new Intent(MainActivity.this,ShopDetailsActivity.class);
						intent.putExtra("sid", id);
						MainActivity.this.startActivity(intent);
					}
				}});
		}
	};
	@Override
	public void onActivityResult(int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a login request the receiver is registered again; login, logout or modify results
		// clear the current-version user fragment and rebuild it.
		if (requestCode == UserUtil.LOGIN_REQUEST) {
			registerReceiver();
			if (resultCode == LoginActivity.RESULT_LOGIN || resultCode==AccountActivity.LOGIN_OUT || resultCode==AccountActivity.MODIFY)
			{
				if (ReleaseConfig.isNewMy(this)) {
					userFragmentV6 = null;
				} else {
					userFragment = null;
				} 
				refreshUser();
			}
		} else if (resultCode == CaptureActivity.RESULT_QR) {
			String str = data.getStringExtra("str");
			com.garravio.brinotra.util.Common.println("str==" + str);

			new MultiQRUtil(this).checkQR(str, mCallBack, new HomeWidgetUtil.IClickListener(){
				@Override
				public void clickListener(JSONObject jsonObject) {
					startActivity(jsonObject);
				}});
		}
	}

}
