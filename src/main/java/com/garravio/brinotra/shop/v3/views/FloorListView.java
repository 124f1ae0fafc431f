/*
 * View contract through which FloorPresenter delivers the loaded floor list.
 */
package com.garravio.brinotra.shop.v3.views;

import com.garravio.brinotra.entity.FloorEntity;

import java.util.List;

public interface FloorListView extends View {
    void showFloorList(List<FloorEntity> data);
}
