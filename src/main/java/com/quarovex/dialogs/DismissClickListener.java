/*
 * OK button handler for the scan progress dialog; it calls dismissScan, which closes the dialog
 * and finishes the attached activity.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

class DismissClickListener implements android.content.DialogInterface.OnClickListener {
final ScanProgressDialog listener ;  DismissClickListener(ScanProgressDialog listener) { this.listener = listener;  }
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
        	listener.dismissScan();          
        }
    }
