package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.LookingForwardActivity;

public class MallVipCardQRActivity extends LookingForwardActivity {}
