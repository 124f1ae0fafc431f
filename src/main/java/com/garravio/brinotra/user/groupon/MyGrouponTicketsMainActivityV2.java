package com.garravio.brinotra.user.groupon;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * Declares nothing of its own; all behaviour comes from LookingForwardActivity.
 */
public class MyGrouponTicketsMainActivityV2 extends LookingForwardActivity {}
