/*
 * Runs an equalizer screen with eight band sliders, a pre-amp slider, bass, height and balance
 * sliders, a preset picker fed by a MusicDatabase cursor, and a view that draws the band curve.
 * applyLevels turns raw slider progress into band levels, sends them to ActivityMain.playerService
 * and schedules a delayed save task. The preset handlers load cursor rows into the sliders, write
 * snapshots through EqualizerSettings, and then call applyLevels and redraw the graph. Cursor rows
 * and the presetNames array share positions, so an index found in one is read from the other.
 * onCreate loads stored settings, onCreateView binds every view before any preset is loaded, and
 * onResume builds the graph.
 */
package com.as.quarovex.equalizer;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.audiolib.MusicDatabase;
import com.quarovex.dialogs.AnchoredDialog;
import com.quarovex.dialogs.CustomDialog;
import com.quarovex.dialogs.NameInputDialog;
import com.quarovex.overscroll.EdgeEffectListView;
import com.quarovex.player.FragmentPlayer;
import com.quarovex.preference.PreferenceCache;
import com.as.quarovex.theme.ThemeStyler;
import com.as.quarovex.visualizator.SpinnerItemAdapter;

public class EqualizerFragment extends Fragment implements ActivityMain.OnColorPickedListener, NameInputDialog.NameCallback {

        /**
         * Copy of the bass slider progress, taken by applyLevels and sent to the player service
         * together with the band levels.
         */
        public int bassProgress;
        /**
         * Copy of the height slider progress, taken and sent the same way as bassProgress.
         */
        public int heightProgress;

        /**
         * Copy of the balance slider progress; applyLevels passes it both to applyEqualizerBands
         * and to applyVolumePreset.
         */
        public int balanceProgress;
        /**
         * Pre-amp slider progress minus 500, recomputed by applyLevels. The reset pre-amp value of
         * 550 gives 50, and a pre-amp of 500 gives 0.
         */
        public int preAmpOffset;


        /**
         * Level for bandSeekBar8, whose preset value comes from cursor column EQ_7.
         */
        public int bandLevel8;


        /**
         * Level for bandSeekBar9, whose preset value comes from cursor column EQ_8, the last band.
         */
        public int bandLevel9;


        /**
         * bandLevel2 to bandLevel9 hold the levels sent to the player service for bandSeekBar2 to
         * bandSeekBar9, whose preset values come from cursor columns EQ_1 to EQ_8. With pre-amp
         * 550 and band 1100, each level is 50 + 1100 - 1000 = 150.
         */
        public int bandLevel2;


        /**
         * Level for bandSeekBar3, preset column EQ_2.
         */
        public int bandLevel3;


        /**
         * Level for bandSeekBar4, preset column EQ_3.
         */
        public int bandLevel4;


        /**
         * Level for bandSeekBar5, preset column EQ_4.
         */
        public int bandLevel5;


        /**
         * Level for bandSeekBar6, preset column EQ_5.
         */
        public int bandLevel6;


        /**
         * Level for bandSeekBar7, preset column EQ_6.
         */
        public int bandLevel7;
        /**
         * Set in onCreate and, being static, shared by all instances. The top-bar touch listener
         * loads its fade animations with it, and onCreateView reads the saved preset index through
         * it.
         */
        static Activity hostActivity;
        ImageView topBarGlow;
        private RelativeLayout topBarLayout;
        /**
         * Database instance from MusicDatabase.getInstance. It supplies the preset cursor and
         * receives the preset insert, update, delete and reset calls.
         */
        MusicDatabase controller;
        RelativeLayout graphContainer;
        /**
         * Current preset rows, replaced by each reloadPresets call and closed in onDestroy. Many
         * methods move its position, so any code that reads a column must position it first.
         */
        Cursor presetCursor;
        /**
         * onDraw scales this image behind the curve on every draw without a null check, so it must
         * be set before the graph first draws.
         */
        Bitmap backgroundBitmap;
        /**
         * NAME column of each cursor row in cursor order, rebuilt by reloadPresets; index i names
         * cursor row i.
         */
        String[] presetNames;
        /**
         * Persisted settings: loadSettings returns a preset index, its height, bass and balance
         * fields are read back after loading, and saveSettings writes a snapshot of sliders and
         * levels.
         */
        EqualizerSettings store;
        /**
         * Row highlighted in the preset menu and the row deletePreset removes; loadPreset sets it
         * equal to presetIndex.
         */
        public int selectedIndex = 0;
        /**
         * Row the previous and next buttons step from, and the index passed to saveSettings.
         */
        int presetIndex = 0;
        /**
         * Null while no delayed save is pending; applyLevels creates it and posts refreshRunnable.
         */
        Handler handler;
        /**
         * Created only in onResume, so it is still null while onCreateView runs; loadPreset checks
         * for that.
         */
        GraphView graphView;
        /**
         * GraphSkinListener built in onCreateView, then attached to the graph in onResume and
         * fired once there before the graph is added.
         */
        ResHelper.ResourceChangeListener presetObserver;
        FontTextView presetNameText;
        private ImageView spinnerIcon;
        FontTextView balanceValueText;
        FontTextView heightValueText;
        FontTextView bassValueText;
        /**
         * Bass slider; its label shows progress / 100 and onEqualizerReset sets it to 0.
         */
        public CustomSeekBar bassSeekBar;
        /**
         * Balance slider; its label shows progress minus 5, so progress 5 reads as 0.
         */
        public SeekBar balanceSeekBar;
        public CustomSeekBar heightSeekBar;
        /**
         * Styler wrapping eqToggleImage; onCreateView binds it to the on or off toggle image
         * depending on equalizerEnabledFlag.
         */
        StyleApplier.ImageViewStyler eqToggle;
        ImageView eqToggleImage;
        /**
         * Pre-amp slider, layout id seekbar1, preset column POWER; reset value 550.
         */
        public VerticalSeekBar preAmpSeekBar;
        /**
         * Band sliders bandSeekBar2 to bandSeekBar9 use layout ids seekbar2 to seekbar9 and preset
         * columns EQ_1 to EQ_8; reset value 1100.
         */
        public VerticalSeekBar bandSeekBar2;
        public VerticalSeekBar bandSeekBar3;
        public VerticalSeekBar bandSeekBar4;
        public VerticalSeekBar bandSeekBar5;
        public VerticalSeekBar bandSeekBar6;
        public VerticalSeekBar bandSeekBar7;
        public VerticalSeekBar bandSeekBar8;
        public VerticalSeekBar bandSeekBar9;
        /**
         * Read from the equalizer preference in onCreateView, defaulting to false, and passed with
         * every applyLevels call to the player service.
         */
        boolean equalizerEnabledFlag;
        ImageView saveButton;
        ImageView resetButton;
        ImageView deleteButton;
        ImageView previousButton;
        ImageView nextButton;
        /**
         * True until the last step of onCreateView. While it is set, applyLevels only computes the
         * level fields and neither calls the player service nor schedules a save, so view setup
         * does not push values.
         */
        private boolean initializing = true;
        /**
         * One listener instance is attached to all twelve sliders.
         */
        private SeekBar.OnSeekBarChangeListener seekListener = new EqualizerSeekListener(this);
        /**
         * Click listener attached to the enable/disable toggle image.
         */
        private View.OnClickListener clickListener = new EqualizerToggleListener(this);
        /**
         * Posted by applyLevels 200 ms after an applied change.
         */
        Runnable refreshRunnable = new SaveStateTask(this);
        /**
         * Curve heights for GraphView: entries 1 to 8 are bandLevel2 to bandLevel9 divided by 30,
         * and entries 0 and 9 stay 0; onDraw may clamp entries in place.
         */
        int[] graphLevelsArray = new int[10];

