/*
 * Runs the oscilloscope visualizer settings screen: a live waveform preview plus colour panels,
 * checkboxes and seek bars, backed by presets kept in the player service. PresetListLoader fills
 * presetNames and presets, which share indexes with currentItem, and postWhenReady delays that
 * load until the service is bound. applyCurrentPreset copies the selected preset into the controls
 * and the preview. User edits flow back through saveManualPreset, which stores them as the Manual
 * preset.
 */
package com.as.quarovex.visualizator;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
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

import com.as.quarovex.colorpickerview.dialog.ColorPickerDialog;
import com.as.quarovex.colorpickerview.view.ColorPanelView;
import com.as.quarovex.audiolib.MusicDatabase;
import com.quarovex.app.ActivityMain;
import com.as.quarovex.theme.ThemeStyler;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.quarovex.preference.PreferenceCache;

import java.util.List;

public class OscilloscopeSettingsFragment extends Fragment implements ColorPickerDialog.OnColorSelectedListener,
        PresetPanel.PresetClickListener, PresetNameDialog.OnNameChosenListener {

	private MusicDatabase audioLib;
	/**
	 * True while applyCurrentPreset writes into the controls. The listener callbacks those writes
	 * fire then reach saveManualPreset, which returns early, so half-applied values never
	 * overwrite Manual.
	 */
	private boolean updatingUi = false;
	/**
	 * Non-null while a delayed preset load is pending. postWhenReady schedules a load only when it
	 * is null, and PresetListLoader resets it to null after a successful load.
	 */
	Handler handler = null;

	SeekBar transparencySeekBar;
	SeekBar graphStepSeekBar;

	CheckBox shadowColorCheckBox;
	CheckBox filledCheckBox;
	CheckBox hasEchoCheckBox;
	CheckBox darkenArtCheckBox;

	PresetPanel presetPanel;
	ColorPanelView lineColorPanel;
	ColorPanelView shadowColorPanel;

	private FontTextView transparencyText;
	private FontTextView graphStepText;

	public static OscilloscopeSettingsFragment newInstance() {
		OscilloscopeSettingsFragment f = new OscilloscopeSettingsFragment();
		return f;
	}

	/**
	 * Static, so all instances share it; onStop sets it to the current time in milliseconds.
	 */
	public static long lastResumeTime = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflate = inflater.inflate(ResHelper.getLayoutId("vis_settings_oscilloscope"), container, false);
		return inflate;
	}

	/**
	 * Index of the selected preset in both presets and presetNames.
	 */
	int currentItem = 0;

    /**
     * Reloads the preset list, then runs action. With the service bound this happens at once;
     * otherwise PresetListLoader is posted after 100 ms and retries until the service appears.
     * While a load is already pending, no new one is scheduled.
     */
    private void postWhenReady(final Runnable action) {
        final Runnable runnable = new PresetListLoader(this, action);
        if (ActivityMain.playerService == null) {
            if(handler == null) {
                handler = new Handler();
                this.handler.postDelayed(runnable, 100);
            }
        } else {
            runnable.run();
        }
    }

	/**
	 * presets must already be loaded before this runs, which is why callers go through
	 * postWhenReady.
	 */
	final void applyCurrentPreset() {
		updatingUi = true;

		VisualizerSettings currentParams = (VisualizerSettings) presets.get(currentItem);
		presetPanel.setSelectedItem(currentItem);

		lineColorPanel.setColor((currentParams.bars));
		shadowColorPanel.setColor((currentParams.segments));

		shadowColorCheckBox.setChecked((currentParams.glow));
		hasEchoCheckBox.setChecked((currentParams.mirror));
		filledCheckBox.setChecked((currentParams.fill));
		darkenArtCheckBox.setChecked((currentParams.animated));

        setGraphStep(currentParams.speed, true);
        // The bar is the inverse of stored smoothing: smoothing 180 puts it at 230 - 180 = 50.
        // true moves the bar as well as the label.
        setTransparency(MAX_TRANSPARENCY - currentParams.smoothing, true);

		updatingUi = false;

		// The preview reads presets.get(currentItem) itself, not the controls.
		oscView.applySettings();
	}

	/**
	 * Saves the controls to the service as Manual, finds Manual's index in the service's name list
	 * and replaces that presets entry so the preview shows the edit.
	 */
	final void saveManualPreset() {
		if (updatingUi)
			return;

		// Stays 0 if the service is unbound, throws, or lists no Manual entry.
		int manualPos = 0;
		if(ActivityMain.playerService !=null){
			try {
				// Saved inverted: bar progress 30 stores smoothing 200.
				ActivityMain.playerService.saveOscPreset("Manual", lineColorPanel.getColor(),
					shadowColorPanel.getColor(), shadowColorCheckBox.isChecked(),
					filledCheckBox.isChecked(), (MAX_TRANSPARENCY - transparencySeekBar.getProgress()),
					graphStepSeekBar.getProgress(), hasEchoCheckBox.isChecked(), darkenArtCheckBox.isChecked());
				String[] tags = ActivityMain.playerService.getOscPresetNames();
				// Null names are skipped; if Manual appears twice, the last index wins.
				for (int n = 0; n < tags.length; n++) {
					if (tags[n] != null) {
						if (tags[n].equals("Manual"))
							manualPos = n;
					}
				}
				ActivityMain.playerService.saveVisualizerPosition(1, 1);
			} catch (RemoteException e) {
				e.printStackTrace();
				ActivityMain.onServiceError();
			}
		}
		presetPanel.setSelectedItem(manualPos);
		// currentItem becomes 1, the slot onStop saves back as Manual, while the panel shows
		// manualPos.
		currentItem = 1;
		VisualizerSettings tmpSettings = new VisualizerSettings(
				"Manual", lineColorPanel.getColor(),
				shadowColorPanel.getColor(), shadowColorCheckBox.isChecked(),
				filledCheckBox.isChecked(), MAX_TRANSPARENCY
						- transparencySeekBar.getProgress(), graphStepSeekBar
						.getProgress(), hasEchoCheckBox.isChecked(), darkenArtCheckBox.isChecked());
		// Replacing in place keeps presets aligned with presetNames.
		presets.set(manualPos, tmpSettings);
        oscView.applySettings();
	}

	String[] presetNames;

	/**
	 * Untyped list of VisualizerSettings, one per presetNames entry, so every read needs a cast.
	 */
	List presets;

    /**
     * Returns the first exact, case-sensitive match, or -1.
     */
    private int indexOfPresetName(String name) {
        for (int i = 0; i < presetNames.length; i++) {
            if (presetNames[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stored smoothing = MAX_TRANSPARENCY - bar progress; the same value becomes the drawing
     * alpha.
     */
    private static final int MAX_TRANSPARENCY = 230;

	/**
	 * Draws WaveformHistory frames with the current preset's fields; no waveform is drawn until
	 * applySettings has created linePaint.
	 */
	class OscilloscopeView extends View {
		private Paint linePaint = null;
		private Paint shadowPaint = null;
		int lineColor;
		int shadowColor;
		boolean shadowEnabled;
		boolean filled;
		boolean hasEcho;
		boolean darkenArt;
        int alpha;
        int graphStep;
		int height = 0;
		int width = 0;
		private Path path = new Path();

		public OscilloscopeView(Context context) {
			super(context);
		}

		/**
		 * Spans the full width from one frame. With withBottom the path starts and ends on the
		 * centre line and is closed, so it can be filled; otherwise it starts at the first sample.
		 */
		private Path buildPath(byte[] audio, boolean withBottom) {
			if (null == path) {
				path = new Path();
			}
			path.reset();

			Point last;
			if(withBottom){
				last = new Point(0, (height / 2));
			}else{
				// Bytes are read as unsigned values centred on 128. With height 200, unsigned 128
				// gives y 100, unsigned 0 gives y 0, and unsigned 255 gives y 199.
				last = new Point(0, (height / 2) + (byte) (audio[0] + 128) * (height / 2) / 128);
			}

            path.moveTo(last.x, last.y);

            for (int i = 1; i < audio.length; i++) {
				// Plots every (51 - graphStep)th sample: graphStep 50 plots every sample, 40 every
				// 11th.
				if ((i) % ((50 - graphStep) + 1) == 0) {
					float x = (width * (i + 1)) / audio.length;
					float y = (height / 2) + (byte) (audio[i] + 128) * (height / 2) / 128;
					path.lineTo(x, y);
				}
			}
			if(withBottom) {
				path.lineTo(width, (height / 2));
				path.close();
			}
			return path;
		}

		private void drawGraph(Canvas canvas) {
			if(darkenArt) {
				// Vertical band, transparent at the edges and black at alpha 176 in the middle,
				// drawn under the waveform.
				Shader grad = new LinearGradient(width/2, 0, width/2, height,
						new int[]{Color.TRANSPARENT, Color.argb(176, 0, 0, 0), Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
				Paint linePaint = new Paint();
				linePaint.setDither(true);
				linePaint.setShader(grad);

				canvas.drawRect(0, 0, width, height, linePaint);
			}

			if (linePaint != null) {
				// With hasEcho frames 0..4 are drawn, else only frame 4.
				for(int i = (hasEcho ? 0 : 4); i < 5; i++) {
					Path path = buildPath(WaveformHistory.frames[i], filled);

					if(i == 4) {
						linePaint.setAlpha(alpha);
					}else{
						// Fades linearly: with alpha 200, frames 0..3 get 0, 40, 80 and 120.
						linePaint.setAlpha(alpha-(((alpha)*(5-i))/5));
					}

					if(shadowEnabled) {
						shadowPaint.setAlpha(alpha-(((alpha)*(5-i))/5));
						shadowPaint.setMaskFilter(new BlurMaskFilter(10,
								BlurMaskFilter.Blur.NORMAL));
						canvas.drawPath(path, shadowPaint);
					}

					if(filled){
						linePaint.setStyle(Paint.Style.FILL);
					}else{
						linePaint.setStyle(Paint.Style.STROKE);
					}
					canvas.drawPath(path, linePaint);
				}
			}
		}

		/**
		 * Copies the current preset into the drawing fields and rebuilds the paints: a 2 px
		 * rounded line and an 8 px blurred shadow stroke, both with smoothing as alpha. invalidate
		 * then triggers a repaint.
		 */
		void applySettings() {
			// software layer so the blur mask filter is drawn
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            VisualizerSettings params = (VisualizerSettings) presets.get(currentItem);
			lineColor = params.bars;
			shadowColor = params.segments;
            graphStep = params.speed;
            shadowEnabled = params.glow;
            alpha = params.smoothing;
            filled = params.fill;
            hasEcho = params.mirror;
            darkenArt = params.animated;

			this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			linePaint.setColor((lineColor));
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setStrokeWidth(2);
			linePaint.setAlpha(alpha);
			linePaint.setStrokeJoin(Paint.Join.ROUND);
			linePaint.setStrokeCap(Paint.Cap.ROUND);

			this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

			shadowPaint.setStrokeJoin(Paint.Join.ROUND);
			shadowPaint.setStrokeCap(Paint.Cap.ROUND);
			shadowPaint.setColor((shadowColor));
			shadowPaint.setStyle(Paint.Style.STROKE);
			shadowPaint.setStrokeWidth(8);
			shadowPaint.setDither(true);

			shadowPaint.setAlpha(alpha);
			shadowPaint.setMaskFilter(new BlurMaskFilter(10,
					BlurMaskFilter.Blur.NORMAL));
			this.invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			drawGraph(canvas);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			this.height = h;
			this.width = w;
		}
	}

	/**
	 * id is the panel the pick is for; onColorPicked matches viewId against the panel ids.
	 */
	void showColorPicker(int id, int color) {
		ColorPickerDialog cpd = ColorPickerDialog.newInstance();
		cpd.setTarget(this, id, color);
		cpd.show(getActivity().getFragmentManager(), "colorPickerTag");
	}

	Runnable refreshRunnable = new PresetSelectRunnable(this);

	View.OnClickListener colorClickListener=new OscilloscopeColorClickListener(this);

	View.OnClickListener navClickListener = new VisNavClickListener(this);

	/**
	 * These are attached only by SettingsInitializer, after the first preset has been applied.
	 */
	CompoundButton.OnCheckedChangeListener checkedListener = new ManualCheckListener(this);

	SeekBar.OnSeekBarChangeListener seekBarListener = new OscSeekBarListener(this);

	OscilloscopeView oscView;

	/**
	 * oscView must exist before postWhenReady, because the initializer ends in
	 * oscView.applySettings.
	 */
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {

		StyleApplier.bindView((View) v.findViewById(ResHelper.getViewId("llBackground")), "background");
		StyleApplier.bindView((View) v.findViewById(ResHelper.getViewId("eq_divider")), "eq_divider");
		ThemeStyler.applyDividerStyle(getContext(), (ViewGroup) v, "viz_divider");

		StyleApplier.bindFontTextViews(new FontTextView[]{
								(FontTextView) v.findViewById(ResHelper.getViewId("tvSettings1")),
								(FontTextView) v.findViewById(ResHelper.getViewId("tvSettings2")),
								(FontTextView) v.findViewById(ResHelper.getViewId("tvSettings3")),
								(FontTextView) v.findViewById(ResHelper.getViewId("tvSettings4")),
								(FontTextView) v.findViewById(ResHelper.getViewId("tvSettings5")),
								(FontTextView) v.findViewById(ResHelper.getViewId("tvSettings6")),
								(FontTextView) v.findViewById(ResHelper.getViewId("tvSettings7")),
						},
						"VisOscSettingsHeadText", v);

		StyleApplier.bindFontTextViews(new FontTextView[]{
				(FontTextView) v.findViewById(ResHelper.getViewId("tvSub1")),
				(FontTextView) v.findViewById(ResHelper.getViewId("tvSub2")),
		}, "VisOscSettingsSubText", v);

		transparencySeekBar = ((SeekBar) v.findViewById(ResHelper
				.getViewId("transparency_sb")));
		StyleApplier.styleSeekBarWithContext(getContext(), transparencySeekBar, "SeekBarStyle");
		graphStepSeekBar = ((SeekBar) v.findViewById(ResHelper
				.getViewId("graph_step_sb")));
		StyleApplier.styleSeekBarWithContext(getContext(), graphStepSeekBar, "SeekBarStyle");
		transparencyText = (FontTextView) v.findViewById(ResHelper
				.getViewId("transparency_tv"));
		graphStepText = (FontTextView) v.findViewById(ResHelper
				.getViewId("graph_step_tv"));

		StyleApplier.bindFontTextViews(new FontTextView[]{
				transparencyText, graphStepText
		}, "VisOscSettingsPercentText", v);

		shadowColorCheckBox = (CheckBox) v.findViewById(ResHelper.getViewId("shadow_color_chb"));
		StyleApplier.styleCheckBox(shadowColorCheckBox, "checkbox_selector");
		filledCheckBox = (CheckBox) v.findViewById(ResHelper.getViewId("filled_chb"));
		StyleApplier.styleCheckBox(filledCheckBox, "checkbox_selector");
		hasEchoCheckBox = (CheckBox) v.findViewById(ResHelper.getViewId("has_echo_chb"));
		StyleApplier.styleCheckBox(hasEchoCheckBox, "checkbox_selector");
		darkenArtCheckBox = (CheckBox) v.findViewById(ResHelper.getViewId("darken_art_chb"));
		StyleApplier.styleCheckBox(darkenArtCheckBox, "checkbox_selector");

		lineColorPanel = (ColorPanelView) v.findViewById(ResHelper.getViewId("line_color"));
		shadowColorPanel = (ColorPanelView) v.findViewById(ResHelper.getViewId("shadow_color"));
		presetPanel = (PresetPanel) v.findViewById(ResHelper.getViewId("preset_panel"));
		presetPanel.setTextStyle("VisOscPresetNameText");
		presetPanel.setPresetClickListener(this);

		ImageView visNext = (ImageView) v.findViewById(ResHelper.getViewId("vis_next"));
		visNext.setOnClickListener(navClickListener);
		ImageView visPrev = (ImageView) v.findViewById(ResHelper.getViewId("vis_previous"));
		visPrev.setOnClickListener(navClickListener);

		StyleApplier.bindImageView(visPrev, "vis_previous_selector");
		StyleApplier.bindImageView(visNext, "vis_next_selector");

		oscView = new OscilloscopeView(getActivity());
		RelativeLayout visLayout = (RelativeLayout) v.findViewById(ResHelper.getViewId("visualLayout"));
		visLayout.addView(oscView);

        postWhenReady(new SettingsInitializer(this));
	}

	/**
	 * When the service is bound, its saved position overrides the preference; for example, a
	 * stored 0x45 yields index 5.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		audioLib = MusicDatabase.getInstance(getActivity());
        PreferenceCache prefs = PreferenceCache.getInstance(ActivityMain.appContext);
        currentItem = prefs.getInt("osc_vis_current_item", 0);
		if (ActivityMain.playerService != null) {
			try {
				// the 0x40 bit is a flag, not part of the index
				currentItem = ((ActivityMain.playerService).getVisualizerPosition(1)) & ~0x40;
			} catch (RemoteException e) {
				e.printStackTrace();
				ActivityMain.onServiceError();
			}
		}
	}

	/**
	 * Applies the index locally even if the service call failed; for example, index 3 with the
	 * visualizer off is saved as 67.
	 */
	@Override
	public void selectPreset(int item) {
		currentItem = item;
		if(ActivityMain.playerService!=null) {
			try {
				// Adds 64 to the index when the visualizer is disabled, matching the 0x40 bit
				// stripped in onCreate().
				ActivityMain.playerService.saveVisualizerPosition(currentItem+(ActivityMain.visualizerState.isEnabled() ? 0 : 64), 1);
			} catch (RemoteException | NullPointerException e) {
				e.printStackTrace();
				ActivityMain.onServiceError();
			}
		}
		applyCurrentPreset();
	}

	@Override
	public void showEditNameDialog() {
		FragmentManager fm = getActivity()
				.getSupportFragmentManager();
		PresetNameDialog dialog = new PresetNameDialog();
		dialog.setTarget(this, presetNames);
		dialog.show(fm, "vis_edit_name");
	}

	/**
	 * Only acts when useDefault is true; the matching panel takes the colour and the controls are
	 * saved as Manual.
	 */
	@Override
	public void onColorPicked(int color, boolean useDefault, int viewId) {
		if (useDefault) {
			if (viewId == ResHelper.getViewId("shadow_color")) {
				shadowColorPanel.setColor((color));
			} else if (viewId == ResHelper.getViewId("line_color")) {
				lineColorPanel.setColor((color));
			}
			saveManualPreset();
		}
	}

	/**
	 * Truncated percent of the bar's max: with max 230, progress 115 reads 50%. true also moves
	 * the bar.
	 */
	public void setTransparency(int prog, boolean isComeFromTimer) {
		float p = (float) prog / (float) transparencySeekBar.getMax() * 100;
		transparencyText.setText((int) p + "%");
		if (isComeFromTimer){
			transparencySeekBar.setProgress(prog);
		}
	}

	/**
	 * Saves the current preset's values under tag, refusing Default. An existing name has its
	 * entry replaced and is selected; a new name causes a reload, after which the last entry is
	 * selected.
	 */
	@Override
	public void onNameChosen(final String tag) {
		if (tag.equals("Default"))
			return;

		final VisualizerSettings currentParams = (VisualizerSettings) presets.get(currentItem);
		if (ActivityMain.playerService != null) {
			try {
				ActivityMain.playerService.saveOscPreset(tag, currentParams.bars,
						currentParams.segments, currentParams.glow,
						currentParams.fill, currentParams.smoothing,
						currentParams.speed, currentParams.mirror, currentParams.animated);
				ActivityMain.playerService.saveVisualizerPosition(currentItem, 1);
			} catch (RemoteException e1) {
				e1.printStackTrace();
				ActivityMain.onServiceError();
			}
		}
		int pos = indexOfPresetName(tag);
		if(pos >= 0) {
			presets.set(pos, currentParams);
			selectPreset(pos);
		}else {
            postWhenReady(new SelectLastPresetRunnable(this));
		}
	}

	public void setGraphStep(int prog, boolean isComeFromTimer) {
		float p = (float) prog / (float) graphStepSeekBar.getMax() * 100;
		graphStepText.setText((int) p + "%");
		if (isComeFromTimer){
			graphStepSeekBar.setProgress(prog);
		}
	}

	/**
	 * Saves presets.get(1), the Manual slot, and currentItem (plus 64 when the visualizer is off)
	 * to the service, then stores currentItem in preferences for onCreate.
	 */
	@Override
	public void onStop() {
		super.onStop();
		lastResumeTime = System.currentTimeMillis();
		if(presets!=null){
			VisualizerSettings currentParams = (VisualizerSettings) presets.get(1);
            if(ActivityMain.playerService != null) {
                try {
                    try {
                        ActivityMain.playerService.saveOscPreset(currentParams.name, currentParams.bars,
                                currentParams.segments, currentParams.glow, currentParams.fill,
                                currentParams.smoothing, currentParams.speed, currentParams.mirror, currentParams.animated);
                        ActivityMain.playerService.saveVisualizerPosition(
                                currentItem + (ActivityMain.visualizerState.isEnabled() ? 0 : 64), 1);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    ActivityMain.onServiceError();
                }
            }
		}

        PreferenceCache prefs = PreferenceCache.getInstance(ActivityMain.appContext);
        prefs.putInt("osc_vis_current_item", currentItem);
        prefs.commit();
	}

	/**
	 * Indexes 0 and 1 cannot be removed; after removal the list reloads and index 1 is selected,
	 * since the old index may no longer exist.
	 */
	@Override
	public void deleteCurrentPreset() {
		if (currentItem <= 1)
			return;
		if (ActivityMain.playerService != null) {
			try {
				ActivityMain.playerService
						.removeOscPreset(presetNames[currentItem]);
			} catch (RemoteException e) {
				e.printStackTrace();
				ActivityMain.onServiceError();
			}
		}
        postWhenReady(new SelectFirstPresetRunnable(this));
	}
}
