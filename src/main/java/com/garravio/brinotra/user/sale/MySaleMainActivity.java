package com.garravio.brinotra.user.sale;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * No body of its own: the screen is LookingForwardActivity as it stands.
 */
public class MySaleMainActivity extends LookingForwardActivity {}
