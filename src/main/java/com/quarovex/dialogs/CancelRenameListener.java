/*
 * Cancel handler for the rename dialog; its empty body runs no rename or database work.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

class CancelRenameListener implements DialogInterface.OnClickListener {final RenameTurnDialog dialog ;  CancelRenameListener(RenameTurnDialog dialog) { this.dialog = dialog;  }
     @Override
     public void onClick(DialogInterface dialog, int which) { }
    }
