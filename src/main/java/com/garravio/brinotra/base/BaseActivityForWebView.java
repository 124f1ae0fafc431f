package com.garravio.brinotra.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garravio.brinotra.sns.SNSUtil;
import com.garravio.brinotra.user.action.UserActions;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the in-app browser: the list of pages opened in it, the screen it was opened from, and
 * sharing a page, whose completion is told to the page's listener.
 */
public class BaseActivityForWebView extends Activity {

	protected List<String> mUrlList = new ArrayList<String>();
	protected String preActivityName;
	private SNSUtil snsUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// share and onActivityResult need snsUtil, so onCreate must have run first.
		snsUtil = new SNSUtil();
		snsUtil.init(this);
	}

	public void share(String title, String sr, String wr, String wu, String au, String imgUrl, int shareType, String id,
			String name, UserActions.UserActionEnum action, SNSUtil.IShareCompleteListener listener) {
		// Parameters and listener are set before the dialog opens, so completion reports this
		// share. A later share replaces them.
		snsUtil.setParameters(shareType, id, name, action);
		snsUtil.setShareCompleteListener(listener);
		snsUtil.shareDialog(title, sr, wr, wu, au, imgUrl, null, shareType, id, name);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to snsUtil whatever the request code, so share flows that return
		// through an activity result can complete.
		snsUtil.activityResult(requestCode, resultCode, data);
	}
}
