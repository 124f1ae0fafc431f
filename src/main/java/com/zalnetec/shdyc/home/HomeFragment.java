/*
 * Drives a mall app's home screen: it inflates the layout, wires the tiles and header, and in
 * onActivityCreated starts two HTTP requests, one for mall info and one for the cinema list. The
 * mall-info response is stored in MallInfoDB, sets the header logo, starts beacons and mall setup,
 * and rebuilds the promotions carousel. The cinema response is kept raw in cinemaJson, with
 * reloadCinema marking an unusable load, and both are read later by movieClick. onCreateView must
 * run before onActivityCreated, because setupViews reads view and every request uses mActivity.
 * Activity results send a chosen floor to the host through callback and a scanned QR text to
 * MultiQRUtil.
 */
package com.zalnetec.shdyc.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.beacons.Beacons;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.db.ParkListDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.movie.CinemaActivity;
import com.garravio.brinotra.movie.MovieListActivityV3;
import com.garravio.brinotra.park.ParkingLotDetailsActivity;
import com.garravio.brinotra.park.ParkingLotDetailsActivityV3;
import com.garravio.brinotra.park.ParkingLotListActivity;
import com.garravio.brinotra.park.ParkingLotListActivityV2;
import com.garravio.brinotra.qr.CaptureActivity;
import com.garravio.brinotra.qr.MultiQRUtil;
import com.garravio.brinotra.shop.v3.ShopDetailsActivity;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.checkin.MySignActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.MallUtil;
import com.garravio.brinotra.util.SignUtil;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.Promotions;
import com.garravio.brinotra.widget.home.PromotionsUtil;
import com.garravio.brinotra.widget.home.PromotionsWidgetV2;
import com.garravio.brinotra.widget.home.ReconstructionUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zalnetec.shdyc.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment recreated by the system goes through the no-argument constructor, so callback is set
 * only when the host builds it with the second constructor.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends Fragment implements View.OnClickListener{
    
	/**
	 * These view fields are filled by setupViews and hold nothing until onCreateView has inflated
	 * view.
	 */
	private Header header;
	private TextView  infoDate,infoName,infoText;
	private LinearLayout localLin,parkLin,movieLin,queueLin,flipperLin;
    /**
     * Captured in onCreateView and used as the context for every request, database, toast and
     * intent in this class.
     */
    private Activity mActivity;
	private View view;
	/**
	 * Raw cinema-list response body, empty until the first response arrives; reloadCinema is true
	 * after an error or a body without a "d" array.
	 */
	private String cinemaJson = "";
	private boolean reloadCinema = false;
    /**
     * Host hooks for the queue tile and for a floor picked on the map; null when the no-argument
     * constructor was used.
     */
    public  IStartBrandFragmentByFood callback = null;
	private LoadingView mLoadingView;
	private StartActivityUtil startActivityUtil;
	/**
	 * Passed to MultiQRUtil.checkQR after a QR scan; the dialog's type 1 opens the event web page
	 * with url, message, name and event id, and any other type opens the shop details for
	 * eventSid.
	 */
	MultiQRUtil.MultiQRCallBack mCallBack = new MultiQRUtil.MultiQRCallBack() {
		@Override
		public void MultiCallBack(final String url,final String  message,final String name,final int eventID ,final int eventSid) {
			new LoadingDialog().alertDialogCallback(mActivity, "消息",
					message, "进入活动详情", "进入商户详情",
					new LoadingDialog.CallbackListener() {
						@Override
						public void callback(int type) {
							if (type == 1) {
								Intent intent = new Intent(mActivity,
										NewWebViewActivity.class);
								intent.putExtra("url", url);
								intent.putExtra("msg",
										message);
								intent.putExtra("n",
										name);
								intent.putExtra("id",
										eventID);
								// The host activity's class name relative to its package, passed
								// on to the web view.
								intent.putExtra(
										"preActivity",
										mActivity
												.getLocalClassName());
								startActivity(intent);
							} else {
								Intent intent = new Intent(mActivity,
										ShopDetailsActivity.class);
								intent.putExtra("sid", eventSid);
								startActivity(intent);
							}
						}
					});
		}
	};

	
	public HomeFragment() {
		super();
	}
	
	@SuppressLint("ValidFragment")
	public HomeFragment(IStartBrandFragmentByFood callback){
		super();
		this.callback = callback;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set here so that it is ready before onActivityCreated and the request callbacks read it.
		mActivity = this.getActivity();
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.main_home_fragment, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		startActivityUtil =new StartActivityUtil(mActivity);
        setupViews();
      	setOnClickListener();
      	getCinemaJson();
      	getMallInfo();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void setupViews() {
		mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
		// The retry on load failure reloads only the mall info; the cinema list is retried from
		// movieClick instead.
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMallInfo();
			}
		});
		header = (Header) view.findViewById(R.id.header);
		flipperLin = (LinearLayout) view.findViewById(R.id.flipper_lin);
		localLin = (LinearLayout) view.findViewById(R.id.local_lin);
		parkLin = (LinearLayout) view.findViewById(R.id.park_lin);
		movieLin = (LinearLayout) view.findViewById(R.id.movie_lin);
		queueLin = (LinearLayout) view.findViewById(R.id.queue_lin);
		header.setLeftText2("示例商城");
		header.setRightImg(R.drawable.ic_qr_pressed);
		// Default 50 by 50 header image, which downLoadImg replaces with the mall logo once it
		// loads.
		header.setLeftImg(R.drawable.ic_brinotra_head, 50, 50);
		infoDate = (TextView) view.findViewById(R.id.info_date);
		infoName = (TextView) view.findViewById(R.id.info_name);
		infoText = (TextView) view.findViewById(R.id.info_text);
	}
	
	/**
	 * Replaces flipperLin's content with a new Promotions widget wired with four listeners. An
	 * item click logs the behaviour and opens its target, a choice click opens the selected-list
	 * page, a touch fills the info text views, and the data-load listener does nothing.
	 */
	private void getPromptInfo() {
		flipperLin.removeAllViews();
		flipperLin.addView(new Promotions(mActivity).initPromotions(new HomeWidgetUtil.IClickListener() {
			@Override
			public void clickListener(JSONObject jsonObject) {
				String str = jsonObject.optString("tabId");
				// The class name is logged without its "class " prefix, for example
				// "com.zalnetec.shdyc.home.HomeFragment".
				Common.uploadBehavior(mActivity, UserActions.UserActionEnum.RollingScreen, HomeFragment.this.getClass().toString().replace("class ", ""), str);
				// The clicked item is reshaped for the scroll location before StartActivityUtil
				// reads it; after a successful sign it opens MySignActivity.
				JSONObject json = ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_SCROLL, jsonObject);
				startActivityUtil.startActivity(json, new StartActivityUtil.SignSuccessLinstener() {
					@Override
					public void onSignSuccess() {
						Intent intent = new Intent(mActivity, MySignActivity.class);
						mActivity.startActivity(intent);
					}
				});
			}
		}, new PromotionsWidgetV2.IChoiceClickListener() {
			@Override
			public void choiceClickListener() {
				Intent intent = new Intent(mActivity,
						NewWebViewActivity.class);
				// With mall id 12 the URL is Constant.WEBVIEW_URL followed by
				// "selected/list?type=1&mid=12".
				intent.putExtra("url", Constant.WEBVIEW_URL + "selected/list?type=1&mid=" + Common.getMid(mActivity));
				intent.putExtra("preActivity",
						mActivity.getLocalClassName());
				mActivity.startActivity(intent);

			}
		}, new PromotionsWidgetV2.ITouchClickListener() {
			@Override
			public void touchClickListener(JSONObject jsonObject) {
				// A null item leaves the previous name, text and dates on screen.
				if(jsonObject!=null){
				infoName.setText(jsonObject.optString("n"));
				infoText.setText(jsonObject.optString("d"));
				// The range is shown as start and end, each formatted as yyyy/MM/dd and joined by
				// a hyphen.
				infoDate.setText(Common.formatDateTime(jsonObject.optString("st"), "yyyy/MM/dd")+"-"+Common.formatDateTime(jsonObject.optString("et"), "yyyy/MM/dd"));
				}
			}
		}, new PromotionsUtil.IDataLoadCompletedLinstener() {
			@Override
			public void onDataLoadCompleted(JSONObject data) {
			}
		}));
		
	}

	/**
	 * The four tiles and the header's right button all share this fragment's onClick, which
	 * dispatches by view id.
	 */
	private void setOnClickListener() {
		localLin.setOnClickListener(this);
		movieLin.setOnClickListener(this);
		parkLin.setOnClickListener(this);
		queueLin.setOnClickListener(this);
		header.setRightClickListener(this);

	}


	@Override
	public void onClick(View view) {
		Intent intent = null;
		if(view.getId()==R.id.new_share){
			new Beacons(mActivity).runBeacons();
		
		}else if(view.getId()==R.id.queue_lin){
			Common.println("================== 排号定位  ================");
			callback.startBrandFragmentByFood();
		}else if(view.getId()==R.id.park_lin){
			startPark();
		}else if(view.getId()==R.id.local_lin){
			// Reads the mall info that getMallInfo stored; the map opens only when it reports an
			// indoor map, otherwise a long toast is shown.
			if(new MallInfoDB(mActivity).getMallInfo().isIndoorMap())
			{
				intent = new Intent(mActivity, MapActivity.class);
				startActivity(intent);
				
			}else{
				Toast.makeText(mActivity, "商场暂无室内地图", Toast.LENGTH_LONG).show();
			}
		
		}else if(view.getId()==R.id.movie_lin){
			movieClick(intent);
		}
		
	}
	
	
	/**
	 * Chooses between two flows by ReleaseConfig.isOldPark, using lot lists cached in ParkListDB.
	 * A record counts only when its "m" is 1, and otherwise its list length stays 0. Each flow
	 * opens lot details directly when exactly one lot qualifies, and the lot list otherwise.
	 */
	public void startPark() {
		if(ReleaseConfig.isOldPark(mActivity)){
			JSONObject jsonObjectMall = new ParkListDB(mActivity)
			.getMallParkListInfo();
	JSONObject jsonObjectOut = new ParkListDB(mActivity)
			.getOutParkListInfo();
	if (jsonObjectMall == null && jsonObjectOut == null) {
		Intent intent = new Intent(mActivity,
				ParkingLotListActivity.class);
		mActivity.startActivity(intent);
	} else {
		int jsonArrayMallLength = 0;
		int jsonArrayOutLength = 0;
		// A missing record counts as m equal to 0, so only the other record can supply lots.
		int mallLotM = jsonObjectMall == null ? 0 : jsonObjectMall
				.optInt("m");
		int outLotM = jsonObjectOut == null ? 0 : jsonObjectOut
				.optInt("m");
		JSONArray jsonArrayMall = new JSONArray();
		JSONArray jsonArrayOut = new JSONArray();
		if (mallLotM == 1) {
			jsonArrayMall = jsonObjectMall.optJSONArray("d");
			jsonArrayMallLength = jsonArrayMall.length();
		}
		if (outLotM == 1) {
			jsonArrayOut = jsonObjectOut.optJSONArray("d");
			jsonArrayOutLength = jsonArrayOut.length();
		}
		// 只存在一个商场内停车场则直接进入
		if (jsonArrayMallLength == 1 && jsonArrayOutLength == 0) {
			Intent intent = new Intent(mActivity,
					ParkingLotDetailsActivity.class);
			JSONObject json = jsonArrayMall.optJSONObject(0);
			intent.putExtra("pid", json.optInt("pid"));
			intent.putExtra("carPark", 1);
			mActivity.startActivityForResult(intent, 0x00c8);
		} else if (jsonArrayMallLength == 0 && jsonArrayOutLength == 1) {
			Intent intent = new Intent(mActivity,
					ParkingLotDetailsActivity.class);
			JSONObject json = jsonArrayOut.optJSONObject(0);
			// Outside lots carry their id under "id", not "pid", and are marked with carPark 2.
			intent.putExtra("pid", json.optInt("id"));
			intent.putExtra("carPark", 2);
			mActivity.startActivityForResult(intent, 0x00c8);
		} else {
			Intent intent = new Intent(mActivity,
					ParkingLotListActivity.class);
			mActivity.startActivity(intent);
		}
	}

		}else{
		// The newer flow looks only at mall lots, opening ParkingLotDetailsActivityV3 for exactly
		// one and ParkingLotListActivityV2 for any other count.
		JSONObject jsonObjectMall = new ParkListDB(mActivity).getMallParkListInfo();
		if (jsonObjectMall == null) {
			Intent intent = new Intent(mActivity, ParkingLotListActivityV2.class);
			mActivity.startActivity(intent);
		} else {
			int jsonArrayMallLength = 0;
			int mallLotM = jsonObjectMall.optInt("m");
			JSONArray jsonArrayMall = new JSONArray();
			if (mallLotM == 1) {
				jsonArrayMall = jsonObjectMall.optJSONArray("d");
				jsonArrayMallLength = jsonArrayMall.length();
			}

			// 只存在一个商场内停车场则直接进入选择业务逻辑
			if (jsonArrayMallLength == 1) {
				Intent intent = new Intent(mActivity, ParkingLotDetailsActivityV3.class);
				JSONObject json = jsonArrayMall.optJSONObject(0);
				intent.putExtra("pid", json.optInt("pid"));
				intent.putExtra("carPark", 1);
				mActivity.startActivityForResult(intent, 0x00c8);
			} else {
				Intent intent = new Intent(mActivity, ParkingLotListActivityV2.class);
				mActivity.startActivity(intent);
			}
		}
		}
		
	}
	
	/***
	 *  首页获取商场信息
	 */
	public void getMallInfo(){
		mLoadingView.setShowLoading(true);
		Map<String, String> params = new HashMap<String, String>();
		// Sends an empty parameter map; the endpoint and any shared parameters come from WebAPI.
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_MALLINFO_V2,
				params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Common.println("devuser-商场信息：" + response);
						try {
							// Hidden for every response that reaches this listener, before parsing
							// starts.
							mLoadingView.setVisibility(View.GONE);
							JSONObject jsonObj = new JSONObject(response);
							// m is 1 on success; -1 only resets the loading view's loading state,
							// and any other value leaves it hidden with no further action.
							int m = CheckCallback.checkHttpResult(mActivity, jsonObj);
							if (m == 1) {
								JSONObject jsonMallModel = jsonObj.getJSONObject("d");
								String imgURL = jsonMallModel.optString("p");
								// The logo request starts before the emptiness check on "d", and
								// the header gets it at 50 by 50.
								downLoadImg(imgURL,50,50);
								if (jsonMallModel != null && jsonMallModel.length()>0) {
									String mid = Common.getMid(mActivity);
									MallInfoDB mallInfoDB = new MallInfoDB(mActivity);
									// Stored under the current mall id; the indoor-map check in
									// onClick reads it back.
									mallInfoDB.insertMallInfo(mid, jsonMallModel.toString());
									new Beacons(mActivity).runBeacons();
									new MallUtil().initMallInfo(mActivity,
										new MallUtil.IDataLoadCompletedLinstener() {
										@Override
										public void onDataLoadCompleted(JSONObject payload) {}
									}, new MallUtil.MallConfigCompletedLinstener() {
										@Override
										public void onMallConfigCompleted() {
											// Sign-in runs only after MallUtil reports the mall
											// config as complete.
											SignUtil.sign(mActivity, null);
										}
									});
									// Each successful load replaces the promotions view in
									// flipperLin.
									getPromptInfo();
								} else {
									mLoadingView.setNoData();
								}
							} else if(m==-1){
								mLoadingView.setShowLoading(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Ends the loading state; the fail-click listener set in setupViews calls
						// getMallInfo again.
						mLoadingView.setShowLoading(false);
						Common.println("error:" + error.getMessage());
					}
				});
	}

	
	protected void downLoadImg(String imgURL,int w,int h){
		//这里需要加载图
		DownImage.getInstance(mActivity).singleDownloadImg(imgURL, w, h, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {				
			}
			@Override
			public void onResponse(ImageLoader.ImageContainer response,
					boolean isImmediate) {
				// Volley may answer first with a null bitmap while the image loads, so only a real
				// bitmap replaces the header image.
				if (response.getBitmap()!=null) {
					header.setLeftImg(response.getBitmap());
				}
			}
		});
	}
	/**
	 * Implemented by the host: startBrandFragmentByFood handles the queue tile, and
	 * startShopListMap receives a floor picked on the map.
	 */
	public interface IStartBrandFragmentByFood {
		/**
		 * 开始品牌Fragment初始化
		 */
		void startBrandFragmentByFood();
		void startShopListMap(String floorId,String floorName);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch goes by resultCode rather than requestCode; the floor is forwarded only when
		// both its id and name are non-empty.
		if (resultCode == MapActivity.RESULT_FLOOR) {
			if (data != null) {
				String floorId = data.getStringExtra("floorId");
				String floorName = data.getStringExtra("floorName");
				if (TextUtils.isEmpty(floorId) == false
						&& TextUtils.isEmpty(floorName) == false) {
					callback.startShopListMap(floorId, floorName);
				}

			}
		}else if (resultCode == CaptureActivity.RESULT_QR){
			String str = data.getStringExtra("str");
			// The scanned text goes to MultiQRUtil, which reports back through mCallBack.
			new MultiQRUtil(mActivity).checkQR(str, mCallBack, null);
		}
	}
	
	/**
	 * While reloadCinema is set, a click shows a wait toast and fetches the list again instead of
	 * parsing. Otherwise the stored body is parsed: zero or several cinemas open CinemaActivity
	 * with the raw JSON, and exactly one opens its movie list.
	 */
	private void movieClick(Intent intent) {
		if (reloadCinema) {
			Toast.makeText(mActivity, "正在读取影院列表信息，请稍后", Toast.LENGTH_SHORT)
					.show();
			getCinemaJson();
		} else {
			if (!cinemaJson.equals("") && cinemaJson != null) {
				try {
					Common.println(":::::::" + cinemaJson);
					JSONArray jsonarray = new JSONArray();
					jsonarray = new JSONObject(cinemaJson)
							.optJSONArray("d");
					// Example: a "d" of three cinemas opens CinemaActivity, and a "d" of one takes
					// the single-cinema branch.
					if (jsonarray.length() > 1 || jsonarray.length() == 0) {// 多影院进入
						intent = new Intent(mActivity, CinemaActivity.class);
						Common.println("cinemaJson:" + cinemaJson);
						intent.putExtra("json", cinemaJson);
						startActivity(intent);
					} else {
						intent = new Intent(mActivity,
								MovieListActivityV3.class);
						intent.putExtra("sid", jsonarray.getJSONObject(0)
								.optInt("sid"));
						if(!TextUtils.isEmpty(jsonarray.getJSONObject(0).optString("url"))&&jsonarray.getJSONObject(0).optString("url")!=null){
							// A non-empty "url" replaces the intent with a web view, which drops
							// the sid extra set above.
							intent = new Intent(mActivity,
									NewWebViewActivity.class);
							intent.putExtra("url", jsonarray.getJSONObject(0).optString("url"));

						}
						startActivity(intent);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// An empty cinemaJson means no response has arrived yet.
				Toast.makeText(mActivity, "影院列表信息尚未读取完成，请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}

		}

	}
	
	/**
	 * Posts pi as 1 and ps as 10 and keeps the response for movieClick.
	 */
	private void getCinemaJson() {
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("pi", "1");
		mParams.put("ps", "10");
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_CINEMA_LIST,
				mParams, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Common.println("加载完毕:" + response);
						// A body with the cinema list "d" clears the retry flag; one without it (a
						// failure, which WebAPI also hands here) keeps the retry. The raw body is
						// stored, and movieClick parses it later.
						try {
							reloadCinema = new JSONObject(response).optJSONArray("d") == null;
						} catch (JSONException e) {
							reloadCinema = true;
						}
						cinemaJson = response;
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// cinemaJson keeps its earlier value, and the set flag makes the next
						// movie click fetch again.
						reloadCinema = true;
						if (error != null) {
							Common.println("" + error.getMessage());
							if (error.networkResponse != null) {
								Common.println(""
										+ error.networkResponse.statusCode);
							}
						}
						Toast.makeText(mActivity, "影院列表读取失败请点击电影重试", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
	
}
