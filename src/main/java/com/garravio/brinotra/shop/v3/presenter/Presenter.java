/*
 * Lifecycle callbacks plus attachView, which each presenter here uses to receive its view.
 */
package com.garravio.brinotra.shop.v3.presenter;

import com.garravio.brinotra.shop.v3.views.View;

public interface Presenter {

    void onCreate();

    void onStart();

    void onPause();

    void onStop();

    void attachView(View v);
}
