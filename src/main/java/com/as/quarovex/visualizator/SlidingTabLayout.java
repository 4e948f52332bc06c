/*
 * Shows one tab per ViewPager page inside a horizontal scroll view. setViewPager builds the tabs
 * from the adapter and registers a PageListener, which keeps the strip's indicator and the scroll
 * position following the pager. setCustomTabView must be called before setViewPager, since each
 * tab is inflated from that layout and its text view is found by that id. Tapping a tab selects
 * its page.
 */
package com.as.quarovex.visualizator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.quarovex.app.FontTextView;
import com.quarovex.app.StyleApplier;

/**
 * A row of tabs over a ViewPager; SlidingTabStrip draws the indicator under the selected tab.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private String textViewStyle;
    private ViewPager viewPager;
    private final SlidingTabStrip tabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to this view's width when the tabs are narrower than
        // it.
        setFillViewport(true);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setIndicatorColors(colors);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /** Style name applied to each tab's text. */
    public void setTextViewStyle(String styleName) {
        textViewStyle = styleName;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are cleared first, so calling this again rebuilds the row instead of adding to
        // it.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new PageListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        // The pager must already have an adapter; tab i gets the title of page i.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            TextView title = (TextView) tabView.findViewById(tabViewTextViewId);
            title.setText(adapter.getPageTitle(i));
            // The style applies only to FontTextView titles; other titles keep the layout's look.
            if (textViewStyle != null && title instanceof FontTextView)
                StyleApplier.attachFontTextStyle((FontTextView) title, textViewStyle);
            // A final copy of i lets each tab's click listener select its own page.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On attach, the row scrolls so the pager's current tab starts at the left edge.
        if (viewPager != null)
            scrollToTab(viewPager.getCurrentItem(), 0);
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        View selectedChild = tabStrip.getChildAt(tabIndex);
        // An index with no tab leaves the scroll as it is.
        if (selectedChild != null)
            scrollTo(selectedChild.getLeft() + positionOffset, 0);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position < 0 || position >= tabStrip.getChildCount())
                return;
            tabStrip.setScrollPosition(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // Adds the scrolled fraction of the current tab's width. At position 1, offset 0.5 and
            // a 200 px wide tab, the row scrolls to that tab's left edge plus 100.
            int extra = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extra);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            tabStrip.setScrollPosition(position, 0f);
            scrollToTab(position, 0);
        }
    }
}
