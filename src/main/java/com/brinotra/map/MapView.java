/*
 * Displays a building's indoor maps: it fetches or reads from cache a building JSON and one SVG
 * per floor, then draws the floor with markers, routes and debug overlays on a SurfaceView.
 * Loading is a chain of states. loadMap enters EPrepare, which fetches the building if needed and
 * then moves to ELoadingMapSvg. Network callbacks and AsyncTasks report back through
 * mMapLoadHandler, ending in mapSvgReady (which builds MapData) or mapError. Touches go first to a
 * multi-touch detector for pinch zoom, then to a GestureDetector for scroll, fling and taps.
 * AnimateThread runs one fling or route animation at a time. draw() reads the overlay state that
 * the public setters store.
 */
package com.brinotra.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinotra.map.base.SurfaceViewEx;
import com.brinotra.map.bean.Building;
import com.brinotra.map.bean.Floor;
import com.brinotra.map.bean.IconData;
import com.brinotra.map.bean.Poi;
import com.brinotra.map.bean.location.MapLocation;
import com.brinotra.map.bean.map.RoutePoint;
import com.brinotra.map.bean.map.gesture.MultiTouchDetector;
import com.brinotra.map.config.AppContext;
import com.brinotra.map.config.Config;
import com.brinotra.map.helper.JsonHelper;
import com.brinotra.map.interfaces.IAreaDrawer;
import com.brinotra.map.interfaces.OnMapChangedListener;
import com.brinotra.map.interfaces.OnMapLoadListener;
import com.brinotra.map.interfaces.OnPoiChangedListener;
import com.brinotra.map.interfaces.OnRouteClickListener;
import com.brinotra.map.interfaces.OnZoomChangedListener;
import com.brinotra.map.svg.Area;
import com.brinotra.map.svg.SVG;
import com.brinotra.map.svg.SVGParser;
import com.brinotra.map.svg.SpSVG;
import com.brinotra.map.util.CacheUtil;
import com.brinotra.map.util.Common;
import com.brinotra.map.util.FileUtil;
import com.brinotra.map.util.MilliUtil;
import com.brinotra.map.util.StringUtil;
import com.brinotra.map.util.Utils;
import com.brinotra.map.util.WebAPI;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责进行svg的显示
 */
public class MapView extends SurfaceViewEx implements SurfaceHolder.Callback {

	private static final String TAG = MapView.class.getSimpleName();

	// 地图缓存的更新间隔
	private static final long KMapUpdateInterval = MilliUtil.minutes(5);

	/**
	 * Bottom margin before density scaling: setMargin multiplies it by mDensity, so a density of
	 * 2.0 gives 90 pixels.
	 */
	private static final int DEFAULT_MARGIN_BOTTOM = 45;

	/**
	 * Shared by every MapView; this class only ever sets it to true, on a fling ending in
	 * ACTION_UP or on any scroll.
	 */
	public static boolean isOperated = false;

	private SurfaceHolder mHolder;

	/**
	 * Created once in init and stopped for every touch on a ready map; runs fling inertia and
	 * route stepping on its own threads.
	 */
	private AnimateThread mAnimatedDraggingThread;

	// 地图当前状态
	private enum TMapState {
		/**
		 * setMapState runs a step for EPrepare, ELoadingMapSvg, EMapSvgReady, EError and
		 * EBuildingReqady; the other values fall to its default branch and do nothing.
		 */
		EUnKnow, EPrepare, ELoadingMapSvg, EMapSvgReady, EBuildingReqady, EError, // 出现错误
		EEnd
	}

	/**
	 * Set by loadMap once a load starts; mapSvgReady focuses this POI after a floor change and
	 * then clears it, so the focus applies once.
	 */
	private String mFocusPoiId = null;

	/**
	 * Message codes posted to mMapLoadHandler; its handleMessage maps each code to the matching
	 * TMapState.
	 */
	private static final int KMapWhatMapSvgReady = 0;
	private static final int KMapWhatError = 1;
	private static final int KMapWhatLoadingMapSvg = 2;

	private static final int KBuildingReqady = 3;
	/**
	 * Floor used when loadBuilding gets no floor; verifyFloorId also resets mCurrFloorId to it
	 * when the building has no such floor.
	 */
	private static final String KFloorIdDefault = "0";

	/**
	 * Turns results posted from Volley callbacks and AsyncTask threads into setMapState calls on
	 * the handler's own thread.
	 */
	private Handler mMapLoadHandler;

	private String mMallId;

	/**
	 * Floor id that is requested or displayed; mapSvgReady and mapError set it back to the floor
	 * MapData really shows.
	 */
	private String mCurrFloorId;

	// 在地图svg结果获取前显示的图片
	private int mPicLoadingMap;

	// 地图是否准备完成
	private boolean mIsMapReady;

	/**
	 * A new draw thread is created on each surfaceCreated, and it is stopped and dropped on
	 * surfaceDestroyed.
	 */
	private MapDrawThread mMapDrawThread;

	// 地图数据
	private MapData mMapData;

	// 建筑物信息
	private Building mBuilding;

	// 区域绘制器
	private IAreaDrawer mAreaDrawer;

	/**
	 * Each listener may be null; every call site shown checks for null before notifying.
	 */
	private OnMapChangedListener mOnMapChangedListener = null;
	private OnPoiChangedListener mOnPoiChangedListener = null;
	private OnRouteClickListener mOnRouteClickListener = null;
	private OnMapLoadListener mOnMapLoadListener = null;

	// 是否完成建筑物信息初始化
	private boolean mIsBuildingReady = false;

	/**
	 * Last SVG parsed by SaveSvgAsyncTask or LoadSvgAsyncTask on a background thread; mapSvgReady
	 * hands it to MapData, and the area lookups search it.
	 */
	private SVG mSvgMap = null;

	/**
	 * Set before every KMapWhatError message, so mapError can report which step failed.
	 */
	private OnMapLoadListener.TMapError mMapError = OnMapLoadListener.TMapError.ENone;

	// 建筑物朝向角度，用于旋转指南针
	private double mBuildMos;

	// 室内定位信息
	private MapLocation mLocIndoor;

	// 每个楼层高亮显示的地图POI
	private HashMap<String, String[]> mMapAreaHighlightByNames = new HashMap<String, String[]>();
	/**
	 * Highlighted ids per floor id, like the names map above; both maps are read when a POI is
	 * clicked and emptied by clearAllHighlight.
	 */
	private HashMap<String, String[]> mMapAreaHighlightByIds = new HashMap<String, String[]>();

	// 默认自定义图标图片包是否加载成功
	private boolean mIsLoadCommenIconSucceed = false;

	// 导航定位图标
	private MapLocation mNavLocationOnMap = null;
	// 单点定位图标
	private MapLocation mSingleLocationOnMap = null;
	// 地图动效触发
	private boolean isChanged = false;
	/**
	 * When true and mFocusPoiType is not none, draw() marks every area of that type with a
	 * location pin.
	 */
	private boolean markPublic = false;

	public Poi.TPoiType mFocusPoiType = Poi.TPoiType.none;

	/**
	 * Marker drawn by drawSingleLoacion; it stays null until setLocationIconResId is called, and
	 * nothing is drawn while it is null.
	 */
	private Bitmap mBmpLocation;
	/**
	 * Map coordinates of the mark; mark() truncates them to whole numbers.
	 */
	private PointF mPointMark;
	private boolean mShowMark;
	private Bitmap mBmpMark;
	private int mOnSaleIconResId;
	/**
	 * Key is a drawable resource id that is decoded again on every frame; the map is created
	 * lazily by the drawIcon setters.
	 */
	private Map<Integer, IconData> mIconsByResId = null;

	/**
	 * Nearby peers: mPeerPts and mPeerResIds are read pairwise by index, and they are drawn only
	 * while mPeerFid equals the current floor id.
	 */
	private boolean mDrawPeer = false;
	private PointF[] mPeerPts;
	private int[] mPeerResIds;
	private String mPeerFid;
	private PointF mPeerCurLoc;
	private int mPeerCurResId;
	private String mPeerCurFid;
	/**
	 * Bitmap passed to MapUtil.drawSVG with each frame's area drawing.
	 */
	private Bitmap mTextPointBmp;
	/**
	 * When not empty, this replaces the default building JSON URL in getJson.
	 */
	private String budingUrl = "";
	/**
	 * When not empty, this replaces the SVG base URL; getSvg appends the file name to it.
	 */
	private String svgMapUrl = "";

	/**
	 * Raw SVG text from the last download, kept so SaveSvgAsyncTask can parse and cache it off the
	 * UI thread.
	 */
	private String svgString = "";// 下载的svg

	private boolean mDrawPop = false;

	/**
	 * A value of -1 means drawPopOnSearchPlace uses the default location pin.
	 */
	private int popImage = -1;

	/**
	 * 打开一张整图时在加载显示时间的一个图片背景
	 * 
	 * @param resId
	 */
	public void setImageBeforeLoadMap(int resId) {
		mPicLoadingMap = resId;
	}

	public int getImageBeforeLoadMap() {
		return mPicLoadingMap;
	}

	/********************************************************************/
	/** 生命周期函数 */
	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 获取用户手机屏幕的分辨率比例
	 */
	static float mDensity = 1.0f;

