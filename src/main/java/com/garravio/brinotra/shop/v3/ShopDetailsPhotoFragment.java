package com.garravio.brinotra.shop.v3;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.entity.NewProductApiEntity;
import com.garravio.brinotra.util.DownImage;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the shop's new products: itemsPerPage products from position * itemsPerPage on, each
 * a square picture itemWidth wide with its name; tapping a picture opens the photo view.
 */
public class ShopDetailsPhotoFragment extends Fragment {

	/**
	 * The page holds products start to end-1. With 7 products and 3 per page, position 2 gives
	 * start 6 and end 7, so one product. The position must keep start within products.size(), or
	 * subList throws.
	 */
	public static ShopDetailsPhotoFragment newInstance(int position, List<NewProductApiEntity.NewProductEntity> products,
			int marginWidth, int pageCount, int itemsPerPage, int itemWidth) {
		ShopDetailsPhotoFragment f = new ShopDetailsPhotoFragment();
		Bundle args = new Bundle();
		int start = position * itemsPerPage;
		int end = Math.min(start + itemsPerPage, products.size());
		// The slice is copied into an ArrayList because a subList view is not Serializable and
		// would stay tied to the caller's list.
		args.putSerializable("products", new ArrayList<NewProductApiEntity.NewProductEntity>(products.subList(start, end)));
		args.putInt("marginWidth", marginWidth);
		args.putInt("itemWidth", itemWidth);
		f.setArguments(args);
		return f;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		List<NewProductApiEntity.NewProductEntity> products = (List<NewProductApiEntity.NewProductEntity>) getArguments()
				.getSerializable("products");
		int margin = getArguments().getInt("marginWidth");
		int itemWidth = getArguments().getInt("itemWidth");
		LinearLayout page = new LinearLayout(getActivity());
		page.setOrientation(LinearLayout.HORIZONTAL);
		// Half the margin on each side, so adjacent pages together show one full margin.
		page.setPadding(margin / 2, 0, margin / 2, 0);
		DownImage downImage = DownImage.getInstance(getActivity());
		for (NewProductApiEntity.NewProductEntity product : products) {
			LinearLayout item = new LinearLayout(getActivity());
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER_HORIZONTAL);
			NetworkImageView img = new NetworkImageView(getActivity());
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setPadding(5, 5, 5, 5);
			// The tag carries the picture address that the click passes to viewPhotos.
			img.setTag(product.getP());
			// Each picture is fetched at itemWidth by itemWidth, matching its square view.
			downImage.batchDownloadImg(downImage.getImageLoader(), img, product.getP(), itemWidth, itemWidth);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the address from the clicked view's tag, so each listener shows its
					// own picture.
					DownImage.getInstance(getActivity()).viewPhotos(v.getTag());
				}
			});
			item.addView(img, new LinearLayout.LayoutParams(itemWidth, itemWidth));
			TextView name = new TextView(getActivity());
			name.setSingleLine(true);
			name.setText(product.getN());
			item.addView(name);
			// Every item is itemWidth wide, and its height wraps the picture and the single-line
			// name.
			page.addView(item, new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return page;
	}
}