        /**
         * Handles the delete button. Presets named Default or Manual are left alone. For any other
         * selected name, it saves the current snapshot and opens a confirmation dialog whose OK
         * button is handled by DialogCancelListener and whose Cancel button by DialogNoOpListener.
         */
        class DeleteClickListener implements View.OnClickListener {
                final EqualizerFragment fragment = EqualizerFragment.this;
                private DeleteClickListener() {
                }

                @Override
                public void onClick( View view) {
                        if (!EqualizerFragment.this.presetNames[EqualizerFragment.this.selectedIndex].equals("Default")  && !EqualizerFragment.this.presetNames[EqualizerFragment.this.selectedIndex].equals("Manual")) {
                                // The snapshot is written before the dialog opens, so the current
                                // sliders are stored whether or not the deletion is confirmed.
                                EqualizerFragment.this.store.saveSettings(EqualizerFragment.this.getActivity(), EqualizerFragment.this.preAmpSeekBar.getProgress(), EqualizerFragment.this.bandLevel2, EqualizerFragment.this.bandLevel3, EqualizerFragment.this.bandLevel4, EqualizerFragment.this.bandLevel5, EqualizerFragment.this.bandLevel6, EqualizerFragment.this.bandLevel7, EqualizerFragment.this.bandLevel8, EqualizerFragment.this.bandLevel9, EqualizerFragment.this.bassSeekBar.getProgress(), EqualizerFragment.this.heightSeekBar.getProgress(), EqualizerFragment.this.balanceSeekBar.getProgress(), EqualizerFragment.this.presetIndex);
                                new CustomDialog.Builder(EqualizerFragment.this.getActivity()).setTitle(ResHelper.getStringId("visualizer_settings_del_title")).setMessage(ResHelper.getStringId("visualizer_settings_del_msg")).setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"), new DialogNoOpListener(this)).setPositiveButton(ResHelper.getStringId("alert_dialog_ok"), new DialogCancelListener(this)).create().show();
                        }
                }
        }

        /**
         * Draws the scaled background bitmap and a smooth curve through the eight band heights in
         * graphLevelsArray; the fragment's band level fields feed it through the constructor and
         * refreshGraph.
         */
        class GraphView extends View {
                Point middlePoint;
                Bitmap background;
                private Paint linePaint = new Paint();
                Path curvePath;
                Paint curvePaint;
                int graphColor = ResHelper.getColor("eq_graph_color");

                /**
                 * Fills graphLevelsArray from the current band levels the same way refreshGraph
                 * does, so the first draw matches the sliders. Example: bandLevel2 of 150 gives
                 * entry 1 = 150 / 30 = 5, drawn 5 pixels above the middle line.
                 */
                public GraphView(Context context) {
                        super(context);
                        this.curvePaint = new StrokePaint(this);
                        this.curvePath = new Path();
                        initPaint();
                        graphLevelsArray[0] = 0;
                        graphLevelsArray[1] = bandLevel2 / 30;
                        graphLevelsArray[2] = bandLevel3 / 30;
                        graphLevelsArray[3] = bandLevel4 / 30;
                        graphLevelsArray[4] = bandLevel5 / 30;
                        graphLevelsArray[5] = bandLevel6 / 30;
                        graphLevelsArray[6] = bandLevel7 / 30;
                        graphLevelsArray[7] = bandLevel8 / 30;
                        graphLevelsArray[8] = bandLevel9 / 30;
                        graphLevelsArray[9] = 0;
                        invalidate();
                }

                /**
                 * Sets up the paint used only to draw the background bitmap.
                 */
                private void initPaint() {
                        this.linePaint.setStrokeWidth(1.0f);
                        this.linePaint.setAntiAlias(true);
                        this.linePaint.setAntiAlias(true);
                        this.linePaint.setStrokeCap(Paint.Cap.BUTT);
                        this.middlePoint = new Point();
                }

                /**
                 * Recomputes entries 1 to 8 from the band level fields and invalidates the view.
                 * Integer division truncates toward zero: a level of -59 gives -1 and 29 gives 0.
                 * Call it after applyLevels, since it reads the fields that applyLevels writes.
                 */
                public void refreshGraph() {
                        graphLevelsArray[0] = 0;
                        graphLevelsArray[1] = bandLevel2 / 30;
                        graphLevelsArray[2] = bandLevel3 / 30;
                        graphLevelsArray[3] = bandLevel4 / 30;
                        graphLevelsArray[4] = bandLevel5 / 30;
                        graphLevelsArray[5] = bandLevel6 / 30;
                        graphLevelsArray[6] = bandLevel7 / 30;
                        graphLevelsArray[7] = bandLevel8 / 30;
                        graphLevelsArray[8] = bandLevel9 / 30;
                        graphLevelsArray[9] = 0;
                        invalidate();
                }

                /**
                 * Changes the curve colour and records it in graphColor without invalidating, so
                 * the change appears on the next draw.
                 */
                public void setGraphColor(int i) {
                        this.curvePaint.setColor(i);
                        this.graphColor = i;
                }

                /**
                 * Rescales backgroundBitmap to the view size on every draw, then builds one path
                 * of seven cubic segments. Each segment starts at x = f and ends at f + width / 7,
                 * with both control points at its horizontal middle, giving flat tangents at each
                 * band point. f starts at 6 and advances by (viewWidth - 12) / 7; a 700 pixel wide
                 * view gives segments 100 wide and a step of about 98.3.
                 */
                @Override
                protected void onDraw(Canvas canvas) {
                        super.onDraw(canvas);
                        this.background = Bitmap.createScaledBitmap(backgroundBitmap, getWidth(), getHeight(), false);
                        canvas.drawBitmap(this.background, 0.0f, 0.0f, this.linePaint);
                        this.curvePath.reset();
                        int width = getWidth() / 7;
                        // Half the view height is the zero line; a level is measured upward from
                        // it.
                        int height = getHeight() / 2;
                        float f = 6.0f;
                        // one cubic segment between neighbouring bands, levels clamped to the view height
                        for (int i = 1; i <= 7; i++) {
                                // A level is limited to 10 pixels less than half the height,
                                // keeping its sign, and the clamped value is written back into
                                // graphLevelsArray. Example: a view 200 high gives height 100, so
                                // a level of 120 becomes 90 and is drawn at y = 10, while -120 is
                                // drawn at y = 190.
                                if (Math.abs(graphLevelsArray[i]) > height - 10) {
                                        graphLevelsArray[i] = (int) Math.copySign((double) (height - 10), (double) graphLevelsArray[i]);
                                }
                                if (Math.abs(graphLevelsArray[i + 1]) > height - 10) {
                                        graphLevelsArray[i + 1] = (int) Math.copySign((double) (height - 10), (double) graphLevelsArray[i + 1]);
                                }
                                // Each segment begins with moveTo, so neighbouring segments are
                                // separate subpaths. Positive levels draw above the middle because
                                // y grows downward.
                                this.curvePath.moveTo(f, (float) (height - graphLevelsArray[i]));
                                this.curvePath.cubicTo(((float) (width / 2)) + f, (float) (height - graphLevelsArray[i]), ((float) (width / 2)) + f, (float) (height - graphLevelsArray[i + 1]), f + ((float) width), (float) (height - graphLevelsArray[i + 1]));
                                // The end of one segment, f + width / 7, lies slightly past the
                                // next start; for a 700 pixel view the first ends at 106 and the
                                // second starts near 104.3.
                                f += ((float) (getWidth() - 12)) / 7.0f;
                        }
                        canvas.drawPath(this.curvePath, this.curvePaint);
                }
        }

        /**
         * Opens a popup list of presetNames in an AnchoredDialog, with the row at selectedIndex
         * marked as selected. A chosen item goes to SortItemClickListener, which is given the
         * dialog.
         */
        class PresetMenuClickListener implements View.OnClickListener {
                final EqualizerFragment fragment = EqualizerFragment.this;
                private PresetMenuClickListener() {
                }

