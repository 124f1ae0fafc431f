/*
 * View contract for receiving a list of CategoryEntity items to display.
 */
package com.garravio.brinotra.shop.v3.views;

import com.garravio.brinotra.entity.CategoryEntity;

import java.util.List;

public interface CategoryView extends View {
    void updateAdapter(List<CategoryEntity> data);
}
