/*
 * Lets skin code change this checkable text view's typeface while the app runs. The three
 * constructors only pass through to CheckedTextView, so the view can be created in code or
 * inflated from XML.
 */
package com.quarovex.app;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * A CheckedTextView whose font family and style are set by the skin styles (see StyleApplier).
 */
public class FontCheckedTextView extends CheckedTextView
{
    public FontCheckedTextView(Context context)
    {
        super(context);
    }

    public FontCheckedTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FontCheckedTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setFont(String family, int style)
    {
        // Typeface.create looks the family up by name and applies the style, such as
        // Typeface.BOLD; an unknown family name gives the default family.
        setTypeface(Typeface.create(family, style));
    }
}
