/*
 * Plain stand-in for Google's consent SDK (com.google.ads.consent, not served by a registry).
 * There is no consent server here, so the device counts as outside the EEA.
 */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        // Always false in this stub; the SDK answers from its last consent-info update.
        return false;
    }
}