                @Override
                public void onClick( View view) {
                        final AnchoredDialog anchoredDialog = new AnchoredDialog(EqualizerFragment.this.getActivity());
                        // The adapter reads the presetNames array current at click time, so the
                        // list reflects the last reloadPresets.
                        SpinnerItemAdapter spinnerItemAdapter = new SpinnerItemAdapter(EqualizerFragment.this.getActivity(), ResHelper.getLayoutId("visualizator_spinner"), EqualizerFragment.this.presetNames);
                        EdgeEffectListView listView = new EdgeEffectListView(EqualizerFragment.this.getActivity());
                        listView.setEdgeEffectColor(ResHelper.getColor("over_scroll"));
                        listView.setSelector(ResHelper.getDrawable("dialog_item_selector"));
                        spinnerItemAdapter.setSelectedPosition(EqualizerFragment.this.selectedIndex);
                        listView.setAdapter(spinnerItemAdapter);
                        listView.setDivider(ResHelper.getDrawable("menu_divider"));
                        listView.setOnItemClickListener(new SortItemClickListener(this, anchoredDialog));
                        anchoredDialog.wrapContent(listView).show();
                }
        }

        /**
         * Saves the current snapshot, then steps presetIndex forward one row, wrapping past the
         * last name to row 0. Example: with 5 presets and presetIndex 4, i becomes 5 and wraps to
         * 0. If the cursor cannot move to i, for instance when it has no rows, no preset is
         * loaded, but levels are still reapplied and the graph redrawn.
         */
        private class NextClickListener implements View.OnClickListener {
                private NextClickListener() {
                }

                @Override
                public void onClick( View view) {
                        EqualizerFragment.this.store.saveSettings(EqualizerFragment.this.getActivity(), EqualizerFragment.this.preAmpSeekBar.getProgress(), EqualizerFragment.this.bandLevel2, EqualizerFragment.this.bandLevel3, EqualizerFragment.this.bandLevel4, EqualizerFragment.this.bandLevel5, EqualizerFragment.this.bandLevel6, EqualizerFragment.this.bandLevel7, EqualizerFragment.this.bandLevel8, EqualizerFragment.this.bandLevel9, EqualizerFragment.this.bassSeekBar.getProgress(), EqualizerFragment.this.heightSeekBar.getProgress(), EqualizerFragment.this.balanceSeekBar.getProgress(), EqualizerFragment.this.presetIndex);
                        int i = EqualizerFragment.this.presetIndex + 1;
                        String s = i + " eq";
                        if (i > EqualizerFragment.this.presetNames.length - 1) {
                                i = 0;
                        }
                        // loadPreset already fills the sliders and indexes from this row. The
                        // lines after it read the same row again, so the cursor must still sit at
                        // i when loadPreset returns.
                        if (EqualizerFragment.this.presetCursor.moveToPosition(i)) {
                                EqualizerFragment.this.loadPreset(i);
                                EqualizerFragment.this.showPresetName(EqualizerFragment.this.presetNames[i]);
                                // bandSeekBar2 takes column EQ_1, and so on up to bandSeekBar9
                                // with EQ_8; the pre-amp slider takes POWER.
                                EqualizerFragment.this.bandSeekBar2.setProgressAndThumb(EqualizerFragment.this.presetCursor.getInt(EqualizerFragment.this.presetCursor.getColumnIndex("EQ_1")));
                                EqualizerFragment.this.bandSeekBar3.setProgressAndThumb(EqualizerFragment.this.presetCursor.getInt(EqualizerFragment.this.presetCursor.getColumnIndex("EQ_2")));
                                EqualizerFragment.this.bandSeekBar4.setProgressAndThumb(EqualizerFragment.this.presetCursor.getInt(EqualizerFragment.this.presetCursor.getColumnIndex("EQ_3")));
                                EqualizerFragment.this.bandSeekBar5.setProgressAndThumb(EqualizerFragment.this.presetCursor.getInt(EqualizerFragment.this.presetCursor.getColumnIndex("EQ_4")));
                                EqualizerFragment.this.bandSeekBar6.setProgressAndThumb(EqualizerFragment.this.presetCursor.getInt(EqualizerFragment.this.presetCursor.getColumnIndex("EQ_5")));
                                EqualizerFragment.this.bandSeekBar7.setProgressAndThumb(EqualizerFragment.this.presetCursor.getInt(EqualizerFragment.this.presetCursor.getColumnIndex("EQ_6")));
                                EqualizerFragment.this.bandSeekBar8.setProgressAndThumb(EqualizerFragment.this.presetCursor.getInt(EqualizerFragment.this.presetCursor.getColumnIndex("EQ_7")));
                                EqualizerFragment.this.bandSeekBar9.setProgressAndThumb(EqualizerFragment.this.presetCursor.getInt(EqualizerFragment.this.presetCursor.getColumnIndex("EQ_8")));
                                EqualizerFragment.this.preAmpSeekBar.setProgressAndThumb(EqualizerFragment.this.presetCursor.getInt(EqualizerFragment.this.presetCursor.getColumnIndex("POWER")));
                                EqualizerFragment.this.presetIndex = i;
                        }
                        EqualizerFragment.this.applyLevels();
                        EqualizerFragment.this.graphView.refreshGraph();
                }
        }

        /**
         * Steps presetIndex back one row, wrapping from row 0 to the last name: presetIndex 0 with
         * 5 presets gives -1, then 4. Here the snapshot is saved after the row is loaded, and by
         * then loadPreset has already set presetIndex to i.
         */
        private class PreviousClickListener implements View.OnClickListener {
                private PreviousClickListener() {
                }

                @Override
                public void onClick( View view) {
                        int i = EqualizerFragment.this.presetIndex - 1;
                        String s = i + " eq";
                        if (i < 0) {
                                i = EqualizerFragment.this.presetNames.length - 1;
                        }
                        if (EqualizerFragment.this.presetCursor.moveToPosition(i)) {
                                EqualizerFragment.this.loadPreset(i);
                                EqualizerFragment.this.showPresetName(EqualizerFragment.this.presetNames[i]);
                                EqualizerFragment.this.bandSeekBar2.setProgressAndThumb(EqualizerFragment.this.presetCursor.getInt(EqualizerFragment.this.presetCursor.getColumnIndex("EQ_1")));
                                EqualizerFragment.this.bandSeekBar3.setProgressAndThumb(EqualizerFragment.this.presetCursor.getInt(EqualizerFragment.this.presetCursor.getColumnIndex("EQ_2")));
                                EqualizerFragment.this.bandSeekBar4.setProgressAndThumb(EqualizerFragment.this.presetCursor.getInt(EqualizerFragment.this.presetCursor.getColumnIndex("EQ_3")));
                                EqualizerFragment.this.bandSeekBar5.setProgressAndThumb(EqualizerFragment.this.presetCursor.getInt(EqualizerFragment.this.presetCursor.getColumnIndex("EQ_4")));
                                EqualizerFragment.this.bandSeekBar6.setProgressAndThumb(EqualizerFragment.this.presetCursor.getInt(EqualizerFragment.this.presetCursor.getColumnIndex("EQ_5")));
                                EqualizerFragment.this.bandSeekBar7.setProgressAndThumb(EqualizerFragment.this.presetCursor.getInt(EqualizerFragment.this.presetCursor.getColumnIndex("EQ_6")));
                                EqualizerFragment.this.bandSeekBar8.setProgressAndThumb(EqualizerFragment.this.presetCursor.getInt(EqualizerFragment.this.presetCursor.getColumnIndex("EQ_7")));
                                EqualizerFragment.this.bandSeekBar9.setProgressAndThumb(EqualizerFragment.this.presetCursor.getInt(EqualizerFragment.this.presetCursor.getColumnIndex("EQ_8")));
                                EqualizerFragment.this.preAmpSeekBar.setProgressAndThumb(EqualizerFragment.this.presetCursor.getInt(EqualizerFragment.this.presetCursor.getColumnIndex("POWER")));
                                EqualizerFragment.this.store.saveSettings(EqualizerFragment.this.getActivity(), EqualizerFragment.this.preAmpSeekBar.getProgress(), EqualizerFragment.this.bandLevel2, EqualizerFragment.this.bandLevel3, EqualizerFragment.this.bandLevel4, EqualizerFragment.this.bandLevel5, EqualizerFragment.this.bandLevel6, EqualizerFragment.this.bandLevel7, EqualizerFragment.this.bandLevel8, EqualizerFragment.this.bandLevel9, EqualizerFragment.this.bassSeekBar.getProgress(), EqualizerFragment.this.heightSeekBar.getProgress(), EqualizerFragment.this.balanceSeekBar.getProgress(), EqualizerFragment.this.presetIndex);
                                EqualizerFragment.this.presetIndex = i;
                        }
                        EqualizerFragment.this.applyLevels();
                        EqualizerFragment.this.graphView.refreshGraph();
                }
        }

