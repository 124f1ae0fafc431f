/*
 * Base fragment that inflates the layout id its subclass returns and gives subclasses a typed view
 * lookup and posting to a Handler.
 */
package com.garravio.brinotra.shop.v3;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    /**
     * Created with the fragment, so posts run on the looper of the thread that constructs it.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    public <T extends View> T findViewById(int id) {
        // Needs the root view, so it works only after onCreateView has returned one; a missing id
        // throws instead of returning null.
        View view = getView().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("id is not existe in this layout");
        }
        return (T) view;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    protected abstract int getLayoutId();
}
