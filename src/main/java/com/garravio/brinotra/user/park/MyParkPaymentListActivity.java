package com.garravio.brinotra.user.park;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * No body of its own: the screen is LookingForwardActivity as it stands.
 */
public class MyParkPaymentListActivity extends LookingForwardActivity {}
