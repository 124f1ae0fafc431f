package com.garravio.brinotra.activity;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * Shows the coming-soon screen, titled by its own label.
 */
public class ActivitiesListActivityV5 extends LookingForwardActivity {}
