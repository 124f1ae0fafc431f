package com.garravio.brinotra.user.food;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * Declares nothing of its own; all behaviour comes from LookingForwardActivity.
 */
public class MyFoodScheduledListActivityV2 extends LookingForwardActivity {}
