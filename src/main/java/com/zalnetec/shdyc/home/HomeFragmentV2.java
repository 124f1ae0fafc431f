/*
 * Builds a mall home screen from two parts: a header that shows the mall's name and icon, and a
 * pull-to-refresh scroll view whose modules are chosen by a JSON layout array that HomeModule
 * delivers. onActivityCreated wires the views and fills the scroll view. It shows any mall info
 * already stored in MallInfoDB, then requests the mall introduction and fresh mall info from the
 * network. Each module click is reshaped by ReconstructionUtil and handed to the host's
 * IStartItem. A pull-down removes the added module views and rebuilds them through
 * initScroll(true), and a web-view module, when the layout has one, decides when the refresh
 * indicator stops.
 */
package com.zalnetec.shdyc.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.config.GroupConfig;
import com.garravio.brinotra.config.HomeMaskConfig;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.mall.MallListActivityV2;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.MallUtil;
import com.garravio.brinotra.util.SignUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.WebViewUtil;
import com.garravio.brinotra.util.app.DlhlgcUtil;
import com.garravio.brinotra.util.app.ShdycUtil;
import com.garravio.brinotra.util.app.XtjUtil;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.ScrollViewForHorizontalV2;
import com.garravio.brinotra.widget.header.HeaderHome;
import com.garravio.brinotra.widget.home.HomeModule;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.PromotionsUtil;
import com.garravio.brinotra.widget.home.PromotionsWidgetV2;
import com.garravio.brinotra.widget.home.ReconstructionUtil;
import com.garravio.brinotra.widget.home.TemplateFour;
import com.garravio.brinotra.widget.home.TemplateOne;
import com.garravio.brinotra.widget.home.TemplateTwo;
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
 * The three listeners are stored only by the three-argument constructor, so an instance made
 * through the no-argument constructor has all three null.
 */
@SuppressLint("ValidFragment")
public class HomeFragmentV2 extends Fragment{

    private View view;

    private HeaderHome header;

    private ScrollViewForHorizontalV2 scrollview;
    
    /**
     * Receives the reconstructed JSON for every module click; the type passed to
     * ReconstructionUtil tells which kind of module was tapped.
     */
    public IStartItem callback;
    
    /**
     * The right listener is attached once in setupViews. The left listener is attached only in the
     * setHomeBG branches that enable the left area.
     */
    private View.OnClickListener headerLeftClicklistener, headerRightClicklistener;
    
    private LoadingView mLoadingView;
    
    /**
     * Set by the first pass of setConfigData and not reset anywhere in this class. When true, a
     * finished promotions load no longer ends the refresh, and the web view reaching full progress
     * does instead.
     */
    private boolean isHaveWebView  = false;
    
    private Activity mActivity;
    
    /**
     * Created in onActivityCreated and used by every module builder, so it must exist before
     * initScroll runs.
     */
    private HomeModule homeModule;
    
    public interface IStartItem{
        void startItem(JSONObject object); 
    }

    public HomeFragmentV2() {
        
    }
    
    public HomeFragmentV2(IStartItem callback, View.OnClickListener headerLeftClicklistener, View.OnClickListener headerRightClicklistener){
        this.callback = callback;
        this.headerLeftClicklistener = headerLeftClicklistener;
        this.headerRightClicklistener = headerRightClicklistener;
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The activity is kept here because every later helper, database and preference call uses
        // it as its context.
        mActivity = getActivity();
        
        view = inflater.inflate(R.layout.home_fragment_v2, container, false);
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // HomeModule must be created before initScroll, since initScroll calls
        // homeModule.initScrollView; setupViews must come first as well, because it looks up
        // scrollview and header.
        homeModule = new HomeModule(mActivity);
        setupViews();
        initScroll(false);
        // Cached mall info is shown right away so the header has a name and icon before the
        // network replies; each MallInfoDB instance reads the stored info again.
        if(new MallInfoDB(getActivity()).getMallInfo() != null){
            setMallName(new MallInfoDB(getActivity()).getMallInfo().getName());
            setMallIcon(new MallInfoDB(getActivity()).getMallInfo().getIcon());
        }
        // Both requests start only after the views exist, because their callbacks write to the
        // header.
        getMallIntroduction();
        getDycMallInfo();
    }

