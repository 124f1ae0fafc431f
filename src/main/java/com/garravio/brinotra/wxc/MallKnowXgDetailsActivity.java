package com.garravio.brinotra.wxc;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * Has no code of its own. The screen is whatever LookingForwardActivity shows.
 */
public class MallKnowXgDetailsActivity extends LookingForwardActivity {}
