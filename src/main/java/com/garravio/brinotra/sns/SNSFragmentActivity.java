/*
 * Base activity that gives subclasses social sharing through an SNSUtil instance, which is created
 * and initialised in onCreate. shareSNS stores the share parameters and then shares directly to
 * the channel picked by tag. share opens SNSUtil's share dialog instead. Overloads without a title
 * or image pass empty strings, and those without a listener pass null. onActivityResult forwards
 * every result to SNSUtil, and the soft keyboard is kept hidden on create and closed on each
 * resume.
 */
package com.garravio.brinotra.sns;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.SystemInfoUtil;

public abstract class SNSFragmentActivity extends FragmentActivity {

    /**
     * Channel codes for the tag argument of shareSNS; they are public but not final, so they are
     * not compile-time constants and cannot serve as switch case labels.
     */
    public static int SINA = 1;
    public static int TENCENT = 2;
    public static int WEIXIN = 3;
    public static int WEIXIN_CIRCLE = 4;
    public static int QZONE = 5;
    public static int QQ = 6;
    public static int RENREN = 7;
    public static int DOUBAN = 8;

    public static int EMAIL = 9;
    public static int SMS = 10;

    /**
     * Null until onCreate runs; every share method and onActivityResult dereference it, so none
     * may be called earlier.
     */
    private SNSUtil snsUtil = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        snsUtil = new SNSUtil();
        snsUtil.init(this);
        // Keeps the soft keyboard hidden whenever this window takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        SystemInfoUtil.closeBoard(this);
        super.onResume();
    }
    
    protected View getViewByLayoutId(int layoutId) {
        // Inflates with a null parent, so the layout_ attributes on the layout's root element are
        // ignored.
        return LayoutInflater.from(this).inflate(layoutId, null);
    }

    public void shareSNS(int tag, String shareStr, String weixinStr, String weixinUrl, String QQUrl, int shareType, String id, String name, UserActions.UserActionEnum action) {
        // setParameters must come first because share itself receives no shareType, id, name or
        // action; this overload sends an empty title and image url.
        snsUtil.setParameters(shareType, id, name, action);
        snsUtil.share(tag, "", shareStr, weixinStr, weixinUrl, QQUrl, "");
    }

    public void shareSNS(int tag, String title, String shareStr, String weixinStr, String weixinUrl, String QQUrl, String imgUrl, int shareType, String id, String name, UserActions.UserActionEnum action) {
        snsUtil.setParameters(shareType, id, name, action);
        snsUtil.share(tag, title, shareStr, weixinStr, weixinUrl, QQUrl, imgUrl);
    }

    public void share(String shareStr, String weixinStr, String weixinUrl, String QQUrl, int shareType, String id, String name, UserActions.UserActionEnum action) {
        // shareType, id and name go straight to shareDialog here rather than through
        // setParameters; the title and image url are empty, and no dismiss listener is set.
        snsUtil.shareDialog("", shareStr, weixinStr, weixinUrl, QQUrl, "", null, shareType, id, name);
    }

    public void share(String title, String shareStr, String weixinStr, String weixinUrl, String QQUrl, String imgUrl, int shareType, String id, String name, UserActions.UserActionEnum action) {
        snsUtil.shareDialog(title, shareStr, weixinStr, weixinUrl, QQUrl, imgUrl, null, shareType, id, name);
    }

    /**
     * Same as the first share overload, but passes dismissListener through so the caller hears
     * when the dialog closes.
     */
    public void share(String shareStr, String weixinStr, String weixinUrl, String QQUrl, DialogInterface.OnDismissListener dismissListener, int shareType, String id, String name, UserActions.UserActionEnum action) {
        snsUtil.shareDialog("", shareStr, weixinStr, weixinUrl, QQUrl, "", dismissListener, shareType, id, name);
    }

    public void share(String title, String shareStr, String weixinStr, String weixinUrl, String QQUrl, String imgUrl, DialogInterface.OnDismissListener dismissListener, int shareType, String id, String name, UserActions.UserActionEnum action) {
        snsUtil.shareDialog(title, shareStr, weixinStr, weixinUrl, QQUrl, imgUrl, dismissListener, shareType, id, name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches SNSUtil after the superclass handles it, whatever the request code,
        // so SNSUtil must ignore codes it did not start.
        snsUtil.activityResult(requestCode, resultCode, data);
    }

}
