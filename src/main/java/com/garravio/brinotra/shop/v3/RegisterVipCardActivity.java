package com.garravio.brinotra.shop.v3;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * Declares nothing of its own; all behaviour comes from LookingForwardActivity.
 */
public class RegisterVipCardActivity extends LookingForwardActivity {}
