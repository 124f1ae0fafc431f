package com.garravio.brinotra.park;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * An empty subclass; everything it shows comes from LookingForwardActivity.
 */
public class ParkingLotDetailsActivityV3 extends LookingForwardActivity {}