	/**
	 * Stores the display density in the static mDensity, so every MapView shares the value of the
	 * last one initialised.
	 */
	public void getPhoneScreenDensity() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		mDensity = dm.density;
	}

	/**
	 * 设置间距
	 */
	public void setMargin(boolean style) {
		// Replaces any layout params with match-parent RelativeLayout params; style true adds a
		// bottom margin, style false sets it to 0.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		int margin = 0;
		if (style) {
			margin = (int) (DEFAULT_MARGIN_BOTTOM * mDensity);
		}
		params.setMargins(0, 0, 0, margin);
		setLayoutParams(params);
	}

	/**
	 * Sets up the surface callbacks, touch routing, the animation helper, the default area drawer
	 * and the load-state handler before any map loads.
	 */
	@Override
	protected void init() {
		Common.println(TAG, "init");
		getPhoneScreenDensity();
		// 得到holder并注册回调方法
		mHolder = getHolder();
		// Without this registration surfaceCreated would never run, so no MapDrawThread would
		// start.
		mHolder.addCallback(this);

		// 使Surfaceview获取焦点
		setFocusable(true);
		setFocusableInTouchMode(true);
		// 设置可长按(显示用户选择点指示)
		setLongClickable(true);
		/** 设置全局触屏监听器 */
		super.setOnTouchListener(new InnerTouchListener());
		// 创建地图移动线程
		mAnimatedDraggingThread = new AnimateThread(this);
		// 加载“+”的图标
		mTextPointBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_map_textpoint_blue_2x);
		// 创建默认的区域绘制器
		mAreaDrawer = new DefaultAreaDrawer();
		// Created here, so its messages are handled on the Looper of the thread that runs init.
		mMapLoadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case KMapWhatError:
					setMapState(TMapState.EError);
					break;
				case KMapWhatMapSvgReady:
					setMapState(TMapState.EMapSvgReady);
					break;
				case KMapWhatLoadingMapSvg:
					setMapState(TMapState.ELoadingMapSvg);
					break;
				case KBuildingReqady:
					setMapState(TMapState.EBuildingReqady);
					break;
				default:
					break;
				}
			}
		};

	}

	/**
	 * Surfaceview的变化
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// MapData recomputes its screen area and rate from the new size; before the first map is
		// ready there is no MapData yet, and this is skipped.
		Common.println(TAG, "surfaceChanged : width = " + width + " height = "
				+ height);
		// 当前屏幕长度和高度发生变化时, 重新制定绘制大小
		if (mMapData != null)
			mMapData.calcScreenAreaAndRate(width, height);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Common.println(TAG, "surfaceCreated");
		// The previous thread was stopped in surfaceDestroyed, so each surface lifetime gets a
		// fresh thread.
		mMapDrawThread = new MapDrawThread(mHolder, this);
		// 创建线程并开启
		mMapDrawThread.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Common.println(TAG, "surfaceDestroyed");
		if (mMapDrawThread != null) {
			// Signals the draw thread to stop without waiting; the reference is dropped so a later
			// surfaceCreated starts a new one.
			mMapDrawThread.setRunState(false);
			mMapDrawThread = null;
		}
	}

	/********************************************************************/
	/** 地图加载 */

	private void setMapState(TMapState state) {
		// Runs on the handler's thread when a message arrives, or directly on the caller's thread
		// when loadMap or mapPrepare call it.
		Common.println(TAG, "setMapState:" + state);
		switch (state) {
		case EPrepare:
			mapPrepare();
			break;
		case ELoadingMapSvg:
			mapSvgLoading();
			break;
		case EMapSvgReady:
			mapSvgReady();
			break;
		case EError:
			mapError();
			break;
		case EBuildingReqady:
			buildingReqady();
			break;
		default:
			break;
		}
	}

	/********************************************************************/
	/**
	 * Gesture相关代码
	 */

	private GestureDetector.SimpleOnGestureListener mListenerOnGesture;

	/**
	 * 装载建筑物消息
	 * 
	 * @param mallId
	 */
	public void loadBuilding(String mallId) {
		Common.println(TAG, "loadBuilding");
		// With no floor given, this loads floor "0", the same id verifyFloorId falls back to.
		loadBuilding(mallId, KFloorIdDefault);
	}

	/**
	 * 可以对地图进行GestureDector进行监听
	 * 
	 * @param l
	 */
	public void setOnGestureListener(GestureDetector.SimpleOnGestureListener l) {
		Common.println(TAG, "setOnGestureListener");
		mListenerOnGesture = l;
	}

	/**
	 * 定位图标资源Id
	 * 
	 * @param picId
	 */
	public void setLocationIconResId(int picId) {
		Common.println(TAG, "setLocationIconResId");
		mBmpLocation = BitmapFactory.decodeResource(getResources(), picId);
	}

	/**
	 * 判断地图是否准备完成
	 * 
	 * @return
	 */
	public boolean isMapReady() {
		Common.println(TAG, "isMapReady");
		// False from the start of each SVG load until mapSvgReady, so touch, zoom, focus and hit
		// tests do nothing in between.
		return mIsMapReady;
	}

	/**
	 * 获取当前楼层
	 * 
	 * @return
	 */
	public Floor getCurFloor() {
		// Needs a MapData, which exists only after the first mapSvgReady.
		return mMapData.getCurrFloor();
	}

	/**
	 * 类内部使用的 updateMap()
	 * 
	 * @param ptMap
	 */
	void setMapPoint(PointF ptMap) {
		// Route animation starts only while bit 1 of the MapData mode is set; otherwise the point
		// is ignored.
		if (isMapReady()
				&& (mMapData.getMode() & 1) != 0)
			mAnimatedDraggingThread.startRouting(ptMap);
	}

	/**
	 * 装载地图
	 * 
	 * @param mallId
	 * @param floorId
	 */
	public void loadBuilding(String mallId, String floorId) {
		loadMap(mallId, floorId);
	}

	/**
	 * 更换获取指定楼层的地图
	 * 
	 * @param floorId
	 */
	public void loadMap(String floorId) {
		// Changes floor inside the current mall; mMallId must already be set by an earlier load.
		loadMap(mMallId, floorId);
	}

	/**
	 * 打开指定的楼层地图
	 * mallId和floorId 对应商圈和楼层
	 */
	public void loadMap(String mallId, String floorId) {
		loadMap(mallId, floorId, null);
	}

	/**
	 * 打开指定的楼层地图
	 * 
	 * @param mallId
	 *            和floorId 对应商圈和楼层
	 * @param poiId
	 *            地图加载完成后关注此poi
	 */
	public void loadMap(String mallId, String floorId, String poiId) {
		// Does nothing when both mall and floor equal the current ones, so a repeat call with a
		// different poiId is also ignored.
		if (!(isMall(mallId) && isFloor(floorId))) {
			clearMark();
			Common.println(TAG, "loadMap:floorId:" + floorId + ":mallId:"
					+ mallId);
			Common.println(TAG, "loadMap:mCurrFloorId:" + mCurrFloorId
					+ ":mMallId:" + mMallId);
			// Floor must be stored before EPrepare, because the SVG file name and floor check read
			// mCurrFloorId.
			mCurrFloorId = floorId;
			// Another mall's building is fetched afresh instead of reusing the one parsed.
			if (!isMall(mallId))
				mIsBuildingReady = false;
			mMallId = mallId;

			// An empty mall id leaves the mall id that AppContext already holds unchanged.
			if (!TextUtils.isEmpty(mMallId)) {
				AppContext.getInstance().setMid(mMallId);
			}

			setMapState(TMapState.EPrepare);
			// Stored only after the load has been started; mapSvgReady reads and clears it once
			// the SVG arrives.
			mFocusPoiId = poiId;
		}
	}

	/**
	 * 判断是否为楼层
	 * 
	 * @param floorId
	 * @return
	 */
	private boolean isFloor(String floorId) {
		// An empty current floor never matches, so the first load of any floor always goes ahead.
		return (!(TextUtils.isEmpty(mCurrFloorId))) && mCurrFloorId.equals(floorId);
	}

	/**
	 * 判断是否为建筑物
	 * 
	 * @param mallId
	 * @return
	 */
	private boolean isMall(String mallId) {
		return (!TextUtils.isEmpty(mMallId)) && mMallId.equals(mallId);
	}

	/**
	 * 专题地图
	 * 
	 * @param type
	 * @param b
	 */
	public void setPoiFocus(Poi.TPoiType type, boolean b) {
		mFocusPoiType = type;
		markPublic = b;
	}

	/**
	 * Decodes the pin each frame and places one over each area of the focused type, at the area's
	 * cxy point or at its bounds centre when cxy is (0,0); y is raised by half the bitmap height.
	 */
	private void drawPoiFocusArea(Canvas canvas) {
		if (markPublic && mFocusPoiType != Poi.TPoiType.none) {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_map_location);
			List<Area> allList = mMapData.getSvg().getAreas();
			for (Area a : allList) {
				if (mFocusPoiType == a.getType()) {
					PointF p = new PointF();
					if (!a.getCxy().equals(0, 0)) {
						p.x = a.getCxy().x;
						p.y = a.getCxy().y;
					} else {
						p.x = a.getBounds().centerX();
						p.y = a.getBounds().centerY();
					}
					Point pt = MapUtil.mapPointToScreen(getMapVisibleArea(),
							getViewUsedArea(), p);
					MapUtil.drawImageCenter(bmp, canvas, pt.x,
							pt.y - bmp.getHeight() / 2, 0);

				}
			}
		}
	}

	/**
	 * 设置Pois为特别关注
	 * 
	 * @param types
	 *            特别关注的Pois类型数组
	 */
	private void setPoisFocusByType(Poi.TPoiType[] types) {
		// Acts only on a ready map; exceptions from the SVG are logged and dropped.
		if (isMapReady()) {
			try {
				mMapData.getSvg().setAreaFocusByType(types);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 重置所有的焦点
	 */
	public void clearPoiFocus() {
		// Needs a loaded MapData and SVG; there is no ready check here.
		mMapData.getSvg().clearAllFocus();
	}

	/**
	 * 设置poi为特别关注
	 * 
	 * @param poiId
	 */
	public void setPoiFocusById(String poiId) {
		// Focuses the SVG area mapped to the POI on the current floor; unknown POI ids and maps
		// that are not ready are ignored.
		if (!StringUtil.isEmpty(poiId) && isMapReady()) {
			Floor floor = mBuilding.getFloor(mCurrFloorId);
			if (floor.hasPoi(poiId)) {
				Poi poi = floor.getPoi(poiId);
				mMapData.getSvg().setAreaFocusById(
						new String[] { poi.getMapAreaId() });
				mFocusPoiId = poiId;
			}
		}
	}

	/**
	 * 根据id获取点坐标
	 * 
	 * @param id
	 * @return
	 */
	public PointF getPointById(String id) {
		// Searches every area and keeps the last id match; returns (0,0) when nothing matches or
		// no SVG is loaded, so a caller cannot tell that case from a real origin point.
		PointF point = new PointF(0, 0);
		if (mSvgMap != null) {
			for (Area a : mSvgMap.getAreas()) {
				if (id.equals(a.getId())) {
					if (!a.getCxy().equals(0, 0)) {
						point.x = a.getCxy().x;
						point.y = a.getCxy().y;
					} else {
						point.x = a.getBounds().centerX();
						point.y = a.getBounds().centerY();
					}
				}
			}
		}
		return point;
	}

	/**
	 * 根据名称和楼层获取点坐标
	 * 
	 * @param name
	 * @param fid
	 * @return
	 */
	public PointF getPointByNameAndFid(String name, String fid) {
		// The floor check does not depend on the area, so any fid other than the current floor
		// always yields (0,0); among name matches the last one wins.
		PointF point = new PointF(0, 0);
		if (mSvgMap != null) {
			for (Area a : mSvgMap.getAreas()) {
				if (fid.equals(mCurrFloorId) && name.equals(a.getName())) {
					if (!a.getCxy().equals(0, 0)) {
						point.x = a.getCxy().x;
						point.y = a.getCxy().y;
					} else {
						point.x = a.getBounds().centerX();
						point.y = a.getBounds().centerY();
					}
				}
			}
		}
		return point;
	}

	/**
	 * 根据RoutePoint对地图进行调整
	 * 
	 */
	void innerAdjustMapForRoutePoint() {
		// Pans so the current route point stays inside the used screen area inset by 150 px. For a
		// used area of (0,0,1080,1920) the inner box is (150,150,930,1770) with centre (540,960);
		// a point at (1000,500) lies outside, so the map moves by the map form of (460,-460),
		// which brings the point to the centre. Skipped while mode bit 0x10 is set, which onScroll
		// holds during and shortly after dragging.
		if (isMapReady()) {
			try {
				if ((mMapData.getMode() & 0x10) == 0) {
					RoutePoint rp = mMapData.getDisplayPoint();
					if (rp != null) {
						PointF pMap = rp.getPoint();
						Rect screenArea = getViewUsedArea();
						// 将pMap点转换为屏幕坐标系坐标
						Point p = MapUtil.mapPointToScreen(getMapVisibleArea(),
								screenArea, pMap);
						Rect rtScreen = new Rect(screenArea);
						rtScreen.inset(150, 150);
						if (!rtScreen.contains(p.x, p.y)) {
							int x = rtScreen.centerX();
							int y = rtScreen.centerY();
							int dx = p.x - x;
							int dy = p.y - y;
							PointF mapOffset = MapUtil.screenOffset2Map(
									getMapVisibleArea(), screenArea, new Point(
											dx, dy));
							if (moveToMap(mapOffset.x, mapOffset.y, false)) {
								MapUtil.mapPointToScreen(getMapVisibleArea(),
										screenArea, pMap);
							}
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 按屏幕坐标偏移量移动地图
	 * 
	 */
	public boolean moveToScreen(float dxScreen, float dyScreen) {
		// Screen offsets are truncated to whole pixels before conversion, so a move of 0.6 px
		// becomes 0, and moveToMap then reports no movement.
		boolean moved = false;
		if (isMapReady()) {
			try {
				// 获取地图屏幕可见区域
				Rect screenArea = getViewUsedArea();
				PointF ptMap = MapUtil.screenOffset2Map(getMapVisibleArea(),
						screenArea, new Point((int) dxScreen, (int) dyScreen));
				// 将地理坐标系可见区域移动至...
				moved = moveToMap(ptMap.x, ptMap.y, true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return moved;
	}

	/**
	 * 对真实点进行移动
	 * 
	 * @param dxMap
	 * @param dyMap
	 * @param refresh
	 * @return
	 */
	private boolean moveToMap(float dxMap, float dyMap, boolean refresh) {
		// Moves the visible-area rectangle that MapData returns in place, then clamps it to the
		// map bounds. It returns true only when clamping leaves the left or top edge changed, so
		// panning into an edge returns false; startDragging uses that to end a fling.
		boolean moved = false;
		if (dxMap != 0 || dyMap != 0) {
			if (isMapReady()) {
				// 获取地图可见区域
				RectF rtArea = mMapData.getMapVisibleArea();
				RectF oldArea = new RectF(rtArea);
				// 地图可见区域偏移
				rtArea.offset(dxMap, dyMap);
				// 确保在此区域在绘制范围内
				MapUtil.makesureAreaInsideBounds(getMapBounds(), rtArea);
				if (oldArea.left != rtArea.left || oldArea.top != rtArea.top) {
					mapVisibleAreaChanged();
					moved = true;
				}
			}
		}
		return moved;
	}

	/**
	 * 获取地图的缩放等级
	 * 
	 */
	public float getZoomLevel() {
		return mMapData.getZoom();
	}

	/**
	 * 获取地图显示绘制比例
	 * 
	 */
	public float getScale() {
		// Map units per used-screen pixel, or 0 before the map is ready; e.g. 500 map units across
		// 1000 px gives 0.5.
		return !isMapReady() ? 0 : getMapVisibleArea().width()
				/ getViewUsedArea().width();
	}

	/**
	 * 获取LatLong坐标系和地图显示内部坐标系比例
	 * 
	 */
	public float getRate() {
		return mMapData.getMapRate();
	}

	/**
	 * 获取视图的边界
	 * 
	 * @return
	 */
	public Rect getViewBounds() {
		// 屏幕坐标系可见区
		return new Rect(0, 0, getWidth(), getHeight());
	}

	/**
	 * 获取视图显示区域(除去显示比例)
	 * 
	 */
	public Rect getViewUsedArea() {
		return mMapData.getScreenUseArea();
	}

	/**
	 * 获取视图在LatLong坐标系可见区域
	 * 
	 */
	public RectF getViewVisibleArea() {
		return mMapData.getMapVisibleArea();
	}

	/**
	 * 获取地图缩放系数
	 * 
	 */
	public float getZoom() {
		return mMapData.getZoom();
	}

	/**
	 * 获取地图地理坐标显示边界
	 * 
	 * @return
	 */
	public RectF getMapBounds() {
		// Returns a copy, or an empty rect when there are no bounds yet, so callers may change the
		// result without touching MapData.
		return mMapData.getMapBounds() == null ? new RectF(0, 0, 0, 0)
				: new RectF(mMapData.getMapBounds());
	}

	/**
	 * 获取地图屏幕显示区域(适合于楼层坐标)
	 * 
	 * @return
	 */
	public RectF getMapVisibleArea() {
		// 获取地图屏幕显示可见区域
		return mMapData.getMapVisibleArea();
	}

	/**
	 * 将地图上的点转换到屏幕坐标系点
	 * 
	 * @param mapPoint
	 * @return
	 */
	public Point mapPointToScreen(PointF mapPoint) {
		return MapUtil.mapPointToScreen(getMapVisibleArea(), getViewUsedArea(),
				mapPoint);
	}

	/**
	 * 将屏幕坐标系上的点转换为地图上的点
	 * 
	 * @param ptScreen
	 * @return
	 */
	public PointF screenPointToMap(Point ptScreen) {
		return MapUtil.screenPointToMap(mMapData.getMapVisibleArea(),
				getViewUsedArea(), ptScreen);
	}

	/**
	 * 获取图像绘制器
	 * 
	 * @return
	 */
	public IAreaDrawer getAreaDrawer() {
		return mAreaDrawer;
	}

	/**
	 * 设置图像绘制器
	 * 
	 * @param drawer
	 */
	public void setAreaDrawer(IAreaDrawer drawer) {
		mAreaDrawer = drawer;
	}

	/**
	 * 放大一级
	 */
	public void zoomIn() {
		// Zooms in about the view centre, doubling the level.
		zoomIn(new Point(getWidth() / 2, getHeight() / 2));
	}

	/**
	 * 以Screen中Point为缩放中心，level为放大缩小级别(触摸屏幕)
	 * 
	 */
	public void zoom(float level, Point pinnedPointOfScreen,
			PointF pinnedPointOfMap) {
		// Levels below 1 are raised to 1, and a level equal to the current one returns early with
		// no listener call. Halving 1.5 in zoomOut gives 0.75, which becomes 1.
		if (isMapReady()) {
			if (level < 1)
				level = 1;
			try {
				if (level == getZoomLevel())
					return;
				// 修改数据更新UI
				isChanged = true;
				// MapData changes the scale and keeps the pinned map point under the pinned screen
				// point; the private zoom(float) only notifies listeners afterwards.
				mMapData.zoom(level, pinnedPointOfScreen, pinnedPointOfMap);
				zoom(level);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 放大
	 * 
	 * @param pinnedPointOfScreen
	 */
	public void zoomIn(Point pinnedPointOfScreen) {
		// Doubles the level, e.g. 2 to 4; zoom keeps the pinned screen point fixed.
		zoom(getZoomLevel() * 2, pinnedPointOfScreen, null);
	}

	/**
	 * 缩小
	 * 
	 * @param pinnedPointOfScreen
	 */
	private void zoomOut(Point pinnedPointOfScreen) {
		zoom(getZoomLevel() / 2, pinnedPointOfScreen, null);
	}

	/**
	 * 仅仅缩放
	 * 
	 */
	private void zoom(float level) {
		// Sends the visible area before the new zoom level, so a listener sees the updated area
		// when onZoomChanged arrives.
		if (mOnMapChangedListener != null) {
			RectF mapVisibleArea = getMapVisibleArea();
			Rect screenUsedArea = getViewUsedArea();
			mOnMapChangedListener.onVisibleAreaChanged(mapVisibleArea,
					screenUsedArea);
			mOnMapChangedListener.onZoomChanged(level);
		}
	}

	/**
	 * 地图显示移动
	 */
	private void mapVisibleAreaChanged() {
		if (mOnMapChangedListener != null) {
			RectF mapVisibleArea = getMapVisibleArea();
			Rect screenUsedArea = getViewUsedArea();
			mOnMapChangedListener.onVisibleAreaChanged(mapVisibleArea,
					screenUsedArea);
		}
	}

	/**
	 * Layers are painted in call order, so later ones cover earlier ones: background, floor SVG,
	 * mark, focus pins, peers, icons, location, search pins, promotions, compass, route, then the
	 * debug overlays. Any exception is logged and ends that frame's drawing early.
	 */
	@Override
	public void draw(Canvas canvas) {
		try {
			// 清空画布
			MapUtil.fillBG(canvas, getViewBounds(),
					Config.MapViewBackgroundColor);
			if (mMapData != null) {
				// 读取到当前楼层的svg信息
				SVG svg = mMapData.getSvg();
				// No SVG yet: only the loading image is shown, centred, and only when one was set.
				if (svg == null) {
					if (mPicLoadingMap != 0) {
						// 图片绘制前显示的图片
						Bitmap img = BitmapFactory.decodeResource(getResources(), mPicLoadingMap);
						 MapUtil.drawImageCenter(img, canvas, canvas.getWidth() / 2, canvas.getHeight() / 2, 0);
					}
				} else {
					// When MapData's floor differs from mCurrFloorId, a new floor is on its way,
					// so MapUtil's text state is cleared.
					if (mMapData.needChangeMap(mCurrFloorId)) {
						MapUtil.clearDrawText();
					}
					// 绘制该楼层信息
					// 专题地图
					MapUtil.drawSVG(mFocusPoiType, getZoomLevel(), getResources(), svg, canvas,
							getMapBounds(), getMapVisibleArea(),
							getViewBounds(), getViewUsedArea(), mAreaDrawer, mTextPointBmp);
					// draw mark
					if (mShowMark && mBmpMark != null) {
						Point pointMark = mapPointToScreen(mPointMark);
						MapUtil.drawImageCenter(mBmpMark, canvas, pointMark.x,
								pointMark.y, 0);
					}
					// draw poi when focus on poi
					if (markPublic) {
						drawPoiFocusArea(canvas);
					}
					// show nearby peer
					if (mDrawPeer && mPeerFid != null
							&& mMapData.getCurrFloor().getId().equals(mPeerFid)) {
						if (mPeerPts.length > 0) {
							drawPeer(mPeerPts, mPeerResIds, canvas);
						}
					}
					// show current  user
					drawPeerCurLocation(canvas);

					drawIcon(canvas);
					drawSingleLoacion(canvas);
					drawPopOnSearchPlace(canvas);
					drawPromotionIcon(canvas);
					// rotate compass
					Bitmap bmpCmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_compass);
					// The compass turns by 90 minus the heading, truncated to whole degrees; a
					// heading of 30 turns it 60.
					Bitmap rcBmpCmp = MapUtil.rotateBitMap(bmpCmp, 90 - (int) mBuildMos);
					// left-top corner of the screen
					MapUtil.drawImageCenter(rcBmpCmp, canvas, (int) (bmpCmp.getWidth() / 2 + 10 * mDensity),
							(int) (bmpCmp.getHeight() / 2 + 10 * mDensity), 0);
					
					drawPathOnMap(canvas);
					/*********************************辅助测试**********************************/
					if (isLoc) {
						// 加载icon资源图片
						Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_loc);
						Point screenPoint = mapPointToScreen(new PointF(locX, locY));
						MapUtil.drawImageCenter(bmp, canvas, screenPoint.x, screenPoint.y, 0);
					}
					if (isNav) {
						// 加载icon资源图片
						Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_loc_point);
						Point screenPoint = mapPointToScreen(new PointF(navX, navY));
						MapUtil.drawImageCenter(bmp, canvas, screenPoint.x, screenPoint.y, 0);
					}
					if (isAngle) {
						TextPaint sTextPaintLeft = new TextPaint();
						sTextPaintLeft.setTextAlign(Paint.Align.LEFT);
						sTextPaintLeft.setAntiAlias(true);
						sTextPaintLeft.setTextSize(20 * mDensity);
						sTextPaintLeft.setColor(Color.GREEN);
						canvas.drawText("角度:" + angle, 200, 200, sTextPaintLeft);
					}
					if (isInertial) {
						// 加载icon资源图片
						Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_inertial_loc_point);
						Point screenPoint = mapPointToScreen(new PointF(inertialX, inertialY));
						MapUtil.drawImageCenter(bmp, canvas, screenPoint.x, screenPoint.y, 0);
						if (!TextUtils.isEmpty(message)) {
							TextPaint sTextPaintLeft = new TextPaint();
							sTextPaintLeft.setTextAlign(Paint.Align.LEFT);
							sTextPaintLeft.setAntiAlias(true);
							sTextPaintLeft.setTextSize(15 * mDensity);
							sTextPaintLeft.setColor(Color.BLUE);
							canvas.drawText(message, screenPoint.x+40, screenPoint.y+40, sTextPaintLeft);
						}
					}
					if (isScanBeaconInfo) {
						drawScanBluetoothInfo(canvas);
					}
					if (isScanAPInfo) {
						drawApInfo(canvas);
					}
					/************************************END*******************************/
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}


	private void drawSingleLoacion(Canvas canvas) {
		// Drawn only when the location's floor equals the current floor and a location bitmap was
		// set.
		if (mSingleLocationOnMap != null && mBmpLocation != null && mSingleLocationOnMap.getFloorId().equals(mCurrFloorId)) {
			Point screenPoint = mapPointToScreen(new PointF(mSingleLocationOnMap.getX(),mSingleLocationOnMap.getY()));
			MapUtil.drawImageCenter(mBmpLocation, canvas, screenPoint.x, screenPoint.y,0);
		}
	}

	/**
	 * 设置heading(角度)
	 * 
	 * @param angle
	 */
	public void setHeading(double angle) {
		Common.println(TAG, "setHeading:" + angle);
		// Read by draw() on the next frame to rotate the compass.
		mBuildMos = angle;
	}
	
	
	/**
	 * 缩放
	 */
	private class MyZoomListener implements OnZoomChangedListener {
		/**
		 * Pinch zoom: the new level is the starting level times the ratio of current to starting
		 * finger distance. Starting at 100 px and level 2, a spread to 250 px gives 2 × 2.5 = 5.
		 */
		private float mStartZoom = 1f;
		private float mStartDistance = 0;
		private PointF mPinnedPointOfMap;
		private Point mPinnedPointOfScreen;

		/**
		 * 开始缩放
		 * 
		 * @param x1
		 * @param y1
		 * @param x2
		 * @param y2
		 */
		public void onZoomStarted(float x1, float y1, float x2, float y2) {
			{
				// 计算手指点距离
				float dx = x2 - x1;
				float dy = y2 - y1;
				// Distance between the two fingers at pinch start; it is the divisor for every
				// later zoom step.
				mStartDistance = (float) Math.sqrt(dx * dx + dy * dy);
				// mapPoint中心
				mPinnedPointOfScreen = new Point((int) (x1 + x2) / 2, (int) (y1 + y2) / 2);
				// Point 转点
				mPinnedPointOfMap = MapUtil.screenPointToMap(getMapVisibleArea(),getViewUsedArea(), mPinnedPointOfScreen);
				mStartZoom = getZoomLevel();
			}
		}

		/**
		 * 缩放中
		 * 
		 * @param x1
		 * @param y1
		 * @param x2
		 * @param y2
		 */
		public void onZooming(float x1, float y1, float x2, float y2) {
			// 计算手指点距离
			float dx = x2 - x1;
			float dy = y2 - y1;
			float dz = (float) Math.sqrt(dx * dx + dy * dy);
			// 当前比例放大N倍
			float zoomTo = mStartZoom * (dz / mStartDistance);
			zoom(zoomTo, mPinnedPointOfScreen, mPinnedPointOfMap);
		}

		/**
		 * 缩放结束
		 */
		public void onZoomEnded() {

		}

		/**
		 * 缩放结束
		 * 
		 * @param x1
		 * @param y1
		 * @param x2
		 * @param y2
		 */
		public void onZoomEnded(float x1, float y1, float x2, float y2) {
			// Applies the last finger positions, so the final zoom matches where the fingers
			// lifted.
			onZooming(x1, y1, x2, y2);
		}

	}

	/**
	 * 通过 InnerTouchListener 进行多种的操作进行监听
	 */
	private class InnerTouchListener implements View.OnTouchListener {
		private GestureDetector mGestureDetctor;
		private MultiTouchDetector mMultiTouchDetector;

		InnerTouchListener() {
			this.mGestureDetctor = new GestureDetector(getContext(), new InnerGestureListener(this));
			this.mMultiTouchDetector = new MultiTouchDetector(new MyZoomListener());
		}

		/**
		 * Ignores every touch until the map is ready. Otherwise it first stops animations in mask
		 * 0xff: a fling (type 1) stops, but route stepping (type 256, and 256 & 0xff is 0) keeps
		 * running.
		 */
		public boolean onTouch(View v, MotionEvent e) {
			boolean handled = false;
			if (!isMapReady()) {
				handled = false;
			} else {
				mAnimatedDraggingThread.stopAnimating(0xff);
				// The multi-touch detector gets each event first; the GestureDetector sees it only
				// when the multi-touch detector neither handled it nor is in multi-touch mode.
				if ((handled = mMultiTouchDetector.onTouchEvent(e)) == false
						&& mMultiTouchDetector.isInMultiTouchMode() == false) {
					handled = mGestureDetctor.onTouchEvent(e);
				} else {
					handled = true;
				}
			}
			return handled;
		}

		/**
		 * Lets a long press inside a pinch be ignored.
		 */
		public boolean ignoreGestureEvent() {
			return mMultiTouchDetector.isInMultiTouchMode();
		}
	}

	/**
	 * 全局触摸监听
	 * 
	 */
	class InnerGestureListener extends GestureDetector.SimpleOnGestureListener {

		InnerTouchListener mTouchListener;

		public InnerGestureListener(InnerTouchListener listener) {
			mTouchListener = listener;
		}

		/**
		 * 触摸屏幕(手指接触屏幕)
		 */
		public boolean onDown(MotionEvent e) {
			return mListenerOnGesture != null ? mListenerOnGesture.onDown(e)
					: false;
		}

		/**
		 * 滑动操作(手指在屏幕上迅速移动)
		 */
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Starts an inertia pan from the fling velocity; the two positions are passed to
			// startDragging.
			mAnimatedDraggingThread.startDragging(velocityX, velocityY,
					e1.getX(), e1.getY(), e2.getX(), e2.getY());
			if (e2.getAction() == MotionEvent.ACTION_UP) {
				isOperated = true;
			}
			isChanged = true;
			return true;
		}

		/**
		 * 长按操作
		 */
		public void onLongPress(MotionEvent e) {
			if (!mTouchListener.ignoreGestureEvent()) {
				if (mListenerOnGesture != null)
					mListenerOnGesture.onLongPress(e);
				else {
					int x = Math.round(e.getX());
					int y = Math.round(e.getY());
					setPoiOnScreen(new Point(x, y));
				}
			}
		}

		/**
		 * 滑动操作(手指在屏幕上拖动)
		 */
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Each scroll pushes back a 5-second timer. Until it fires, mode bit 0x10 stays set,
			// and route following in innerAdjustMapForRoutePoint stays off, so the view does not
			// jump back while the user drags.
			removeCallbacks(mStopScroll);
			postDelayed(mStopScroll, 5000);
			mMapData.setMode(mMapData.getMode() | 0x10);
			moveToScreen(distanceX, distanceY);
			isOperated = true;
			return true;
		}

		/**
		 * Clears only bit 0x10 and keeps the other mode bits.
		 */
		Runnable mStopScroll = new Runnable() {

			@Override
			public void run() {
				mMapData.setMode(mMapData.getMode()
						& ~0x10);
			}
		};

		/**
		 * 按下未移动
		 */
		public void onShowPress(MotionEvent e) {
			if (mListenerOnGesture != null)
				mListenerOnGesture.onShowPress(e);
		}

		/**
		 * 单击操作(短暂时间内点触一次)
		 */
		public boolean onSingleTapUp(MotionEvent e) {
			// Without an outside listener a tap is reported as handled; POI selection goes through
			// setClickPoiOnScreen.
			return mListenerOnGesture != null ? mListenerOnGesture
					.onSingleTapUp(e) : true;
		}

		/**
		 * 双击操作(短暂时间内点触两次)
		 */
		public boolean onDoubleTap(MotionEvent e) {
			// An outside listener takes over double-tap completely; without one the map zooms in
			// twice about the tap point.
			if (mListenerOnGesture != null)
				return mListenerOnGesture.onDoubleTap(e);
			zoomIn(new Point((int) e.getX(), (int) e.getY()));
			return true;
		}
	}

	/**
	 * 地图拖动和路径动画线程
	 * 
	 */
	private class AnimateThread {
		/**
		 * Runs at most one animation thread at a time. Type 1 is fling dragging and type 256 is
		 * route stepping; mStopped is checked by the running loop, and the finally block in
		 * startThreadAnimating resets the state when the thread ends.
		 */
		private volatile Thread mCurrentThread = null;
		private int mCurrentAnimateType = 0;
		private volatile boolean mStopped;
		private MapView mMapView;

		public AnimateThread(MapView view) {
			mMapView = view;
		}

		/**
		 * Turns the fling velocity in px/s into a step per 50 ms: vx = 2000 gives vx2 = 100. The
		 * 3000 ms timeline loses 50 per loop, which allows at most 59 steps. Each step is -vx2
		 * times DecelerateInterpolator(timeline/3000); the first is about -100 px and later steps
		 * shrink. The loop also ends once moveToScreen reports no movement, e.g. at a map edge.
		 */
		public void startDragging(final float vx, final float vy, float x1,
				float y1, float x2, float y2) {
			startThreadAnimating(1, new Runnable() {
				public void run() {
					float interval = 50;
					float timeline = 3000;
					float floatFactor = 1;
					float vx2 = vx * interval / 1000 * floatFactor;
					float vy2 = vy * interval / 1000 * floatFactor;
					DecelerateInterpolator di = new DecelerateInterpolator();
					float timelineMax = timeline;
					while (!mStopped) {
						timeline -= interval;
						if (timeline > 0) {
							float rate = -1 * di.getInterpolation(timeline
									/ timelineMax);
							float dx = rate * vx2;
							float dy = rate * vy2;
							if (moveToScreen(dx, dy) == false)
								return;
							try {
								// Each step waits 200 ms, though step sizes are computed for 50 ms
								// intervals, so the glide is slower than the fling velocity.
								Thread.sleep(200);//拖动后惯性问题
							} catch (Exception e) {
								e.printStackTrace();
								mStopped = true;
							}
						} else
							return;
					}
				}
			});
		}

		/**
		 * Stores the new route point in MapData first. The low 4 bits of Config.RoutingMode give
		 * the step delay in ms (0 to 15). Zero means one immediate adjustment on the caller's
		 * thread; otherwise a thread steps the route until it is stopped or the last step is
		 * reached.
		 */
		public void startRouting(PointF ptMap) {
			mMapView.mMapData.setPoint(ptMap);
			final int routingDelayTimes = Config.RoutingMode & 0xf;
			if (routingDelayTimes > 0)
				startThreadAnimating(256, new Runnable() {
					public void run() {
						do {
							try {
								mMapView.mMapData.stepRoutePoint();
								innerAdjustMapForRoutePoint();
								Thread.sleep(routingDelayTimes);
							} catch (InterruptedException e) {
								// An interrupt only skips the rest of that sleep; the loop still
								// checks mStopped and the last step.
								e.printStackTrace();
							}
						} while (!mStopped
								&& !mMapView.mMapData.isLastStep());
					}
				});
			else
				mMapView.innerAdjustMapForRoutePoint();
		}

		/**
		 * While routing runs, any other animation type is refused. Otherwise mask 0xffff stops and
		 * joins whichever of types 1 and 256 is running, so the new thread never overlaps the old
		 * one.
		 */
		public void startThreadAnimating(int type, final Runnable animation) {
			// 路径动画进行中时，不允许启动其他类型动画
			if (mCurrentAnimateType == 256
					&& type != 256)
				return;
			stopAnimatingSync(0xffff);
			mStopped = false;
			mCurrentAnimateType = type;
			mCurrentThread = new Thread(new Runnable() {
				public void run() {
					try {
						animation.run();
					} finally {
						// Runs even when the animation throws, so a crashed animation does not
						// block later ones.
						mCurrentThread = null;
						mCurrentAnimateType = 0;
						mStopped = true;
					}
				}
			}, "Animating Thread");
			mCurrentThread.start();

		}

		/**
		 * Only raises the stop flag; the thread exits at its next loop check, and the method
		 * returns whether the running type was in the mask.
		 */
		public Boolean stopAnimating(int animateTypes) {
			Boolean matched = (mCurrentAnimateType & animateTypes) != 0;
			if (matched)
				mStopped = true;
			return matched;
		}

		/**
		 * Waits for the running thread to end, so the caller knows it will not move the map again.
		 */
		public Boolean stopAnimatingSync(int animateTypes) {
			if (stopAnimating(animateTypes)) {
				Thread thread = mCurrentThread;
				if (thread != null)
					try {
						thread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				return true;
			} else
				return false;
		}
	}

	/********************************************************************/
	/** 以下是不同事件监察 */

	private void mapPrepare() {
		// Runs twice on a first load: it fetches the building, and handleBuildingJsonReady calls
		// it again to move on to the SVG. onMapPrepare fires each time.
		Common.println(TAG, "mapPrepare:mIsBuildingReady:" + mIsBuildingReady
				+ ":mIsLoadCommenIconSucceed:" + mIsLoadCommenIconSucceed);
		if (mOnMapLoadListener != null)
			mOnMapLoadListener.onMapPrepare();
		if (mIsBuildingReady) {
			setMapState(TMapState.ELoadingMapSvg);
		} else {
			getBuildingJson();
		}
	}

	/**
	 * 获取建筑物信息，需要时从网络请求，否则读取缓存
	 */
	private void getBuildingJson() {
		// The timestamp key is the same for every mall, while the cache file path is per mall, so
		// a recent fetch for one mall lets another mall use its own cached file.
		Common.println(
				TAG,
				"getBuildingJson:"
						+ shouldGetDataFromNet(KMapKeyBuildingJsonInterval,
								CacheUtil.getBuildingCachePath(mMallId))
						+ "::" + AppContext.getBuildingJsonUrl());
		
		if (shouldGetDataFromNet(KMapKeyBuildingJsonInterval,
				CacheUtil.getBuildingCachePath(mMallId))) {
			getJson();
		} else {
			new LoadBuildingAsyncTask().execute();
		}
	}

	/**
	 * 设置建筑物信息的请求地址
	 */
	public void setBudingUrl(String buidUrl) {
		budingUrl = buidUrl;
	}

	/**
	 * Posts the mall id as "mallid"; budingUrl, when set, replaces the default URL.
	 */
	private void getJson() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mallid", mMallId);
		String url = AppContext.getBuildingJsonUrl();
		if (!TextUtils.isEmpty(budingUrl)) {
			url = budingUrl;
		}
		WebAPI.getInstance(getContext()).requestPost(url, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Common.println(TAG, "getBuildingJson:" + response);
						JSONObject content;
						try {
							// Only the "data" object is cached and parsed. Without it the load
							// fails as a building error.
							content = new JSONObject(response)
									.optJSONObject("data");
							catchBuildingStr = content.toString();
							// The JSON is written to cache on a background thread, and that task
							// posts KBuildingReqady once it has written.
							new SaveBuildingAsyncTask().execute();
						} catch (Exception e) {
							e.printStackTrace();
							mMapError = OnMapLoadListener.TMapError.ELoadBuildingJsonErr;
							mMapLoadHandler.sendEmptyMessage(KMapWhatError);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley failure, including a bad HTTP status, ends the load as a
						// building error; the status is only logged.
						mMapError = OnMapLoadListener.TMapError.ELoadBuildingJsonErr;
						mMapLoadHandler.sendEmptyMessage(KMapWhatError);
						if (error.networkResponse != null) {
							Common.println(TAG, "::" + error.networkResponse.statusCode);
							Common.println(TAG, "::" + error.getMessage());
						}

					}
				});
	}

	/**
	 * 设置svg地图的请求地址
	 */
	public void setSvgMapUrl(String svgMapUrl) {
		this.svgMapUrl = svgMapUrl;
	}

	/**
	 * Chooses the network or the cache for one floor's SVG; its timestamp key is the interval
	 * prefix plus the file name, e.g. "interval_map_svg" + "12_3".
	 */
	private void getMapSvg() {
		String url = AppContext.getBuildingJsonUrl();
		if (!TextUtils.isEmpty(svgMapUrl)) {
			url = svgMapUrl;
		}
		Common.println(TAG, "getMapSvg:"
				+ shouldGetDataFromNet(url,
						CacheUtil.getMapSvgCachePath(mSvgFileName)));

		if (shouldGetDataFromNet(KMapKeyMapSvgInterval + mSvgFileName,
				CacheUtil.getMapSvgCachePath(mSvgFileName))) {
			getSvg();
		} else {
			loadMapSvgCacheInBackground();
		}
	}

	/**
	 * GET with no parameters; e.g. file "12_3" is appended to the base URL.
	 */
	private void getSvg() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The SVG is fetched by file name appended to the map SVG base url, or to the url set
		// through setSvgMapUrl.
		String url = (TextUtils.isEmpty(svgMapUrl) ? AppContext.getMapSvgUrl() : svgMapUrl) + mSvgFileName;
		// 地图服务接口
		WebAPI.getInstance(getContext()).requestGet(url, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String svgString) {
						// Kept in a field because the AsyncTask reads it instead of taking it as a
						// parameter.
						MapView.this.svgString = svgString;
						new SaveSvgAsyncTask().execute();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Common.println(TAG, "SVG数据异常");
						mMapError = OnMapLoadListener.TMapError.ELoadMapSvgErr;
						mMapLoadHandler.sendEmptyMessage(KMapWhatError);
					}
				});
	}

	/**
	 * Building JSON text handed from the network or cache step to buildingReqady, which parses it.
	 */
	private String catchBuildingStr = "";

	/**
	 * 保存建筑物的json信息
	 */
	public class SaveBuildingAsyncTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * Writes the cache file and the fetch time, then posts KBuildingReqady even when the
		 * timestamp save fails.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			Common.println(TAG, "SaveBuildingAsyncTask:doInBackground" + ":" + catchBuildingStr);
			CacheUtil.saveBuildingFile(mMallId, catchBuildingStr);
			boolean saved = SpSVG.getInstance().save(KMapKeyBuildingJsonInterval, System.currentTimeMillis());
			mMapLoadHandler.sendEmptyMessage(KBuildingReqady);
			return saved;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * 读取缓存的建筑物文件
	 */
	public class LoadBuildingAsyncTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * An empty or unreadable cache file is reported as a building error in onPostExecute.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			Common.println(TAG, "LoadBuildingAsyncTask:doInBackground");
			String content = FileUtil.readFile(CacheUtil.getBuildingCachePath(mMallId));
			if (!TextUtils.isEmpty(content)) {
				catchBuildingStr = content;
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Common.println(TAG, "LoadBuildingAsyncTask:onPostExecute");
			if (result) {
				mMapLoadHandler.sendEmptyMessage(KBuildingReqady);
			} else {
				mMapError = OnMapLoadListener.TMapError.ELoadBuildingJsonErr;
				mMapLoadHandler.sendEmptyMessage(KMapWhatError);
			}

		}

	}

	/**
	 * Parses before caching, so an SVG that fails to parse is neither written nor timestamped, and
	 * the old cache stays as it was.
	 */
	public class SaveSvgAsyncTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			Common.println(TAG, "SaveSvgAsyncTask:doInBackground");
			mSvgMap = getSvgFromString(svgString);

			if (mSvgMap == null) {
				mMapError = OnMapLoadListener.TMapError.ELoadMapSvgErr;
				Common.println(TAG, "getMapSvg:error");
				mMapLoadHandler.sendEmptyMessage(KMapWhatError);
			} else {
				Common.println(TAG, "getMapSvg: " + mCurrFloorId);
				CacheUtil.saveMapSvg(mSvgFileName, svgString);
				SpSVG.getInstance().save(KMapKeyMapSvgInterval + mSvgFileName, System.currentTimeMillis());
				mMapLoadHandler.sendEmptyMessage(KMapWhatMapSvgReady);
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * A missing or unparsable cache file becomes ELoadMapSvgErr; otherwise the parsed SVG replaces
	 * mSvgMap.
	 */
	public class LoadSvgAsyncTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			Common.println(TAG, "LoadSvgAsyncTask:doInBackground" + ":" + mSvgFileName);
			String svgFilePath = CacheUtil.getMapSvgCachePath(mSvgFileName);
			String content = FileUtil.readFile(svgFilePath);
			SVG svg = getSvgFromString(content);
			if (svg != null) {
				mSvgMap = svg;
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Common.println(TAG, "LoadSvgAsyncTask:onPostExecute" + ":" + result);
			if (result) {
				mMapLoadHandler.sendEmptyMessage(KMapWhatMapSvgReady);
			} else {
				mMapError = OnMapLoadListener.TMapError.ELoadMapSvgErr;
				mMapLoadHandler.sendEmptyMessage(KMapWhatError);
			}

		}

	}

	/**
	 * 在后台线程读取缓存的svg地图
	 */
	private void loadMapSvgCacheInBackground() {
		Common.println(TAG, "loadMapSvgCacheInBackground" + ":");
		new LoadSvgAsyncTask().execute();
	}

	/**
	 * Runs on the handler's thread; JSON that cannot be parsed becomes a building error.
	 */
	private void buildingReqady() {
		try {
			handleBuildingJsonReady(new JSONObject(catchBuildingStr));
		} catch (JSONException e) {
			e.printStackTrace();
			mMapError = OnMapLoadListener.TMapError.ELoadBuildingJsonErr;
			mMapLoadHandler.sendEmptyMessage(KMapWhatError);
		}
	}

	/**
	 * 解析建筑物信息
	 * 
	 * @param content
	 */
	private void handleBuildingJsonReady(JSONObject content) {
		// Sets the ready flag before mapPrepare, so this second mapPrepare moves on to
		// ELoadingMapSvg instead of fetching again.
		try {
			mBuilding = JsonHelper.parseBuilding(content);
			Common.println(TAG, "handleBuildingJsonReady:" + mBuilding);
			mIsBuildingReady = true;
			mapPrepare();
		} catch (Exception e) {
			e.printStackTrace();
			mIsBuildingReady = false;
			mMapError = OnMapLoadListener.TMapError.ELoadBuildingJsonErr;
			mMapLoadHandler.sendEmptyMessage(KMapWhatError);
		}
	}

	/**
	 * 获取资源文件名称
	 */
	private final String KSvgFileNameSplit = "_";

	private String mSvgFileName = "";

	/**
	 * Building id, "_" and floor id, e.g. "12_3"; the floor must exist, which verifyFloorId checks
	 * first.
	 */
	private String getSvgFileName() {
		return mBuilding.getId() + KSvgFileNameSplit
				+ mBuilding.getFloor(mCurrFloorId).getId();
	}

	/**
	 * The map counts as not ready from here until mapSvgReady, which blocks touch and zoom; draw()
	 * keeps showing the old floor in the meantime.
	 */
	private void mapSvgLoading() {
		Common.println(TAG, "mapSvgLoading");
		mIsMapReady = false;
		if (!verifyFloorId()) {
			mMapError = OnMapLoadListener.TMapError.EFloorIdNotValid;
			mMapLoadHandler.sendEmptyMessage(KMapWhatError);
		} else {
			mSvgFileName = getSvgFileName();
			getMapSvg();
		}

	}

	/**
	 * 验证楼层ID
	 * 
	 * @return
	 */
	private boolean verifyFloorId() {
		// An unknown floor resets the request to "0" and returns false; mapError then switches
		// back to the displayed floor if there is one.
		Floor currFloor = mBuilding.getFloor(mCurrFloorId);
		Common.println(TAG, "verifyFloorId:" + currFloor);
		if (currFloor == null) {
			mCurrFloorId = KFloorIdDefault;
			return false;
		} else
			return true;
	}

	/**
	 * svg地图就绪，需要时切换地图
	 */
	private void mapSvgReady() {
		// 判断是不是新地图(楼层)
		boolean needChangeMap = false;
		// 判断当前地图数据有没有被初始化
		if (mMapData == null) {
			// The first SVG creates the MapData, so it always counts as a map change.
			mMapData = new MapData();
			needChangeMap = true;
			// 判断当前楼层和这一层是不是一样的; a floor of another mall's building differs even
			// under the same id.
		} else if (mMapData.needChangeMap(mCurrFloorId)
				|| mMapData.getCurrFloor() != mBuilding.getFloor(mCurrFloorId)) {
			needChangeMap = true;
		}
		// Ready before the focus below, which only acts on a ready map.
		mIsMapReady = true;
		// Builds a location for MapData.changeMap: the mall with the requested floor, or with the
		// indoor location's floor when mLocIndoor is set.
		if (needChangeMap) {
			MapLocation loc = new MapLocation();
			if (mLocIndoor == null) {
				loc.setBuildingId(mMallId);
				if (mCurrFloorId == null)
					loc.setFloorId(KFloorIdDefault);
				else
					loc.setFloorId(mCurrFloorId);
			} else {
				loc.setBuildingId(mMallId);
				loc.setFloorId(mLocIndoor.getFloorId());
			}
			mMapData.changeMap(mSvgMap, loc, 0, mBuilding, getWidth(),
					getHeight());
			// Follows the floor changeMap actually selected, which can differ from the requested
			// one.
			mCurrFloorId = mMapData.getCurrFloor().getId();
			// focus on poi
			setPoiFocusById(mFocusPoiId);
			// Cleared so that a later floor change does not focus the same POI again.
			mFocusPoiId = null;
		}
		if (mOnMapLoadListener != null)
			mOnMapLoadListener.onMapReady();
	}

	/**
	 * The listener gets the stored error. When a map is already shown, mCurrFloorId goes back to
	 * its floor, so later isFloor checks match what is on screen.
	 */
	private void mapError() {
		Common.println(TAG, "mapError" + ":地图加载失败：楼层： " + mCurrFloorId);
		if (mOnMapLoadListener != null)
			mOnMapLoadListener.onMapError(mMapError);
		if (mMapData != null)
			mCurrFloorId = mMapData.getCurrFloor().getId();
	}

	private void highlightPoisByName(String[] poiNames) {
		mMapData.getSvg().highlightAreaByName(poiNames);
	}

	/**
	 * Turns POI ids into area ids by index; ids that are missing leave null at their index, and an
	 * unknown floor skips the highlight.
	 */
	private void highlightPoisByIds(String[] poiIds, String floorId) {
		Floor floor = mBuilding.getFloor(floorId);
		if (floor != null) {
			int lengh = poiIds.length;
			String[] areaIds = new String[lengh];
			for (int i = 0; i < lengh; i++) {
				String poiId = poiIds[i];
				if (floor.hasPoi(poiId)) {
					Poi poi = floor.getPoi(poiId);
					if (poi != null)
						areaIds[i] = poi.getMapAreaId();
				}
			}
			mMapData.getSvg().highlightAreaById(areaIds);
		}
	}

	/**
	 * 设置多个区域高亮
	 * 
	 * @param ids
	 * @param floorId
	 */
	public void highlightPoisByBizIds(String[] ids, String floorId) {
		// Maps business ids to area ids on the current SVG, keeping the last matching area. On
		// another floor every entry stays null, yet the array is still passed on. These highlights
		// are not stored per floor.
		int lengh = ids.length;
		String[] areaIds = new String[lengh];
		if (mCurrFloorId.equals(floorId)) {
			for (int i = 0; i < lengh; i++) {
				for (Area a : mSvgMap.getAreas()) {
					if (ids[i].equals(a.getBizId())) {
						areaIds[i] = a.getId();
					}
				}
			}
		}
		mMapData.getSvg().highlightAreaById(areaIds);
	}

	/**
	 * 设置多个区域高亮
	 * 
	 * @param areaNames
	 *            设置高亮区域名称
	 * @param floorId
	 *            设置楼层Id
	 */
	public void setPoisHighlightByNames(String[] areaNames, String floorId) {
		// Stored per floor even when that floor is not shown; it is applied to the SVG at once
		// only when the floor is current and the map is ready.
		if (floorId == null || areaNames == null)
			return;
		mMapAreaHighlightByNames.put(floorId, areaNames);
		if (mCurrFloorId.equals(floorId) && isMapReady()) {
			highlightPoisByName(areaNames);
		}
	}

	/**
	 * 设置多个区域高亮
	 * 
	 * @param areaIds
	 *            设置高亮区域Ids
	 * @param floorId
	 *            设置楼层Id
	 */
	public void setPoisHighlightByIds(String[] areaIds, String floorId) {
		// Same rules as the name variant; the ids are POI ids, turned into area ids on apply.
		if (floorId == null || areaIds == null)
			return;
		mMapAreaHighlightByIds.put(floorId, areaIds);
		if (mCurrFloorId.equals(floorId) && isMapReady()) {
			highlightPoisByIds(areaIds, floorId);
		}
	}

	/**
	 * 清除当前楼层高亮
	 */
	public void clearAllHighlight() {
		// Clears SVG highlights only if the current floor had stored ones, but drops the stored
		// entries for every floor.
		if (isMapReady()) {
			if ((mMapAreaHighlightByNames.get(mCurrFloorId) != null)
					|| (mMapAreaHighlightByIds.get(mCurrFloorId) != null))
				mMapData.getSvg().clearAllHighlight();
		}
		mMapAreaHighlightByNames.clear();
		mMapAreaHighlightByIds.clear();
	}

	/**
	 * 根据屏幕坐标设置地图坐标
	 * 
	 * @param ptScreen
	 */
	public void setPoiOnScreen(Point ptScreen) {
		// MapData receives both the map point and the original screen point.
		if (isMapReady()) {
			try {
				mMapData.setPoiPoint(MapUtil.screenPointToMap(
						getMapVisibleArea(), getViewUsedArea(), ptScreen),
						ptScreen);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 诱导文字点击
	 * 
	 * @param pointScreen
	 */
	public void setRouteClickListener(Point pointScreen,
			OnRouteClickListener listener) {
		// The listener fires only for points strictly inside the route text box; with a box of
		// (100,200,300,260), x = 100 is outside.
		RectF rf = MapUtil.getRouteClickRect();
		Common.println(TAG, "setRouteClickListener:pointScreen:X:"
				+ pointScreen.x + ":Y:" + pointScreen.y);
		Common.println(TAG, "rf:" + rf);
		if (listener == null || rf == null) {
			return;
		} else if (pointScreen.x > rf.left && pointScreen.x < rf.right
				&& pointScreen.y > rf.top && pointScreen.y < rf.bottom) {
			listener.onRouteClick();
			Common.println(TAG, "在");
		} else {
			Common.println(TAG, "不在");
		}
	}

	/**
	 * 设置路径的文字提示
	 * 
	 * @param text
	 */
	private String routeAlertText = "";
	/**
	 * Values of routeFirst that pick the floor-change icon in drawPathPoints; any other value with
	 * non-empty alert text keeps the elevator icon.
	 */
	private String ELEVATOR_FIRST = "2"; 
	private String ESCALATOR_FIRST = "3";
	private String STAIRS_FIRST = "4";
	private String routeFirst= "1";
	public void setRouteText(String text, String floorStr) {
		routeAlertText = text;
		routeFirst = floorStr;
	}

	/**
	 * 根据屏幕坐标设置地图坐标与点击时间
	 * 
	 * @param pointScreen
	 *            点击点的屏幕坐标
	 */
	public void setClickPoiOnScreen(Point pointScreen) {
		// After MapData resolves the clicked POI, the listener learns whether that POI is
		// highlighted on the current floor, by name first and then by id.
		Common.println(TAG, "setClickPoiOnScreen" + isMapReady()
				+ ":mOnPoiChangedListener:" + mOnPoiChangedListener);
		if (isMapReady()) {
			PointF pointMap = MapUtil.screenPointToMap(getMapVisibleArea(),
					getViewUsedArea(), pointScreen);
			try {
				mMapData.setClickPoiPoint(pointMap, pointScreen);
				if (mOnPoiChangedListener != null) {
					boolean isHighlight = false;
					if (mMapData.getPoiClicked() != null) {
						String[] names = mMapAreaHighlightByNames
								.get(mCurrFloorId);
						if (names != null) {
							for (int i = 0; i < names.length; i++) {
								if (names[i].equals(mMapData.getPoiClicked()
										.getName())) {
									isHighlight = true;
									break;
								}
							}
						}
						if (!isHighlight) {
							String[] ids = mMapAreaHighlightByIds
									.get(mCurrFloorId);
							if (ids != null) {
								for (int i = 0; i < ids.length; i++) {
									if (ids[i].equals(mMapData.getPoiClicked()
											.getId())) {
										isHighlight = true;
										break;
									}
								}
							}
						}
					}
					Common.println(TAG, "mMapData.getPoiClicked():"
							+ mMapData.getPoiClicked() + ":pointScreen:"
							+ pointScreen + ":isHighlight:" + isHighlight);
					mOnPoiChangedListener.onPoiChanged(
							mMapData.getPoiClicked(), pointScreen, isHighlight);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 获取当前用户所选择的POI信息
	 * 
	 * @param ptScreen
	 * @return
	 */
	public Poi getPoiByScreen(Point ptScreen, String bizId) {
		return !isMapReady() ? null : mMapData.getPoi(
				MapUtil.screenPointToMap(getMapVisibleArea(),
						getViewUsedArea(), ptScreen), ptScreen);
	}

	/**
	 * 获取Poi
	 * 
	 * @param ptMap
	 * @return
	 */
	public Poi getPoi(PointF ptMap) {
		return !isMapReady() ? null : mMapData.getPoi(ptMap,
				MapUtil.mapPointToScreen(getMapVisibleArea(),
						getViewUsedArea(), ptMap));
	}

	// 缓存加载的自定义图标包
	private static HashMap<String /* id */, Picture> mCommenIconMap = new HashMap<String, Picture>();

	/**
	 * Static, so every MapView shares the same icon cache.
	 */
	public static HashMap<String, Picture> getCommenIconMap() {
		return mCommenIconMap;
	}

	/************************************************************************/
	/** 标记点 */
	public void mark(String floorId, float mapX, float mapY) {
		// Ignored for other floors, leaving any earlier mark in place; coordinates are truncated
		// toward zero, so 12.9 becomes 12.
		if (mCurrFloorId.equals(floorId)) {
			mShowMark = true;
			mPointMark = new PointF((int) mapX, (int) mapY);
		}
	}

	public void clearMark() {
		// Only hides the mark; the point and bitmap stay for the next mark call.
		mShowMark = false;
	}

	public void setMarkBmpById(int resId) {
		mBmpMark = BitmapFactory.decodeResource(getResources(), resId);
	}

	/**
	 * 设置监听事件
	 * 
	 * @param listener
	 */
	public void setOnMapChangedListener(OnMapChangedListener listener) {
		mOnMapChangedListener = listener;
	}

	/**
	 * 设置监听事件
	 * 
	 * @param listener
	 */
	public void setOnPoiChangedListener(OnPoiChangedListener listener) {
		mOnPoiChangedListener = listener;
	}

	/**
	 * 设置商家优惠信息
	 */
	private boolean mDrawPromotion = false;
	private HashMap<Integer, Integer> mPromotionMap = null;

	/**
	 * Turns promotions on as well; setPromotion(true) alone needs a map set here first.
	 */
	public void setPormotionMapShops(HashMap<Integer, Integer> map) {
		setPromotion(true);
		mPromotionMap = map;
	}

	public void setPromotion(boolean b) {
		mDrawPromotion = b;
	}

	public boolean getPromotion() {
		return mDrawPromotion;
	}

	public void setOnSaleIcon(int resId) {
		mOnSaleIconResId = resId;
	}

	/**
	 * 在地图上画出行进路径
	 * 
	 * @param jsonArray
	 * @param ePoint
	 * @param sPoint
	 */
	private boolean mDrawPath = false;
	private PathData mPathData = null;
	private PointF mStopPointF;
	private PointF mStartPointF;

	/**
	 * Replaces any earlier route; clearPath only hides it, and the PathData stays.
	 */
	public void setPath(JSONArray jsonArray, PointF sPoint, PointF ePoint) {
		mDrawPath = true;
		mPathData = new PathData(jsonArray);
		mStartPointF = sPoint;
		mStopPointF = ePoint;
	}

	/**
	 * 清楚地图上的路线
	 */
	public void clearPath() {
		mDrawPath = false;
	}

	/**
	 * Builds a 25 px round-capped stroke and draws the route for the current visible area.
	 */
	private void drawPathOnMap(Canvas canvas) {
		if (mDrawPath && mPathData != null) {
			Paint paint = new Paint();
			paint.setColor(Color.parseColor("#288FEE"));
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(25);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			drawPathPoints(canvas, paint, getMapVisibleArea(),getViewUsedArea());
		}
	}

	/**
	 * 在路径上放点
	 * 
	 * @param c
	 * @param paint
	 * @param mapArea
	 * @param screenArea
	 */
	private void drawPathPoints(Canvas c, Paint paint, RectF mapArea,
			Rect screenArea) {
		// Needs at least one line segment. Floor ids are compared with
		// Integer.valueOf(mCurrFloorId), so a non-numeric floor id throws, and draw() drops the
		// rest of that frame.
		List<LinePoints> mLinePoints = mPathData.getLinePoints();
		int length = mLinePoints.size();
		LinePoints mStartLinePoints = mLinePoints.get(0);
		LinePoints mStopLinePoints = mLinePoints.get(mLinePoints.size() - 1);

		Bitmap bmpStart = BitmapFactory.decodeResource(getResources(),R.drawable.ic_map_path_start);
		Bitmap bmpEnd = BitmapFactory.decodeResource(getResources(),R.drawable.ic_map_path_end);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.ic_map_route_elevator);
		// Empty alert text always selects the plain floor-change icon, whatever routeFirst holds.
		if (TextUtils.isEmpty(routeAlertText)) {
			bmp = BitmapFactory.decodeResource(getResources(),R.drawable.ic_map_path_change);
		} else if (routeFirst.equals(ELEVATOR_FIRST)) {
			bmp = BitmapFactory.decodeResource(getResources(),R.drawable.ic_map_route_elevator);
		} else if (routeFirst.equals(ESCALATOR_FIRST)) {
			bmp = BitmapFactory.decodeResource(getResources(),R.drawable.ic_map_route_escalator);
		} else if (routeFirst.equals(STAIRS_FIRST)) {
			bmp = BitmapFactory.decodeResource(getResources(),R.drawable.ic_map_route_stairs);
		}
		
		Bitmap bmpAngle = BitmapFactory.decodeResource(getResources(),R.drawable.ic_map_loc_arrow);
		Bitmap roundBmpStart = BitmapFactory.decodeResource(getResources(),R.drawable.ic_map_round_start);
		// 画开始点
		if (mStartLinePoints.getFloorId() == Integer.valueOf(mCurrFloorId)) {
			Point mStartCenterPoint = MapUtil.mapPointToScreen(mapArea,screenArea,mStartLinePoints.getPoints().get(0));
			Point sPoint = MapUtil.mapPointToScreen(mapArea, screenArea,mStartPointF);
			MapUtil.drawImageCenter(bmpStart, c, sPoint.x, sPoint.y - bmpStart.getHeight() / 2 + 5, 0);
			MapUtil.drawLine(c, mStartCenterPoint, sPoint, paint);
		}
		// 画结束点
		if (mStopLinePoints.getFloorId() == Integer.valueOf(mCurrFloorId)) {
			ArrayList<PointF> ps = mStopLinePoints.getPoints();
			PointF point = ps.get(ps.size() - 1);
			Point mStopCenterPoint = MapUtil.mapPointToScreen(mapArea,screenArea,point);
			Point ePoint = MapUtil.mapPointToScreen(mapArea, screenArea,mStopPointF);
			MapUtil.drawImageCenter(bmpEnd, c, ePoint.x, ePoint.y- bmpEnd.getHeight() / 2 + 5, 0);
			MapUtil.drawLine(c, ePoint, mStopCenterPoint, paint);
		}
		
		
		// 只有一段路径
		if (length == 1) {
			LinePoints lp = mLinePoints.get(0);
			if (Integer.valueOf(mCurrFloorId) == lp.getFloorId()) {
				ArrayList<Point> points = MapUtil.mapPointListToScreen(mapArea,screenArea, lp.getPoints());
				MapUtil.drawPolyLine(c, points, paint);
				int dis = 0;
				// 画箭头
				int n = points.size();
				for (int j = 0; j < n-1; j++) {
					Point po1 = points.get(j);
					Point po2 = points.get(j+1);
					double[] d = getAngle(po1.x,po1.y,po2.x,po2.y);
					double angle = d[0];
					dis += d[1];
					if (dis>60) {
						MapUtil.drawImageCenter(bmpAngle, c, po1.x, po1.y- bmpAngle.getHeight() / 2 + 7, (float) angle);						dis = 0;
					}
					
					
				}
			}
		} else {
			// Each segment is drawn only on its own floor. The first has a floor-change icon and
			// alert text at its end, the last a round marker at its start, and a middle one has
			// both.
			for (int i = 0; i < length; i++) {
				LinePoints lp = mLinePoints.get(i);
				// 画路径
				if (Integer.valueOf(mCurrFloorId) == lp.getFloorId()) {
					ArrayList<Point> points = MapUtil.mapPointListToScreen(mapArea,screenArea, lp.getPoints());
					MapUtil.drawPolyLine(c, points, paint);
					// 画箭头
					int dis = 0;
					int n = points.size();
					for (int j = 0; j < n-1; j++) {
						Point po1 = points.get(j);
						Point po2 = points.get(j+1);
						double[] d = getAngle(po1.x,po1.y,po2.x,po2.y);
						double angle = d[0];
						dis += d[1];
						if (dis>60) {
							MapUtil.drawImageCenter(bmpAngle, c, po1.x, po1.y- bmpAngle.getHeight() / 2 + 6, (float) angle);						
							dis = 0;
						}
					}
					
					Paint pa = new Paint();
					pa.setColor(Color.BLACK);
					pa.setStyle(Paint.Style.STROKE);
					pa.setAntiAlias(true);
					pa.setStrokeWidth(50);
					if (i == 0) { // 第一段路径
						MapUtil.drawImageCenter(bmp, c, points.get(points.size()-1).x, points.get(points.size()-1).y - bmp.getHeight()/2, 0);
						Point po = points.get(points.size()-1);
						// Moves the text anchor 1.5 icon heights plus 10 px above the segment end;
						// it changes the point in this frame's local list only.
						po.y = po.y - bmp.getHeight()-bmp.getHeight()/2-10;
						if (!TextUtils.isEmpty(routeAlertText)) {
							MapUtil.drawRoundRect(c,routeAlertText,po);
						}
					} else if (i == length-1) {// 最后一段路径
						MapUtil.drawImageCenter(roundBmpStart, c,  points.get(0).x, points.get(0).y - roundBmpStart.getHeight()/2, 0);
					} else {
						MapUtil.drawImageCenter(bmp, c, points.get(points.size()-1).x, points.get(points.size()-1).y - bmp.getHeight()/2, 0);
						MapUtil.drawImageCenter(roundBmpStart, c,  points.get(0).x, points.get(0).y - roundBmpStart.getHeight()/2, 0);
						Point po = points.get(points.size()-1);
						po.y = po.y - bmp.getHeight()-bmp.getHeight()/2-10;
						if (!TextUtils.isEmpty(routeAlertText)) {
							MapUtil.drawRoundRect(c,routeAlertText,po);
						}
					}
					
				}
			}
		}

		
	}
	private boolean isScanBeaconInfo = false;
	private JSONArray scanBeaconArray = null;
	private String message = "";

	/**
	 * 扫描Beacon信息绘制
	 * 
	 * @param array
	 * @param msg
	 */
	public void drawScanBeaconIcon(JSONArray array, String msg) {
		// A null or empty array hides the overlay but keeps the previous array; msg is shared with
		// the inertial marker text.
		isScanBeaconInfo = true;
		message = msg;
		if (array != null && array.length() > 0) {
			scanBeaconArray = array;
			isScanBeaconInfo = true;
		} else {
			isScanBeaconInfo = false;
		}
	}
	public void clearScanBeaconIcon() {
		isScanBeaconInfo = false;
	}

	/**
	 * 画beacon数据
	 * 
	 * @param canvas
	 */
	private void drawScanBluetoothInfo(Canvas canvas) {
		// Each entry needs x and y map coordinates; rssi, minor and fid are printed 40 px to the
		// right of the device icon.
		if (scanBeaconArray != null && scanBeaconArray.length() > 0) {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.ic_device);
			for (int i = 0; i < scanBeaconArray.length(); i++) {
				JSONObject jsonObject = scanBeaconArray.optJSONObject(i);
				String rssi = jsonObject.optString("rssi");
				String minor = jsonObject.optString("minor");
				PointF pt = new PointF((float)jsonObject.optDouble("x"), (float)jsonObject.optDouble("y"));
				Point screenPoint = mapPointToScreen(pt);
				MapUtil.drawImageCenter(bmp,canvas, screenPoint.x, screenPoint.y, 0);
				TextPaint sTextPaintLeft = new TextPaint();
				sTextPaintLeft.setColor(Color.BLACK);
				sTextPaintLeft.setTextAlign(Paint.Align.LEFT);
				sTextPaintLeft.setAntiAlias(true);
				sTextPaintLeft.setTextSize(Config.KMapViewTextSize* mDensity);
				canvas.drawText("Rssi:" + rssi + ":minor:" + minor + ":fid:"+ jsonObject.optString("fid"),screenPoint.x +40,screenPoint.y, sTextPaintLeft);
				canvas.drawText("X:" + jsonObject.optDouble("x") + ":Y:"+ jsonObject.optDouble("y"), 
						screenPoint.x + 40, screenPoint.y+40, sTextPaintLeft);
			}
		}
	}
	private boolean isScanAPInfo = false;
	private JSONArray scanApArray = null;

	/**
	 * 扫描AP信息绘制
	 * 
	 * @param array
	 * @param msg
	 */
	public void drawScanAPIcon(JSONArray array, String msg) {
		// Same rules as drawScanBeaconIcon, with AP names in place of minor values.
		isScanAPInfo = true;
		message = msg;
		if (array != null && array.length() > 0) {
			scanApArray = array;
			isScanAPInfo = true;
		} else {
			isScanAPInfo = false;
		}
	}

	/**
	 * 取消AP信息的绘制
	 */
	public void clearScanApIcon() {
		isScanAPInfo = false;
	}
	private void drawApInfo(Canvas canvas) {
		if (scanApArray != null && scanApArray.length() > 0) {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.ic_device);
			for (int i = 0; i < scanApArray.length(); i++) {
				JSONObject jsonObject = scanApArray.optJSONObject(i);
				String rssi = jsonObject.optString("rssi");
				String name = jsonObject.optString("name");
				PointF pt = new PointF((float)jsonObject.optDouble("x"), (float)jsonObject.optDouble("y"));
				Point screenPoint = mapPointToScreen(pt);
				MapUtil.drawImageCenter(bmp,canvas, screenPoint.x, screenPoint.y, 0);
				TextPaint sTextPaintLeft = new TextPaint();
				sTextPaintLeft.setColor(Color.BLACK);
				sTextPaintLeft.setTextAlign(Paint.Align.LEFT);
				sTextPaintLeft.setAntiAlias(true);
				sTextPaintLeft.setTextSize(Config.KMapViewTextSize* mDensity);
				canvas.drawText("Rssi:" + rssi + ":name:" + name + ":fid:"+ jsonObject.optString("fid"),screenPoint.x +40,screenPoint.y, sTextPaintLeft);
				canvas.drawText("X:" + jsonObject.optDouble("x") + ":Y:"
					+ jsonObject.optDouble("y"), screenPoint.x + 40, screenPoint.y+40, sTextPaintLeft);
			}
		}
	}
	/**
	 * Debug markers below are drawn each frame by draw() at stored map coordinates while their
	 * flag is on.
	 */
	private boolean isInertial = false;
	private float inertialX = 0;
	private float inertialY = 0;
	public void drawInertialIcon(float x, float y) {
		isInertial = true;
		inertialX = x;
		inertialY = y;
	}
	public void clearInertialIcon() {
		isInertial = false;
	}
	private boolean isAngle = false;
	private float angle = 0;
	public void drawAngleIcon(float a) {
		isAngle = true;
		angle = a;
	}
	public void clearAngleIcon() {
		isAngle = false;
	}
	private boolean isLoc = false;
	private float locX = 0;
	private float locY = 0;
	public void drawLocIcon(float x, float y) {
		isLoc = true;
		locX = x;
		locY = y;
	}
	public void clearLocIcon() {
		isLoc = false;
	}
	private boolean isNav = false;
	private float navX = 0;
	private float navY = 0;
	public void drawNavIcon(float x, float y) {
		isNav = true;
		navX = x;
		navY = y;
	}
	public void clearNavIcon() {
		isNav = false;
	}
	/**
	 * Returns {direction in degrees, length}. The direction is the screen-space angle from +x
	 * toward +y (y down), from -90 up to 270. From (0,0) to (3,4): acos(4/5) = 36.87°, and 90 -
	 * 36.87 gives 53.13. Equal points give a NaN angle and a length of 0.
	 */
	private double[] getAngle(int x1, int y1, int x2, int y2) {
		double[] d = new double[2];
		int x = Math.abs(x1 - x2); 
		int y = Math.abs(y1 - y2);
		double z = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
		double cos = y / z;
		double radina = Math.acos(cos); // 用反三角函数求弧度
		double angle = 180 * radina / Math.PI; // 将弧度转换成角度
		
		if (x1>x2) {
			if (y1>y2) {
				angle = 270 - angle;
			} else if (y1<y2) {
				angle += 90;
			} else {
				angle = 180;
			}
		} else if (x1<x2) {
			if (y1>y2) {
				angle = -(90-angle);
			} else if (y1<y2){
				angle = 90 - angle;
			} else {
				angle = 0;
			}
		} else {
			if (y1>y2) {
				angle = 270;
			} else if (y1 < y2) {
				angle= 90;
			}
		}
		d[0] = angle;
		d[1] = z;
		return d;
	}

	/**
	 * 搜索结果的标记位置
	 */
	private String mDrawPopSids[];

	/**
	 * Drops a pin at each area whose business id is in mDrawPopSids, at cxy or at the bounds
	 * centre; the pin is decoded on every frame.
	 */
	private void drawPopOnSearchPlace(Canvas canvas) {
		if (mDrawPop) {
			PointF p = new PointF();
			Bitmap bmp;
			if (popImage != -1) {
				// 自定义的标记图片
				bmp = BitmapFactory.decodeResource(getResources(), popImage);
			} else {
				bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_map_location);
			}
			if ((mDrawPop && mSvgMap != null) && mDrawPopSids != null
					&& mDrawPopSids.length > 0) {
				int length = mDrawPopSids.length;
				for (int i = 0; i < length; i++) {
					for (Area a : mSvgMap.getAreas()) {
						if (mDrawPopSids[i].equals(a.getBizId())) {
							if (!a.getCxy().equals(0, 0)) {
								p.x = a.getCxy().x;
								p.y = a.getCxy().y;
							} else {
								p.x = a.getBounds().centerX();
								p.y = a.getBounds().centerY();
							}
							Point pt = MapUtil.mapPointToScreen(getMapVisibleArea(), getViewUsedArea(), p);
							MapUtil.drawImageCenter(bmp, canvas, pt.x,
									pt.y - bmp.getHeight() / 2, 0);
						}
					}
				}
			}
		}
	}

	/**
	 * Also stores resId as the pin image; drawPopImage without a resId keeps the last one set
	 * here.
	 */
	public void drawPopImage(boolean b, String sid, int resId) {
		popImage = resId;
		mDrawPop = b;
		mDrawPopSids = new String[] { sid };
		if (!b)
			mDrawPopSids = null;
	}

	public void drawPopImage(boolean b, String sid) {
		mDrawPop = b;
		mDrawPopSids = new String[] { sid };
		if (!b)
			mDrawPopSids = null;
	}

	/**
	 * Drawing the pins again uses the caller's array as it is, without a copy.
	 */
	public void drawPopImages(boolean b, String[] sids) {
		mDrawPop = b;
		if (b)
			mDrawPopSids = sids;
		else
			mDrawPopSids = null;
	}

	/**
	 * 设置需要绘制的地图ico
	 * 
	 * @param map
	 */
	public void drawIcon(HashMap<Integer, IconData> map) {
		// Merges into the existing icons; an existing resource id is replaced.
		if (mIconsByResId == null) {
			mIconsByResId = new HashMap<Integer, IconData>();
		}
		mIconsByResId.putAll(map);
	}

	/**
	 * 设置需要绘制的地图ico
	 * 
	 * @param resId
	 * @param iData
	 */
	public void drawIcon(int resId, IconData iData) {
		if (mIconsByResId == null) {
			mIconsByResId = new HashMap<Integer, IconData>();
		}
		mIconsByResId.put(resId, iData);
	}

	/**
	 * The point in iData is taken as screen coordinates at the current view and replaced with map
	 * coordinates. It is stored under the default pin id, so each call replaces the last; it needs
	 * a loaded map.
	 */
	public void drawIcon(IconData iData) {
		if (mIconsByResId == null) {
			mIconsByResId = new HashMap<Integer, IconData>();
		}
		Common.println(TAG ,"::::::::" + getCurFloor().getId() + "::::::::::" +
				iData.getFid() + ";;;;;;;;;;;" + iData.getPoint().x);
		
		PointF pf = screenPointToMap(new Point((int)iData.getPoint().x, (int)iData.getPoint().y));
		iData.setPoint(pf);
		mIconsByResId.put(R.drawable.ic_map_location, iData);
	}

	/**
	 * 清除指定的绘制引导信息
	 * 
	 * @param resId
	 *            图标的id
	 */
	public void clearSingleIcon(int resId) {
		if (mIconsByResId != null) {
			mIconsByResId.remove(resId);
		}
	}

	/**
	 * 清空map中保存的所有的绘制引导信息
	 */
	public void clearAllIcon() {
		if (mIconsByResId != null) {
			mIconsByResId.clear();
		}
	}

	/**
	 * 根据需要绘制的loc的位置进行loc图片的放置绘制
	 * 
	 * @param c
	 */
	private void drawIcon(Canvas c) {
		// Draws only icons whose numeric floor id, as text, equals the current floor id.
		if (mIconsByResId != null) {
			Iterator<Map.Entry<Integer, IconData>> iter = mIconsByResId.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<Integer, IconData> entry = iter.next();
				Integer key = entry.getKey();
				IconData val = entry.getValue();
				int fid = val.getFid();
				if (mMapData.getCurrFloor().getId().equals("" + fid)) {
					Point screenPoint = mapPointToScreen(val.getPoint());
					Bitmap bmp = BitmapFactory.decodeResource(getResources(),key);
					MapUtil.drawImageCenter(bmp, c, screenPoint.x,screenPoint.y - bmp.getHeight() / 2, 0);
				}
			}
		}
	}

	/**
	 * loc and resId are read pairwise by index, and the first (0,0) point ends the list.
	 */
	public void drawPeer(PointF[] loc, int[] resId, String fid, boolean flag) {
		mDrawPeer = flag;
		mPeerPts = loc;
		mPeerResIds = resId;
		mPeerFid = fid;
	}

	/**
	 * Recycles each bitmap right after drawing, so a new one is decoded every frame.
	 */
	private void drawPeer(PointF[] pts, int[] resIds, Canvas canvas) {
		for (int i = 0; i < pts.length; i++) {
			if (pts[i].x != 0 || pts[i].y != 0) {
				Point screenPoint = mapPointToScreen(pts[i]);
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),resIds[i]);
				MapUtil.drawImageCenter(bmp, canvas, screenPoint.x, screenPoint.y - bmp.getHeight() / 2, 0);
				bmp.recycle();
			} else {
				break;
			}
		}
	}

	public void drawPeerCurLocation(PointF pt, int resId, String fid) {
		mPeerCurLoc = pt;
		mPeerCurResId = resId;
		mPeerCurFid = fid;
	}

	/**
	 * A point of (0,0) means no location, and nothing is drawn; there is no floor check.
	 */
	private void drawPeerCurLocation(Canvas canvas) {
		if (mPeerCurLoc != null) {
			if (mPeerCurLoc.x != 0 || mPeerCurLoc.y != 0) {
				Point screenPoint = mapPointToScreen(mPeerCurLoc);
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), mPeerCurResId);
				MapUtil.drawImageCenter(bmp, canvas, screenPoint.x, screenPoint.y - bmp.getHeight() / 2, 0);
				bmp.recycle();
			}
		}
	}

	/**
	 * 在有优惠的商家位置绘制优惠图标
	 * 
	 * @param canvas
	 */
	private void drawPromotionIcon(Canvas canvas) {
		// Each POI on the current floor whose id, as text, is a key of mPromotionMap gets a
		// promotion icon at its bounds centre, raised by half the icon width.
		if (mDrawPromotion) {
			HashMap<String, Poi> poiMap = mMapData.getCurrFloor().getPoisByAreaId();
			// The promotion type is the map value: 0 to 4 pick built-in icons, any other value
			// uses mOnSaleIconResId. mPromotionMap must be set (see setPormotionMapShops) before
			// promotions are enabled.
			for (Integer id : mPromotionMap.keySet()) {
				int type = mPromotionMap.get(id);
				for (String key : poiMap.keySet()) {
					Poi poi = poiMap.get(key);
					if (poi.getId().equals("" + id)) {
						RectF rf = poi.getBounds();
						Point screenPoint = mapPointToScreen(new PointF(rf.centerX(), rf.centerY()));
						Bitmap bmp = choosePromotionBmp(type);
						MapUtil.drawImageCenter(bmp, canvas, screenPoint.x, screenPoint.y - bmp.getWidth() / 2, 0);
					}
				}
			}
		}
	}

	private Bitmap choosePromotionBmp(int type) {
		Bitmap bmp;
		if (type == 0) {
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_youhui);
		} else if (type == 1) {
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_tiyan);
		} else if (type == 2) {
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_duihuan);
		} else if (type == 3) {
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_daijin);
		} else if (type == 4) {
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_zhekou);
		} else {
			bmp = BitmapFactory.decodeResource(getResources(), mOnSaleIconResId);
		}
		return bmp;
	}

	// 从assets读取svg
	public SVG getSvgFromResouce(String path) {
		// Reads from the app's assets; any parse error is logged and returns null.
		try {
			// SVG图形
			return SVGParser.getSVGFromResource(AppContext.getContext().getAssets(), path);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	/**
	 * Returns null on any parse failure; both SVG tasks treat null as ELoadMapSvgErr.
	 */
	public SVG getSvgFromString(String svgStr) {
		try {
			return SVGParser.getSVGFromString(svgStr);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	public SVG getSvgFromStream(InputStream svgStr) {
		try {
			return SVGParser.getSVGFromInputStream(svgStr);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 用户设置地图监听接口
	 * 
	 * @param listener
	 */
	public void setOnMapLoadListener(OnMapLoadListener listener) {
		mOnMapLoadListener = listener;
	}

	/**
	 * One timestamp for the building JSON; SVG timestamps add the file name to the second key, so
	 * each floor ages on its own.
	 */
	private static final String KMapKeyBuildingJsonInterval = "interval_building_json";
	private static final String KMapKeyMapSvgInterval = "interval_map_svg";

	/**
	 * 检测在使用该文件缓存时是否需要更新
	 * 
	 * @param spKey
	 *            该缓存对应的key
	 * @return true:需要重新更新缓存数据 false:缓存仍在更新间隔内
	 **/
	private boolean needUpdate(String spKey) {
		// 获取文件最后一次更新的时间
		long fileLastModify = SpSVG.getInstance().getLong(spKey, 0);
		// 上次更新时间与现在时间比对,在地图更新时间范围内，地图数据不更新。不在更新时间内则进行更新
		long interval = System.currentTimeMillis() - fileLastModify;
		// A missing timestamp reads as 0, which is always stale; with the 5-minute interval a
		// fetch 4 minutes ago is still fresh.
		return interval >= KMapUpdateInterval;
	}

	/**
	 * Offline: always false, so the cache is read even when it is missing, and the load task then
	 * reports the error. Online: true when the cache is stale or its file is missing.
	 */
	private boolean shouldGetDataFromNet(String spKey, String cacheFilePath) {
		if (Utils.isNetworkConnected(getContext())) {
			return needUpdate(spKey) ? true : (FileUtil
					.fileExists(cacheFilePath) ? false : true);
		} else
			return false;
	}

}
