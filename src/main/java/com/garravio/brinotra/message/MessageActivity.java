package com.garravio.brinotra.message;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * An empty subclass; everything it shows comes from LookingForwardActivity.
 */
public class MessageActivity extends LookingForwardActivity {}
