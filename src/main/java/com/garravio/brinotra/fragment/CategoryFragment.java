package com.garravio.brinotra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.CategoryEntity;
import com.garravio.brinotra.entity.CategoryListEntity;
import com.garravio.brinotra.shop.v3.adapter.CategoryAdapter;
import com.garravio.brinotra.shop.v3.model.CategoryDataSource;
import com.garravio.brinotra.util.http.ResponseHandler;

import java.util.Collections;

/**
 * The category panel of the shop list filter: a grid of the mall's categories (GET_CATEGORY),
 * headed by "all shops". A pick reports the category's value, which the list sends as "c", and
 * its name; "all shops" reports no value.
 */
public class CategoryFragment extends Fragment implements AdapterView.OnItemClickListener {

	private ICategoryListener listener;

	private CategoryAdapter adapter;

	private CategoryDataSource dataSource = new CategoryDataSource();

	public void setListener(ICategoryListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.category_grid_v2, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		GridView grid = (GridView) getView().findViewById(R.id.gridview);
		adapter = new CategoryAdapter(getActivity());
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		// The "all shops" entry carries its label as val, so it shows like any other category.
		// onItemClick reports it with a null tag.
		final CategoryEntity all = new CategoryEntity();
		all.setVal(getString(R.string.shop_list_bottom_v2_all_shops));
		dataSource.excute(dataSource.getData(new ResponseHandler<CategoryListEntity>() {
			@Override
			public void onResponse(CategoryListEntity response) {
				// Only a reply with m of 1 changes the grid. A null adapter means the view was
				// destroyed while the request was running.
				if (response.getM() == 1 && adapter != null) {
					// Clearing first means a repeated reply does not duplicate the rows.
					adapter.clear();
					adapter.addAll(Collections.singletonList(all));
					adapter.addAll(response.getC());
				}
			}
		}));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The request is cancelled and the adapter cleared, so a late reply cannot touch a
		// destroyed view.
		dataSource.cancel();
		adapter = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is always the "all shops" entry, because it is added before the categories.
		CategoryEntity item = adapter.getItem(position);
		if (listener != null) {
			listener.onCategoryClick(position == 0 ? null : item.getVal(), item.getVal());
		}
	}

	public interface ICategoryListener {
		/** tag: the value sent as "c", null for all shops; name: the label to show. */
		void onCategoryClick(String tag, String name);
	}
}
