package com.garravio.brinotra.shop.v3.model;

import com.android.volley.Request;

/**
 * Runs and cancels the requests of a data source.
 */
public interface TasksDataSource {

    /**
     * Implementations tag the request with the source so cancel can stop it.
     */
    void excute(Request<?> request);

    void cancel();

}
