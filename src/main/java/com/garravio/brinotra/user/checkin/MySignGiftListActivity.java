package com.garravio.brinotra.user.checkin;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * Declares nothing of its own; all behaviour comes from LookingForwardActivity.
 */
public class MySignGiftListActivity extends LookingForwardActivity {}
