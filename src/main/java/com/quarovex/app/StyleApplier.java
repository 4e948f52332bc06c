/*
 * Connects views to named theme styles. Each bind and attach method builds a refresher for one
 * view property, registers it with ResHelper now, and ties it to the view's attach state through
 * attachListener. Nothing is applied until ResHelper reports a change, which is why the Styler
 * classes apply the style before binding. The style methods instead read attributes from a theme
 * built on the package resources and apply them once, falling back to the app's own in-package
 * style and then to fixed defaults. Reflection is used for the fast-scroll thumb, which has no
 * public setter.
 */
package com.quarovex.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.as.quarovex.visualizator.SlidingTabLayout;
import com.as.quarovex.theme.ViewStyleBinding;

import java.lang.reflect.Field;

/**
 * Static helpers that tie a view to a theme style and keep it in step when the theme resources
 * change, through ResHelper listeners.
 */
public class StyleApplier {

    /**
     * The AttachListener adds the refresher to ResHelper on every attach and removes it on every
     * detach; it is returned so callers can keep it together with the refresher.
     */
    public static View.OnAttachStateChangeListener attachListener(View view, ResHelper.ResourceChangeListener listener)
    {
        AttachListener attachListener = new AttachListener(listener);
        view.addOnAttachStateChangeListener(attachListener);

        return attachListener;
    }

    /**
     * Registers the refresher right away and again on each attach; the accentColor argument is
     * used as the style name, and nothing is styled until the first change event.
     */
    public static void styleEditText(Context context, EditText editText, String accentColor)
    {
        EditTextStyleRefresher style = new EditTextStyleRefresher(context, editText, accentColor);

        attachListener(editText, style);
        ResHelper.addListener(style);
    }

    public static void styleRadioButton(Context context, RadioButton button, String packageName)
    {
        Resources resources;

        try {
            // Falls back to the caller's context resources when the package is missing, unlike the
            // text methods below, which return without styling.
            resources = ResHelper.getPackageResources();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace(); resources = context.getResources(); // fallback
        }

        int[] attrs = new int[] {android.R.attr.button};
        final Resources.Theme theme = resources.newTheme();
        // Applying the style to the fresh theme lets theme references inside the style resolve
        // against it.
        theme.applyStyle(ResHelper.getStyleId(packageName), true);

        TypedArray values = theme.obtainStyledAttributes(ResHelper.getStyleId(packageName), attrs);

        // A style without android:button yields null, which removes the button drawable; the
        // background is always cleared.
        button.setButtonDrawable(values.getDrawable(0));
        button.setBackgroundDrawable(null);

        values.recycle();
    }

    /**
     * The context serves only as the resource fallback in SeekBarThemeRefresher; both the progress
     * drawable and the thumb are refreshed on each change.
     */
    public static void styleSeekBarWithContext(Context context, SeekBar seekBar, String packageName)
    {
        SeekBarThemeRefresher style = new SeekBarThemeRefresher(context, seekBar, packageName);

        attachListener(seekBar, style);
        ResHelper.addListener(style);
    }

    /**
     * Refreshes the check box's button drawable; attachCheckBoxStyle instead puts the drawable in
     * the right compound slot.
     */
    public static void styleCheckBox(CheckBox checkBox, String packageName)
    {
        CheckBoxButtonRefresher style = new CheckBoxButtonRefresher(checkBox, packageName);

        attachListener(checkBox, style);
        ResHelper.addListener(style);
    }

    /**
     * Only the divider follows the style; the selector needs bindAbsListView.
     */
    public static void styleListView(ListView listView, String packageName)
    {
        ListDividerRefresher refresher = new ListDividerRefresher(listView, packageName);

        attachListener(listView, refresher);
        ResHelper.addListener(refresher);
    }

    /**
     * Refreshes only the progress drawable and leaves the thumb alone; styleSeekBarWithContext
     * replaces both.
     */
    public static void styleSeekBar(SeekBar seekBar, String packageName)
    {
        SeekBarDrawableRefresher refresher = new SeekBarDrawableRefresher(seekBar, packageName);

        attachListener(seekBar, refresher);
        ResHelper.addListener(refresher);
    }

