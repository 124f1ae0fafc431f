package com.garravio.brinotra.search;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * Declares nothing of its own; all behaviour comes from LookingForwardActivity.
 */
public class SearchActivity extends LookingForwardActivity {}
