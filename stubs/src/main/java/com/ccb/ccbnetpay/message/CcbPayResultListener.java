// Stand-in for the CCB (China Construction Bank) pay SDK: the listener that receives a payment's result.
package com.ccb.ccbnetpay.message;

import java.util.Map;

public interface CcbPayResultListener {

    /** The bank answered; the map holds its result fields. */
    void onSuccess(Map<String, String> result);

    /** The payment could not be made; the message says why. */
    void onFailed(String msg);
}
