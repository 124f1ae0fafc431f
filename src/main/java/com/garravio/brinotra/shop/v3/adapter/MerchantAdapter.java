/*
 * Binds each MerchantEntity to a shop_shoplist_item row, sending its name, category text, floor
 * and image URL to their views through the QuickAdapter helper.
 */
package com.garravio.brinotra.shop.v3.adapter;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.MerchantEntity;
import com.garravio.brinotra.util.adapter.BaseAdapterHelper;
import com.garravio.brinotra.util.adapter.QuickAdapter;

public class MerchantAdapter extends QuickAdapter<MerchantEntity> {

	public MerchantAdapter() {
		// Uses the application instance as the context, so callers pass none and the adapter holds
		// no activity.
		super(BrinotraApplication.getInstance(), R.layout.shop_shoplist_item);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, MerchantEntity item) {
		helper.setText(R.id.shop_name, item.getN());
		helper.setText(R.id.shop_type, item.getCn());
		helper.setText(R.id.shop_floor, item.getF());
		helper.setImageUrl(R.id.shop_img, item.getP());
	}

}