        /**
         * Sets all eight bands to 1100 and the pre-amp to 550, saves, applies and redraws. It then
         * calls resetToDefault, which sets the same values again and also selects the preset named
         * Default. With these values, applyLevels gives each band 50 + 1100 - 1000 = 150.
         */
        private class ResetClickListener implements View.OnClickListener {
                private ResetClickListener() {
                }

                @Override
                public void onClick( View view) {
                        EqualizerFragment.this.bandSeekBar2.setProgressAndThumb(1100);
                        EqualizerFragment.this.bandSeekBar3.setProgressAndThumb(1100);
                        EqualizerFragment.this.bandSeekBar4.setProgressAndThumb(1100);
                        EqualizerFragment.this.bandSeekBar5.setProgressAndThumb(1100);
                        EqualizerFragment.this.bandSeekBar6.setProgressAndThumb(1100);
                        EqualizerFragment.this.bandSeekBar7.setProgressAndThumb(1100);
                        EqualizerFragment.this.bandSeekBar8.setProgressAndThumb(1100);
                        EqualizerFragment.this.bandSeekBar9.setProgressAndThumb(1100);
                        EqualizerFragment.this.preAmpSeekBar.setProgressAndThumb(550);
                        EqualizerFragment.this.store.saveSettings(EqualizerFragment.this.getActivity(), EqualizerFragment.this.preAmpSeekBar.getProgress(), EqualizerFragment.this.bandLevel2, EqualizerFragment.this.bandLevel3, EqualizerFragment.this.bandLevel4, EqualizerFragment.this.bandLevel5, EqualizerFragment.this.bandLevel6, EqualizerFragment.this.bandLevel7, EqualizerFragment.this.bandLevel8, EqualizerFragment.this.bandLevel9, EqualizerFragment.this.bassSeekBar.getProgress(), EqualizerFragment.this.heightSeekBar.getProgress(), EqualizerFragment.this.balanceSeekBar.getProgress(), EqualizerFragment.this.presetIndex);
                        EqualizerFragment.this.applyLevels();
                        EqualizerFragment.this.graphView.refreshGraph();
                        EqualizerFragment.this.resetToDefault();
                }
        }

        /**
         * Refuses while FragmentPlayer.isLoaded is false, showing the player-not-ready notice only
         * if ActivityMain.instance exists. Otherwise it opens a NameInputDialog primed with the
         * existing names. The fragment implements NameInputDialog.NameCallback, and its
         * onNameEntered decides between updating and inserting.
         */
        private class SaveClickListener implements View.OnClickListener {
                private SaveClickListener() {
                }

                @Override
                public void onClick( View view) {
                        if (!FragmentPlayer.isLoaded) {
                                if (ActivityMain.instance != null) {
                                        ActivityMain.instance.showPlayerNotReady();
                                        return;
                                }
                                return;
                        }
                        FragmentManager fragmentManager = EqualizerFragment.this.getActivity().getFragmentManager();
                        NameInputDialog nameInputDialog = new NameInputDialog();
                        nameInputDialog.setup(EqualizerFragment.this.presetNames, "fragmentEqualizer");
                        nameInputDialog.show(fragmentManager, "fragment_edit_name");
                }
        }

