package com.garravio.brinotra.shop;

import android.app.Activity;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.adapter.BaseAdapterHelper;
import com.garravio.brinotra.util.adapter.QuickAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Rows of the shop list (SEARCH_SHOPLIST rows): logo "p", name "n", category "cn", floor "f", in
 * the row layout of the MVP list's MerchantAdapter. The rows are the caller's list, which the list
 * loader fills page by page. When the mall shows its shops' activities, a shop with a promotion
 * ("hp" 1) carries the promotion mark.
 */
public class ShopListAdapter extends QuickAdapter<JSONObject> {

	/**
	 * The caller's own list is held, not a copy, so rows it adds appear after the adapter is
	 * notified.
	 */
	private ArrayList<JSONObject> list;

	private boolean isShowBerserkActivities;

	public ShopListAdapter(Activity activity, ArrayList<JSONObject> list, boolean isShowBerserkActivities) {
		super(activity, R.layout.shop_shoplist_item);
		this.list = list;
		this.isShowBerserkActivities = isShowBerserkActivities;
	}

	/**
	 * Count and items come from that list.
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return list.get(position);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, JSONObject item) {
		// Missing fields show as empty text.
		helper.setText(R.id.shop_name, item.optString("n"))
				.setText(R.id.shop_type, item.optString("cn"))
				.setText(R.id.shop_floor, item.optString("f"))
				.setImageUrl(R.id.shop_img, item.optString("p"))
				.setVisible(R.id.shop_promotion, isShowBerserkActivities && item.optInt("hp") == 1);
	}
}
