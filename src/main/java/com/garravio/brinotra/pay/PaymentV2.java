package com.garravio.brinotra.pay;

/**
 * Payment callbacks shared by the pay screens.
 */
public class PaymentV2 {

    /** Reports the end of a payment: its pay type, whether it was paid and the order it paid. */
    public interface IPaymentResultListener {
        /**
         * From ParkPay, payType is its pt (1 to 3) and oid is the server's order id.
         */
        void paymentResult(int payType, boolean isPayOk, String oid);
    }
}
