package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.LookingForwardActivity;

public class MallVipRegisterOrBindActivityV2 extends LookingForwardActivity {}
