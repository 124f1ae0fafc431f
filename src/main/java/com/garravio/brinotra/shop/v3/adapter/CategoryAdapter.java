/*
 * Binds each CategoryEntity to a category_grid_item_v2 cell, putting its value text in the tag
 * view and loading its image URL into tag_img through the QuickAdapter helper's chained setters.
 */
package com.garravio.brinotra.shop.v3.adapter;

import android.content.Context;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.CategoryEntity;
import com.garravio.brinotra.util.adapter.BaseAdapterHelper;
import com.garravio.brinotra.util.adapter.QuickAdapter;

public class CategoryAdapter extends QuickAdapter<CategoryEntity> {

	public CategoryAdapter(Context context) {
		super(context, R.layout.category_grid_item_v2);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, CategoryEntity item) {
		helper.setText(R.id.tag, item.getVal()).setImageUrl(R.id.tag_img,
				item.getUrl());
	}

}
