package com.garravio.brinotra.vipcard.wfj;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * Adds nothing; it opens as LookingForwardActivity does.
 */
public class WfjbhMyVipCardsListActivity extends LookingForwardActivity {}
