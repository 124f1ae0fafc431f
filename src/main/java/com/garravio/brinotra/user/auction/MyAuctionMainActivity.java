package com.garravio.brinotra.user.auction;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * Declares nothing of its own; all behaviour comes from LookingForwardActivity.
 */
public class MyAuctionMainActivity extends LookingForwardActivity {}
