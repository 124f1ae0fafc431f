package com.garravio.brinotra.groupon;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * Has no code of its own; all its behaviour comes from LookingForwardActivity.
 */
public class DetailsActivity_v2 extends LookingForwardActivity {}
