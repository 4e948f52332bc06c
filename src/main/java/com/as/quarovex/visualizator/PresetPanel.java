/*
 * Inflates the preset bar, and its label, save and delete views share one
 * PresetPanelClickListener. The host supplies names with setSpinnerData and the selection with
 * setSelectedItem, and the label shows the name at selectedIndex. Picks from the drop-down go
 * through PresetPanelItemClickListener, which writes selectedIndex and calls the
 * PresetClickListener.
 */
package com.as.quarovex.visualizator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.quarovex.dialogs.AnchoredDialog;
import com.quarovex.dialogs.CustomDialog;
import com.quarovex.overscroll.EdgeEffectListView;

/**
 * The preset bar of the oscilloscope and multi-wave tabs: the preset name opens a drop-down list,
 * save asks for a name, delete asks for confirmation.
 */
public class PresetPanel extends LinearLayout {

    public interface PresetClickListener {
        void selectPreset(int position);

        void showEditNameDialog();

        void deleteCurrentPreset();
    }

    /**
     * Index into presetNames of the shown preset. It starts at 0, so the first name becomes the
     * label once names arrive.
     */
    int selectedIndex = 0;
    PresetClickListener listener;
    /**
     * Starts empty, so a drop-down opened before setSpinnerData lists nothing.
     */
    String[] presetNames = new String[0];
    private FontTextView spinnerText;

    public PresetPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResHelper.getLayoutId("preset_panel"), this, true);
        spinnerText = (FontTextView) findViewById(ResHelper.getViewId("spinner_tv"));
        PresetPanelClickListener clickListener = new PresetPanelClickListener(this);
        spinnerText.setOnClickListener(clickListener);
        findViewById(ResHelper.getViewId("vis_save_preset")).setOnClickListener(clickListener);
        findViewById(ResHelper.getViewId("vis_delete_preset")).setOnClickListener(clickListener);
    }

    public void setTextStyle(String styleName) {
        StyleApplier.attachFontTextStyle(spinnerText, styleName);
    }

    public void setPresetClickListener(PresetClickListener listener) {
        this.listener = listener;
    }

    public void setSpinnerData(String[] names) {
        presetNames = names;
        // The label changes only when the kept index still fits the new array. With 3 names and
        // selectedIndex 5, the label keeps its old text.
        if (selectedIndex < names.length)
            setSpinnerText(names[selectedIndex]);
    }

    public void setSelectedItem(int index) {
        // The index is kept even when it is out of range; only the label update is skipped.
        selectedIndex = index;
        if (index >= 0 && index < presetNames.length)
            setSpinnerText(presetNames[index]);
    }

    void setSpinnerText(String text) {
        spinnerText.setText(text);
    }

    void onDeleteClicked() {
        // This only asks for confirmation; what OK and Cancel do is left to PresetPanelOkListener
        // and PresetPanelCancelListener.
        new CustomDialog.Builder(getContext()).setTitle(ResHelper.getStringId("visualizer_settings_del_title"))
                .setMessage(ResHelper.getStringId("visualizer_settings_del_msg"))
                .setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"), new PresetPanelCancelListener(this))
                .setPositiveButton(ResHelper.getStringId("alert_dialog_ok"), new PresetPanelOkListener(this))
                .create().show();
    }

    void onSaveClicked() {
        // Without a listener, the save button does nothing.
        if (listener != null)
            listener.showEditNameDialog();
    }

    void onPresetSpinnerClicked() {
        // A new dialog, adapter and list are built on every click, so the list always shows the
        // current presetNames with selectedIndex highlighted.
        AnchoredDialog dialog = new AnchoredDialog(getContext());
        SpinnerItemAdapter adapter = new SpinnerItemAdapter(getContext(), ResHelper.getLayoutId("visualizator_spinner"), presetNames);
        EdgeEffectListView list = new EdgeEffectListView(getContext());
        list.setEdgeEffectColor(ResHelper.getColor("over_scroll"));
        list.setSelector(ResHelper.getDrawable("dialog_item_selector"));
        adapter.setSelectedPosition(selectedIndex);
        list.setAdapter(adapter);
        list.setDivider(ResHelper.getDrawable("menu_divider"));
        list.setOnItemClickListener(new PresetPanelItemClickListener(this, dialog));
        dialog.wrapContent(list).show();
    }
}
