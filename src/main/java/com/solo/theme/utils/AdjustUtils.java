/*
 * Sends one Adjust event built from the given token, nothing more.
 */
package com.solo.theme.utils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public class AdjustUtils {

    public static void trackEvent(String token) {
        Adjust.trackEvent(new AdjustEvent(token));
    }
}
