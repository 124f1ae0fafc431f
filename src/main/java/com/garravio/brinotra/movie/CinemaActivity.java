package com.garravio.brinotra.movie;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * An empty subclass; everything it shows comes from LookingForwardActivity.
 */
public class CinemaActivity extends LookingForwardActivity {}
