/*
 * Stand-in for the Alipay SDK's PayTask (the payment service). It takes no money and talks to no one:
 * pay() answers "unpaid" (resultStatus 6001, the user cancelled) unless a test's own call to
 * setNextResultPaid(true) has made the next answer "paid" (resultStatus 9000). That flag is spent by
 * the next pay() call. Only tests call setNextResultPaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static boolean nextResultPaid = false;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Like the real SDK, meant to be called off the main thread; returns the result string
     * "resultStatus={..};memo={..};result={..}".
     */
    public String pay(String orderInfo) {
        boolean paid;
        synchronized (PayTask.class) {
            paid = nextResultPaid;
            nextResultPaid = false;
        }
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }

    /** Test hook: makes the next pay() call answer paid (true) or unpaid (false). */
    public static void setNextResultPaid(boolean paid) {
        synchronized (PayTask.class) {
            nextResultPaid = paid;
        }
    }
}