    /**
     * Refreshes the left compound drawable of the text view from the style on each change.
     */
    public static void styleTextView(TextView textView, String packageName)
    {
        CompoundDrawableRefresher style = new CompoundDrawableRefresher(textView, packageName);

        attachListener(textView, style);
        ResHelper.addListener(style);
    }

    /**
     * Single-view form; a null view is skipped by the loop in styleCheckedTextViews.
     */
    public static void styleCheckedTextView(FontCheckedTextView checkedTextView, String packageName)
    {
        styleCheckedTextViews(new FontCheckedTextView[] {checkedTextView}, packageName);
    }

    /**
     * Applies font, text style, color and size once, with no listener, so later resource changes
     * do not reach these views. If the package resources cannot be loaded, it prints the error and
     * returns before any view is touched.
     */
    public static void styleCheckedTextViews(FontCheckedTextView[] textViews, String styleName)
    {
        Resources resources;

        try {
            resources = ResHelper.getPackageResources();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return;
        }

        int[] attrs = new int[] {android.R.attr.fontFamily, android.R.attr.textStyle, android.R.attr.textColor, android.R.attr.textSize};

        // Fallback source: the in-package style id resolved against the app's own resources, read
        // for each attribute the package theme lacks.
        final Resources.Theme themeTrimmed = ResHelper.context.getResources().newTheme();
        themeTrimmed.applyStyle(ResHelper.getStyleIdInPackage(styleName), true);

        TypedArray itemsTrimmed = themeTrimmed.obtainStyledAttributes(ResHelper.getStyleIdInPackage(styleName), attrs);

        final Resources.Theme theme = resources.newTheme();
        theme.applyStyle(ResHelper.getStyleId(styleName), true);

        TypedArray items = theme.obtainStyledAttributes(ResHelper.getStyleId(styleName), attrs);

        // Both arrays are read for each view but hold the same values for all of them; null
        // entries are skipped.
        for (FontCheckedTextView textView: textViews)
        {
            if (textView != null)
            {
                // Font order is the package theme, then the fallback theme, then sans-serif, so
                // setFont always receives a font name.
                String font = items.getString(0);
                if (font == null)
                    font = itemsTrimmed.getString(0);

                if (font == null)
                    font = "sans-serif";

                // Text style defaults to 0, the normal style, when neither theme sets it.
                textView.setFont(font, items.getInt(1, itemsTrimmed.getInt(1, 0)));
                // Example: with the package color unset and a fallback color of 0xFF202020, that
                // gray is used; with both unset the result is 0 and the current color stays. A
                // resolved value of exactly 0, fully transparent black, is also skipped.
                int defaultColor = itemsTrimmed.getColor(2, 0);
                int color = items.getColor(2, defaultColor);
                if (color != 0) textView.setTextColor(color);
                // Size is taken in pixels, since getDimension already converts to px; the last
                // fallback is ResHelper.scaledTextSize.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, items.getDimension(3, itemsTrimmed.getDimension(3, ResHelper.scaledTextSize)));
            }
        }

        // Recycled only after the loop, since every view reads from both arrays.
        items.recycle();
        itemsTrimmed.recycle();
    }

