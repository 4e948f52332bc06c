/*
 * Paint preset for 2-pixel, round-capped, anti-aliased strokes, coloured with the GraphView's
 * graphColor as it stands when the paint is constructed.
 */
package com.as.quarovex.equalizer;

import android.graphics.Paint;

class StrokePaint extends Paint {
    final EqualizerFragment.GraphView owner;

    StrokePaint(EqualizerFragment.GraphView owner) {
        this.owner = owner;
        Style paintStyle = Style.STROKE;
        setStyle(paintStyle);
        Cap capStyle = Paint.Cap.ROUND;
        setStrokeCap(capStyle);
        setStrokeWidth(2.0F);
        setAntiAlias(true);
        int i = owner.graphColor;
        setColor(i);
    }
}
