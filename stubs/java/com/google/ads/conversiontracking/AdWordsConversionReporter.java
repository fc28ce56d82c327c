/*
 * Stand-in for the ad service's AdWordsConversionReporter (conversion tracking for ads): reports
 * nothing anywhere.
 */
package com.google.ads.conversiontracking;

import android.content.Context;

public class AdWordsConversionReporter {

    private AdWordsConversionReporter() {
    }

    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
                                               boolean repeatable) {
    }
}
