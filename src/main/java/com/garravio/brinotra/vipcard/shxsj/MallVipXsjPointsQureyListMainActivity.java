package com.garravio.brinotra.vipcard.shxsj;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * Adds nothing; it opens as LookingForwardActivity does.
 */
public class MallVipXsjPointsQureyListMainActivity extends LookingForwardActivity {}
