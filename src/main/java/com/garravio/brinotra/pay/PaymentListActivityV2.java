package com.garravio.brinotra.pay;

import com.garravio.brinotra.LookingForwardActivity;

public class PaymentListActivityV2 extends LookingForwardActivity {}
