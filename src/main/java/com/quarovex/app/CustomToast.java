/*
 * Builds toasts from a custom layout and keeps at most one current: each build cancels the
 * previously built toast before creating the next. The text view, icon view and context of the
 * latest build live in static fields, so setText on any instance writes into the newest toast's
 * view. The horizontal offset reads ActivityMain's static sidebar flag and views, which must exist
 * before a toast is built.
 */
package com.quarovex.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast extends Toast {

    private static Context appContext = null;
    private static TextView textView = null;
    private static ImageView iconView = null;
    private static CustomToast currentToast = null;

    public CustomToast(Context appContext) {
        super(appContext);

        // This writes the static field, so the most recently constructed toast's context is the
        // one every instance uses.
        this.appContext = appContext;
    }

    public static CustomToast makeText(Context context, int resId, int duration) {
        return buildToast(context, context.getResources().getString(resId), duration);
    }

    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        return buildToast(context, text, duration);
    }

    private static CustomToast buildToast(Context context, CharSequence text, int duration) {
        appContext = context;
        CustomToast customToast = null;

        View view = LayoutInflater.from(context).inflate(ResHelper.getLayoutId("custom_toast"), null);
        view.findViewById(ResHelper.getViewId("llContainer")).setBackgroundDrawable(ResHelper.getDrawable("toast"));

        textView = (TextView) view.findViewById(ResHelper.getViewId("custom_toast_text"));
        textView.setText(text);
        iconView = (ImageView) view.findViewById(ResHelper.getViewId("custom_toast_icon"));

        // Cancelling the previous toast here keeps toasts from queueing behind one another.
        if(currentToast!=null){
            currentToast.cancel();
        }
        customToast = new CustomToast(context);
        currentToast = customToast;
        customToast.setDuration(duration);
        customToast.setView(view);

        // With the sidebar shown, the toast shifts right by the sidebar width; otherwise it shifts
        // by one ninth of the content width, e.g. 90 px for an 810 px content view.
        if(ActivityMain.isSidebarShown)
            customToast.setGravity(currentToast.getGravity(), currentToast.getXOffset() + ActivityMain.sidebarView.getWidth(), currentToast.getYOffset());
        else
            customToast.setGravity(currentToast.getGravity(), currentToast.getXOffset() + ActivityMain.contentView.getWidth()/9, currentToast.getYOffset());

        return currentToast;
    }

    @Override
    public void setText(int resId) {
        // This uses the static textView, which belongs to the last built toast, whichever instance
        // the method is called on.
        textView.setText(appContext.getResources().getString(resId));
    }

    @Override
    public void setText(CharSequence s) {
        textView.setText(s);
    }

}
