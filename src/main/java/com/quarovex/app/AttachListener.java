/*
 * Ties a ResHelper listener to a view's window attachment: the wrapped callback is registered when
 * the view is attached and removed when it is detached, so a detached view receives no refreshes.
 */
package com.quarovex.app;

import android.view.View;

final class AttachListener implements View.OnAttachStateChangeListener
{
    final ResHelper.ResourceChangeListener source;
    ResHelper.ResourceChangeListener callback;

    AttachListener(ResHelper.ResourceChangeListener dest)
    {
        source = dest;
        callback = source;
    }

    @Override
    public void onViewAttachedToWindow(View view)
    {
        // The false flag is ResHelper's own option on this call.
        ResHelper.addListener(callback, false);
    }

    @Override
    public void onViewDetachedFromWindow(View view)
    {
        ResHelper.removeListener(callback);
    }
}
