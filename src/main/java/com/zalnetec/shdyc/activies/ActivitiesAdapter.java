/*
 * Binds a list of JSON objects to rows of an inflated layout, one object per row, showing a name,
 * a description, a type label and a network image. getView reuses a recycled row through the
 * ViewHolder kept in the view's tag, then fills it from the keys "n", "d", "p" and "t". The list
 * is held by reference, so its owner adds rows and calls notifyDataSetChanged.
 */
package com.zalnetec.shdyc.activies;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.brinotra.util.DownImage;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.zalnetec.shdyc.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesAdapter extends BaseAdapter {
	public Context mContext;
	/**
	 * The caller's list, shared by reference; changes to it appear after notifyDataSetChanged.
	 */
	public List<JSONObject> list ;
	public int mResId;
	public LayoutInflater inflater;
    private ImageLoader mImageLoader;
    public ActivitiesAdapter(Context context, int resID, List<JSONObject> list) {
		mContext = context;
		mResId = resID;
		this.list = list ;
		inflater = LayoutInflater.from(mContext);
		// Fetched once here and passed into each image download in getView.
		mImageLoader = DownImage.getInstance(context).getImageLoader();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not tied to the JSON content.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A recycled view without a holder tag is treated like a missing one and re-inflated.
		if (convertView == null || convertView.getTag() == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(mResId, null);
			mViewHolder.img =  (NetworkImageView) convertView.findViewById(R.id.img);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
			mViewHolder.info = (TextView) convertView.findViewById(R.id.info);
			mViewHolder.shopPoint = (TextView) convertView.findViewById(R.id.shop_point);
			convertView.setTag(mViewHolder);
			Animation mAnimationRight = AnimationUtils.loadAnimation(mContext,
	                R.anim.text_rotation);// 加载动画
			mAnimationRight.setFillAfter(true);
			// The animation is attached only when a row is first inflated; recycled rows keep the
			// one they already have.
			mViewHolder.shopPoint.setAnimation(mAnimationRight);  
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject jsonObject =  list.get(position);
			// optInt yields 0 for a missing or non-numeric "t", which matches no branch, so a
			// recycled row keeps its previous label.
			int t = jsonObject.optInt("t");
			if(t == 1 ){
				mViewHolder.shopPoint.setText("活动");
			}else if(t == 2){
				mViewHolder.shopPoint.setText("优惠");
			}else if(t == 3){
				mViewHolder.shopPoint.setText("团购");
			}
			// getString throws on a missing key, which skips the rest of the binding for this row
			// and leaves the remaining fields as the recycled row had them.
			mViewHolder.name.setText(jsonObject.getString("n"));
			mViewHolder.info.setText(jsonObject.getString("d"));
			String imgURL = jsonObject.getString("p");
			// The URL is kept on the image view so the click listener can read it back.
			mViewHolder.img.setTag(imgURL);
			// Empty strings and the literal text "null" fall back to the default picture instead
			// of starting a download.
			if (imgURL != null && !"".equals(imgURL) && !"null".equals(imgURL)) {
				DownImage.getInstance(mContext).batchDownloadImg(mImageLoader, mViewHolder.img, imgURL, 240, 150);
			} else {
				mViewHolder.img.setImageResource(R.drawable.ic_brinotra_head);
			}
			mViewHolder.img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the tag set during binding, so a tap on the default picture passes the
					// empty or "null" string.
					DownImage.getInstance(mContext).viewPhotos(v.getTag().toString());
				}
			});
			
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;

	}
	public class ViewHolder {
		public NetworkImageView img;
		public TextView name;
		public TextView shopPoint;
		public TextView info;

	}
}
