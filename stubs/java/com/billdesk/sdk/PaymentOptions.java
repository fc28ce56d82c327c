/*
 * Stand-in for the payment gateway SDK's PaymentOptions screen (a payment gateway; no registry
 * serves the SDK). Started with the extras "msg" (the gateway request message), "token", "amount"
 * and "callback" (a Parcelable LibraryPaymentStatusProtocol), it shows a plain screen, takes no
 * payment and answers UNPAID: it hands the callback a status in the gateway's pipe-separated form
 * whose field 0 is the request message's field 0, field 1 its field 1, field 4 the amount and
 * field 14 the code "0399" (not "0300", which means paid), then finishes.
 * Only a test's own call to answerPaidForTest(true) makes it answer paid ("0300").
 */
package com.billdesk.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class PaymentOptions extends Activity {

    private static final String PAID = "0300";
    private static final String NOT_PAID = "0399";

    private static volatile boolean answerPaid = false;

    /** For tests only: true makes every later payment answer paid, false (the default) unpaid. */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("Payment of " + getIntent().getStringExtra("amount"));
        setContentView(text);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LibraryPaymentStatusProtocol callback =
                        (LibraryPaymentStatusProtocol) getIntent().getParcelableExtra("callback");
                callback.paymentStatus(statusFor(getIntent().getStringExtra("msg"),
                        getIntent().getStringExtra("amount"), answerPaid ? PAID : NOT_PAID), PaymentOptions.this);
                finish();
            }
        });
    }

    /** The gateway's answer: 26 pipe-separated fields, "NA" where nothing is known. */
    private static String statusFor(String requestMessage, String amount, String authStatus) {
        String[] request = requestMessage.split("\\|");
        String[] fields = new String[26];
        Arrays.fill(fields, "NA");
        fields[0] = request[0];
        if (request.length > 1) {
            fields[1] = request[1];
        }
        fields[4] = amount;
        fields[13] = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date());
        fields[14] = authStatus;
        StringBuilder status = new StringBuilder(fields[0]);
        for (int i = 1; i < fields.length; i++) {
            status.append('|').append(fields[i]);
        }
        return status.toString();
    }
}
