package com.garravio.brinotra.wxc;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;

/**
 * Hosts the amusement home screen; the only content is one AmusementMainFragment placed into
 * R.id.fra under tag "main".
 */
public class AmusementActivity extends BaseFragmentActivity{
	
	private AmusementMainFragment amusementMainFragment;
	private FragmentTransaction ft;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setFragment builds the hub afresh, with the listeners its fragments are made with, so no
		// saved fragment is restored (a rotation).
		super.onCreate(null);
		setContentView(R.layout.amusement);
		setFragment();
	}
	
	public void setFragment() {
		FragmentManager fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		// Only the first call adds the fragment; a later call commits an empty transaction.
		if (amusementMainFragment == null) {
			amusementMainFragment = new AmusementMainFragment(this);
			Bundle bundle = new Bundle();
			amusementMainFragment.setArguments(bundle);
			ft.replace(R.id.fra, amusementMainFragment, "main");
		}
		// Allows commit after state is saved, so the transaction can be lost if the activity is
		// recreated.
		ft.commitAllowingStateLoss();
	}
}
