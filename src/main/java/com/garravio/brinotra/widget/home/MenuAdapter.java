/*
 * ListView adapter that shows one menu row per object in a JSONArray, reading the name from "n",
 * the image from "url" and the text color from "tc". getView reuses rows through a ViewHolder kept
 * in the row's tag. Images load with the ImageLoader taken from DownImage once in the constructor.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.DownImage;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Public and read on every call; after the owner changes or replaces it, notifyDataSetChanged
	 * is needed for the list to show the change.
	 */
	public JSONArray list;
	private ImageLoader mImageLoader;
	
	public MenuAdapter(Context context, JSONArray list) {
		this.context = context;
		this.list = list;
		mImageLoader = DownImage.getInstance(context).getImageLoader();
	}

	@Override
	public int getCount() {
		return list.length();
	}

	@Override
	public Object getItem(int arg0) {
		// An out-of-range index is logged and yields null instead of throwing.
		Object obj = null;
		try {
			obj = list.get(arg0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
        // A recycled view without a holder tag is inflated afresh rather than cast; inflating with
        // a null parent ignores the layout root's own layout params.
        if (convertView == null || convertView.getTag() == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listview_menu, null);
            mHolder.text = (TextView) convertView.findViewById(R.id.menus_text);
    		mHolder.img = (NetworkImageView) convertView.findViewById(R.id.menus_img);
    		convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        
    	try {
            
			JSONObject jsonObject = list.getJSONObject(position);
			// getString throws when a key is missing, which skips the rest of the binding, so a
			// recycled row then keeps the previous item's text and image.
			String name = jsonObject.getString("n");
			String imgURL = jsonObject.getString("url");
			String textColor = jsonObject.getString("tc");
			mHolder.text.setText(name);
			// An empty or invalid "tc" value leaves the text color as it is (parseColor throws
			// StringIndexOutOfBoundsException for an empty one, IllegalArgumentException otherwise).
			try {
				mHolder.text.setTextColor(Color.parseColor(textColor));
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			// The url is stored as the image's tag; a JSON null comes back from getString as the
			// string "null", which is why that string is checked alongside empty.
			mHolder.img.setTag(imgURL);
			if(imgURL == null || "".equals(imgURL) || "null".equals(imgURL)) {
				mHolder.img.setImageResource(R.drawable.ic_brinotra_head);
			} else {
				// Non-empty urls are requested through DownImage with the sizes 80 and 70.
				DownImage.getInstance(context).batchDownloadImg(mImageLoader,mHolder.img, imgURL, 80, 70);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return convertView;
	}
	
	/**
	 * Keeps the row's two views so findViewById runs only when a row is inflated.
	 */
	public final class ViewHolder { 
		
		private TextView text;
		private NetworkImageView img;
		
	}

}
