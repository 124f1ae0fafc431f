package com.garravio.brinotra.user.movie;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * No body of its own: the screen is LookingForwardActivity as it stands.
 */
public class MyMovieOrderListActivityV2 extends LookingForwardActivity {}
