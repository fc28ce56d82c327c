/*
 * Stand-in for the payment gateway SDK's LibraryPaymentStatusProtocol (no registry serves the
 * SDK): the callback the app hands to PaymentOptions, told how the payment ended.
 */
package com.billdesk.sdk;

import android.app.Activity;

public interface LibraryPaymentStatusProtocol {

    /** status is the gateway's pipe-separated answer; activity is the payment screen. */
    void paymentStatus(String status, Activity activity);

    void onError(Exception e);

    void cancelTransaction();

    void tryAgain();
}
