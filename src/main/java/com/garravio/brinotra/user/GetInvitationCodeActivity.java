package com.garravio.brinotra.user;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * Declares nothing of its own; all behaviour comes from LookingForwardActivity.
 */
public class GetInvitationCodeActivity extends LookingForwardActivity {}
