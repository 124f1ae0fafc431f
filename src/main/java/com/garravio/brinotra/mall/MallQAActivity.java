package com.garravio.brinotra.mall;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * An empty subclass; everything it shows comes from LookingForwardActivity.
 */
public class MallQAActivity extends LookingForwardActivity {}
