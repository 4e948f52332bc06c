/*
 * Shows a color picker inside a dialog fragment and reports the chosen color to a target that
 * implements OnColorSelectedListener. A caller first uses a setTarget overload to give the
 * receiver and the initial color, then shows the fragment. onCreateDialog inflates the layout,
 * seeds the old panel and the picker with that color, and builds the dialog with OK and cancel
 * handlers. Each picker change reaches onColorChanged, which updates the new panel. OK runs
 * through OkClickListener into applyColor, which compares the two panels, notifies the target and
 * dismisses the dialog.
 */
package com.as.quarovex.colorpickerview.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.quarovex.app.ResHelper;
import com.quarovex.dialogs.CustomDialog;
import com.as.quarovex.colorpickerview.view.ColorPanelView;
import com.as.quarovex.colorpickerview.view.ColorPickerView;

public class ColorPickerDialog extends DialogFragment
        implements ColorPickerView.OnColorChangedListener {

    public interface OnColorSelectedListener {
        // changed is true when the picked color differs from the initial one
        void onColorPicked(int colorpicked, boolean changed, int requestCode);
    }
    private ColorPickerView colorPickerView;
    private ColorPanelView oldColorPanel;
    private ColorPanelView newColorPanel;
    private ColorPickerView.OnColorChangedListener listener;

    /**
     * Holds the initial color until onCreateDialog uses it; stays 0 if no setTarget call came
     * first.
     */
    private int color = 0;
    private Context targetContext;
    private Fragment targetFragment;
    private int requestCode;
    private Dialog dialog;

    public static ColorPickerDialog newInstance() {
        ColorPickerDialog dialog = new ColorPickerDialog();
        return dialog;
    }

    /**
     * Reads the live picker, so it works only after onCreateDialog has assigned colorPickerView;
     * before that it throws NullPointerException.
     */
    public int getColor() {
        return colorPickerView.getColor();
    }

    /**
     * Mirrors each picked color into the new panel, then forwards it to listener when one is set.
     */
    @Override
    public void onColorChanged(int color) {
        newColorPanel.setColor(color);
        if (listener != null) {
            listener.onColorChanged(color);
        }
    }
    
    public void setTarget(Context target, int initialcolor) {
        targetContext = target;
        color = initialcolor;
    }

    public void setTarget(Fragment target, int initialcolor) {
        targetFragment = target;
        color = initialcolor;
    }

    /**
     * The request code comes back in onColorPicked so one fragment can tell several pickers apart;
     * the other overloads leave it unchanged, 0 by default.
     */
    public void setTarget(Fragment target, int rcode, int initialcolor) {
        setTarget(target, initialcolor);
        requestCode = rcode;
    }

    public void applyColor() {
        // Compares panel colors, not user actions: if the old panel shows 0xFF000000 and the new
        // one is moved away and back to 0xFF000000, changed is false.
        boolean changed = newColorPanel.getColor() != oldColorPanel.getColor() ? true : false;
        // A fragment target takes priority over a context target. Whichever is used must implement
        // OnColorSelectedListener, or the cast throws ClassCastException; with neither set, nobody
        // is told but the dialog still closes.
        if (targetFragment != null) {
            ((OnColorSelectedListener) targetFragment).onColorPicked(getColor(), changed, requestCode);
        } else if (targetContext != null) {
           ((OnColorSelectedListener) targetContext).onColorPicked(getColor(), changed, requestCode);
        }
        dialog.dismiss();
    }

    @Override 
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Create a view, that would be the drawing surface for the dialog
        LayoutInflater factory = getActivity().getLayoutInflater();

        
        View view = factory.inflate(ResHelper.getLayoutId("dialog_color_picker"),null, false);
        colorPickerView = (ColorPickerView)view.findViewById(ResHelper.getViewId("color_picker_view"));
        oldColorPanel = (ColorPanelView)view.findViewById(ResHelper.getViewId("color_panel_old"));
        newColorPanel = (ColorPanelView)view.findViewById(ResHelper.getViewId("color_panel_new"));
        colorPickerView.setOnColorChangedListener(this);
        // The old panel keeps the initial color for the comparison in applyColor; the listener is
        // registered before setColor, so any callback from it already reaches onColorChanged.
        oldColorPanel.setColor(this.color);
        colorPickerView.setColor(this.color, true);
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(ResHelper.getStringId("visualizer_settings_picker_title"));
        builder.setCustomView(view);

        builder.setPositiveButton(ResHelper.getStringId("alert_dialog_ok"),
                new OkClickListener(this));

        builder.setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"),
                new CancelClickListener(this));
        // Kept so applyColor can dismiss it after notifying the target.
        dialog = builder.create();
        return dialog;
    }

}