    /**
     * MallUtil gets two listeners: one for the mall data, which updates the header, and one for
     * the end of config loading, which may start check-in.
     */
    private void getDycMallInfo(){
        new MallUtil().initMallInfo(mActivity, new MallUtil.IDataLoadCompletedLinstener(){

            @Override
            public void onDataLoadCompleted(JSONObject jsonobject) {
                Common.println("sydyc onDataLoadCompleted == " + jsonobject);
                // optString yields an empty string for a missing "n" or "p" key, so the header is
                // restyled and the icon request is made even then.
                setMallName(jsonobject.optString("n"));
                setMallIcon(jsonobject.optString("p"));
            }
        }, new MallUtil.MallConfigCompletedLinstener() {
            
            @Override
            public void onMallConfigCompleted() {
                // The config is read from MallConfigDB after MallUtil reports completion; only
                // check-in type 1 calls SignUtil.sign, with a null second argument.
                if(getMallConfig().getCheckInType()  == 1){
                    SignUtil.sign(mActivity, null);
                }
            }
        });
    }

    /**
     * Each call builds a new MallConfigDB and reads it again; nothing is cached in this fragment.
     */
    private MallConfig getMallConfig(){
        return new MallConfigDB(mActivity).getMallConfig();
    }

    /**
     * Name of the preferences file where the introduction response is kept, under the key "data".
     */
    public static final String MALL_INTRODUCTION_DATA = "mall_introduction_data";
    /**
     * Posts with an empty parameter map. Only when CheckCallback reports 1 is the whole response
     * JSON saved. Any other result, a network error or a parse failure leaves the saved copy as it
     * was.
     */
    private void getMallIntroduction(){
        Map<String, String> map = new HashMap<String, String>();
        WebAPI.getInstance(mActivity).requestPost(Constant.GET_MALL_INTRODUCTION, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String res) {
                Common.println("========== 商场简介："+res);

                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int result = CheckCallback.checkHttpResult(mActivity, jsonObject);
                    if(result == 1){
                        SharedPreferences share = mActivity.getSharedPreferences(MALL_INTRODUCTION_DATA, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = share.edit();
                        editor.putString("data", jsonObject.toString());
                        // commit writes synchronously; Volley delivers responses on the main
                        // thread, so this write happens there.
                        editor.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // Network errors are dropped; the saved introduction, if any, stays in place.
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        });
    
    }
    
    private View moveView;
    
    /**
     * The wifi bar that wifiAuthSuccess hides three seconds after a successful authentication
     * result.
     */
    private RelativeLayout wifiRel;
    
    private TextView wifiMessage;

    private ImageView wifiClose;
    
    private void setupViews() {
        scrollview = (ScrollViewForHorizontalV2) view.findViewById(R.id.scrollview);
        wifiRel = (RelativeLayout) view.findViewById(R.id.wifi_rel);
        moveView = view.findViewById(R.id.move_view);
        wifiMessage = (TextView) view.findViewById(R.id.wifi_message);
        wifiClose = (ImageView) view.findViewById(R.id.wifi_close);
        header = (HeaderHome) view.findViewById(R.id.header_home);
        header.setRightClickListener(headerRightClicklistener);
        // The default head drawable is shown at 40dp square until setMallIcon gets a bitmap.
        header.setLeftImg(R.drawable.ic_brinotra_head, Common.dip2px(mActivity, 40), Common.dip2px(mActivity, 40));
        header.setRightImg(R.drawable.qr_style);
        // For the Dlhlgc mall the header is hidden outright, though it is still styled below and
        // by later calls.
        if(DlhlgcUtil.isDlhlgcByMid(mActivity)){
            header.setVisibility(View.GONE);
        }
        // An empty name applies the mall-specific header style before any name is known;
        // setMallName later calls the same method with the real name.
        setHomeBG("");
        mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
    }

    /**
     * Requests the icon at a full height of 40dp. An error or a missing bitmap restores the
     * default drawable at 40dp square; a bitmap is shown at its own pixel width and height.
     */
    public void setMallIcon(String url){
        DownImage.getInstance(mActivity).singleDownloadImgFullHeight(url, Common.dip2px(mActivity, 40), new ImageLoader.ImageListener() {
            
            @Override
            public void onErrorResponse(VolleyError arg0) {
                header.setLeftImg(R.drawable.ic_brinotra_head,Common.dip2px(mActivity, 40), Common.dip2px(mActivity, 40));
            }
            
            @Override
            public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
                Common.println("arg0:"+arg0 + ":"+ "arg0.getBitmap():"+arg0.getBitmap());
                if(arg0 == null || arg0.getBitmap() == null){
                    header.setLeftImg(R.drawable.ic_brinotra_head,Common.dip2px(mActivity, 40), Common.dip2px(mActivity, 40));
                }else{
                    int w = arg0.getBitmap().getWidth();
                    int h = arg0.getBitmap().getHeight();
                    header.setLeftImg(arg0.getBitmap(),w, h);
                }
            }
        });
    }
    
