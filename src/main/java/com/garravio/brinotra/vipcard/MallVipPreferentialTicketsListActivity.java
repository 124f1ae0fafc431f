package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * Adds nothing; it opens as LookingForwardActivity does.
 */
public class MallVipPreferentialTicketsListActivity extends LookingForwardActivity {}
