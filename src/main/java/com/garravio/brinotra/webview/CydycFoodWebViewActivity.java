package com.garravio.brinotra.webview;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * Adds nothing; it opens as LookingForwardActivity does.
 */
public class CydycFoodWebViewActivity extends LookingForwardActivity {}
