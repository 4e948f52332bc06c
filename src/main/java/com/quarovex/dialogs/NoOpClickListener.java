/*
 * Cancel handler for the name dialog; its body is empty, so no name is submitted.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {final NameInputDialog dialog ;  NoOpClickListener(NameInputDialog parent) { this.dialog = parent;  }
		@Override
		public void onClick(DialogInterface dialog, int which) {}
    }
