package com.garravio.brinotra.map;

import com.garravio.brinotra.LookingForwardActivity;

public class MapNavigationActivity extends LookingForwardActivity {}
