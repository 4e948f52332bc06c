/*
 * Skin change listener that reloads the equalizer graph's background bitmap and line color from
 * the resource helper, then invalidates the graph so it repaints with them.
 */
package com.as.quarovex.equalizer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.quarovex.app.ResHelper;

class GraphSkinListener implements ResHelper.ResourceChangeListener
{
    final EqualizerFragment fragment;

    GraphSkinListener(EqualizerFragment equalizerFragment)
    {
        this.fragment = equalizerFragment;
    }

    @Override
    public void onChanged()
    {
        // The skin drawable must be a BitmapDrawable for this cast to succeed.
        fragment.backgroundBitmap = Bitmap.createBitmap(((BitmapDrawable) ResHelper.getDrawable("eq_graph")).getBitmap());
        fragment.graphView.setGraphColor(ResHelper.getColor("eq_graph_color"));
        fragment.graphView.invalidate();
    }
}
