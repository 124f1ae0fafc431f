package com.garravio.brinotra.vipcard.xyh;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * Adds nothing; it opens as LookingForwardActivity does.
 */
public class ModifyXyhVipCardInfoActivity extends LookingForwardActivity {}
