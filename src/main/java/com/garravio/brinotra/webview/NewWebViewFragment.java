/*
 * Shows a web page inside a fragment with a progress bar and a header that is visible only when
 * asked for, taking url and isHeader from the arguments. onCreateView inflates and binds the
 * views; onActivityCreated then opens a loading dialog and creates a WebViewAchieve, so the dialog
 * exists before progress callbacks try to close it. Only the progress, title and click callbacks
 * do work here; the chat, share and header-init callbacks are left empty. canGoBack and goBack let
 * the host route its back key through the page's history.
 */
package com.garravio.brinotra.webview;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.TemplateFour;

import java.util.Map;

import org.json.JSONObject;

public class NewWebViewFragment extends Fragment {
	
	private String url = "";
	private WebView webview;
	private LoadingDialog dialog;
	private Activity mActivity;
	private View view;
	public Header header;
	private ProgressBar progressbar;
	private StartActivityUtil startActivityUtil;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments must be set before the fragment is created, because both url and isHeader are
		// read from getArguments without a null check; a missing url becomes "".
		url = getArguments().getString("url","");
		setView();
		setData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		startActivityUtil = new StartActivityUtil(mActivity);
		view = inflater.inflate(R.layout.new_webview_fragment, container,false);
		webview = (WebView)view.findViewById(R.id.webView);
		header = (Header)view.findViewById(R.id.header);
		header.setLeftVisibility(View.GONE);
		progressbar = (ProgressBar)view.findViewById(R.id.progressbar);
		progressbar.setMax(100);
		// The header's left element is always hidden; the header itself is made visible only when
		// isHeader is true.
		if (getArguments().getBoolean("isHeader")) {
			header.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	public void setView() {
		dialog = new LoadingDialog();
		// Cancelling runs an empty listener; otherwise the dialog stays open until progress
		// reaches 100.
		dialog.progressDialogShow(mActivity, getResources().getString(R.string.service_webview_fragment_loading), new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				
			}
		});
	}
	
	private void setData() {
		new WebViewAchieve(mActivity, webview, url, new HomeWidgetUtil.IClickListener() {
			
			@Override
			public void clickListener(JSONObject jsonObject) {
				startActivityUtil.startActivity(jsonObject,null);
			}
		}, new TemplateFour.IDataLoadCompletedLinstener() {
			
			@Override
			public void onDataLoadCompleted(int progress) {
				progressbar.setProgress(progress);
				// At 100 the dialog closes and the bar is hidden; lower values only move the bar
				// and never show it again.
				if (progress == 100) {
					dialog.progressDialogClose();
					progressbar.setVisibility(View.GONE);
				}				
			}

			@Override
			public void onHXServiceLinstener(String haveHXService, String im) {
				
			}
		}, new TemplateFour.ITitleChangedLinstener() {
			
			@Override
			public void onTitleChanged(String title) {
				header.setHeaderText(title);			
			}
		}, new WebViewAchieve.IShareListener() {
			
			@Override
			public void onShare(String sr, String wr, String wu, String au, String imgUrl, String title,String callbackFunctionNameJs) {
				
			}
		}, new WebViewAchieve.OnHeaderInitListener() {
			
			@Override
			public void onHeaderInit(Map<String, String> map) {
				
			}
		});
	}
	
	/**
	 * The result is checked twice, once for the log and once for the return, both from the live
	 * WebView history.
	 */
	public boolean canGoBack(){
		Common.println(webview.canGoBack() + "");
		return webview.canGoBack();
	}
	
	public void goBack(){
		webview.goBack();
	}
}
