package com.garravio.brinotra.vipcard;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.qr.QRCode;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.header.Header;

/**
 * The mall card's QR code, opened from the user tab's QR button with the card's "cardNumber".
 */
public class MallVipCardQRActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_vip_card_qr);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText(R.string.mall_vip_card_qr_title);
		header.setLeftClickListener(this);
		// A square code as wide as the screen less 64 dp; e.g. 1080 px at density 3 gives 1080 −
		// 192 = 888 px.
		int size = Common.getWidth(this) - Common.dip2px(this, 64);
		((ImageView) findViewById(R.id.card_qr_img)).setImageBitmap(
				new QRCode().create2DCode(getIntent().getStringExtra("cardNumber"), size, size));
	}

	@Override
	public void onClick(View v) {
		// The header's back button closes the screen.
		if (v.getId() == R.id.new_back) {
			finish();
		}
	}
}
