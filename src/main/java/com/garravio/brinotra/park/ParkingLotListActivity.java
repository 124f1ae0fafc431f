package com.garravio.brinotra.park;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * An empty subclass; everything it shows comes from LookingForwardActivity.
 */
public class ParkingLotListActivity extends LookingForwardActivity {}
