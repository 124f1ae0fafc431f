package com.garravio.brinotra.qr;

import com.garravio.brinotra.LookingForwardActivity;

public class CaptureActivity extends LookingForwardActivity {}