    /**
     * Same flow as styleCheckedTextViews with four shadow attributes added; FontTextArrayRefresher
     * calls this on each change. Missing package resources end the call before any view changes.
     */
    public static void styleFontTextViews(FontTextView[] textViews, String styleName)
    {
        Resources resources;

        try {
            resources = ResHelper.getPackageResources();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return;
        }

        // Indexes: 0 font, 1 style, 2 color, 3 size, 4 shadow color, 5 dx, 6 dy, 7 radius.
        int[] attrs = new int[] {android.R.attr.fontFamily, android.R.attr.textStyle, android.R.attr.textColor, android.R.attr.textSize, android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy, android.R.attr.shadowRadius};

        final Resources.Theme themeTrimmed = ResHelper.context.getResources().newTheme();
        themeTrimmed.applyStyle(ResHelper.getStyleIdInPackage(styleName), true);

        TypedArray itemsTrimmed = themeTrimmed.obtainStyledAttributes(ResHelper.getStyleIdInPackage(styleName), attrs);

        final Resources.Theme theme = resources.newTheme();
        theme.applyStyle(ResHelper.getStyleId(styleName), true);

        TypedArray items = theme.obtainStyledAttributes(ResHelper.getStyleId(styleName), attrs);

        for (FontTextView textView: textViews)
        {
            if (textView != null)
            {
                String font = items.getString(0);
                if (font == null)
                    font = itemsTrimmed.getString(0);

                if (font == null)
                    font = "sans-serif";

                // setShadowLayer takes radius, dx, dy and color, hence the index order 7, 5, 6, 4;
                // a radius of 0 from the defaults removes the shadow.
                textView.setShadowLayer(items.getFloat(7, itemsTrimmed.getFloat(7, 0)), items.getFloat(5, itemsTrimmed.getFloat(5, 0)), items.getFloat(6, itemsTrimmed.getFloat(6, 0)), items.getInt(4, itemsTrimmed.getInt(4, 0)));
                textView.setFont(font, items.getInt(1, itemsTrimmed.getInt(1, 0)));
                int defaultColor = itemsTrimmed.getColor(2, 0);
                int color = items.getColor(2, defaultColor);
                if (color != 0) textView.setTextColor(color);
                // Size falls back the same way as in styleCheckedTextViews and is set in pixels.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, items.getDimension(3, itemsTrimmed.getDimension(3, ResHelper.scaledTextSize)));
            }
        }

        items.recycle();
        itemsTrimmed.recycle();
    }

    /**
     * Refreshes the view's background drawable on later changes only; returns the refresher and
     * its attach listener.
     */
    public static Object[] bindView(View view, String sourcePackage)
    {
        BackgroundDrawableRefresher drawableRefresher = new BackgroundDrawableRefresher(view, sourcePackage);
        View.OnAttachStateChangeListener drawableListener = attachListener(view, drawableRefresher);
        ResHelper.addListener(drawableRefresher);

        return new Object[] {drawableRefresher, drawableListener};
    }

    /**
     * Binds the list selector; the fast-scroll thumb needs bindAbsListViewScroll.
     */
    public static Object[] bindAbsListView(AbsListView absListView, String sourcePackage)
    {
        SelectorRefresher selectorRefresher = new SelectorRefresher(absListView, sourcePackage);
        View.OnAttachStateChangeListener drawableListener = attachListener(absListView, selectorRefresher);
        ResHelper.addListener(selectorRefresher);

        return new Object[] {selectorRefresher, drawableListener};
    }

    /**
     * Nothing is drawn now; ImageViewStyler sets the drawable first and then calls this.
     */
    public static Object[] bindImageView(ImageView imageView, String sourcePackage)
    {
        ImageDrawableRefresher imageDrawableRefresher = new ImageDrawableRefresher(imageView, sourcePackage);
        View.OnAttachStateChangeListener drawableListener = attachListener(imageView, imageDrawableRefresher);
        ResHelper.addListener(imageDrawableRefresher);

        return new Object[] {imageDrawableRefresher, drawableListener};
    }

    /**
     * Binds the determinate progress drawable; bindIndeterminateProgressBar covers the
     * indeterminate one.
     */
    public static Object[] bindProgressBar(ProgressBar progressBar, String styleName)
    {
        ProgressDrawableRefresher progressDrawableRefresher = new ProgressDrawableRefresher(progressBar, styleName);
        View.OnAttachStateChangeListener drawableListener = attachListener(progressBar, progressDrawableRefresher);
        ResHelper.addListener(progressDrawableRefresher);

        return new Object[] {progressDrawableRefresher, drawableListener};
    }

    /**
     * On devices below API 21 the refresher does nothing, though it is still registered.
     */
    public static Object[] bindRatingBar(RatingBar progressBar, String styleName)
    {
        RatingBarDrawableRefresher ratingBarDrawableRefresher = new RatingBarDrawableRefresher(progressBar, styleName);
        View.OnAttachStateChangeListener drawableListener = attachListener(progressBar, ratingBarDrawableRefresher);
        ResHelper.addListener(ratingBarDrawableRefresher);

        return new Object[] {ratingBarDrawableRefresher, drawableListener};
    }

    /**
     * The text view is both the only target and the view whose attach state drives registration.
     */
    public static Object[] bindFontTextView(FontTextView fontTextView, String styleName)
    {
        return bindFontTextViews(new FontTextView[] {fontTextView}, styleName, fontTextView);
    }

