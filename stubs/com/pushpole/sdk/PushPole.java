/*
 * Plain stand-in for the PushPole push-notification service (not served by a registry): there is
 * no push server here, so initialising does nothing.
 */
package com.pushpole.sdk;

import android.content.Context;

public class PushPole {

    /**
     * Empty here; the SDK registers the device with its push service.
     */
    public static void initialize(Context context, boolean showDialog) {
    }
}