    /**
     * Names are not stored; each call restyles the whole header through setHomeBG with the new
     * text.
     */
    public void setMallName(String mallName){
        setHomeBG(mallName);
    }

    /**
     * Group malls split on the Xtj app type, then on checkMall returning 65, then a default case.
     * Single malls split on the Xtj app type, then mid "63" or "83", then mid "77", then a default
     * case. Only some branches enable the left area and attach headerLeftClicklistener.
     */
    @SuppressLint("ResourceAsColor") private void setHomeBG(String mallName){
        if(GroupConfig.isGroupMall(mActivity)){
            if(XtjUtil.isXtjByAppType(mActivity)){
                header.setRightImg(R.drawable.ic_qr_white_default);
                header.setLeftText2(mActivity, mallName, R.color.white_text,
                        R.drawable.ic_bottom_white);
                header.setHeaderBackground(R.drawable.cd_title);
                header.setLeftEnabled(true);
                header.setLeftClickListener(headerLeftClicklistener);
                header.setRightVisibility(View.GONE);
            }else{
                // When checkMall returns 65, the left area is hidden and the name is shown as
                // centred header text; tapping it opens the mall list for the stored city.
                if(Common.checkMall(mActivity) == 65){
                    header.setLeftVisibility(View.INVISIBLE);
                    header.setRightImg(R.drawable.ic_qr_white_default);
                    header.setHeaderBackground(R.drawable.cd_title);
                    header.setHeaderText(mActivity, mallName, R.color.white_text, R.drawable.ic_bottom_white);
                    header.setHeaderTextClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, MallListActivityV2.class);
                            Common.println("startActivity:" + MallData.getCity(mActivity));
                            intent.putExtra("city", MallData.getCity(mActivity));
                            // Started from the fragment, so the result comes back to this
                            // fragment's onActivityResult with request code 500.
                            startActivityForResult(intent, 500);
                        }
                    });
                    
                }else{
                    // Other group malls show the name on the left with the bottom_style drawable,
                    // and a tap goes to the host's left listener.
                    header.setLeftText2(mActivity, mallName, R.drawable.bottom_style);
                    header.setLeftEnabled(true);
                    header.setLeftClickListener(headerLeftClicklistener);
                }
            }
        }else{
            if(XtjUtil.isXtjByAppType(mActivity)){
                header.setRightImg(R.drawable.ic_qr_white_default);
                header.setLeftText2(mActivity, mallName,
                        R.color.white_text);
                header.setLeftText2Color(mActivity, R.color.white_text);
                header.setHeaderBackground(R.drawable.cd_title);
            }else if(Common.getMid(mActivity).equals("63") || Common.getMid(mActivity).equals("83")){
                header.setLeftEnabled(false);
            }else if(Common.getMid(mActivity).equals("77")){
                header.setHeaderBackground(R.drawable.cd_title);
                header.setRightImg(R.drawable.ic_qr_white_default);
                header.setLeftText2(mActivity, mallName,
                        R.color.white_text);
                header.setLeftText2Color(mActivity, R.color.white_text);
            }else{
                // Default single mall: the name is shown on the left but cannot be tapped.
                header.setLeftText2(mActivity, mallName);
                header.setLeftEnabled(false);

            }
        }
    }
    
    /**
     * With false, the scroll view is cleared and initialised again, which is a full rebuild; with
     * true, its base views are kept. Either way a new module view is added at ADD_VIEW_POSITION
     * and a new refresh listener replaces the old one.
     */
    public void initScroll(boolean isRefrsh){

        if(!isRefrsh){
            scrollview.removeAllViews();
            scrollview.init(mActivity);
        }
        
        // A Handler with no arguments binds to the Looper of the thread that creates it;
        // initScroll runs on the main thread, so handleMessage rebuilds the views there.
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                onReceiveData();
            };
        };

        scrollview.setonRefreshListener(new ScrollViewForHorizontalV2.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Reload the modules on the main thread after a short delay
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // The 500 ms sleep runs on the worker thread, so the UI thread is not
                            // blocked during the pause.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The message carries no data; only its arrival triggers onReceiveData.
                        Message message = handler.obtainMessage();
                        handler.sendMessage(message);

                    }
                });
                thread.start();
            }
        });

        // HomeModule builds the module container and later reports the layout array, which
        // setConfigData turns into modules.
        scrollview.addChild(
                homeModule.initScrollView(new HomeModule.AppItemLocationLintener() {

                    @Override
                    public void appItemLocation(JSONArray array) {
                        setConfigData(array);
                    }
                }),
                ScrollViewForHorizontalV2.ADD_VIEW_POSITION);
    }
    
    
    /**
     * Removes the views from ADD_VIEW_POSITION onward, where initScroll placed the module view,
     * then adds a fresh one without clearing the base views.
     */
    private void onReceiveData() {
        scrollview.removeViews(ScrollViewForHorizontalV2.ADD_VIEW_POSITION);
        initScroll(true);
    }
    
    
    /**
     * Only the web template is reloaded; the other modules keep their content.
     */
    public void reload(){
        homeModule.templateFourReload();
    }
    

    /**
     * Two passes: the first only detects a web-view entry, and the second builds the modules in
     * array order. Example: for [{t: SCROLL}, {t: WEB_VIEW}], the first pass sets isHaveWebView
     * before promotions is built, so the promotions completion leaves the refresh running until
     * the web view reaches 100. Without the first pass, promotions would be built before the flag
     * was set, and the refresh would end early.
     */
    public void setConfigData(JSONArray appItemLocationInfo) {
        if (appItemLocationInfo != null) {
            for (int i = 0; i < appItemLocationInfo.length(); i++) {
                JSONObject jsonObject = appItemLocationInfo.optJSONObject(i);
                // optInt gives 0 when "t" is absent, and entries whose type matches no constant
                // are skipped.
                int type = jsonObject.optInt("t");
                if(type == HomeWidgetUtil.APP_LOCATION_WEB_VIEW){
                    isHaveWebView = true;
                }
            }
            for (int i = 0; i < appItemLocationInfo.length(); i++) {
                JSONObject jsonObject = appItemLocationInfo.optJSONObject(i);
                int type = jsonObject.optInt("t");
                // Of the builders below, only template() reads this "s" value.
                int template = jsonObject.optInt("s");
                if (type == HomeWidgetUtil.APP_LOCATION_SCROLL) {
                    promotions(template);
                } else if (type == HomeWidgetUtil.APP_LOCATION_ACTIVITY_ITEM) {
                    activityTwoModel(template);
                } else if (type == HomeWidgetUtil.APP_LOCATION_ITEM) {
                    template(template);
                } else if (type == HomeWidgetUtil.APP_LOCATION_GROUPON_AND_SALE){
                    grouponAndSale(template);
                } else if (type == HomeWidgetUtil.APP_LOCATION_WEB_VIEW) {
                    webView();
                }
            }
        }
    }

    private void promotions(int template){
        homeModule.initPromotions(new HomeWidgetUtil.IClickListener() {
            
            @Override
            public void clickListener(JSONObject jsonObject) {
                String tabId = jsonObject.optString("tabId");
                // Logs a rolling-screen action with this class's name, minus the "class " prefix,
                // and the tapped tab id before forwarding the item.
                Common.uploadBehavior(mActivity, UserActions.UserActionEnum.RollingScreen, HomeFragmentV2.this.getClass().toString().replace("class ", ""), tabId);
                callback.startItem(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_SCROLL, jsonObject));
            }
        }, new PromotionsWidgetV2.IChoiceClickListener() {
            
            @Override
            public void choiceClickListener() {
                Intent intent = new Intent(mActivity, NewWebViewActivity.class);
                // The selected-list page is opened in the app's web view for the current mall id.
                String url = Constant.WEBVIEW_URL + "selected/list?type=1&mid=" + Common.getMid(mActivity);
                Common.println("url" + url);
                intent.putExtra("url", url);
                intent.putExtra("preActivity", mActivity.getLocalClassName());
                mActivity.startActivity(intent);
                
            }
        }, new PromotionsWidgetV2.ITouchClickListener() {
            
            @Override
            public void touchClickListener(JSONObject jsonObject) {
            }
        }, new PromotionsUtil.IDataLoadCompletedLinstener() {
            
            @Override
            public void onDataLoadCompleted(JSONObject jsonObject) {
                // Without a web-view module, the promotions load is the signal that ends
                // pull-to-refresh.
                if(!isHaveWebView){
                    scrollview.onRefreshComplete();
                }
            }
        });
    }
    
    private void activityTwoModel(int template){
        homeModule.initActivityModel(new HomeWidgetUtil.IClickListener() {
            
            @Override
            public void clickListener(JSONObject jsonObject) {
                if(!TextUtils.isEmpty(jsonObject.toString())){
                    // Forwarded with the activity-item location type, so the host treats it as an
                    // activity entry.
                    callback.startItem(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_ACTIVITY_ITEM, jsonObject));
                }
                
            }
        });
    }
    
    
    private void template(int template){
        // Only template values 1 and 2 build a module; any other value adds nothing.
        if (template == 1) {
            homeModule.initTemplateOne(new HomeWidgetUtil.IClickListener() {

                @Override
                public void clickListener(JSONObject jsonObject) {
                    callback.startItem(ReconstructionUtil.reconstruction(
                            HomeWidgetUtil.APP_LOCATION_ITEM, jsonObject));
                }
            }, new TemplateOne.IDataLoadCompletedLinstener() {

                @Override
                public void onDataLoadCompleted() {
                }
            });
        } else if (template == 2) {
            homeModule.initTemplateTwo(new HomeWidgetUtil.IClickListener() {

                @Override
                public void clickListener(JSONObject jsonObject) {
                    callback.startItem(ReconstructionUtil.reconstruction(
                            HomeWidgetUtil.APP_LOCATION_ITEM, jsonObject));
                }
            }, new TemplateTwo.IDataLoadCompletedLinstener() {

                @Override
                public void onDataLoadCompleted() {
                }
            });
        }
    }
    
    private void grouponAndSale(int template){
        // Clicks are tagged with the groupon-and-sale location type before reaching the host.
        homeModule.initGrouponAndSale(new HomeWidgetUtil.IClickListener() {
            
            @Override
            public void clickListener(JSONObject jsonObject) {
                callback.startItem(ReconstructionUtil.reconstruction(
                        HomeWidgetUtil.APP_LOCATION_GROUPON_AND_SALE, jsonObject));
            }
        });
    }
    
    /**
     * The loading overlay is shown when the home-mask config asks for it or the mid is "117", and
     * hidden once the page reports progress 100.
     */
    private void webView(){
        if(HomeMaskConfig.isShowHomeMask(mActivity))
            mLoadingView.setShowLoading(true);

        if (Common.getMid(mActivity).equals("117"))
            mLoadingView.setShowLoading(true);

        // Loads the URL chosen by getUrl; the completion listener below is the only place that
        // hides the loading view.
        homeModule.initTemplateFour(getUrl(), true, new HomeWidgetUtil.IClickListener() {
            
            @Override
            public void clickListener(JSONObject jsonObject) {
                Common.println("jsonObject == " + jsonObject);
                callback.startItem(ReconstructionUtil.reconstruction(
                        HomeWidgetUtil.APP_LOCATION_WEB_VIEW, jsonObject));
            }
        }, new TemplateFour.IDataLoadCompletedLinstener() {
            
            @Override
            public void onDataLoadCompleted(int progress) {
                // Only progress 100 ends the refresh and hides the loading view; lower values are
                // ignored.
                if (progress == 100) {
                    scrollview.onRefreshComplete();
                    mLoadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onHXServiceLinstener(String linkurl, String des) {

            }
        }, new TemplateFour.ITitleChangedLinstener() {
            
            @Override
            public void onTitleChanged(String title) {
                
            }
        });
    }
    

    
    /**
     * The listed app types, mids and checkMall results get the APP_LAPP_URL page, and all other
     * malls get APP_TEMPLATE; WebViewUtil builds the final URL from either.
     */
    private String getUrl(){
        // Each condition queries its helper again; checkMall may be called twice in one
        // evaluation.
        if(XtjUtil.isXtjByAppType(mActivity) || DlhlgcUtil.isDlhlgcByMid(mActivity) || ShdycUtil.isShdycByAppType(mActivity) || Common.getMid(mActivity).equals("61") || Common.checkMall(mActivity) == 89 || Common.checkMall(mActivity) == 121  || Common.getMid(mActivity).equals("117")  ){
            return WebViewUtil.getUrl(mActivity, Constant.APP_LAPP_URL, false);
        }else{
            return WebViewUtil.getUrl(mActivity, Constant.APP_TEMPLATE, false);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1048 triggers the wifi success handling; other results, including those
        // from the mall list, are ignored here.
        if(resultCode == 1048 || resultCode == 1048){
            wifiAuthSuccess();
        }
    }
    
    private void wifiAuthSuccess(){
        // The web template is made visible before initScroll(false) clears and rebuilds the scroll
        // view.
        homeModule.templateFourVisibility(View.VISIBLE);
        initScroll(false);
        Handler handler = new Handler();
        // After three seconds the success text and icon are set and the wifi bar is hidden; the
        // icon comes from the activity's resources, so this also runs once the fragment is detached.
        handler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                wifiMessage.setText("已成功加入商场免费WIFI");
                Drawable mDrawable = mActivity.getResources().getDrawable( R.drawable.ic_wifi_auth_sucess);
                wifiMessage.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
                wifiRel.setVisibility(View.GONE);
            }
        }, 3000);
        
    }

}
