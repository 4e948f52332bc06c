/*
 * Array adapter for single-choice dialog lists whose rows get a radio check mark and the
 * DialogNormalText style.
 */
package com.quarovex.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quarovex.app.FontCheckedTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

import java.util.Arrays;
import java.util.List;

public class RadioArrayAdapter extends ArrayAdapter
{
  public RadioArrayAdapter(Context context, int resource, int textViewResourceId, List objects)
  {
    super(context, resource, textViewResourceId, objects);
  }
  
  public RadioArrayAdapter(Context context, int textViewResourceId, Object[] objects)
  {
    super(context, textViewResourceId, objects);
  }
  
  public static RadioArrayAdapter createFromResource(Context context, int textArrayResId, int textViewResId)
  {
    CharSequence[] strings = context.getResources().getTextArray(textArrayResId);
    // The layout id goes in as the row resource with field id 0; the text array becomes a
    // fixed-size item list.
    return new RadioArrayAdapter(context, textViewResId, 0, Arrays.asList(strings));
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View v = super.getView(position, convertView, parent);
    // Styling runs only when no recycled view is passed in, so each row view is styled once and
    // keeps it on reuse; a row without the checked text view is left as is.
    if (convertView == null)
    {
      FontCheckedTextView ctv = (FontCheckedTextView)v.findViewById(16908308);
      if (ctv != null)
      {
        ctv.setCheckMarkDrawable(ResHelper.getDrawable("radio_button"));
        
        StyleApplier.styleCheckedTextView(ctv, "DialogNormalText");
      }
    }
    return v;
  }
}
