package com.garravio.brinotra.food;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * Has no code of its own; all its behaviour comes from LookingForwardActivity.
 */
public class FoodScheduledActivity extends LookingForwardActivity {}
