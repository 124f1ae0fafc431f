/*
 * Loads the floor list from FloorDataSource and passes it to the attached FloorListView, but only
 * when the response's getM() value is 1; any other response is dropped with no view callback.
 * updateView uses the view field without a null check, so attachView must run before a response
 * arrives. onStop calls cancel on the data source.
 */
package com.garravio.brinotra.shop.v3.presenter;

import com.garravio.brinotra.entity.FloorEntity;
import com.garravio.brinotra.entity.FloorListEntity;
import com.garravio.brinotra.shop.v3.model.FloorDataSource;
import com.garravio.brinotra.shop.v3.views.FloorListView;
import com.garravio.brinotra.shop.v3.views.View;
import com.garravio.brinotra.util.http.ResponseHandler;

import java.util.List;

public class FloorPresenter implements Presenter {
    private FloorListView mFloorListView;

    private FloorDataSource mDataSource = new FloorDataSource();

    public FloorPresenter() {
    }

    public void loadFloor() {
        // getData takes the handler, and its return value is handed to excute, so the request is
        // both built and run in this one call.
        mDataSource.excute(mDataSource.getData(new ResponseHandler<FloorListEntity>() {
            @Override
            public void onResponse(FloorListEntity response) {
                if (response.getM() == 1) {
                    updateView(response.getD());
                }
            }

        }));
    }

    private void updateView(final List<FloorEntity> data) {
        mFloorListView.showFloorList(data);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        mDataSource.cancel();
    }

    @Override
    public void attachView(View v) {
        mFloorListView = (FloorListView) v;
    }

}
