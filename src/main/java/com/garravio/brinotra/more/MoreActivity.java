package com.garravio.brinotra.more;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * An empty subclass; everything it shows comes from LookingForwardActivity.
 */
public class MoreActivity extends LookingForwardActivity {}
