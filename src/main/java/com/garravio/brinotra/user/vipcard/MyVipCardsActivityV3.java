package com.garravio.brinotra.user.vipcard;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * No body of its own: the screen is LookingForwardActivity as it stands.
 */
public class MyVipCardsActivityV3 extends LookingForwardActivity {}
