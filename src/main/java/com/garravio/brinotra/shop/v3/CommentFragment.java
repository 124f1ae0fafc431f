/*
 * Shows the newest comment for a shop, with the total comment count, and opens the full comment
 * list. A factory method puts the type, shop id and shop name into the arguments. onCreateView
 * inflates the layout and binds the views. onActivityCreated then gets the image loader and calls
 * initData, which reads the arguments and, for type 1, posts a request. The answer goes to
 * setCommentInfo, which fills the views from the JSON and reports the count to the host activity
 * if it implements IFragmentCallBack; refresh repeats the request.
 */
package com.garravio.brinotra.shop.v3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.comment.CommentFallActivity;
import com.garravio.brinotra.comment.CommentInfo;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.fragment.IFragmentCallBack;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <li>描述:v3版详情评论碎片（版本2)
 */
public class CommentFragment extends Fragment implements View.OnClickListener {
	private Activity mActivity;
	private View v;
	private TextView comment_username_v2;
	private TextView comment_postdate_v2;
	private RatingBar comment_mallcoolevel;
	private TextView comment_content_v2;
	private TextView comment_title_count;
	private TextView comment_title_more;

	private RelativeLayout commentDetails;

	private LinearLayout comment_photo_v2;
	private LinearLayout comment_layout_v2;
	private String[] photoURLList;

	private JSONObject jsonObj;
	private JSONObject model;

	private int iType;
	private int sid;
	private int iCount;
	private double dbScore;
	private String shopName = "";
	private String strPhotoURL;
	private String strComment;

	private int fid;

	private ImageLoader imageLoader;

	private IFragmentCallBack callBack;
	
	private CommentInfo info;

	/**
	 * <li>描述:创建电影评论碎片
	 * @param iMovieID 电影ID
	 * @param shopName 店铺名称
	 */
	public static CommentFragment newInstanceForMovie(int iMovieID,String shopName) {
		CommentFragment f = new CommentFragment();
		Bundle args = new Bundle();
		args.putInt("type", 2);
		args.putInt("movieID", iMovieID);
		args.putString("shopName", shopName);
		f.setArguments(args);
		return f;
	}

	/**
	 * <li>描述:创建商家评论碎片
	 * @param iShopID 商家ID
	 * @param shopName 店铺名称
	 */
	public static CommentFragment newInstanceForShop(int iShopID,String shopName) {
		CommentFragment f = new CommentFragment();
		Bundle args = new Bundle();
		args.putInt("type", 1);
		args.putInt("sid", iShopID);
		args.putString("shopName", shopName);
		f.setArguments(args);
		return f;
	}

