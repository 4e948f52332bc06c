/*
 * Button handler for the item-list dialog. Its onClick body is empty, so a press changes nothing.
 */
package com.quarovex.preference;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
  DismissClickListener(ItemListClickListener owner)
  {
    _owner = owner;
  }
  
  final ItemListClickListener _owner;
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