        /**
         * Shows the pressed glow on the top bar. Action 0 (ACTION_DOWN) fades it in. Actions 1
         * (ACTION_UP) and 3 (ACTION_CANCEL) fade it out and hide it through HideViewTask once the
         * fade's duration hint has passed.
         */
        class TopBarTouchListener implements View.OnTouchListener {
                final EqualizerFragment fragment = EqualizerFragment.this;
                private TopBarTouchListener() {
                }

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                        Animation in;
                        switch (motionEvent.getAction()) {
                                case 0:
                                        in = AnimationUtils.loadAnimation(EqualizerFragment.hostActivity, ResHelper.getAnimId("fast_fade_in"));
                                        EqualizerFragment.this.topBarGlow.setVisibility(View.VISIBLE);
                                        EqualizerFragment.this.topBarGlow.startAnimation(in);
                                        break;
                                case 1:
                                case 3:
                                        in = AnimationUtils.loadAnimation(EqualizerFragment.hostActivity, ResHelper.getAnimId("fast_fade_out"));
                                        EqualizerFragment.this.topBarGlow.startAnimation(in);
                                        // new Handler() binds to the calling thread's looper;
                                        // touch events arrive on the main thread.
                                        new Handler().postDelayed(new HideViewTask(this), (long) in.computeDurationHint());
                                        break;
                                default:
                                        break;
                        }
                        // Returning false leaves the event unconsumed, so the top bar's click
                        // listener still receives the click.
                        return false;
                }
        }

        /**
         * Moves the cursor to row i and, if that row exists, shows its NAME, sets the eight band
         * sliders and the pre-amp, makes i both presetIndex and selectedIndex, and saves a
         * snapshot with i. Whether or not the row exists, levels are then reapplied, and the graph
         * is redrawn once it exists. An out-of-range i such as -1 or the row count only reapplies.
         */
        void loadPreset(int i) {
                if (presetCursor.moveToPosition(i)) {
                        showPresetName(presetCursor.getString(presetCursor.getColumnIndex("NAME")));
                        bandSeekBar2.setProgressAndThumb(presetCursor.getInt(presetCursor.getColumnIndex("EQ_1")));
                        bandSeekBar3.setProgressAndThumb(presetCursor.getInt(presetCursor.getColumnIndex("EQ_2")));
                        bandSeekBar4.setProgressAndThumb(presetCursor.getInt(presetCursor.getColumnIndex("EQ_3")));
                        bandSeekBar5.setProgressAndThumb(presetCursor.getInt(presetCursor.getColumnIndex("EQ_4")));
                        bandSeekBar6.setProgressAndThumb(presetCursor.getInt(presetCursor.getColumnIndex("EQ_5")));
                        bandSeekBar7.setProgressAndThumb(presetCursor.getInt(presetCursor.getColumnIndex("EQ_6")));
                        bandSeekBar8.setProgressAndThumb(presetCursor.getInt(presetCursor.getColumnIndex("EQ_7")));
                        bandSeekBar9.setProgressAndThumb(presetCursor.getInt(presetCursor.getColumnIndex("EQ_8")));
                        preAmpSeekBar.setProgressAndThumb(presetCursor.getInt(presetCursor.getColumnIndex("POWER")));
                        presetIndex = i;
                        selectedIndex = i;
                        // The band level fields saved here hold their values from before this
                        // call, because applyLevels recomputes them only afterwards.
                        store.saveSettings(getActivity(), preAmpSeekBar.getProgress(), bandLevel2, bandLevel3, bandLevel4, bandLevel5, bandLevel6, bandLevel7, bandLevel8, bandLevel9, bassSeekBar.getProgress(), heightSeekBar.getProgress(), balanceSeekBar.getProgress(), i);
                }
                applyLevels();
                if (graphView != null) {
                        graphView.refreshGraph();
                }
        }

        /**
         * Returns a fresh fragment with no arguments bundle; its state comes from stored settings
         * in onCreate.
         */
        public static EqualizerFragment newInstance() {
                return new EqualizerFragment();
        }

        /**
         * Sets the preset label; a null name changes nothing. Once layout gives a non-zero gap
         * between the delete button's right edge and the save button's left edge, it shortens a
         * name that does not fit and moves the spinner icon. Before layout both edges are 0, so
         * only the text is set.
         */
        final void showPresetName(String str) {
                if (str != null) {
                        presetNameText.setText(str);
                        int left = saveButton.getLeft() - deleteButton.getRight();
                        if (left != 0) {
                                Rect rect = new Rect();
                                Paint paint = presetNameText.getPaint();
                                paint.getTextBounds(str, 0, str.length(), rect);
                                // 80 pixels are added to the text width before it is compared with
                                // the gap. Example: a 300 pixel gap and a name 260 pixels wide
                                // give 340 > 300, so the name is shortened.
                                if (rect.width() + 80 > left) {
                                        // grow the prefix until it fills the room between the buttons, then ellipsize
                                        int i = 5;
                                        // i is incremented after each measurement, so it ends one
                                        // past the prefix that first reached the gap. If the loop
                                        // measures past the end of the name, getTextBounds throws
                                        // before i moves and the exception is only printed. Names
                                        // shorter than 5 characters throw on the first pass and
                                        // keep i = 5.
                                        try {
                                                do {
                                                        paint.getTextBounds(str, 0, i, rect);
                                                        i++;
                                                } while (rect.width() + 80 < left);
                                        } catch (IndexOutOfBoundsException e) {
                                                e.printStackTrace();
                                        }
                                        // Caps i at length - 1 so at least one character is cut.
                                        // Example: a 4-character name left with i = 5 becomes its
                                        // first 3 characters plus the ellipsis.
                                        if (i >= str.length()) {
                                                i = str.length() - 1;
                                        }
                                        presetNameText.setText(str.substring( 0, i) + "...");
                                }
                                // rect holds the last measured bounds, either the full name or the
                                // final prefix. Example: label width 400, rect.right 200 and zero
                                // padding give x = (400 + 200) / 2 + 15 = 315, using integer
                                // division.
                                spinnerIcon.setX((float) (((((presetNameText.getWidth() + rect.right) + presetNameText.getPaddingLeft()) - presetNameText.getPaddingRight()) / 2) + 15));
                        }
                }
        }

        /**
         * Static helper that clears ActivityMain.subScreenOpen and then calls
         * ActivityMain.updateScreenState; onCreateView calls ActivityMain.onSubScreenShown when
         * the screen is built.
         */
        public static void resetPlayerFlags() {
                ActivityMain.subScreenOpen = false;
                ActivityMain.updateScreenState();
        }

        /**
         * Puts each band at 1100 and the pre-amp at 550, then scans the cursor for the first row
         * named Default. If that row is found, loadPreset selects it, setting presetIndex and
         * selectedIndex, and the neutral values are written again over whatever the row holds. The
         * final snapshot uses presetIndex, which stays unchanged when no Default row exists.
         */
        private void resetToDefault() {
                this.bandSeekBar2.setProgressAndThumb(1100);
                this.bandSeekBar3.setProgressAndThumb(1100);
                this.bandSeekBar4.setProgressAndThumb(1100);
                this.bandSeekBar5.setProgressAndThumb(1100);
                this.bandSeekBar6.setProgressAndThumb(1100);
                this.bandSeekBar7.setProgressAndThumb(1100);
                this.bandSeekBar8.setProgressAndThumb(1100);
                this.bandSeekBar9.setProgressAndThumb(1100);
                this.preAmpSeekBar.setProgressAndThumb(550);
                if (this.presetCursor.moveToFirst()) {
                        do {
                                if (this.presetCursor.getString(this.presetCursor.getColumnIndex("NAME")).equals("Default")) {
                                        // loadPreset applies the row's own values and redraws
                                        // before the neutral values are set again below.
                                        loadPreset(this.presetCursor.getPosition());
                                        showPresetName(this.presetNames[this.presetCursor.getPosition()]);
                                        this.bandSeekBar2.setProgressAndThumb(1100);
                                        this.bandSeekBar3.setProgressAndThumb(1100);
                                        this.bandSeekBar4.setProgressAndThumb(1100);
                                        this.bandSeekBar5.setProgressAndThumb(1100);
                                        this.bandSeekBar6.setProgressAndThumb(1100);
                                        this.bandSeekBar7.setProgressAndThumb(1100);
                                        this.bandSeekBar8.setProgressAndThumb(1100);
                                        this.bandSeekBar9.setProgressAndThumb(1100);
                                        this.preAmpSeekBar.setProgressAndThumb(550);
                                        break;
                                }
                        } while (this.presetCursor.moveToNext());
                }
                // Saved without a following applyLevels call here; ResetClickListener calls
                // applyLevels before invoking this method.
                this.store.saveSettings(getActivity(), this.preAmpSeekBar.getProgress(), this.bandLevel2, this.bandLevel3, this.bandLevel4, this.bandLevel5, this.bandLevel6, this.bandLevel7, this.bandLevel8, this.bandLevel9, this.bassSeekBar.getProgress(), this.heightSeekBar.getProgress(), this.balanceSeekBar.getProgress(), this.presetIndex);
        }

        /**
         * Reads each slider and derives the level fields as (pre-amp - 500) + band - 1000.
         * Example: pre-amp 700 and band 900 give 200 + 900 - 1000 = 100, while pre-amp 500 and
         * band 1000 give 0. Any exception, such as a slider not yet bound, is printed and the
         * remaining steps are skipped.
         */
        final void applyLevels() {
                try {
                        this.bassProgress = this.bassSeekBar.getProgress();
                        this.heightProgress = this.heightSeekBar.getProgress();
                        this.balanceProgress = this.balanceSeekBar.getProgress();
                        // every band level includes the pre-amp offset
                        this.preAmpOffset = this.preAmpSeekBar.getProgress() - 500;
                        this.bandLevel2 = (this.preAmpOffset + this.bandSeekBar2.getProgress()) - 1000;
                        this.bandLevel3 = (this.preAmpOffset + this.bandSeekBar3.getProgress()) - 1000;
                        this.bandLevel4 = (this.preAmpOffset + this.bandSeekBar4.getProgress()) - 1000;
                        this.bandLevel5 = (this.preAmpOffset + this.bandSeekBar5.getProgress()) - 1000;
                        this.bandLevel6 = (this.preAmpOffset + this.bandSeekBar6.getProgress()) - 1000;
                        this.bandLevel7 = (this.preAmpOffset + this.bandSeekBar7.getProgress()) - 1000;
                        this.bandLevel8 = (this.preAmpOffset + this.bandSeekBar8.getProgress()) - 1000;
                        this.bandLevel9 = (this.preAmpOffset + this.bandSeekBar9.getProgress()) - 1000;
                        // Skipped during onCreateView so view setup does not reach the player
                        // service or schedule a save.
                        if (!this.initializing) {
                                try {
                                        // Sends the eight levels, then balance, bass and height,
                                        // plus equalizerEnabledFlag; applyVolumePreset receives
                                        // the balance and the same flag.
                                        ActivityMain.playerService.applyEqualizerBands(this.bandLevel2, this.bandLevel3, this.bandLevel4, this.bandLevel5, this.bandLevel6, this.bandLevel7, this.bandLevel8, this.bandLevel9, this.balanceProgress, this.bassProgress, this.heightProgress, this.equalizerEnabledFlag);
                                        ActivityMain.playerService.applyVolumePreset(this.balanceProgress, this.equalizerEnabledFlag);
                                } catch (RemoteException e) {
                                        e.printStackTrace();
                                        ActivityMain.reconnectService();
                                }
                                // Posts the save task 200 ms after an applied change. Until it
                                // has run and cleared the handler, later calls do not schedule
                                // it again.
                                if (this.handler == null) {
                                        this.handler = new Handler(Looper.getMainLooper());
                                        this.handler.postDelayed(this.refreshRunnable, 200);
                                }
                        }
                } catch (Exception e2) {
                        e2.printStackTrace();
                }
        }

        /**
         * Handles the reset callback of ActivityMain.OnColorPickedListener. It calls
         * controller.resetEqualizer, selects and reloads row 1, and puts balance at 5 (label 0)
         * and bass and height at 0. It then applies levels and loads row 1 again. If the reloaded
         * cursor has fewer than two rows, loadPreset only reapplies levels.
         */
        @Override
        public void onEqualizerReset() {
                this.controller.resetEqualizer();
                this.selectedIndex = 1;
                reloadPresets();
                this.balanceSeekBar.setProgress(5);
                this.bassSeekBar.setProgressAndThumb(0);
                this.heightSeekBar.setProgressAndThumb(0);
                this.balanceValueText.setText("0");
                this.bassValueText.setText("0");
                this.heightValueText.setText("0");
                applyLevels();
                loadPreset(this.selectedIndex);
        }

        /**
         * Ignores an empty name and the name Default. If a row already has exactly this name,
         * selectPreset overwrites it with the current sliders; otherwise savePresetAs inserts a
         * new row. The check uses String.equals, so entering Rock when a Rock row exists updates
         * it, while rock inserts a new row.
         */
        @Override
        public void onNameEntered(String str) {
                if (!str.equals("") && !str.equals("Default")) {
                        if (this.presetCursor.moveToFirst()) {
                                do {
                                        if (this.presetCursor.getString(this.presetCursor.getColumnIndex("NAME")).equals(str)) {
                                                selectPreset(str);
                                                return;
                                        }
                                } while (this.presetCursor.moveToNext());
                        }
                        savePresetAs(str);
                }
        }

        /**
         * Saves the snapshot, inserts the raw slider progress under the given name, reloads, and
         * selects the last row of the new cursor. Height, bass and balance are then taken from the
         * store fields that reloadPresets has just reloaded.
         */
        public void savePresetAs(String str) {
                this.store.saveSettings(getActivity(), this.preAmpSeekBar.getProgress(), this.bandLevel2, this.bandLevel3, this.bandLevel4, this.bandLevel5, this.bandLevel6, this.bandLevel7, this.bandLevel8, this.bandLevel9, this.bassSeekBar.getProgress(), this.heightSeekBar.getProgress(), this.balanceSeekBar.getProgress(), this.presetIndex);
                // The database takes raw progress in the order: eight bands, pre-amp, height,
                // bass, balance. saveSettings above takes pre-amp, the offset band levels, then
                // bass, height, balance. Keep the two orders apart when editing either call.
                this.controller.saveEqualizerPreset(str, this.bandSeekBar2.getProgress(), this.bandSeekBar3.getProgress(), this.bandSeekBar4.getProgress(), this.bandSeekBar5.getProgress(), this.bandSeekBar6.getProgress(), this.bandSeekBar7.getProgress(), this.bandSeekBar8.getProgress(), this.bandSeekBar9.getProgress(), this.preAmpSeekBar.getProgress(), this.heightSeekBar.getProgress(), this.bassSeekBar.getProgress(), this.balanceSeekBar.getProgress());
                reloadPresets();
                if (this.presetCursor.moveToPosition(this.presetCursor.getCount() - 1)) {
                        loadPreset(this.presetCursor.getCount() - 1);
                        showPresetName(this.presetNames[this.presetCursor.getCount() - 1]);
                        this.bandSeekBar2.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("EQ_1")));
                        this.bandSeekBar3.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("EQ_2")));
                        this.bandSeekBar4.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("EQ_3")));
                        this.bandSeekBar5.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("EQ_4")));
                        this.bandSeekBar6.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("EQ_5")));
                        this.bandSeekBar7.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("EQ_6")));
                        this.bandSeekBar8.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("EQ_7")));
                        this.bandSeekBar9.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("EQ_8")));
                        this.preAmpSeekBar.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("POWER")));
                        this.heightSeekBar.setProgressAndThumb(this.store.height);
                        this.bassSeekBar.setProgressAndThumb(this.store.bass);
                        this.balanceSeekBar.setProgress(this.store.balance);
                }
        }

        /**
         * Deletes the row named presetNames[selectedIndex], then sets selectedIndex to 0 so
         * reloadPresets loads the first remaining row. Levels are then applied and the graph
         * redrawn, which needs graphView to exist.
         */
        public void deletePreset() {
                this.controller.deleteEqualizerPreset(this.presetNames[this.selectedIndex]);
                this.selectedIndex = 0;
                reloadPresets();
                applyLevels();
                this.graphView.refreshGraph();
        }

        /**
         * Overwrites the stored preset named str with the current raw slider values, reloads, and
         * reselects it by name.
         */
        public void selectPreset(String str) {
                this.store.saveSettings(getActivity(), this.preAmpSeekBar.getProgress(), this.bandLevel2, this.bandLevel3, this.bandLevel4, this.bandLevel5, this.bandLevel6, this.bandLevel7, this.bandLevel8, this.bandLevel9, this.bassSeekBar.getProgress(), this.heightSeekBar.getProgress(), this.balanceSeekBar.getProgress(), this.presetIndex);
                this.controller.updateEqualizerPreset(str, this.bandSeekBar2.getProgress(), this.bandSeekBar3.getProgress(), this.bandSeekBar4.getProgress(), this.bandSeekBar5.getProgress(), this.bandSeekBar6.getProgress(), this.bandSeekBar7.getProgress(), this.bandSeekBar8.getProgress(), this.bandSeekBar9.getProgress(), this.preAmpSeekBar.getProgress(), this.heightSeekBar.getProgress(), this.bassSeekBar.getProgress(), this.balanceSeekBar.getProgress());
                reloadPresets();
                int i = 0;
                // The scan keeps the last matching index and falls back to 0 when no name matches.
                // Example: names Default, Manual, Rock with str Rock give i = 2.
                for (int i2 = 0; i2 < this.presetNames.length; i2++) {
                        if (this.presetNames[i2].equals(str)) {
                                i = i2;
                        }
                }
                if (this.presetCursor.moveToPosition(i)) {
                        loadPreset(i);
                        showPresetName(this.presetNames[i]);
                        this.bandSeekBar2.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("EQ_1")));
                        this.bandSeekBar3.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("EQ_2")));
                        this.bandSeekBar4.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("EQ_3")));
                        this.bandSeekBar5.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("EQ_4")));
                        this.bandSeekBar6.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("EQ_5")));
                        this.bandSeekBar7.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("EQ_6")));
                        this.bandSeekBar8.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("EQ_7")));
                        this.bandSeekBar9.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("EQ_8")));
                        this.preAmpSeekBar.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("POWER")));
                        this.heightSeekBar.setProgressAndThumb(this.store.height);
                        this.bassSeekBar.setProgressAndThumb(this.store.bass);
                        this.balanceSeekBar.setProgress(this.store.balance);
                }
        }

        /**
         * Reloads stored settings and replaces presetCursor with a fresh query, then copies each
         * row's NAME into a new presetNames array so that index i names row i. If selectedIndex is
         * a valid row, it is loaded, with height and bass taken from the store; otherwise the
         * sliders keep their values.
         */
        public void reloadPresets() {
                this.store.loadSettings(getActivity());
                this.presetCursor = this.controller.getEqualizerPresets();
                // An empty cursor gives a zero-length array; moveToFirst then fails and no row is
                // loaded below.
                this.presetNames = new String[this.presetCursor.getCount()];
                int i = 0;
                if (this.presetCursor.moveToFirst()) {
                        do {
                                this.presetNames[i] = this.presetCursor.getString(this.presetCursor.getColumnIndex("NAME"));
                                i++;
                        } while (this.presetCursor.moveToNext());
                }
                if (this.presetCursor.moveToPosition(this.selectedIndex)) {
                        loadPreset(this.selectedIndex);
                        showPresetName(this.presetNames[this.selectedIndex]);
                        this.bandSeekBar2.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("EQ_1")));
                        this.bandSeekBar3.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("EQ_2")));
                        this.bandSeekBar4.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("EQ_3")));
                        this.bandSeekBar5.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("EQ_4")));
                        this.bandSeekBar6.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("EQ_5")));
                        this.bandSeekBar7.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("EQ_6")));
                        this.bandSeekBar8.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("EQ_7")));
                        this.bandSeekBar9.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("EQ_8")));
                        this.preAmpSeekBar.setProgressAndThumb(this.presetCursor.getInt(this.presetCursor.getColumnIndex("POWER")));
                        this.heightSeekBar.setProgressAndThumb(this.store.height);
                        this.bassSeekBar.setProgressAndThumb(this.store.bass);
                        String str = "" + this.store.balance;
                }
        }

        /**
         * Captures the activity, gets the database and a new settings store, and starts
         * presetIndex and selectedIndex at the index loadSettings returns. It runs before
         * onCreateView, which reads the store's balance for the balance slider.
         */
        @Override
        public void onCreate( Bundle bundle) {
                super.onCreate(bundle);
                hostActivity = getActivity();
                this.controller = MusicDatabase.getInstance(getActivity());
                this.store = new EqualizerSettings();
                this.presetIndex = this.store.loadSettings(getActivity());
                this.selectedIndex = this.presetIndex;
        }

        /**
         * Returns null when there is no container. Otherwise it inflates the layout, styles and
         * binds the views, and attaches the shared listener to all sliders. reloadPresets runs
         * only after the label, buttons, spinner icon and sliders it touches are bound. The final
         * loadPreset uses the equalizer_current preference, defaulting to row 1, and initializing
         * is cleared last.
         */
        @Override
        public  View onCreateView( LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
                if (viewGroup == null) {
                        return null;
                }
                View inflate = layoutInflater.inflate(ResHelper.getLayoutId("equalizer_layout"), viewGroup, false);
                StyleApplier.bindView((RelativeLayout) inflate.findViewById(ResHelper.getViewId("rlBackground")), "background");
                StyleApplier.bindView((View)inflate.findViewById(ResHelper.getViewId("tvAmplify")), "eq_divider_2");
                StyleApplier.bindView((View)inflate.findViewById(ResHelper.getViewId("rlAmpDivider")), "eq_divider");
                StyleApplier.bindView((View)inflate.findViewById(ResHelper.getViewId("bass_number")), "time_plate");
                StyleApplier.bindView((View)inflate.findViewById(ResHelper.getViewId("height_namber")), "time_plate");
                StyleApplier.bindView((View)inflate.findViewById(ResHelper.getViewId("balance_number")), "time_plate");
                StyleApplier.bindFontTextView((FontTextView) inflate.findViewById(ResHelper.getViewId("tvEqReset")), "EqResetText");
                StyleApplier.bindFontTextView((FontTextView) inflate.findViewById(ResHelper.getViewId("tvAmplify")), "EqAmpHeadText");
                StyleApplier.bindFontTextView((FontTextView) inflate.findViewById(ResHelper.getViewId("text_balance")), "EqBalanceNameText");
                StyleApplier.bindFontTextView((FontTextView) inflate.findViewById(ResHelper.getViewId("text_height")), "EqTrebleNameText");
                StyleApplier.bindFontTextView((FontTextView) inflate.findViewById(ResHelper.getViewId("text_Bass")), "EqBassNameText");
                StyleApplier.bindFontTextViews(new FontTextView[]{(FontTextView) inflate.findViewById(ResHelper.getViewId("tvPreAmp")), (FontTextView) inflate.findViewById(ResHelper.getViewId("tvEq1")), (FontTextView) inflate.findViewById(ResHelper.getViewId("tvEq2")), (FontTextView) inflate.findViewById(ResHelper.getViewId("tvEq3")), (FontTextView) inflate.findViewById(ResHelper.getViewId("tvEq4")), (FontTextView) inflate.findViewById(ResHelper.getViewId("tvEq5")), (FontTextView) inflate.findViewById(ResHelper.getViewId("tvEq6")), (FontTextView) inflate.findViewById(ResHelper.getViewId("tvEq7")), (FontTextView) inflate.findViewById(ResHelper.getViewId("tvEq8"))}, "EqBarsText", inflate);
                this.topBarLayout = (RelativeLayout) inflate.findViewById(ResHelper.getViewId("topbar_layout"));
                this.topBarGlow = (ImageView) inflate.findViewById(ResHelper.getViewId("topbar_pressed_glow"));
                this.spinnerIcon = (ImageView) inflate.findViewById(ResHelper.getViewId("spinner_ic"));
                StyleApplier.bindImageView(this.spinnerIcon, "spinner_ic_open");
                // The top bar gets both this touch listener and, further down, BackClickListener
                // as its click listener.
                this.topBarLayout.setOnTouchListener(new TopBarTouchListener());
                this.eqToggleImage = (ImageView) inflate.findViewById(ResHelper.getViewId("eq_true_false"));
                this.eqToggle = new StyleApplier.ImageViewStyler(this.eqToggleImage);
                this.bandSeekBar2 = (VerticalSeekBar) inflate.findViewById(ResHelper.getViewId("seekbar2"));
                this.bandSeekBar2.setOnSeekBarChangeListener(this.seekListener);
                this.bandSeekBar3 = (VerticalSeekBar) inflate.findViewById(ResHelper.getViewId("seekbar3"));
                this.bandSeekBar3.setOnSeekBarChangeListener(this.seekListener);
                this.bandSeekBar4 = (VerticalSeekBar) inflate.findViewById(ResHelper.getViewId("seekbar4"));
                this.bandSeekBar4.setOnSeekBarChangeListener(this.seekListener);
                this.bandSeekBar5 = (VerticalSeekBar) inflate.findViewById(ResHelper.getViewId("seekbar5"));
                this.bandSeekBar5.setOnSeekBarChangeListener(this.seekListener);
                this.bandSeekBar6 = (VerticalSeekBar) inflate.findViewById(ResHelper.getViewId("seekbar6"));
                this.bandSeekBar6.setOnSeekBarChangeListener(this.seekListener);
                this.bandSeekBar7 = (VerticalSeekBar) inflate.findViewById(ResHelper.getViewId("seekbar7"));
                this.bandSeekBar7.setOnSeekBarChangeListener(this.seekListener);
                this.bandSeekBar8 = (VerticalSeekBar) inflate.findViewById(ResHelper.getViewId("seekbar8"));
                this.bandSeekBar8.setOnSeekBarChangeListener(this.seekListener);
                this.bandSeekBar9 = (VerticalSeekBar) inflate.findViewById(ResHelper.getViewId("seekbar9"));
                this.bandSeekBar9.setOnSeekBarChangeListener(this.seekListener);
                this.preAmpSeekBar = (VerticalSeekBar) inflate.findViewById(ResHelper.getViewId("seekbar1"));
                StyleApplier.styleSeekBar(this.preAmpSeekBar, "vertical_seekbar_eq");
                StyleApplier.styleSeekBar(this.bandSeekBar2, "vertical_seekbar_eq");
                StyleApplier.styleSeekBar(this.bandSeekBar3, "vertical_seekbar_eq");
                StyleApplier.styleSeekBar(this.bandSeekBar4, "vertical_seekbar_eq");
                StyleApplier.styleSeekBar(this.bandSeekBar5, "vertical_seekbar_eq");
                StyleApplier.styleSeekBar(this.bandSeekBar6, "vertical_seekbar_eq");
                StyleApplier.styleSeekBar(this.bandSeekBar7, "vertical_seekbar_eq");
                StyleApplier.styleSeekBar(this.bandSeekBar8, "vertical_seekbar_eq");
                StyleApplier.styleSeekBar(this.bandSeekBar9, "vertical_seekbar_eq");
                this.preAmpSeekBar.setOnSeekBarChangeListener(this.seekListener);
                // The pre-amp starts at 550 until a preset row replaces it.
                this.preAmpSeekBar.setProgressAndThumb(550);
                this.bassSeekBar = (CustomSeekBar) inflate.findViewById(ResHelper.getViewId("Bass_seekBar"));
                this.bassSeekBar.setOnSeekBarChangeListener(this.seekListener);
                this.heightSeekBar = (CustomSeekBar) inflate.findViewById(ResHelper.getViewId("Height_seekBar"));
                this.heightSeekBar.setOnSeekBarChangeListener(this.seekListener);
                this.balanceSeekBar = (SeekBar) inflate.findViewById(ResHelper.getViewId("balance_seekBar"));
                StyleApplier.styleSeekBarWithContext(getActivity(), this.balanceSeekBar, "Eq_SeekBar_balance");
                this.balanceSeekBar.setThumbOffset(0);
                // The stored balance is set before the listener is attached, so this initial value
                // does not reach the shared listener.
                this.balanceSeekBar.setProgress(this.store.balance);
                this.balanceSeekBar.setOnSeekBarChangeListener(this.seekListener);
                this.eqToggleImage.setOnClickListener(this.clickListener);
                this.graphContainer = (RelativeLayout) inflate.findViewById(ResHelper.getViewId("grafok"));
                this.presetNameText = (FontTextView) inflate.findViewById(ResHelper.getViewId("spinner_tv"));
                StyleApplier.bindFontTextView(this.presetNameText, "EqPresetNameText");
                StyleApplier.bindView((View)this.presetNameText, "spinner_selector");
                ThemeStyler.applyTopBarStyle((FrameLayout) inflate.findViewById(ResHelper.getViewId("TopPanelEq")), "top_bar_eq");
                this.topBarLayout.setOnClickListener(new BackClickListener(this));
                this.saveButton = (ImageView) inflate.findViewById(ResHelper.getViewId("eq_save_settings"));
                StyleApplier.bindImageView(this.saveButton, "viz_settings_ic_save");
                this.saveButton.setOnClickListener(new SaveClickListener());
                this.resetButton = (ImageView) inflate.findViewById(ResHelper.getViewId("eq_reset_settings"));
                StyleApplier.bindView((View)this.resetButton, "batton_reset_eq_selector");
                StyleApplier.bindImageView((ImageView) inflate.findViewById(ResHelper.getViewId("ivEqScale")), "eq_scale");
                this.resetButton.setOnClickListener(new ResetClickListener());
                this.deleteButton = (ImageView) inflate.findViewById(ResHelper.getViewId("eq_delete_settings"));
                StyleApplier.bindImageView(this.deleteButton, "viz_settings_ic_delete");
                this.deleteButton.setOnClickListener(new DeleteClickListener());
                this.previousButton = (ImageView) inflate.findViewById(ResHelper.getViewId("eq_previous"));
                // Background is removed before the styled image is bound.
                this.previousButton.setBackgroundDrawable(null);
                StyleApplier.bindImageView(this.previousButton, "batton_prew_eq_selector");
                this.previousButton.setOnClickListener(new PreviousClickListener());
                this.nextButton = (ImageView) inflate.findViewById(ResHelper.getViewId("eq_next"));
                this.nextButton.setBackgroundDrawable(null);
                StyleApplier.bindImageView(this.nextButton, "batton_next_eq_selector");
                this.nextButton.setOnClickListener(new NextClickListener());
                // Loads the row at selectedIndex from onCreate; the bass, height and balance
                // labels are bound only after this call.
                reloadPresets();
                this.presetNameText.setOnClickListener(new PresetMenuClickListener());
                ((TextView) inflate.findViewById(ResHelper.getViewId("topbar_tv_title"))).setText(ResHelper.getStringId("equalizer"));
                this.presetObserver = new GraphSkinListener(this);
                this.bassValueText = (FontTextView) inflate.findViewById(ResHelper.getViewId("bass_number"));
                StyleApplier.bindFontTextView(this.bassValueText, "EqBassValText");
                this.heightValueText = (FontTextView) inflate.findViewById(ResHelper.getViewId("height_namber"));
                StyleApplier.bindFontTextView(this.heightValueText, "EqTrebleValText");
                this.balanceValueText = (FontTextView) inflate.findViewById(ResHelper.getViewId("balance_number"));
                StyleApplier.bindFontTextView(this.balanceValueText, "EqBalanceValText");
                String str = "";
                // Balance shows progress minus 5 (progress 8 shows 3); bass and height show
                // progress / 100, truncated, so 250 shows 2.
                this.balanceValueText.setText(str + (this.balanceSeekBar.getProgress() - 5));
                this.bassValueText.setText(str + (this.bassSeekBar.getProgress() / 100));
                this.heightValueText.setText(str + (this.heightSeekBar.getProgress() / 100));
                // The enabled state comes from the equalizer preference, defaulting to off, and
                // chooses which toggle image to bind.
                this.equalizerEnabledFlag = PreferenceCache.getInstance(getActivity()).getBoolean("equalizer", false);
                if (this.equalizerEnabledFlag) {
                    this.eqToggle.bind("batton_work_eq_selector");
                } else {
                    this.eqToggle.bind("batton_work_eq_selector_off");
                }
                // The preference value picks the row, 1 when absent; an out-of-range value only
                // reapplies levels. initializing is still true here, so nothing reaches the player
                // service.
                loadPreset(PreferenceCache.getInstance(hostActivity).getInt("equalizer_current", 1));
                ActivityMain.onSubScreenShown();
                // Cleared last, so only changes made after the view is built reach the player
                // service.
                this.initializing = false;
                return inflate;
        }

        /**
         * Closes the cursor held at this point, which is the one created by the last
         * reloadPresets.
         */
        @Override
        public void onDestroy() {
                super.onDestroy();
                this.presetCursor.close();
        }

        /**
         * Builds the graph on the first resume only, filling its container (-1 is MATCH_PARENT).
         * It attaches presetObserver, fires it once before the view is added, then adds the view
         * to graphContainer; later resumes reuse the same view.
         */
        @Override
        public void onResume() {
                super.onResume();
                if (this.graphView == null) {
                        this.graphView = new GraphView(getActivity());
                        this.graphView.setLayoutParams( new LinearLayout.LayoutParams(-1, -1));
                        StyleApplier.attachListener(this.graphView, this.presetObserver);
                        this.presetObserver.onChanged();
                        this.graphContainer.addView(this.graphView);
                }
        }

        /**
         * Adds nothing to the bundle; state comes back from EqualizerSettings and preferences
         * instead.
         */
        @Override
        public void onSaveInstanceState( Bundle bundle) {
                super.onSaveInstanceState(bundle);
        }

        /**
         * Posts GraphRefreshTask to the view's message queue, so it runs only after this callback
         * and the current creation steps have returned.
         */
        @Override
        public void onViewCreated( View view,  Bundle bundle) {
                super.onViewCreated( view,  bundle);
                view.post(new GraphRefreshTask(this));
        }
}
