package com.garravio.brinotra.shdyc.user.member;

import com.garravio.brinotra.LookingForwardFragment;

/**
 * Declares nothing of its own; all behaviour comes from LookingForwardFragment.
 */
public class MemberRightFragment extends LookingForwardFragment {}
