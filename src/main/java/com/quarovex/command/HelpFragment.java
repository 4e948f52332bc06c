/*
 * Shows a help overlay of pulsing icons placed over on-screen controls, and opens a dialog of help
 * text when one is tapped. Other screens register anchor points with addMarker and drop them with
 * removeMarker; the list is static, so it outlives any fragment instance. onCreate stores the
 * activity and icon size, and onCreateView stores the overlay layouts; showMarkers needs both, and
 * it and hideMarkers do nothing outside ActivityMain.helpMode. showMarkers draws only markers
 * whose page equals getCurrentPage, and refreshHelp clears the icons and then redraws them.
 * dismissHelp clears helpMode, removes the fragment and hides the container after a delay.
 */
package com.quarovex.command;

import android.content.Context;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.Constants;
import com.quarovex.app.FontTextView;
import com.quarovex.dialogs.CustomDialog;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.quarovex.app.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class HelpFragment extends Fragment {
    /**
     * Holds every registered Marker for all pages, and hasMarker keeps their ids unique. The list
     * is raw, so entries are cast back to Marker when read.
     */
    public static ArrayList markers = new ArrayList();
    /**
     * One listener is shared by every icon. It reads the icon's view id, which showMarkers sets to
     * the marker id.
     */
    private static View.OnClickListener markerClickListener = new MarkerClickListener();
    /**
     * Icon size in pixels, read in onCreate. Half of it centres each icon on its anchor and also
     * serves as the pulse pivot.
     */
    private static int markerHeight;
    /**
     * Parent of the icon views, captured in onCreateView.
     */
    private static RelativeLayout markersContainer;
    private static int markerWidth;
    /**
     * Set in onCreateView. In showMarkers and hideMarkers its null check is the test for whether
     * the view has been created yet.
     */
    private static RelativeLayout rootLayout;
    /**
     * Host activity, set in onCreate. Resources, dialogs and the helper classes' UI-thread posts
     * all go through it.
     */
    static Activity activity;

    /**
     * Records an anchor point for a view's current screen position. A null target or an id that is
     * already present is ignored. handlePoint picks the spot on the target, the offsets are in dp,
     * and page decides which screen shows the marker.
     */
    public static void addMarker(int id, View target, int page, int handlePoint, int originOffsetX, int originOffsetY, boolean forceNoAdjust) {
        if (target != null && !hasMarker(id)) {
            int[] targetPosition = new int[2];
            // These are screen coordinates of the target's top-left corner, and the anchor and
            // offsets are added to them.
            target.getLocationOnScreen(targetPosition);
            Marker marker = new Marker();
            float targetCenterX = 0.0f;
            float targetCenterY = 0.0f;
            switch (handlePoint) {
                case 0:  //center
                     // This is integer division: a width of 101 gives an offset of 50, not 50.5.
                     targetCenterX = target.getWidth() / 2;
                     targetCenterY = target.getHeight() / 2;
                     break;
                case 1:  //left
                    targetCenterX = 0.0f;
                    targetCenterY = target.getHeight() / 2;
                    break;
                case 2:  //right
                    targetCenterX = target.getWidth();
                    targetCenterY = target.getHeight() / 2;
                    break;
                case 3:  //bottom
                    targetCenterX = target.getWidth() / 2;
                    targetCenterY = target.getHeight();
                    break;
                case 4:  //top
                    targetCenterX = target.getWidth() / 2;
                    targetCenterY = 0.0f;
                    break;
                case 5:  //top-right
                    targetCenterX = (float) target.getWidth();
                    targetCenterY = 0.0f;
                    break;
                // Any other handlePoint, including negatives, anchors at the top-left corner.
                default:
                    targetCenterX = 0.0f;
                    targetCenterY = 0.0f;
                    break;
            }
            // Offsets are scaled by density, so 8 dp at density 2.0 adds 16 px.
            float density = ActivityMain.instance.getResources().getDisplayMetrics().density;
            marker.x = ((float) targetPosition[0]) + targetCenterX + (((float) originOffsetX) * density);
            marker.y = ((float) targetPosition[1]) + targetCenterY + (density * ((float) originOffsetY));
            marker.markerId = id;
            marker.markerType = page;


            // Width of the paged area, which is screen width minus the sidebar. A 1080 px screen
            // with a 200 px sidebar gives 880.
            float width = ((float) ActivityMain.instance.getResources().getDisplayMetrics().widthPixels)
                    - ActivityMain.instance.getResources().getDimension(ResHelper.getDimenId("sidebar_width"));

            // Page 3 is adjusted as if it were page 0. Page 4 and higher, and markers added with
            // forceNoAdjust, keep x unchanged.
            int adjustPage = marker.markerType;
            if (adjustPage == 3) {
                adjustPage = 0;
            }
            // markers of the neighbouring pages are shifted relative to the visible width
            if (!forceNoAdjust && adjustPage < 3) {
                if (adjustPage == getNextPage()) {
                    // A marker for the next page is mirrored: with width 880, x 100 becomes 780. A
                    // marker for the previous page is shifted instead, so x 100 becomes 980. A
                    // marker for the current page is not moved.
                    marker.x = width - marker.x;
                } else if (adjustPage == getPreviousPage()) {
                    marker.x = width + marker.x;
                }
            }
            markers.add(marker);
        }
    }

    /**
     * Removes the first marker with this id and reports whether one existed; an empty list gives
     * false. Removal is by the index counted alongside the iterator, and the loop returns at once
     * afterwards.
     */
    public static boolean removeMarker(int id) {
        int idPos = 0;
        Iterator it = markers.iterator();
        while (it.hasNext()) {
            if (((Marker) it.next()).markerId == id) {
                markers.remove(idPos);
                return true;
            }
            idPos++;
        }
        return false;
    }

    /**
     * Asks for a redraw from any thread through postInvalidate. This happens only in help mode, on
     * API 19 or higher, and once the container exists.
     */
    public static void invalidateMarkers() {
        if (ActivityMain.helpMode) {
            if (Build.VERSION.SDK_INT >= 19 && markersContainer != null) {
                markersContainer.postInvalidate();
            }
        }
    }

    /**
     * Called by MarkerClickListener with the tapped icon's view id, which is the marker id.
     */
    static void showHelp(int helpId) {
        showHelpDialog(helpId);
    }

    /**
     * Looks up the platform status_bar_height dimension. When the lookup returns 0 because the
     * resource is not found, it falls back to 25 dp converted to pixels.
     */
    public static int getStatusBarHeight() {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : (int) AppUtils.dpToPx(25.0f, activity);
    }

    /**
     * A linear scan by id, which addMarker uses to reject duplicates.
     */
    private static boolean hasMarker(int id) {
        Iterator it = markers.iterator();
        while (it.hasNext()) {
            if (((Marker) it.next()).markerId == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds one pulsing icon for each marker on the current page, then fades the container in. It
     * does nothing outside help mode, before onCreateView, or when getCurrentPage returns -1. It
     * only adds views, so refreshHelp runs hideMarkers before it to clear the earlier icons.
     */
    public static void showMarkers() {
        if (ActivityMain.helpMode) {
            if (rootLayout != null) {
                // Marker y is in screen coordinates, while the container sits below the status
                // bar. In fullscreen there is no status bar, so no correction is made; otherwise y
                // is shifted up by the bar height.
                int dstatus = ActivityMain.instance.getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS).
                        getBoolean(activity.getResources().getString(ResHelper.getStringId("preference_key_fullscreen")), false) ?
                        0 : getStatusBarHeight();
                int page = getCurrentPage();
                if (page >= 0) {
                    // The container is kept invisible while icons are added, so they all appear
                    // together with the fade-in below.
                    markersContainer.setVisibility(View.INVISIBLE);
                    int cnt = 0;
                    Iterator it = markers.iterator();
                    while (it.hasNext()) {
                        Marker marker = (Marker) it.next();
                        if (marker.markerType == page) {
                            ImageView helpImage = new ImageView(activity);
                            helpImage.setImageDrawable(ResHelper.getDrawable("help_ic_selector"));
                            // Subtracting half the icon size centres the icon on its anchor, after
                            // Math.abs makes a negative coordinate positive. For example, a 48x48
                            // icon with a marker at (300, 500) and a 60 px status bar is placed at
                            // (276, 416).
                            float positionX = Math.abs(marker.x) - (markerWidth / 2);
                            float positionY = Math.abs(marker.y) - (markerHeight / 2) - (float) dstatus;
                            helpImage.setX(positionX);
                            helpImage.setY(positionY);
                            // The view id carries the marker id to markerClickListener, which
                            // opens that help entry.
                            helpImage.setId(marker.markerId);
                            markersContainer.addView(helpImage, cnt++);
                            helpImage.setOnClickListener(markerClickListener);
                            // Pivot is the icon centre in the icon's own coordinates, so the pulse
                            // scales in place.
                            ScaleAnimation scale = new ScaleAnimation(0.8F, 1.0F, 0.8F, 1.0F, (float) (markerWidth / 2), (float) (markerHeight / 2));
                            // With REVERSE and INFINITE repeat, the icon keeps growing and
                            // shrinking between 80% and 100%, each half taking 300 ms, until
                            // hideMarkers clears it.
                            scale.setDuration(300);
                            scale.setRepeatMode(Animation.REVERSE);
                            scale.setRepeatCount(Animation.INFINITE);
                            helpImage.startAnimation(scale);
                        }
                    }
                    // Entrance for the whole container: it fades in from transparent while sliding
                    // up 50 px over animation_time. AnimationSet(false) lets each child animation
                    // keep its own interpolator.
                    AnimationSet set = new AnimationSet(false);
                    Animation animate = new AlphaAnimation(0.0F, 1.0F);
                    Animation animateY = new TranslateAnimation(0.0F, 0.0F, 50.0F, 0.0F);
                    set.setDuration((long) activity.getResources().getInteger(ResHelper.getIntegerId("animation_time")));
                    set.addAnimation(animate);
                    set.addAnimation(animateY);
                    markersContainer.startAnimation(set);
                    markersContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Inflates the dialog layout and fills the header and body from the title and text lookups for
     * this id. It then styles them and shows a non-cancelable dialog that only its OK button
     * closes.
     */
    private static void showHelpDialog(int i) {
        View dialogView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResHelper.getLayoutId("help_dialog_view"), null, true);
        FontTextView header = (FontTextView) dialogView.findViewById(ResHelper.getViewId("header_tv"));
        header.setText(getHelpTitle(i));
        FontTextView helpText = (FontTextView) dialogView.findViewById(ResHelper.getViewId("help_text_tv"));
        helpText.setText(getHelpText(i));
        StyleApplier.bindFontTextView(header, "DialogHelpHeadText");
        StyleApplier.bindFontTextView(helpText, "DialogNormalText");
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setCustomView(dialogView).setPositiveButton("OK", new DismissListener()).create().show();
    }

    /**
     * Maps a help id to its title string. Ids without a case keep the fallback text: 13, negatives
     * and anything above 23. For example, id 13 gives "default title #13".
     */
    private static String getHelpTitle(int i) {
        String text = "default title #" + i;
        Resources res = activity.getResources();
        switch (i) {
            case 0:
                text = res.getString(ResHelper.getStringId("help_title_0"));
                break;
            case 1:
                text = res.getString(ResHelper.getStringId("help_title_1"));
                break;
            case 2:
                text = res.getString(ResHelper.getStringId("help_title_2"));
                break;
            case 3:
                text = res.getString(ResHelper.getStringId("help_title_3"));
                break;
            case 4:
                text = res.getString(ResHelper.getStringId("help_title_4"));
                break;
            case 5:
                text = res.getString(ResHelper.getStringId("help_title_5"));
                break;
            case 6:
                text = res.getString(ResHelper.getStringId("help_title_6"));
                break;
            case 7:
                text = res.getString(ResHelper.getStringId("help_title_7"));
                break;
            case 8:
                text = res.getString(ResHelper.getStringId("help_title_8"));
                break;
            case 9:
                text = res.getString(ResHelper.getStringId("help_title_9"));
                break;
            case 10:
                text = res.getString(ResHelper.getStringId("help_title_10"));
                break;
            case 11:
                text = res.getString(ResHelper.getStringId("help_title_11"));
                break;
            case 12:
                text = res.getString(ResHelper.getStringId("help_title_12"));
                break;
            case 14:
                text = res.getString(ResHelper.getStringId("help_title_14"));
                break;
            case 15:
                text = res.getString(ResHelper.getStringId("help_title_15"));
                break;
            case 16:
                text = res.getString(ResHelper.getStringId("help_title_16"));
                break;
            case 17:
                text = res.getString(ResHelper.getStringId("help_title_17"));
                break;
            case 18:
                text = res.getString(ResHelper.getStringId("help_title_18"));
                break;
            case 19:
                text = res.getString(ResHelper.getStringId("help_title_19"));
                break;
            case 20:
                text = res.getString(ResHelper.getStringId("help_title_20"));
                break;
            case 21:
                text = res.getString(ResHelper.getStringId("help_title_21"));
                break;
            case 22:
                text = res.getString(ResHelper.getStringId("help_title_22"));
                break;
            case 23:
                text = res.getString(ResHelper.getStringId("help_title_23"));
                break;
        }
        return text;
    }

    /**
     * Does the same lookup as getHelpTitle over the help_text_ strings, and the same uncovered ids
     * fall back to "default text #" plus the id.
     */
    private static String getHelpText(int i) {
        String text = "default text #" + i;
        Resources res = activity.getResources();
        switch (i) {
            case 0:
                text = res.getString(ResHelper.getStringId("help_text_0"));
                break;
            case 1:
                text = res.getString(ResHelper.getStringId("help_text_1"));
                break;
            case 2:
                text = res.getString(ResHelper.getStringId("help_text_2"));
                break;
            case 3:
                text = res.getString(ResHelper.getStringId("help_text_3"));
                break;
            case 4:
                text = res.getString(ResHelper.getStringId("help_text_4"));
                break;
            case 5:
                text = res.getString(ResHelper.getStringId("help_text_5"));
                break;
            case 6:
                text = res.getString(ResHelper.getStringId("help_text_6"));
                break;
            case 7:
                text = res.getString(ResHelper.getStringId("help_text_7"));
                break;
            case 8:
                text = res.getString(ResHelper.getStringId("help_text_8"));
                break;
            case 9:
                text = res.getString(ResHelper.getStringId("help_text_9"));
                break;
            case 10:
                text = res.getString(ResHelper.getStringId("help_text_10"));
                break;
            case 11:
                text = res.getString(ResHelper.getStringId("help_text_11"));
                break;
            case 12:
                text = res.getString(ResHelper.getStringId("help_text_12"));
                break;
            case 14:
                text = res.getString(ResHelper.getStringId("help_text_14"));
                break;
            case 15:
                text = res.getString(ResHelper.getStringId("help_text_15"));
                break;
            case 16:
                text = res.getString(ResHelper.getStringId("help_text_16"));
                break;
            case 17:
                text = res.getString(ResHelper.getStringId("help_text_17"));
                break;
            case 18:
                text = res.getString(ResHelper.getStringId("help_text_18"));
                break;
            case 19:
                text = res.getString(ResHelper.getStringId("help_text_19"));
                break;
            case 20:
                text = res.getString(ResHelper.getStringId("help_text_20"));
                break;
            case 21:
                text = res.getString(ResHelper.getStringId("help_text_21"));
                break;
            case 22:
                text = res.getString(ResHelper.getStringId("help_text_22"));
                break;
            case 23:
                text = res.getString(ResHelper.getStringId("help_text_23"));
                break;
        }
        return text;
    }

    /**
     * Clears the icons and then redraws them; ShowHelpRunnable calls this after a restore. The
     * order matters because showMarkers never removes existing icons.
     */
    public static void refreshHelp() {
        hideMarkers();
        showMarkers();
    }

    /**
     * Uses the same guards as showMarkers. It stops each icon's repeating pulse, removes all the
     * icons, and redraws the empty container.
     */
    public static void hideMarkers() {
        if (ActivityMain.helpMode) {
            if (rootLayout != null) {
                int viewCount = 0;
                while (viewCount < markersContainer.getChildCount()) {
                    markersContainer.getChildAt(viewCount).clearAnimation();
                    viewCount++;
                }
                markersContainer.removeAllViews();
                markersContainer.invalidate();
            }
        }
    }

    public static HelpFragment newInstance() {
        return new HelpFragment();
    }

    /**
     * Maps ActivityMain's page state to a marker page. It returns -1 while an overlay is visible,
     * and also on page 0 sub-page 0 in search mode. It returns 0 for page 0 sub-page 0 otherwise,
     * 3 for page 0 sub-page 1, and ActivityMain.currentPage for any other page. extraScreenShown
     * overrides all of these with 4.
     */
    private static int getCurrentPage() {
        int page = -1;
        if (!ActivityMain.isOverlayVisible()) {
            if (ActivityMain.currentPage == 0) {
                if (ActivityMain.currentSubPage == 0 && !com.quarovex.audiolibscreen.AudioLibHomeFragment.isSearchMode()) {
                    page = 0;
                }
                if (ActivityMain.currentSubPage == 1) {
                    page = 3;
                }
            } else {
                page = ActivityMain.currentPage;
            }
        }
        if (ActivityMain.extraScreenShown) {
            return 4;
        }
        return page;
    }

    /**
     * Pages 0 to 2 form a ring, so the previous page of 0 is 2.
     */
    private static int getPreviousPage() {
        return ActivityMain.currentPage > 0 ? (ActivityMain.currentPage - 1) : 2;
    }

    /**
     * The next page of 2 wraps round to 0.
     */
    private static int getNextPage() {
        return ActivityMain.currentPage < 2 ? (ActivityMain.currentPage + 1) : 0;
    }

    /**
     * Called by CloseClickListener. Clearing helpMode first turns later showMarkers and
     * hideMarkers calls into no-ops. The fragment is then removed, and a worker thread waits one
     * animation period before hiding ActivityMain.helpContainer.
     */
    final void dismissHelp() {
        ActivityMain.helpMode = false;
        getActivity().getFragmentManager().beginTransaction().remove(this).commit();
        new Thread(new DelayedHideRunnable(this)).start();
    }

    /**
     * Stores the activity and icon size in static fields that showMarkers and the helper runnables
     * read, so marker drawing depends on this having run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        markerHeight = (int) activity.getResources().getDimension(ResHelper.getDimenId("help_ic_height"));
        markerWidth = (int) activity.getResources().getDimension(ResHelper.getDimenId("help_ic_width"));
    }

    /**
     * Inflates the overlay, stores its two layouts in static fields, wires up the close button,
     * and starts the close caption's animation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView closeButton;
        View rootView = inflater.inflate(ResHelper.getLayoutId("help_fragment"), container, false);
        rootLayout = (RelativeLayout) rootView.findViewById(ResHelper.getViewId("root_help_layout"));
        markersContainer = (RelativeLayout) rootView.findViewById(ResHelper.getViewId("help_markers_container"));
        closeButton = (ImageView) rootView.findViewById(ResHelper.getViewId("close_iv"));
        StyleApplier.bindImageView(closeButton, "help_close_selector");
        closeButton.setOnClickListener(new CloseClickListener(this));
        final FontTextView helpView = (FontTextView) rootView.findViewById(ResHelper.getViewId("close_tv"));
        StyleApplier.bindFontTextView(helpView, "DialogHelpHideText");
        // The caption slides in from 250 px to the right over 500 ms and stays put. At 4000 ms it
        // slides back out, and HelpAnimationListener hides it when the set ends.
        AnimationSet set = new AnimationSet(false);
        Animation aIn = new TranslateAnimation(250.0F, 0.0F, 0.0F, 0.0F);
        aIn.setDuration(500);
        aIn.setInterpolator(new DecelerateInterpolator());
        Animation aOut = new TranslateAnimation(0.0F, 250.0F, 0.0F, 0.0F);
        aOut.setDuration(500);
        aOut.setStartOffset(4000);
        aOut.setInterpolator(new AccelerateInterpolator());
        set.addAnimation(aIn);
        set.addAnimation(aOut);
        helpView.startAnimation(set);
        set.setAnimationListener(new HelpAnimationListener(this, helpView));
        FontTextView hintView = (FontTextView) rootView.findViewById(ResHelper.getViewId("help_tv"));
        StyleApplier.bindFontTextView(hintView, "DialogHelpText");
        // Posted so it runs after layout, when the hint's size is known for rotation; it then
        // draws the markers.
        rootView.post(new RotateViewRunnable(this, hintView));
        // When the fragment is recreated from saved state, the icons are cleared and redrawn again
        // 3 s later through ShowHelpRunnable.
        if (savedInstanceState != null) {
            rootView.postDelayed(new ShowHelpRunnable(this), 3000);
        }
        return rootView;
    }

    /**
     * Stores an anchor point in screen pixels, together with the help id opened on tap and the
     * page that shows it.
     */
    private static class Marker {
        float x;
        float y;
        int markerId;
        int markerType;

        Marker() {
        }
    }
}
