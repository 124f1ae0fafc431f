package com.garravio.brinotra.vipcard;

/** The same screen for the new login setting (ReleaseConfig.isOldLogin false). */
public class MallVipRegisterOrBindActivityV2 extends MallVipRegisterOrBindActivity {}
