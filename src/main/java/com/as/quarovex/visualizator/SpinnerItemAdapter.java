/*
 * Adapter for preset-name lists that inflates a row per item, puts the name in a styled
 * FontTextView and shows a checkmark on the row at selectedPosition. disableCheckmark turns the
 * checkmark off for every row.
 */
package com.as.quarovex.visualizator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

import static com.quarovex.app.ResHelper.getDrawable;
import static com.quarovex.app.ResHelper.getLayoutId;

public class SpinnerItemAdapter extends ArrayAdapter {
    Context context;
    /**
     * Overwritten by the constructor; a value of 0 or less makes getView fall back to the
     * visualizator_spinner layout.
     */
    int layoutResId = -1;

    /**
     * Defaults to 0, so the first row is checkmarked until setSelectedPosition is called.
     */
    private int selectedPosition = 0;

    /**
     * Whether or not should draw checkmark while selecting an item.
     */
    boolean showCheckmark = true;

    /**
     * Disable the checkmark icon while selecting an item.
     */
    public void disableCheckmark(){
        this.showCheckmark = false;
    }

    /**
     * Set the position of the selected item.
     * @param pos the position to be set
     */
    public void setSelectedPosition(int pos){
        selectedPosition = pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String i = (String) getItem(position);
        View view;
        FontTextView tv;
        ImageView iv;

        // A new row is inflated on every call; convertView is not reused.
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(layoutResId>0)
            view = inflater.inflate(layoutResId, null);
        else
            view = inflater.inflate(getLayoutId("visualizator_spinner"), null);
        tv = (FontTextView) view.findViewById(ResHelper.getViewId("text"));
        StyleApplier.attachFontTextStyle(tv, "SpinnerText");
        iv = (ImageView) view.findViewById(ResHelper.getViewId("iv"));

        tv.setText(i);

        // The checkmark is set only when all three conditions hold, so a row layout without an iv
        // view never shows one.
        if(position==selectedPosition && showCheckmark && iv!=null){
            iv.setImageDrawable(getDrawable("dialog_checkmark"));
            iv.setVisibility(View.VISIBLE);
        }

        // setMinimumHeight takes raw pixels, so this is 60 px and is not scaled by screen density.
        view.setMinimumHeight(60);

        return view;
    }

    public SpinnerItemAdapter (Context context, int layoutResourceId, String[] data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResId = layoutResourceId;
    }


}
