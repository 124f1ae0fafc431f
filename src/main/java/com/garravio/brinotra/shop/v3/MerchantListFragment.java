/*
 * Lists merchants page by page, with paging and refresh driven by BaseListFragment and the data by
 * MerchantPresenter. Each request sends the block id, the indoor position fields and the search,
 * floor, category and sort tags. changeFilter replaces three tags and reloads, and a tap opens the
 * shop's details.
 */
package com.garravio.brinotra.shop.v3;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.garravio.brinotra.entity.MerchantEntity;
import com.garravio.brinotra.shop.v3.adapter.MerchantAdapter;
import com.garravio.brinotra.shop.v3.presenter.MerchantPresenter;

public class MerchantListFragment extends BaseListFragment<MerchantEntity> implements AdapterView.OnItemClickListener {
    private MerchantAdapter adapter;
    private MerchantPresenter presenter;
    /**
     * Public so callers can set the indoor position; the new values are sent only on the next
     * refresh or load-more.
     */
    public int isIndoor = 0;
    public double indoorX = 0, indoorY = 0;
    public String indoorcf = "";
    private int blockId = 0;
    private String searchTag = "", floorTag = "", categoryTag = "", sequenceTag = "";

    private void initializePresenter() {
        presenter = new MerchantPresenter( );
        presenter.attachView( this );
    }

    @Override
    protected void onFragmentCreate() {
        // The presenter and adapter must exist before onRefreshs, which calls the presenter and
        // fills the adapter.
        initializePresenter( );
        adapter = new MerchantAdapter( );
        setAdapter( adapter );
        onRefreshs( );
        getListView().setOnItemClickListener( this );
    }


    @Override
    protected void onRefreshs() {
        presenter.refreshData( blockId, isIndoor, indoorX, indoorY, indoorcf, sequenceTag, floorTag, categoryTag, searchTag );
    }

    @Override
    protected void onLoadMore() {
        // The page number comes from BaseListFragment and is sent with the same filters as the
        // refresh.
        presenter.loadMore( getCurrentPage( ), blockId, isIndoor, indoorX, indoorY, indoorcf, sequenceTag, floorTag, categoryTag, searchTag );
    }


    /**
     * Only these three tags change; searchTag, blockId and the indoor fields keep their values,
     * and the list reloads from the first request.
     */
    public void changeFilter(String floorTag, String categoryTag, String sequenceTag) {
        this.floorTag = floorTag;
        this.categoryTag = categoryTag;
        this.sequenceTag = sequenceTag;
        onRefreshs( );
    }

    @Override
    public void onStop() {
        super.onStop( );
        // The presenter is told of the stop after the fragment's own onStop has run.
        presenter.onStop( );
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MerchantEntity entity = adapter.getItem( position );
        Intent intent = new Intent( getActivity( ), ShopDetailsActivity.class );
        intent.putExtra( "shopId", entity.getId( ) );
        // Started from the fragment, so request code 5 comes back to this fragment's
        // onActivityResult.
        startActivityForResult( intent, 5 );
    }
}
