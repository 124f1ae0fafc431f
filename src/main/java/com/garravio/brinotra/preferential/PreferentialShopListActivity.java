package com.garravio.brinotra.preferential;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * An empty subclass; everything it shows comes from LookingForwardActivity.
 */
public class PreferentialShopListActivity extends LookingForwardActivity {}
