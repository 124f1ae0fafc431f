package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.garravio.brinotra.R;
import com.garravio.brinotra.util.DownImage;

import org.json.JSONArray;

/**
 * The carousel's slides: each promotion's picture "p" at width x height.
 */
public class PromotionsAdapterV2 extends BaseAdapter {

	private Context context;
	private JSONArray jsonArray;
	private int width;
	private int height;

	public PromotionsAdapterV2(Context context, JSONArray jsonArray, int width, int height) {
		this.context = context;
		this.jsonArray = jsonArray;
		this.width = width;
		this.height = height;
	}

	@Override
	public int getCount() {
		// jsonArray must not be null, because getCount and getView read it directly.
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		return jsonArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids stay the same only while the array does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a NetworkImageView. Anything else is replaced.
		NetworkImageView img = convertView instanceof NetworkImageView ? (NetworkImageView) convertView
				: new NetworkImageView(context);
		// The size is set again each time, so a reused view takes this adapter's width and height.
		img.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		DownImage down = DownImage.getInstance(context);
		down.batchDownloadImg(down.getImageLoader(), img, R.drawable.ic_brinotra_head,
				jsonArray.optJSONObject(position).optString("p"), width, height, 1, 100);
		return img;
	}
}
