/*
 * Handles the language dialog's cancel button. Its onClick body is empty, so the stored language
 * stays as it was.
 */
package com.quarovex.preference;

import android.content.DialogInterface;

class LanguageCancelListener implements DialogInterface.OnClickListener
{
  LanguageCancelListener(LanguagePickClickListener owner)
  {
    _owner = owner;
  }
  
  final LanguagePickClickListener _owner;
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
