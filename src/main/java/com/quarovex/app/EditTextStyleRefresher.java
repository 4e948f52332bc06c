/*
 * Restyles an EditText from a named theme style each time ResHelper reports a change. It reads
 * seven attributes twice: once from a theme built on the package resources and once from the
 * context's own style, preferring the package value. Text color, highlight and background go
 * through public setters. The cursor and selection handle drawables are written by reflection into
 * the text view's editor object, each in its own try, so one missing field does not stop the rest.
 */
package com.quarovex.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

final class EditTextStyleRefresher implements ResHelper.ResourceChangeListener {
    final Context sourceContext;
    final EditText sourceText;
    final String sourceStyle;
    String styleName;
    Context context;
    EditText text;

    EditTextStyleRefresher(Context context, EditText text, String styleName)
    {
        this.sourceContext = context;
        this.sourceText = text;
        this.sourceStyle = styleName;
        this.context = sourceContext;
        this.text = sourceText;
        this.styleName = sourceStyle;
    }

    @Override
    @SuppressLint("ResourceType")
    public void onChanged()
    {
        Resources resources;

        // Falls back to the context's resources when the package cannot be found, so the method
        // still runs with local values.
        try {
            resources = ResHelper.getPackageResources();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace(); resources = context.getResources();
        }

        // The order of this array fixes the TypedArray indexes used below: 0 text color, 1 cursor,
        // 2 highlight, 3 background, and 4 to 6 the center, left and right handles.
        int[] attrs = new int[] {
                android.R.attr.textColor,
                android.R.attr.textCursorDrawable,
                android.R.attr.textColorHighlight,
                android.R.attr.background,
                android.R.attr.textSelectHandle,
                android.R.attr.textSelectHandleLeft,
                android.R.attr.textSelectHandleRight};

        // Secondary source, resolved against the context with the in-package style id; it is used
        // only for the two color fallbacks.
        TypedArray thisTheme = context.obtainStyledAttributes(ResHelper.getStyleIdInPackage(styleName), attrs);
        final Resources.Theme theme = resources.newTheme();
        theme.applyStyle(ResHelper.getStyleId(styleName), true);

        TypedArray values = theme.obtainStyledAttributes(ResHelper.getStyleId(styleName), attrs);

        // Color order is the package value, then the context value, then black; for example, a
        // style with no textColor in either place gives Color.BLACK.
        text.setTextColor(values.getColor(0, thisTheme.getColor(0, Color.BLACK)));
        text.setHighlightColor(values.getColor(2, thisTheme.getColor(2, Color.BLACK)));
        // There is no fallback here: if the style lacks a background, the drawable is null and the
        // field's background is removed.
        text.setBackgroundDrawable(values.getDrawable(3));

        // Cursor and selection handle drawables are only reachable through the hidden editor
        try
        {
            Field mEditor = TextView.class.getDeclaredField("mEditor");
            Field[] fields = TextView.class.getDeclaredFields();
            mEditor.setAccessible(true);
            // Any failure from here on, including a null editor, lands in the outer catch and
            // skips all four drawable writes.
            Object editor = mEditor.get(text);

            Class<?> editorClass = editor.getClass();
            try
            {
                Field mCursorDrawable = editorClass.getDeclaredField("mCursorDrawable");
                mCursorDrawable.setAccessible(true);
                // The cursor field holds an array of two drawables, one per cursor of a split cursor.
                mCursorDrawable.set(editor, new Drawable[] {values.getDrawable(1), values.getDrawable(1)});
            }
            catch (Exception e){e.printStackTrace();}

            try {
                Field mSelectHandleCenter = editorClass.getDeclaredField("mSelectHandleCenter");
                mSelectHandleCenter.setAccessible(true);
                mSelectHandleCenter.set(editor, values.getDrawable(4));
            }
            catch (Exception e){e.printStackTrace();}

            try {
                Field mSelectHandleLeft = editorClass.getDeclaredField("mSelectHandleLeft");
                mSelectHandleLeft.setAccessible(true);
                mSelectHandleLeft.set(editor, values.getDrawable(5));
            }
            catch (Exception e){e.printStackTrace();}

            try {
                Field mSelectHandleRight = editorClass.getDeclaredField("mSelectHandleRight");
                mSelectHandleRight.setAccessible(true);
                mSelectHandleRight.set(editor, values.getDrawable(6));
            }
            catch (Exception e){e.printStackTrace();}
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Both arrays are recycled even when reflection failed, since every reflective error is
        // caught above.
        values.recycle();
        thisTheme.recycle();
    }
}
