package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.LookingForwardActivity;

public class MallVipRegisterOrBindActivity extends LookingForwardActivity {}
