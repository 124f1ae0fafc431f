package com.garravio.brinotra;

import android.os.Bundle;
import android.view.View;

import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.widget.header.Header;

/**
 * The "敬请期待" (coming soon) screen: a header with back and the screen's title (its label),
 * and that message. The app opens it for features that are switched off; screens the app only
 * starts extend it.
 */
public class LookingForwardActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.looking_forward);
        Header header = (Header) findViewById(R.id.header);
        // getTitle is the activity's label, so each subclass shows its own title with this one
        // layout.
        header.setHeaderText(getTitle().toString());
        header.setLeftClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the header's back button is handled; other clicks do nothing.
        if (v.getId() == R.id.new_back) {
            finish();
        }
    }
}
