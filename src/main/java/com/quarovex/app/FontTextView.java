/*
 * Lets skin code change this text view's typeface while the app runs. The three constructors only
 * pass through to TextView, so the view can be created in code or inflated from XML.
 */
package com.quarovex.app;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose font family and style are set by the skin styles (see StyleApplier).
 */
public class FontTextView extends TextView
{
    public FontTextView(Context context)
    {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setFont(String family, int style)
    {
        // Typeface.create looks the family up by name and applies the style, such as
        // Typeface.ITALIC; an unknown family name gives the default family.
        setTypeface(Typeface.create(family, style));
    }
}
