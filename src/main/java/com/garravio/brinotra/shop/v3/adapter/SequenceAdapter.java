/*
 * Binds each SequenceEntity to a sequence_list_item_v2 row that shows its name, with the check
 * view shown or hidden by isChecked. Refreshing the adapter after the checked flags change updates
 * the marks.
 */
package com.garravio.brinotra.shop.v3.adapter;

import android.content.Context;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.SequenceEntity;
import com.garravio.brinotra.util.adapter.BaseAdapterHelper;
import com.garravio.brinotra.util.adapter.QuickAdapter;

public class SequenceAdapter extends QuickAdapter<SequenceEntity> {

	public SequenceAdapter(Context context) {
		super(context, R.layout.sequence_list_item_v2);
	}
	
	@Override
	protected void convert(BaseAdapterHelper helper, SequenceEntity item) {
		helper.setText(R.id.tag, item.getName()).setVisible(R.id.check,
				item.isChecked());
	}

}
