/*
 * Binds each FloorEntity to a floor_list_right_item_v2 row, showing the floor name and its tag
 * text in two text views through the QuickAdapter helper's chained setters.
 */
package com.garravio.brinotra.shop.v3.adapter;

import android.content.Context;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.FloorEntity;
import com.garravio.brinotra.util.adapter.BaseAdapterHelper;
import com.garravio.brinotra.util.adapter.QuickAdapter;

public class FloorListAdapter extends QuickAdapter<FloorEntity> {

	public FloorListAdapter(Context context) {
		super(context, R.layout.floor_list_right_item_v2);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, FloorEntity item) {

		helper.setText(R.id.floor_name_right, item.getName()).setText(
				R.id.tag_name_right, item.getTag());
	}

}