    /**
     * Binds the tab strip's selected-indicator color to the style.
     */
    public static Object[] bindSlidingTabLayout(SlidingTabLayout slidingTabLayout, String styleName)
    {
        IndicatorColorRefresher indicatorColorRefresher = new IndicatorColorRefresher(slidingTabLayout, styleName);
        View.OnAttachStateChangeListener listener = attachListener(slidingTabLayout, indicatorColorRefresher);
        ResHelper.addListener(indicatorColorRefresher);

        return new Object[] {indicatorColorRefresher, listener};
    }

    /**
     * Binds a group of text views to one refresher whose registration follows the given view, so
     * the group is refreshed while that view is attached.
     */
    public static Object[] bindFontTextViews(FontTextView[] fontTextViews, String styleName, View view)
    {
        int count = 0;
        for (FontTextView text : fontTextViews)
        {
            if (text != null)
                count++;
        }

        // An empty array, or one holding only nulls, binds nothing, and callers get null instead
        // of a pair.
        if (count == 0)
        {
            return null;
        }

        // Null entries are kept in the cloned array; styleFontTextViews skips them.
        FontTextArrayRefresher fontTextArrayRefresher = new FontTextArrayRefresher(fontTextViews, styleName);
        View.OnAttachStateChangeListener listener = attachListener(view, fontTextArrayRefresher);
        ResHelper.addListener(fontTextArrayRefresher);

        return new Object[] {fontTextArrayRefresher, listener};
    }

    /**
     * ImageView binding through ViewStyleBinding: the override casts the view and applies the
     * style before binding.
     */
    public static class ImageViewStyler extends ViewStyleBinding {
        public ImageViewStyler(ImageView imageView)
        {
            super(imageView);
        }

        public ImageViewStyler(ImageView imageView, String defaultPackage)
        {
            super(imageView, defaultPackage);
        }

        @Override
        public Object[] prepareBinding(View view, String styleName)
        {
            // Any view that is not an ImageView fails here with ClassCastException.
            ImageView imageView = (ImageView) view;
            return bindImageThemed(imageView, styleName);
        }

        /**
         * Sets the drawable now because the refresher from bindImageView acts only on later
         * changes.
         */
        public Object[] bindImageThemed(ImageView imageView, String styleName)
        {
            imageView.setImageDrawable(ResHelper.getDrawable(styleName));
            return bindImageView(imageView, styleName);
        }
    }

    /**
     * Registers a refresher that reruns styleRadioButton on each change; the accentColor argument
     * is used as the style name.
     */
    public static void attachRadioButtonStyle(Context context, RadioButton radioButton, String accentColor)
    {
        RadioButtonStyleRefresher style = new RadioButtonStyleRefresher(context, radioButton, accentColor);

        attachListener(radioButton, style);
        ResHelper.addListener(style);
    }

    /**
     * Refreshes the view's background color, not a drawable, from the style on each change.
     */
    public static void attachViewBackground(View view, String accentColor)
    {
        BackgroundColorRefresher style = new BackgroundColorRefresher(view, accentColor);

        attachListener(view, style);
        ResHelper.addListener(style);
    }

