/*
 * On a skin tap, reports the chosen package to the dialog's listener and switches the resource
 * package to it. While the skin_autohelp preference is true (its default), the dialog stays open
 * and the help panel grows into view, and the flag is stored as false; once it is false, a tap
 * dismisses the dialog.
 */
package com.as.quarovex.dialogs.skin;

import android.view.View;
import android.widget.AdapterView;

import com.quarovex.app.ResHelper;
import com.quarovex.preference.PreferenceCache;

class SkinItemClickListener implements AdapterView.OnItemClickListener {

    final SkinSelectorDialog dialog;

    SkinItemClickListener(SkinSelectorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The listener is optional; when none is set, only the resource switch happens.
        if (dialog.selectedListener != null)
            dialog.selectedListener.onSkinSelected(dialog.skinAdapter.getSkinPackage(position));
        ResHelper.setResPackage(dialog.skinAdapter.getSkinPackage(position), null);
        if (PreferenceCache.getInstance(dialog.getContext()).getBoolean("skin_autohelp", true)) {
            dialog.helpView.setVisibility(View.VISIBLE);
            dialog.helpView.animate().scaleX(1f).scaleY(1f).setDuration(200);
            PreferenceCache.getInstance(dialog.getContext()).putBoolean("skin_autohelp", false);
            PreferenceCache.getInstance(dialog.getContext()).commit();
        } else {
            dialog.dismiss();
        }
    }
}
