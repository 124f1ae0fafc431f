package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * Adds nothing; it opens as LookingForwardActivity does.
 */
public class ModifyVipCardInfoActivityV3 extends LookingForwardActivity {}