    /**
     * Writes the themed drawable into the list's private fast scroller by reflection. From KitKat
     * it sets both the stored thumb drawable and the image view that shows the thumb; before
     * KitKat it sets only the drawable. Any exception, such as a field missing on this platform
     * version, is caught and printed, and the steps after it are skipped.
     */
    public static void applyFastScrollThumb(AbsListView absListView, String styleName)
    {
        try {
            Field mFastScroller;

            // The fast scroller field has a different name from API 21 on
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                mFastScroller = AbsListView.class.getDeclaredField("mFastScroll");
            else
                mFastScroller = AbsListView.class.getDeclaredField("mFastScroller");

            mFastScroller.setAccessible(true);
            Object mFastScrollerWrap = mFastScroller.get(absListView);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            {
                // getType() is the declared type of the scroller field, so the inner fields are
                // looked up on that class.
                Field mThumbDrawable = mFastScroller.getType().getDeclaredField("mThumbDrawable");
                mThumbDrawable.setAccessible(true);
                mThumbDrawable.set(mFastScrollerWrap, ResHelper.getDrawable(styleName));

                Field mThumbImage = mFastScroller.getType().getDeclaredField("mThumbImage");
                mThumbImage.setAccessible(true);
                ((ImageView) mThumbImage.get(mFastScrollerWrap)).setImageDrawable(ResHelper.getDrawable(styleName));
            }
            else
            {
                Field mThumbDrawable = mFastScroller.getType().getDeclaredField("mThumbDrawable");
                mThumbDrawable.setAccessible(true);
                Drawable drawable = (Drawable) mThumbDrawable.get(mFastScrollerWrap);
                mThumbDrawable.set(mFastScrollerWrap, ResHelper.getDrawable(styleName));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Puts the themed drawable in the check box's right compound slot on each change;
     * styleCheckBox changes the button drawable instead.
     */
    public static void attachCheckBoxStyle(CheckBox checkBox, String accentColor)
    {
        CheckBoxCompoundRefresher style = new CheckBoxCompoundRefresher(checkBox, accentColor);

        attachListener(checkBox, style);
        ResHelper.addListener(style);
    }

    /**
     * Refreshes the text color from a ColorStateList, so state-based colors such as pressed or
     * disabled follow the style.
     */
    public static void attachTextViewStyle(TextView view, String accentColor)
    {
        TextColorRefresher style = new TextColorRefresher(view, accentColor);

        attachListener(view, style);
        ResHelper.addListener(style);
    }

    /**
     * FontTextView binding through ViewStyleBinding: it applies the text style at once, then binds
     * it for later changes.
     */
    public static class FontTextStyler extends ViewStyleBinding {
        public FontTextStyler(FontTextView textView)
        {
            super(textView);
        }

        public FontTextStyler(FontTextView textView, String defaultPackage)
        {
            super(textView, defaultPackage);
        }

        @Override
        public Object[] prepareBinding(View view, String styleName)
        {
            FontTextView textView = (FontTextView) view;
            return bindFontTextThemed(textView, styleName);
        }

        public Object[] bindFontTextThemed(FontTextView textView, String styleName)
        {
            attachFontTextStyle(textView, styleName);
            return bindFontTextView(textView, styleName);
        }
    }

    /**
     * One-off styling of a single view; no listener is registered.
     */
    public static void attachFontTextStyle(FontTextView textView, String styleName)
    {
        styleFontTextViews(new FontTextView[] {textView}, styleName);
    }

    /**
     * Binds the indeterminate drawable; the determinate one is bound by bindProgressBar.
     */
    public static Object[] bindIndeterminateProgressBar(ProgressBar progressBar, String styleName)
    {
        IndeterminateDrawableRefresher indeterminateDrawableRefresher = new IndeterminateDrawableRefresher(progressBar, styleName);
        View.OnAttachStateChangeListener drawableListener = attachListener(progressBar, indeterminateDrawableRefresher);
        ResHelper.addListener(indeterminateDrawableRefresher);

        return new Object[] {indeterminateDrawableRefresher, drawableListener};
    }

    /**
     * Re-applies the fast-scroll thumb on each change through AbsListViewRefresher.
     */
    public static Object[] bindAbsListViewScroll(AbsListView absListView, String styleName)
    {
        AbsListViewRefresher selectorRefresher = new AbsListViewRefresher(absListView, styleName);
        View.OnAttachStateChangeListener drawableListener = attachListener(absListView, selectorRefresher);
        ResHelper.addListener(selectorRefresher);

        return new Object[] {selectorRefresher, drawableListener};
    }

    /**
     * AbsListView binding through ViewStyleBinding; only the fast-scroll thumb is styled, once now
     * and again on each change.
     */
    public static class AbsListStyler extends ViewStyleBinding {
        public AbsListStyler(AbsListView absListView, String defaultPackage)
        {
            super(absListView, defaultPackage);
        }

        @Override
        public Object[] prepareBinding(View view, String styleName)
        {
            // Casts without a check, so the bound view must be an AbsListView.
            return bindAbsListViewThumb((AbsListView)view, styleName);
        }

        public Object[] bindAbsListViewThumb(AbsListView absListView, String styleName)
        {
            applyFastScrollThumb(absListView, styleName);

            return StyleApplier.bindAbsListViewScroll(absListView, styleName);
        }
    }
}