	/**
	 * <li>描述:设置商家名称
	 * @param shopName 名称
	 */
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loader must exist before initData starts the request, because setCommentInfo passes
		// it to batchDownloadImg for every thumbnail.
		imageLoader = DownImage.getInstance(getActivity()).getImageLoader();
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept in a field for initViews; onCreateView runs before onActivityCreated,
		// so every view exists before any response can arrive.
		v = inflater.inflate(R.layout.common_comment_details_v3, container,
				false);
		initViews();
		return v;
	}

	@Override
	public void onClick(View v) {
		// The title's "more" label and the comment_intent container open the same comment list for
		// shops. startActivityForResult is called on the activity, so code 10000 comes back to the
		// activity's onActivityResult, not to this fragment's.
		if (v.getId() == R.id.comment_layout_v2) {
		} else if (v.getId() == R.id.comment_title_more) {
			switch (iType) {
			case 1:// 商家
				Intent intent = new Intent(mActivity,
						CommentFallActivity.class);
				Common.println("demo-CommentFragmentV2: " + sid
						+ "--" + shopName);
				// The shop id travels as "rid", with tag 1 and the shop name.
				intent.putExtra("rid", sid);
				intent.putExtra("tag", 1);
				intent.putExtra("shopName", shopName);
				mActivity.startActivityForResult(intent, 10000);
				break;
			case 2:// 电影
				break;
			}
		} else if (v.getId() == R.id.comment_intent) {
			switch (iType) {
			case 1:// 商家
				Intent intent = new Intent(mActivity,
						CommentFallActivity.class);
				Common.println("demo-CommentFragmentV2: " + sid
						+ "--" + shopName);
				intent.putExtra("rid", sid);
				intent.putExtra("tag", 1);
				intent.putExtra("shopName", shopName);
				mActivity.startActivityForResult(intent, 10000);
				break;
			case 2:// 电影
			}
		}

	}

	/**
	 * <li>描述:初始化UI
	 */
	private void initViews() {
		// Called from onCreateView; the three views given this fragment as click listener are
		// routed through onClick by their id.
		comment_username_v2 = (TextView) v
				.findViewById(R.id.comment_username_v2);
		comment_postdate_v2 = (TextView) v
				.findViewById(R.id.comment_postdate_v2);
		comment_mallcoolevel = (RatingBar) v
				.findViewById(R.id.comment_mallcoolevel);
		comment_content_v2 = (TextView) v.findViewById(R.id.comment_content_v2);
		comment_title_count = (TextView) v
				.findViewById(R.id.comment_title_count);
		comment_photo_v2 = (LinearLayout) v.findViewById(R.id.comment_photo_v2);
		comment_layout_v2 = (LinearLayout) v
				.findViewById(R.id.comment_layout_v2);
		comment_title_more = (TextView) v.findViewById(R.id.comment_title_more);
		commentDetails = (RelativeLayout) v.findViewById(R.id.comment_intent);
		commentDetails.setOnClickListener(this);
		comment_layout_v2.setOnClickListener(this);
		comment_title_more.setOnClickListener(this);
	}

	/**
	 * <li>描述:初始化数据
	 */
	public void initData() {
		// Missing keys default to type 1 and sid 0; a missing "shopName" makes getString return
		// null, replacing the "" initial value.
		if (getArguments() != null) {
			iType = getArguments().getInt("type", 1);
			sid = getArguments().getInt("sid", 0);
			shopName = getArguments().getString("shopName");
		}
		mActivity = getActivity();
		// If the host does not implement IFragmentCallBack, callBack stays null and setCommentInfo
		// skips reporting the count.
		try {
			callBack = (IFragmentCallBack) mActivity;
		} catch (ClassCastException e) {
			System.out.print("如需要将评论条数传出，请实现接口IFragmentCallBack");
		}
		switch (iType) {
		case 1:// 商家
			getShopComment();
			break;
		case 2:// 电影
			break;

		}
	}

	/**
	 * <li>描述:刷新数据
	 */
	public void refresh() {
		getShopComment();
	}

	/**
	 * <li>描述:获取商家评论
	 */
	public void getShopComment() {
		// The id is sent as text, e.g. sid 15 becomes "15".
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", "" + sid);
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_COMMENTINFO_V2,
				map, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						setCommentInfo(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures are only logged; the views keep whatever they showed before.
						Common.println("error:" + error.getMessage());
					}
				});
	}

	/**
	 * <li>描述:设置评论信息
	 * @param response 评论
	 */
	public void setCommentInfo(String response) {
		try {
			jsonObj = new JSONObject(response);
			int result = CheckCallback.checkHttpResult(mActivity, jsonObj);
			// Only result 1 fills the views; any other result leaves them untouched and sends no
			// callback.
			if (result == 1) {
				// title只显示总条数
				Common.println("jsonObj===" + jsonObj);
				// The top-level "c" is the total count, while "c" inside "d" is the comment text;
				// "d" also holds "n" for the name, "t" for the time, "s" for the score and "p" for
				// the photos.
				model = jsonObj.getJSONObject("d");
				iCount = jsonObj.getInt("c");
				// The count label is hidden when it reaches zero and shown again when a later
				// refresh brings a positive count. The activity's resources are read, since the
				// fragment may be detached by the time the answer arrives.
				if (iCount > 0) {
					comment_title_count.setVisibility(View.VISIBLE);
					comment_title_count.setText(String.format(mActivity.getResources()
							.getString(R.string.comment_fragment_v2_article),
							iCount));
				} else {
					comment_title_count.setVisibility(View.GONE);
				}
				// An empty "d" hides the whole comment block, but the count is still reported
				// below.
				if (model.length() > 0) {
					comment_layout_v2.setVisibility(View.VISIBLE);
					comment_username_v2.setText(model.getString("n"));
					// The server time is shown as, e.g., 2019.03.07 (year.month.day).
					String time = Common.formatDateTime(model.getString("t"),
							"yyyy.MM.dd");
					comment_postdate_v2.setText(time);
					dbScore = model.getDouble("s");
					// The stars show only when both conditions hold: getMid is not "72" and the
					// mall config allows shop scores.
					if (!Common.getMid(mActivity).equals("72")
							&& new MallConfigDB(mActivity).getMallConfig()
									.isShowShopScore()) {
						comment_mallcoolevel.setVisibility(View.VISIBLE);
						// The score is halved for the bar, e.g. "7" gives 3.5 stars.
						comment_mallcoolevel.setRating(Float.parseFloat(model
								.getString("s")) / 2f);
					} else {
						comment_mallcoolevel.setVisibility(View.GONE);
					}
					if (dbScore > 0.0) {
					}
					strComment = model.getString("c");
					// The server can send the literal text "null"; that and an empty string hide
					// the content line.
					if (strComment != null && !"".equals(strComment)
							&& !"null".equals(strComment)) {
						comment_content_v2.setVisibility(View.VISIBLE);
						comment_content_v2.setText(strComment);
					} else {
						comment_content_v2.setVisibility(View.GONE);
					}
					// Runs after the content check, so the mall config can hide even a non-empty
					// comment.
					if (!new MallConfigDB(mActivity).getMallConfig()
							.isShowShopComment()) {
						comment_content_v2.setVisibility(View.GONE);
					}
					strPhotoURL = model.getString("p");
					// Clearing first keeps a refresh from stacking new thumbnails after old ones.
					comment_photo_v2.removeAllViews();
					if (strPhotoURL != null && !"".equals(strPhotoURL)
							&& !"null".equals(strPhotoURL)) {
						// The URLs are comma-separated; empty or "null" entries are skipped, so
						// "a.jpg,,b.jpg" gives two thumbnails.
						photoURLList = strPhotoURL.split(",");
						comment_photo_v2.setVisibility(View.VISIBLE);
						NetworkImageView imageView = null;
						LinearLayout.LayoutParams lp_ImageView = null;
						for (int i = 0; i < photoURLList.length; i++) {
							if (photoURLList[i] != null
									&& !"".equals(photoURLList[i])
									&& !"null".equals(photoURLList[i])) {
								imageView = new NetworkImageView(mActivity);
								// Layout sizes here are raw pixels, not dp: 130 by 105 with a
								// 10-pixel right gap.
								lp_ImageView = new LinearLayout.LayoutParams(
										130, 105);
								lp_ImageView.setMargins(0, 0, 10, 0);
								imageView.setPadding(1, 1, 1, 1);
								imageView
										.setBackgroundResource(R.drawable.line_box);
								// The URL is stored as the tag so the click listener can read it
								// back from the clicked view to open the photo viewer.
								imageView.setTag(photoURLList[i]);
								imageView
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												DownImage
														.getInstance(mActivity)
														.viewPhotos(v.getTag());
											}
										});
								DownImage.getInstance(mActivity)
										.batchDownloadImg(imageLoader,
												imageView, photoURLList[i], 76,
												60);
								comment_photo_v2.addView(imageView,
										lp_ImageView);
							}
						}
					} else {
						comment_photo_v2.setVisibility(View.GONE);
					}
				} else {
					comment_layout_v2.setVisibility(View.GONE);
				}
				// The count is reported after the views are filled, including when "d" is empty.
				if (callBack != null) {
					callBack.CallBack(iCount);
				}
			}
		} catch (JSONException e) {
			// A missing key stops parsing partway; views already set keep their new values, and no
			// count is reported.
			e.printStackTrace();
		}
	}

}
