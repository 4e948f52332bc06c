package com.quarovex.app;

import android.view.View;

/**
 * Registers the listener while the view is in a window and removes it on detach, so detached views
 * are not updated.
 */
final class AttachListener implements View.OnAttachStateChangeListener
{
    final ResourceHelper.ResourceChangeListener source;
    ResourceHelper.ResourceChangeListener callback;

    AttachListener(ResourceHelper.ResourceChangeListener dest)
    {
        source = dest;
        callback = source;
    }

    @Override
    public void onViewAttachedToWindow(View view)
    {
        // The false flag is ResourceHelper's own option on this call.
        ResourceHelper.addListener(callback, false);
    }

    @Override
    public void onViewDetachedFromWindow(View view)
    {
        ResourceHelper.removeListener(callback);
    }
}
