/*
 * Settings screen for a five-channel wave visualizer. It lists stored presets in a PresetPanel,
 * copies the chosen preset into color panels and check boxes, and draws a live preview in the
 * inner WaveView. Presets and the selected position live in the player service reached through
 * ActivityMain.playerService, and work that needs loaded presets goes through runWhenReady, which
 * waits for that service. A confirmed color pick saves the current control values as the Manual
 * preset and selects it, while applyPresetToViews copies a stored preset back into the controls
 * with suppressChanges raised so those writes are not saved again. onStop writes the values and
 * position back to the service and the index to preferences.
 */
package com.as.quarovex.visualizator;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader.TileMode;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.AppUtils;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.colorpickerview.dialog.ColorPickerDialog;
import com.as.quarovex.colorpickerview.view.ColorPanelView;
import com.quarovex.preference.PreferenceCache;
import com.as.quarovex.theme.ThemeStyler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiWaveSettingsFragment extends Fragment implements ColorPickerDialog.OnColorSelectedListener,
        PresetPanel.PresetClickListener, PresetNameDialog.OnNameChosenListener {

    private MusicDatabase audioHelper;
    /**
     * Static, so it outlives this instance; onStop writes the current time into it each time the
     * fragment stops.
     */
    public static long lastResumeTime;

    WaveView waveView;
    PresetPanel presetPanel;

    /**
     * Five wave color panels; index i colors visualizer channel i, and index 0 also colors the
     * main wave drawn by the border loop in WaveView.
     */
    ColorPanelView[] wavePanels = new ColorPanelView[5];
    ColorPanelView plumeColorPanel;
    ColorPanelView shadowColorPanel;

    CheckBox plumeColorCheckBox, shadowColorCheckBox, hasPeaksCheckBox, filledCheckBox, darkenArtCheckBox;

    /**
     * Index shared by presets and presetNames; it picks the preset shown, names the preset saved
     * in onStop and is stored under the preference key that onCreate reads back.
     */
    int currentItem = 0;

    /**
     * Raw list of VisualizerPreset objects, cast on every read and parallel to presetNames by
     * index; it must be filled before applyPresetToViews, applyManualPreset or onNameChosen run.
     */
    List presets;

    String[] presetNames;

    /**
     * Raised while applyPresetToViews writes into the controls, so applyManualPreset returns at
     * once and does not save those programmatic changes as a Manual preset.
     */
    private boolean suppressChanges = false;

    /**
     * Created at most once, by the first runWhenReady call that finds no service; once it exists,
     * later calls post nothing.
     */
    Handler handler = null;
    Runnable updateRunnable = new SelectItemRunnable(this);

    View.OnClickListener onClickListener = new ColorClickListener(this);

    View.OnClickListener navigationClickListener = new NavClickListener(this);

    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CheckedChangeListener(this);

    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);

    public MultiWaveSettingsFragment() {

    }

    /**
     * Wraps onDataReady in a PresetLoaderRunnable and runs it at once when the service is bound.
     * Otherwise it posts it 100 ms later, but only if no handler exists yet, so a second call made
     * while the service is still absent schedules nothing here.
     */
    private void runWhenReady(Runnable onDataReady) {
        Runnable pollLoading = new PresetLoaderRunnable(this, onDataReady);
        if (ActivityMain.playerService == null) {
            if (handler == null) {
                handler = new Handler();
                handler.postDelayed(pollLoading, 100);
            }
        } else {
            pollLoading.run();
        }
    }

    public static MultiWaveSettingsFragment newInstance() {
        return new MultiWaveSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is resolved by name at runtime through ResHelper rather than by a compiled
        // resource id.
        return inflater.inflate(ResHelper.getLayoutId("vis_settings_multiwave"), container, false);
    }

    /**
     * Live previews are ignored; panels change only when a final choice arrives in onColorPicked.
     */
    public void onColorPreviewChanged(int color, boolean changed) {
    }

    /**
     * Routes a picked color to the panel whose resource id matches viewId, then saves the whole
     * state as the Manual preset. A pick with changed false returns before touching anything,
     * while an id matching no panel still reaches applyManualPreset.
     */
    @Override
    public void onColorPicked(int color, boolean changed, int viewId) {
        if (!changed) return;

        if (viewId == ResHelper.getViewId("shadow_color")) {
            shadowColorPanel.setColor(color);
        } else if (viewId == ResHelper.getViewId("plume_color")) {
            plumeColorPanel.setColor(color);
        } else if (viewId == ResHelper.getViewId("color_panel_1")) {
            wavePanels[0].setColor(color);
        } else if (viewId == ResHelper.getViewId("color_panel_2")) {
            wavePanels[1].setColor(color);
        } else if (viewId == ResHelper.getViewId("color_panel_3")) {
            wavePanels[2].setColor(color);
        } else if (viewId == ResHelper.getViewId("color_panel_4")) {
            wavePanels[3].setColor(color);
        } else if (viewId == ResHelper.getViewId("color_panel_5")) {
            wavePanels[4].setColor(color);
        }
        applyManualPreset();
    }

    public void onColorPreviewCleared(int color, boolean changed) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioHelper = MusicDatabase.getInstance(getActivity());
        PreferenceCache prefs = PreferenceCache.getInstance(ActivityMain.appContext);
        // The stored preference is only a fallback; when the service is bound its value replaces
        // it.
        currentItem = prefs.getInt("mwav_vis_current_item", 0);
        // Clearing bit 0x40 undoes the 64 added in selectPreset and onStop when the visualizer is
        // not enabled, e.g. a stored 67 becomes preset 3.
        try {
            // the service reports the item with flag 0x40 set; strip it
            if(ActivityMain.playerService != null) currentItem = ActivityMain.playerService.getVisualizerPosition(2) & 0xffffffbf;
        } catch (RemoteException re) {
            re.printStackTrace();
            ActivityMain.onServiceError();
        }
    }

    /**
     * Applies theme styling, finds every control by resource name, wires the navigation and preset
     * listeners and inserts a WaveView built in code.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        View mainLayout = view.findViewById(ResHelper.getViewId("llBackground"));
        StyleApplier.bindView(mainLayout, "background");
        View dividerOne = view.findViewById(ResHelper.getViewId("eq_divider"));
        StyleApplier.bindView(dividerOne, "eq_divider");
        StyleApplier.bindFontTextViews(new FontTextView[]{
                (FontTextView) view.findViewById(ResHelper.getViewId("color_panel_1_tv")),
                (FontTextView) view.findViewById(ResHelper.getViewId("color_panel_2_tv")),
                (FontTextView) view.findViewById(ResHelper.getViewId("color_panel_3_tv")),
                (FontTextView) view.findViewById(ResHelper.getViewId("color_panel_4_tv")),
                (FontTextView) view.findViewById(ResHelper.getViewId("color_panel_5_tv"))
        }, "VisWaveColorText", view);
        StyleApplier.bindFontTextViews(new FontTextView[]{
                (FontTextView) view.findViewById(ResHelper.getViewId("tvSetup1")),
                (FontTextView) view.findViewById(ResHelper.getViewId("tvSetup2")),
                (FontTextView) view.findViewById(ResHelper.getViewId("tvSetup3")),
                (FontTextView) view.findViewById(ResHelper.getViewId("tvSetup4")),
                (FontTextView) view.findViewById(ResHelper.getViewId("tvSetup5"))

        }, "VisWaveSettingsHeadText", view);
        ThemeStyler.applyDividerStyle(getContext(), (ViewGroup) view, "viz_divider");
        wavePanels[0] = (ColorPanelView) view.findViewById(ResHelper.getViewId("color_panel_1"));
        wavePanels[1] = (ColorPanelView) view.findViewById(ResHelper.getViewId("color_panel_2"));
        wavePanels[2] = (ColorPanelView) view.findViewById(ResHelper.getViewId("color_panel_3"));
        wavePanels[3] = (ColorPanelView) view.findViewById(ResHelper.getViewId("color_panel_4"));
        wavePanels[4] = (ColorPanelView) view.findViewById(ResHelper.getViewId("color_panel_5"));
        plumeColorCheckBox = (CheckBox) view.findViewById(ResHelper.getViewId("plume_color_chb"));
        StyleApplier.styleCheckBox(plumeColorCheckBox, "checkbox_selector");
        plumeColorPanel = (ColorPanelView) view.findViewById(ResHelper.getViewId("plume_color"));
        shadowColorCheckBox = (CheckBox) view.findViewById(ResHelper.getViewId("shadow_color_chb"));
        StyleApplier.styleCheckBox(shadowColorCheckBox, "checkbox_selector");
        shadowColorPanel = (ColorPanelView) view.findViewById(ResHelper.getViewId("shadow_color"));
        hasPeaksCheckBox = (CheckBox) view.findViewById(ResHelper.getViewId("has_peaks_chb"));
        StyleApplier.styleCheckBox(hasPeaksCheckBox, "checkbox_selector");
        filledCheckBox = (CheckBox) view.findViewById(ResHelper.getViewId("filled_chb"));
        StyleApplier.styleCheckBox(filledCheckBox, "checkbox_selector");
        darkenArtCheckBox = (CheckBox) view.findViewById(ResHelper.getViewId("darken_art_chb"));
        StyleApplier.styleCheckBox(darkenArtCheckBox, "checkbox_selector");
        presetPanel = (PresetPanel) view.findViewById(ResHelper.getViewId("preset_panel"));
        presetPanel.setTextStyle("VisWavePresetNameText");
        presetPanel.setPresetClickListener(this);
        ImageView nextButton = (ImageView) view.findViewById(ResHelper.getViewId("vis_next"));
        nextButton.setOnClickListener(navigationClickListener);
        ImageView previousButton = (ImageView) view.findViewById(ResHelper.getViewId("vis_previous"));
        previousButton.setOnClickListener(navigationClickListener);
        StyleApplier.bindImageView(previousButton, "vis_previous_selector");
        StyleApplier.bindImageView(nextButton, "vis_next_selector");
        // Because the view is created here and added to visualLayout, its size reaches it only
        // through onSizeChanged once layout runs.
        waveView = new WaveView(getActivity());
        RelativeLayout visualLayout = (RelativeLayout) view.findViewById(ResHelper.getViewId("visualLayout"));
        visualLayout.addView(waveView);
        // Runs last, after all view fields are set; when the service is already bound, the
        // runnable executes immediately inside this call.
        runWhenReady(new ViewSetupRunnable(this));
    }

    /**
     * Stores the new index with the service, adding 64 when the visualizer is not enabled (preset
     * 3 while disabled is saved as 67), then copies the preset into the controls. A
     * NullPointerException from the position call is printed and skipped, so the views still
     * update.
     */
    @Override
    public void selectPreset(int presetItem) {
        currentItem = presetItem;
        try {
            if (ActivityMain.playerService != null) {
                try {
                    ActivityMain.playerService.saveVisualizerPosition(currentItem +
                            (ActivityMain.visualizerState.isEnabled() ? 0 : 64), 2);
                } catch(NullPointerException npe) {
                    npe.printStackTrace();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            ActivityMain.onServiceError();
        }
        applyPresetToViews();
    }


    /**
     * Shown through the platform fragment manager, unlike the name dialog; this fragment is passed
     * as the target, and results arrive in onColorPicked.
     */
    void showColorPicker(int alphaSlider, int currentColor) {
        ColorPickerDialog colorpicker = ColorPickerDialog.newInstance();
        colorpicker.setTarget(this, alphaSlider, currentColor);
        colorpicker.show(getActivity().getFragmentManager(), "colorPickerTag");
    }

    /**
     * Indexes 0 and 1 cannot be deleted; for any later index the preset is removed from the
     * service by its name, and a SelectIndexOneRunnable is then handed to runWhenReady.
     */
    @Override
    public void deleteCurrentPreset() {
        if (currentItem > 1) {
            try {
                if(ActivityMain.playerService != null) ActivityMain.playerService.removeWavePreset(presetNames[currentItem]);
            } catch (RemoteException re) {
                re.printStackTrace();
                ActivityMain.onServiceError();
            }
            runWhenReady(new SelectIndexOneRunnable(this));
        }
    }

    @Override
    public void showEditNameDialog() {
        // presetNames go to the dialog along with this fragment, which receives the result in
        // onNameChosen.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        PresetNameDialog nameDialog = new PresetNameDialog();
        nameDialog.setTarget(this, presetNames);
        nameDialog.show(fm, "vis_edit_name");
    }

    @Override
    public void onNameChosen(String returnValue) {
        // The name Default is refused outright, leaving the service and the local list untouched.
        if (returnValue.equals("Default")) return;
        // Captured before the save so that an existing entry with the chosen name can be replaced
        // by this object.
        VisualizerPreset defaultPreset = (VisualizerPreset) presets.get(currentItem);
        try {
            if (ActivityMain.playerService != null) {
                ActivityMain.playerService.saveWavePreset(returnValue, new int[]{wavePanels[0].getColor(),
                        wavePanels[1].getColor(), wavePanels[2].getColor(), wavePanels[3].getColor(),
                        wavePanels[4].getColor()}, plumeColorCheckBox.isChecked(),  plumeColorPanel.getColor(),
                        shadowColorCheckBox.isChecked(), shadowColorPanel.getColor(), hasPeaksCheckBox.isChecked(),
                        filledCheckBox.isChecked(), darkenArtCheckBox.isChecked());
                ActivityMain.playerService.saveVisualizerPosition(currentItem, 2);
            }
        } catch (RemoteException re) {
            re.printStackTrace();
            ActivityMain.onServiceError();
        }
        // An existing name is overwritten in place and selected; a new name is not in presetNames
        // yet, so selection is left to SelectLastRunnable through runWhenReady.
        int foundIndex = findPresetIndex(returnValue);
        if (foundIndex >= 0) {
            presets.set(foundIndex, defaultPreset);
            selectPreset(foundIndex);
        } else {
            runWhenReady(new SelectLastRunnable(this));
        }
    }

    /**
     * Exact, case-sensitive linear search that returns the first matching index or -1; presetNames
     * must already be loaded.
     */
    private int findPresetIndex(String name) {
        for (int i = 0; i < presetNames.length; i++) {
            if (presetNames[i].equals(name)) return i;
        }
        return -1;
    }

    /**
     * Saves the current control values to the service as Manual and mirrors them into the local
     * list. Returns immediately while suppressChanges is raised.
     */
    final void applyManualPreset() {
        if (suppressChanges) {
            return;
        }
        int selectedIndex = 0;
        try {
            if (ActivityMain.playerService != null) {
                ActivityMain.playerService.saveWavePreset("Manual", new int[]{wavePanels[0].getColor(), wavePanels[1].getColor(), wavePanels[2].getColor(),
                        wavePanels[3].getColor(), wavePanels[4].getColor()}, plumeColorCheckBox.isChecked(), plumeColorPanel.getColor(),
                        shadowColorCheckBox.isChecked(), shadowColorPanel.getColor(), hasPeaksCheckBox.isChecked(),
                        filledCheckBox.isChecked(), darkenArtCheckBox.isChecked());
                // The loop keeps the last entry named Manual and skips null names; if none is
                // found, or the service is absent, selectedIndex stays 0.
                String[] currentPresets = ActivityMain.playerService.getWavePresetNames();
                for (int i = 0; i < currentPresets.length; i++) {
                    if (currentPresets[i] != null && currentPresets[i].equals("Manual")) {
                        selectedIndex = i;
                    }
                }
                // The service position is set to 1 here, and currentItem to 1 below, while the
                // panel highlights the selectedIndex found above.
                ActivityMain.playerService.saveVisualizerPosition(1, 2);
            }
        } catch (RemoteException re) {
            re.printStackTrace();
            ActivityMain.onServiceError();
        }

        presetPanel.setSelectedItem(selectedIndex);
        currentItem = 1;
        VisualizerPreset defaultVisualizatorPreset = new VisualizerPreset("Manual",  new int[]{wavePanels[0].getColor(),
                wavePanels[1].getColor(), wavePanels[2].getColor(), wavePanels[3].getColor(), wavePanels[4].getColor()},
                plumeColorCheckBox.isChecked(), plumeColorPanel.getColor(), shadowColorCheckBox.isChecked(),
                shadowColorPanel.getColor(), hasPeaksCheckBox.isChecked(), filledCheckBox.isChecked(),
                darkenArtCheckBox.isChecked());
        // Replacing the local entry lets a later reselect show these edits without reloading from
        // the service.
        presets.set(selectedIndex, defaultVisualizatorPreset);
        waveView.redraw();
    }

    /**
     * Copies presets.get(currentItem) into every control and the panel selection; currentItem must
     * be a valid index into presets.
     */
    final void applyPresetToViews() {
        suppressChanges = true;
        VisualizerPreset preset = (VisualizerPreset) presets.get(currentItem);
        presetPanel.setSelectedItem(currentItem);
        wavePanels[0].setColor(preset.colors[0]);
        wavePanels[1].setColor(preset.colors[1]);
        wavePanels[2].setColor(preset.colors[2]);
        wavePanels[3].setColor(preset.colors[3]);
        wavePanels[4].setColor(preset.colors[4]);
        plumeColorCheckBox.setChecked(preset.plumeColorEnabled);
        plumeColorPanel.setColor(preset.plumeColor);
        shadowColorCheckBox.setChecked(preset.shadowColorEnabled);
        shadowColorPanel.setColor(preset.shadowColor);
        hasPeaksCheckBox.setChecked(preset.hasPeaks);
        filledCheckBox.setChecked(preset.filled);
        darkenArtCheckBox.setChecked(preset.darkenArt);
        // Lowered before the redraw so that later user edits are saved again.
        suppressChanges = false;
        waveView.redraw();
    }

    /**
     * Saves the controls under the current preset's name and the position, with 64 added when the
     * visualizer is not enabled, then stores currentItem for onCreate's fallback.
     */
    @Override
    public void onStop() {
        super.onStop();
        lastResumeTime = System.currentTimeMillis();
        try {
            if (ActivityMain.playerService != null) {
                ActivityMain.playerService.saveWavePreset(presetNames[currentItem], new int[]{wavePanels[0].getColor(),
                        wavePanels[1].getColor(), wavePanels[2].getColor(), wavePanels[3].getColor(),
                        wavePanels[4].getColor()}, plumeColorCheckBox.isChecked(), plumeColorPanel.getColor(),
                        shadowColorCheckBox.isChecked(), shadowColorPanel.getColor(), hasPeaksCheckBox.isChecked(),
                        filledCheckBox.isChecked(), darkenArtCheckBox.isChecked());
                ActivityMain.playerService.saveVisualizerPosition(currentItem + (!ActivityMain.visualizerState.isEnabled() ?
                        64 : 0), 2);
            }
        } catch (RemoteException re) {
            re.printStackTrace();
            ActivityMain.onServiceError();
        } catch (Exception e) {
        }
        // Any other exception above is swallowed, so this preference write still runs.
        PreferenceCache prefs = PreferenceCache.getInstance(ActivityMain.appContext);
        prefs.putInt("mwav_vis_current_item", this.currentItem);
        prefs.commit();
    }

    /**
     * Preview drawn entirely from the current control values on every onDraw: four channel waves,
     * a main wave and optional plume lines.
     */
    class WaveView extends View {
        /**
         * channelCount fixes five channels; density is the pixel spacing per generated point
         * before the 1.15 oversizing in drawWave.
         */
        int channelCount, density;
        byte[] sineTable;
        ArrayList[] channelHistory;
        double[] envelope, phases;
        Context context;
        private Paint strokePaint = null, glowPaint = null;
        private Path wavePath;
        /**
         * Zero until onSizeChanged runs; drawWave reads both to size the point arrays and scale
         * the paths.
         */
        int viewHeight = 0, viewWidth = 0;

        public WaveView(Context screenContext) {
            super(screenContext);
            channelCount = 5;
            density = 8;
            channelHistory = new ArrayList[channelCount];
            phases = new double[channelCount];
            wavePath = new Path();
            context = screenContext;
            // Software rendering is used so that the BlurMaskFilter on glowPaint takes effect on
            // hardware-accelerated windows.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        /**
         * Maps values on a 128 scale into the shared wavePath, which is reset on every call, so a
         * returned path must be drawn before the next call. Point i lands at x =
         * width*(i+1)/length, so the last point reaches the right edge; e.g. height 300 and value
         * 127 give y = 150 + 127*100/128, about 249.2.
         */
        private Path buildPath(double[] data, boolean closed) {
            wavePath.reset();
            Point origin;
            if (closed) {
                origin = new Point(0, viewHeight / 2);
            } else {
                // An open path starts at data[0] scaled by half the height rather than the third
                // used for later points; a closed one starts on the midline.
                origin = new Point(0, (int) (((float) viewHeight) / 2.0f + (((float) viewHeight) / 2.0f) * ((float) data[0]) / 128.0f));
            }
            wavePath.moveTo(origin.x, origin.y);
            for (int i = 1; i < data.length; i++) {
                float x = (((float) viewWidth) * ((float) (i + 1))) / ((float) data.length);
                float y = (((float) viewHeight) / 2.0f) + ((float) data[i]) * (((float) viewHeight) / 3.0f) / 128.0f;
                wavePath.lineTo(x, y);
            }
            // Returning to the right end of the midline and closing makes a shape that can be
            // filled between the wave and the midline.
            if (closed) {
                wavePath.lineTo((float) viewWidth, (float) (viewHeight / 2));
                wavePath.close();
            }
            return wavePath;
        }

        /**
         * Keeps every even-indexed byte, halving the length; an odd last element is dropped, so
         * 1024 bytes give 512.
         */
        private byte[] downsample(byte[] data) {
            byte[] result = new byte[(data.length / 2)];
            for (int i = 0; i < result.length; i++) {
                result[i] = data[i * 2];
            }
            return result;
        }

        // Averages out sharp slope changes; repeats until nothing changes, at most 5 passes.
        private double[] smooth(double[] data) {
            // smoothRequired is true only when a whole pass changed nothing, which is the early
            // exit.
            boolean smoothRequired;
            int iterationCount = 0;
            do {
                smoothRequired = true;
                for (int i = 0; i < data.length - 2; i++) {
                    double thisSlope = (data[i + 1] - data[i]) / 1.0d;
                    double nextSlope = (data[i + 2] - data[i + 1]) / 1.0d;
                    // Data is changed in place, so each new value feeds the next slope test, and
                    // the caller's array is returned. A zero thisSlope followed by a nonzero slope
                    // gives an infinite ratio and is averaged, while 0/0 is NaN and fails the
                    // test. For 0, 10, 0 the slopes are 10 and -10, ratio 1, so the middle becomes
                    // 0.
                    if (Math.abs(nextSlope / thisSlope) > 0.1d) {
                        data[i + 1] = (data[i + 2] + data[i]) / 2.0d;
                        smoothRequired = false;
                    }
                }
                iterationCount++;
                if (smoothRequired) {
                    break;
                }
            } while (iterationCount < 5);
            return data;
        }

        /**
         * Only invalidates; the drawing happens later in onDraw and reads the controls as they are
         * then.
         */
        void redraw() {
            invalidate();
        }

        /**
         * Draws the optional darkening gradient, then channel waves 1 to 4, then the main wave for
         * channel 0 and, when enabled, up to fourteen plume lines.
         */
        void drawWave(Canvas canvas) {
            if (strokePaint == null) {
                // Flag 1 is Paint.ANTI_ALIAS_FLAG; both paints are built once and then
                // reconfigured for each path.
                strokePaint = new Paint(1);
                strokePaint.setStyle(Style.STROKE);
                strokePaint.setStrokeWidth(2.0f);
            }
            if (glowPaint == null) {
                glowPaint = new Paint(1);
                glowPaint.setStrokeJoin(Join.ROUND);
                glowPaint.setStrokeCap(Cap.ROUND);
                glowPaint.setStyle(Style.STROKE);
                glowPaint.setStrokeWidth(8.0f);
                glowPaint.setDither(true);
                glowPaint.setMaskFilter(new BlurMaskFilter(10.0f, Blur.NORMAL));
            }
            // Filled once per view; each value is 32*sin rounded, so it fits in a byte.
            if (sineTable == null) {
                sineTable = new byte[1024];
                float current = 0.0f;
                for (int i = 0; i < 1024; i++) {
                    current += 0.0010226539f;
                    sineTable[i] = (byte) ((int) Math.round(32.0d * Math.sin(current)));
                }
            }
            boolean addPlume = filledCheckBox.isChecked();
            // The integer division happens before the 1.15 factor: width 1080 gives 135, then 155
            // points, and dropping the first 15% later (from index 23) leaves 132, close to one
            // point per 8 px.
            int expectedPoints = (int) ((viewWidth / density) * 1.15d);
            downsample(sineTable);
            // Built for the current expectedPoints and rebuilt whenever a size change alters it, so
            // envelope.length always matches the wave length.
            if (envelope == null || envelope.length != expectedPoints) {
                envelope = new double[expectedPoints];
                // The first third ramps up from 0.1 by 1/(length/3) per index and the last third
                // mirrors it, so waves fade toward both edges, while the middle third stays at
                // 1.0.
                for (int i = 0; i < envelope.length / 3; i++) {
                    envelope[i] = (((double) i) / (((double) envelope.length) / 3.0d)) + 0.1d;
                    envelope[(envelope.length - i) - 1] = (((double) i) / (((double) envelope.length) / 3.0d)) + 0.1d;
                }
                for (int i = envelope.length / 3; i < (envelope.length / 3) * 2; i++) {
                    envelope[i] = 1.0d;
                }
            }
            // With five channels the offsets are 3, 4, 5, 6 and 7, giving amplitude factors
            // (offset/4) from 0.75 to 1.75.
            double[] phaseOffsets = new double[channelCount];
            for (int i = 0; i < channelCount; i++) {
                phaseOffsets[i] = (5.0d * (((double) i) + 3.0d)) / ((double) channelCount);
            }
            // Drawn first, so every wave lies above it; the gradient runs top to bottom from
            // transparent to black at alpha 176 at mid-height and back to transparent.
            if (darkenArtCheckBox.isChecked()) {
                LinearGradient blackGradient = new LinearGradient((float) (viewWidth / 2), 0.0f, (float) (viewWidth / 2), (float) viewHeight, new int[]{0, Color.argb(176, 0, 0, 0), 0}, null, TileMode.CLAMP);
                Paint ditherPaint = new Paint();
                ditherPaint.setDither(true);
                ditherPaint.setShader(blackGradient);
                canvas.drawRect(0.0f, 0.0f, (float) viewWidth, (float) viewHeight, ditherPaint);
            }
            // Starts at 1 because channel 0 is drawn by the border loop below, on top of these.
            for (int i = 1; i < channelCount; i++) {
                // the envelope value applied at a zero crossing becomes the amplitude of the following points
                double amplitude = 0.1d;
                double[] wave = new double[expectedPoints];
                for (int j = 0; j < wave.length; j++) {
                    double factor;
                    // The extra term is a sine about 5.7 times faster than the base wave (62.8
                    // against 10.99 over the span). It is kept only when peaks are on and its
                    // magnitude is at least 0.8, adding spikes near its crests; otherwise, or when
                    // phaseOffsets[i] is below 1, it is zero.
                    if (!hasPeaksCheckBox.isChecked()
                            || Math.abs(factor = Math.sin(62.800000000000004d * j / (wave.length - 1) - this.phases[i])) < 0.8d
                            || phaseOffsets[i] < 1.0d) {
                        factor = 0.0d;
                    }
                    // The base height drops by 8.5 per channel, from 118.5 for channel 1 to 93 for
                    // channel 4, then is scaled by the running amplitude and the channel's offset
                    // factor.
                    wave[j] = (127.0d - i * 8.5d) * amplitude * (Math.abs(phaseOffsets[i]) / 4.0d)
                            * (Math.sin(10.99d * j / (wave.length - 1) - this.phases[i]) + factor);
                    // Only a point that is exactly zero or differs in sign from the previous one
                    // falls through; the crossing point is multiplied by the new envelope value on
                    // top of the amplitude already in its formula.
                    if (wave[j] != 0.0d) {
                        if (j <= 0) {
                            continue;
                        }
                        if (!((wave[j - 1] <= 0.0d && wave[j] >= 0.0d) || (wave[j - 1] >= 0.0d && wave[j] <= 0.0d))) {
                            continue;
                        }
                    }
                    amplitude = envelope[j];
                    wave[j] = wave[j] * amplitude;
                }
                // Smoothing runs before clamping, so the final values always lie within -126 to
                // 127, the range buildPath scales by 128.
                wave = smooth(wave);
                for (int j = 0; j < wave.length; j++) {
                    if (wave[j] > 127.0d) {
                        wave[j] = 127.0d;
                    }
                    if (wave[j] < -126.0d) {
                        wave[j] = -126.0d;
                    }
                }
                // The leftmost 15% is dropped, so the visible curve begins partway up the
                // envelope's ramp.
                Path wavePath = buildPath(Arrays.copyOfRange(wave, (int) (((double) wave.length) * 0.15d), wave.length), addPlume);
                if (addPlume) {
                    strokePaint.setStyle(Style.FILL);
                } else {
                    strokePaint.setStyle(Style.STROKE);
                }
                strokePaint.setStrokeWidth(AppUtils.dpToPx(1.5f, context));
                strokePaint.setColor(wavePanels[i].getColor());
                // setColor also sets alpha, so the fixed alpha 104 must come after it.
                strokePaint.setAlpha(104);

                // The blurred glow is drawn before the stroke so that it sits underneath.
                if (shadowColorCheckBox.isChecked()) {
                    glowPaint.setColor(shadowColorPanel.getColor());
                    canvas.drawPath(wavePath, glowPaint);
                }
                canvas.drawPath(wavePath, strokePaint);
            }
            // Plume lines appear only when they are enabled and the filled style is off; otherwise
            // only i = 0, the main wave, is drawn.
            int plumeLimit = (!addPlume && plumeColorCheckBox.isChecked()) ? 15 : 1;
            for (int i = 0; i < plumeLimit; i++) {
                double[] border = new double[expectedPoints];
                double amplitude = 0.1d;
                for (int j = 0; j < border.length; j++) {
                    // i = 0 is the main wave, using channel 0's factor 0.75; each plume line
                    // lowers the base height by 8.5, from 127 for the main wave down to 8 for i =
                    // 14.
                    double phaseOffset = (127.0d - i * 8.5d) * amplitude * (Math.abs(phaseOffsets[0]) / 4.0d);
                    double previous = 10.99d * j / (border.length - 1);
                    double coarseness;
                    // Plume line i shifts its phase by 4.396*i/15, about 1.47 for i = 5; the main
                    // wave gets no shift.
                    if (i > 0 && i < 15) {
                        coarseness = (4.396d * ((double) i)) / 15.0d;
                    } else if (i < 15) {
                        coarseness = 0.0d;
                    } else {
                        coarseness = ((40 - i) * 4.396d) / 15.0d;
                    }
                    // For plume lines the argument is divided by 1.2 + i/15 (about 1.53 for i =
                    // 5), lengthening their period, and a fixed 0.942 is added; the main wave uses
                    // divisor 1 and no offset, the same base sine as the channel waves without the
                    // peak term.
                    border[j] = phaseOffset * Math.sin((previous + coarseness) / ((i > 0 && i < 15) ? (1.2d + ((double) i) / 15.0d) * 1.0d : i >= 15 ? (1.2d + (40 - i) / 15.0d) * 1.0d : 1.0d) + (i > 0 ? 0.942d : 0.0d) - phases[0]);
                    if (border[j] != 0.0d) {
                        if (j <= 0) {
                            continue;
                        }
                        if (!((border[j - 1] <= 0.0d && border[j] >= 0.0d) || (border[j - 1] >= 0.0d && border[j] <= 0.0d))) {
                            continue;
                        }
                    }
                    amplitude = envelope[j];
                    border[j] = border[j] * amplitude;

                }
                border = smooth(border);
                for (int j = 0; j < border.length; j++) {
                    if (border[j] > 127.0d) {
                        border[j] = 127.0d;
                    }
                    if (border[j] < -126.0d) {
                        border[j] = -126.0d;
                    }
                }
                Path aroundPath = buildPath(Arrays.copyOfRange(border, (int) (((double) border.length) * 0.15d), border.length), addPlume);
                if (addPlume) {
                    strokePaint.setStyle(Style.FILL);
                } else {
                    strokePaint.setStyle(Style.STROKE);
                }
                int transparency;
                if (i == 0) {
                    // This 2 dp width stays on the shared paint for every plume line drawn after
                    // the main wave.
                    strokePaint.setStrokeWidth(AppUtils.dpToPx(2.0f, context));
                    strokePaint.setColor(wavePanels[0].getColor());
                    // The main wave gets its own glow only when both shadow and filled are on.
                    if (shadowColorCheckBox.isChecked() && filledCheckBox.isChecked()) {
                        glowPaint.setColor(shadowColorPanel.getColor());
                        canvas.drawPath(aroundPath, glowPaint);
                    }
                } else {
                    strokePaint.setColor(plumeColorPanel.getColor());
                }
                // The main wave is fully opaque when unfilled and 63 when filled; plume line i
                // uses 63 - 2i, e.g. 35 for i = 14.
                if (i != 0 || addPlume) {
                    transparency = 63 - (i * 2);
                } else {
                    transparency = 255;
                }
                strokePaint.setAlpha(transparency);
                canvas.drawPath(aroundPath, strokePaint);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawWave(canvas);
        }

        /**
         * View passes the new width first and the new height second, so scaleX becomes viewWidth
         * and scaleY viewHeight; the next drawWave uses them, and a width change alters
         * expectedPoints and rebuilds the envelope.
         */
        @Override
        protected void onSizeChanged(int scaleX, int scaleY, int pixelsX, int yOffset) {
            super.onSizeChanged(scaleX, scaleY, pixelsX, yOffset);
            viewHeight = scaleY;
            viewWidth = scaleX;
        }
    }

}
