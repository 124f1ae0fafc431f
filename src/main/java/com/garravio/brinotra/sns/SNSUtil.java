package com.garravio.brinotra.sns;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.Common;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Shares an activity, promotion, shop or web page through the Umeng social service: a dialog of
 * the channels (SNSFragmentActivity.SINA .. SMS, in that order), then the post with the text and
 * link that channel takes.
 */
public class SNSUtil {

	/**
	 * The share type begins the "type:id" text recorded after a successful share.
	 */
	public static int ACTIVITY = 1;
	public static int PROMOTION = 2;
	public static int SHOP = 3;

	private Activity mActivity;
	private UMSocialService mController;
	private int shareType;
	private String id;
	private String name;
	private UserActions.UserActionEnum action;
	private IShareCompleteListener shareCompleteListener;

	/**
	 * Must run before share, shareDialog or activityResult, which all use the activity and
	 * controller set here.
	 */
	public void init(Activity activity) {
		mActivity = activity;
		mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	}

	/**
	 * The action is recorded only on success. shareDialog later replaces type, id and name, but
	 * keeps the action.
	 */
	public void setParameters(int shareType, String id, String name, UserActions.UserActionEnum action) {
		this.shareType = shareType;
		this.id = id;
		this.name = name;
		this.action = action;
	}

	public void setShareCompleteListener(IShareCompleteListener listener) {
		shareCompleteListener = listener;
	}

	/**
	 * Posts straight to channel tag: Weibo takes shareStr, WeChat weixinStr with weixinUrl, QQ
	 * weixinStr with QQUrl, mail and SMS shareStr with the link.
	 */
	public void share(int tag, String title, String shareStr, String weixinStr, String weixinUrl, String QQUrl, String imgUrl) {
		// Tags are 1-based and map by position onto SHARE_MEDIA, so the SNSFragmentActivity
		// constants must follow that enum's order. A tag of 0, or one past the last value, throws.
		SHARE_MEDIA media = SHARE_MEDIA.values()[tag - 1];
		String content;
		String url;
		if (tag == SNSFragmentActivity.WEIXIN || tag == SNSFragmentActivity.WEIXIN_CIRCLE) {
			content = weixinStr;
			url = weixinUrl;
		} else if (tag == SNSFragmentActivity.QQ || tag == SNSFragmentActivity.QZONE) {
			content = weixinStr;
			url = QQUrl;
		} else {
			// Weibo, mail and SMS take shareStr and still use weixinUrl as the link.
			content = shareStr;
			url = weixinUrl;
		}
		// With no text for the channel, the title is posted, or the name when the title is empty
		// too.
		if (TextUtils.isEmpty(content)) {
			content = TextUtils.isEmpty(title) ? name : title;
		}
		mController.setShareContent(content);
		mController.setAppWebSite(url);
		mController.setShareImage(imgUrl);
		mController.postShare(mActivity, media, new UMSocialService.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// Only code 200 counts as shared. Any other code shows the failure toast and
				// records nothing.
				if (eCode == 200) {
					Toast.makeText(mActivity, R.string.sns_share_success, Toast.LENGTH_SHORT).show();
					if (action != null) {
						// For example, promotion 15 is recorded as "2:15".
						Common.uploadBehavior(mActivity, action, mActivity.getLocalClassName(), shareType + ":" + id);
					}
					if (shareCompleteListener != null) {
						shareCompleteListener.onShareComplete();
					}
				} else {
					Toast.makeText(mActivity, R.string.sns_share_fail, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Shows the channels; the chosen one gets the post.
	 */
	public void shareDialog(final String title, final String shareStr, final String weixinStr, final String weixinUrl,
			final String QQUrl, final String imgUrl, DialogInterface.OnDismissListener dismissListener, int shareType,
			String id, String name) {
		// Stored so that onComplete records this share's type and id.
		this.shareType = shareType;
		this.id = id;
		this.name = name;
		AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle(R.string.sns_share_to)
				.setItems(R.array.sns_share_channels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// The dialog row is 0-based, so +1 gives the tag. The channel array must
						// list channels in tag order.
						share(which + 1, title, shareStr, weixinStr, weixinUrl, QQUrl, imgUrl);
					}
				}).create();
		if (dismissListener != null) {
			dialog.setOnDismissListener(dismissListener);
		}
		dialog.show();
	}

	/**
	 * Passes an activity result to the SSO handler for that request code; a code with no handler
	 * is ignored.
	 */
	public void activityResult(int requestCode, int resultCode, Intent data) {
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public interface IShareCompleteListener {
		void onShareComplete();
	}
}
