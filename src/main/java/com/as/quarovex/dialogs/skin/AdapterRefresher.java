/*
 * Posted to the skin list, it makes the dialog's skin adapter redraw its rows.
 */
package com.as.quarovex.dialogs.skin;

class AdapterRefresher implements Runnable {

    final SkinSelectorDialog dialog;

    AdapterRefresher(SkinSelectorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.skinAdapter.notifyDataSetChanged();
    }
}
