/*
 * OK handler for the name dialog; submitName passes the entered text to the callback fragment and
 * dismisses.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

class NameOkListener   implements DialogInterface.OnClickListener
 {   final NameInputDialog dialog ;  NameOkListener(NameInputDialog parent) { this.dialog = parent;  }

	 
      @Override
      public void onClick(DialogInterface dialog, int which) {
        
        this.dialog.submitName();
      }
    }
