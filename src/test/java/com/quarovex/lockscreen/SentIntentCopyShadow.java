/*
 * A Robolectric shadow of the context that makes every sendBroadcast deliver a copy of the Intent.
 */
package com.quarovex.lockscreen;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Android parcels a broadcast when it is sent; Robolectric hands receivers the sender's own Intent.
 * ServicePlayer re-aims one Intent object at the widgets right after sending it to the UI, so this
 * sends a copy, as the platform would.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class SentIntentCopyShadow extends ShadowContextImpl {

    @Override
    @Implementation
    protected void sendBroadcast(Intent intent) {
        // The copy constructor takes the action, data, component and extras, so later edits to the
        // sender's object never reach receivers.
        super.sendBroadcast(new Intent(intent));
    }
}
