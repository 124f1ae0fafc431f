package com.garravio.brinotra.shdyc.user.member;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * Declares nothing of its own; all behaviour comes from LookingForwardActivity.
 */
public class MemberCardPackageActivity extends LookingForwardActivity {}
