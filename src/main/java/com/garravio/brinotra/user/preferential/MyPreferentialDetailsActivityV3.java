package com.garravio.brinotra.user.preferential;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * No body of its own: the screen is LookingForwardActivity as it stands.
 */
public class MyPreferentialDetailsActivityV3 extends LookingForwardActivity {}
