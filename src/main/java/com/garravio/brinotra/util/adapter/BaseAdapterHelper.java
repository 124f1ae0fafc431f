package com.garravio.brinotra.util.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garravio.brinotra.util.DownImage;

/**
 * The views of one adapter row, found once by id and kept on the row; the setters return the
 * helper so calls can be chained.
 */
public class BaseAdapterHelper {

    private final Context context;
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        this.context = context;
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get() finds this helper again when the list hands the row back for reuse.
        convertView.setTag(this);
    }

    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new BaseAdapterHelper(context, parent, layoutId);
        }
        // A recycled row already carries its helper; the cast holds only if every row given back
        // was made here.
        return (BaseAdapterHelper) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V retrieveView(int viewId) {
        // Each id is searched in the row once; later calls take the view kept in the array.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the type the caller assigns to must match the view's real class, or a
        // ClassCastException is thrown at the caller.
        return (V) view;
    }

    public BaseAdapterHelper setText(int viewId, String value) {
        TextView view = retrieveView(viewId);
        view.setText(value);
        return this;
    }

    /** Loads the picture at url into the ImageView (a NetworkImageView through its loader). */
    public BaseAdapterHelper setImageUrl(int viewId, String url) {
        ImageView view = retrieveView(viewId);
        if (view instanceof NetworkImageView) {
            ((NetworkImageView) view).setImageUrl(url, DownImage.getInstance(context).getImageLoader());
        } else {
            DownImage.getInstance(context).singleDownloadImg(view, url);
        }
        return this;
    }

    public BaseAdapterHelper setVisible(int viewId, boolean visible) {
        // GONE, not INVISIBLE, so a hidden view takes no room in the row.
        retrieveView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public View getView() {
        return convertView;
    }
}
