package com.garravio.brinotra.user.tickets;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * No body of its own: the screen is LookingForwardActivity as it stands.
 */
public class MallVipConsumePointQueryActivity extends LookingForwardActivity {}
