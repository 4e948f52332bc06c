/*
 * Drives a settings screen for a spectrum visualizer. Presets are read from the music database
 * into a list of VisualizerPreferences, and the one at spinnerPos is pushed into check boxes, seek
 * bars and color panels. Any user edit first copies the shown preset into the "Manual" entry and
 * makes that entry current, so named presets change only when saved. The nested SpectrumPreview
 * redraws a sample spectrum from pref and the panel colors whenever buildGradient runs. On pause
 * the selected index is persisted; on stop the on-screen values are copied into SpectrumSettings
 * statics and the player handler gets message 4.
 */
package com.as.quarovex.visualizator;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.colorpickerview.dialog.ColorPickerDialog;
import com.as.quarovex.colorpickerview.view.ColorPanelView;
import com.quarovex.player.FragmentPlayer;
import com.quarovex.preference.PreferenceCache;
import com.as.quarovex.theme.ThemeStyler;

import java.util.ArrayList;

public class SpectrumSettingsFragment extends Fragment implements ActivityMain.ActivityMainListener,
		ColorPickerDialog.OnColorSelectedListener, PresetNameDialog.OnNameChosenListener {

	private static final String tag = "at";
	/**
	 * Labels for the background seek bar as 0–90 percent, the column count (opacity − 1) and the
	 * row height from getRowCount, which reads 0 while rows are off.
	 */
	FontTextView percentText, stoubText, rowsText;

	/**
	 * Panels 1–5 supply the gradient colors; panel 6 colors the thin marker line that the preview
	 * draws above each bar when the circle box is checked.
	 */
	ColorPanelView colorPanel1, colorPanel2, colorPanel3, colorPanel4, colorPanel5, colorPanel6;

	private CheckBox mBarsCheckBox, mShowWaveCheckBox;
	private CheckBox mRowsEnableCheckBox;
	private CheckBox mColor1CheckBox, mColor2CheckBox, mColor3CheckBox, mColor4CheckBox, mColor5CheckBox, mColor6CheckBox;
	private ImageView mSpinnerArrow, mDeletePresetImage, mSaveBtn;
	private RelativeLayout mVisualizerContainer;
	private SeekBar mRowsSeekBar;

	/**
	 * Static, so it is shared by all instances and reassigned on every onCreate.
	 */
	private static Activity activity;
	/**
	 * Preset names in the same order as preArrayList, rebuilt by makeSpinner and indexed by
	 * spinnerPos and the prev/next buttons.
	 */
	String[] preNames;
	/**
	 * Raw list of VisualizerPreferences, replaced by a new list on each getPresets call, so
	 * references into the old list go stale after a reload.
	 */
	ArrayList preArrayList;
	MusicDatabase dataBaseDB;

	SeekBar mBackgroundSeekBar, mCloseSeekBar;
	/**
	 * One slot per possible bar; onDraw adds one to each drawn bar's slot on every frame.
	 */
	private float barOffsets[] = new float[101];

	/**
	 * The preset currently shown; after any user edit this is the Manual entry taken from
	 * preArrayList.
	 */
	VisualizerPreferences pref = null;
	SpectrumPreview mSpectrumPreview;
	FontTextView presetName;
	/**
	 * Index into both preArrayList and preNames of the shown preset.
	 */
	int spinnerPos = 0;

	/**
	 * Position of the row named "Manual", set by getPresets; stays at its last value when no row
	 * has that name.
	 */
	private int manualIndex = 0;

	/**
	 * True while startSpinnerPresetSelect loads a preset, so listeners fired by its setChecked and
	 * setProgress calls neither switch to Manual nor, for rows and decay, write back into pref.
	 */
	boolean fromSpinnerSelect = false;
	/**
	 * True while setSettings runs; toMAnual returns at once while it is set.
	 */
	private boolean applyingPreset = false;
	/**
	 * Index 0–5 of the panel whose picker was last opened; onColorPicked switches on this rather
	 * than on its id argument.
	 */
	short colorView = 0;

	/**
	 * The rows label's default color, captured before any graying so setRowsEnable can restore it.
	 */
	private int defText = -1;

	/**
	 * Mirrors the rows check box; the preview draws segmented bars only while this is true.
	 */
	private boolean rowsEnable = false;

	/**
	 * Written in onStop and compared in onCreateView to decide whether a flagged position falls
	 * back to preset 1.
	 */
	public static long pauseTime;

	private boolean mIsRestoring = false;

	// UI change listeners
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// The rows bar does nothing while rows are off; otherwise the label shows progress +
			// 6, e.g. progress 4 shows 10.
			if (seekBar == mRowsSeekBar) {
				if (mRowsEnableCheckBox.isChecked()) {
					rowsText.setText("" + getRowCount());
					if (!fromSpinnerSelect)
						pref.setBarCount(getRowCount());
				}
			} else if (seekBar == mBackgroundSeekBar) {
				// Progress 0..230 maps to 0..90 percent: 115 shows (115/230)*90 = 45%, and
				// getTransparency stores 255 − 115 = 140 as decay.
				percentText.setText(((int) ((float) mBackgroundSeekBar.getProgress() / 230 * 90)) + "%");
				if (!fromSpinnerSelect)
					pref.setDecay(getTransparency());
			} else if (seekBar == mCloseSeekBar) {
				// pref holds progress + 7: progress 0 stores 7 and the label shows 6, which is
				// also the number of bars the preview draws.
				pref.setOpacity(progress + 7);
				stoubText.setText("" + (pref.getOpacity() - 1));
			}
			// Every seek bar change, including ones made while loading a preset, rebuilds the
			// gradient and invalidates the preview.
			mSpectrumPreview.buildGradient();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Switching at touch start makes pref the Manual entry before the progress events that
			// follow are written into it.
			if (!fromSpinnerSelect)
				toMAnual();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	private CompoundButton.OnCheckedChangeListener colorCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The switch must come first, because toMAnual replaces pref; writing before it would
			// change the named preset's in-memory copy.
			if (!fromSpinnerSelect)
				toMAnual();

			if (buttonView == mColor1CheckBox)
				pref.setColor1Enabled(isChecked);
			else if (buttonView == mColor2CheckBox)
				pref.setColor2Enabled(isChecked);
			else if (buttonView == mColor3CheckBox)
				pref.setColor3Enabled(isChecked);
			else if (buttonView == mColor4CheckBox)
				pref.setColor4Enabled(isChecked);
			else if (buttonView == mColor5CheckBox)
				pref.setColor5Enabled(isChecked);

			mSpectrumPreview.buildGradient();
		}
	};

	private View.OnClickListener colorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Finds the panel index by comparing the clicked id with the ids of color_panel_1_tv
			// through color_panel_6_tv; an id that matches none is ignored.
			int id = v.getId();
			for (short index = 0; index < 6; index++) {
				if (id == ResHelper.getViewId("color_panel_" + (index + 1) + "_tv")) {
					colorView = index;
					openColorPicker(index);
					return;
				}
			}
		}
	};

	@Override
	public void resetToDefault() {
		// After the database resets, the selection is forced to index 1; getPresets falls back to
		// 0 when the reloaded list has fewer than two rows, then views, preview and name label are
		// refreshed.
		dataBaseDB.resetVisualizer();
		spinnerPos = 1;
		getPresets();
		if (pref != null)
			setSettings(pref);
		mSpectrumPreview.buildGradient();
		makeSpinner();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			mIsRestoring = true;

		dataBaseDB = MusicDatabase.getInstance(getActivity());
		activity = getActivity();

	}

	/**
	 * Inflates the layout by name, finds and styles each view through ResHelper, picks the
	 * starting preset index, loads and applies that preset, and attaches the shared seek bar,
	 * color box and color label listeners last. Because those shared listeners are attached after
	 * startVisual, the setProgress and setChecked calls made while applying the first preset do
	 * not reach them. The wave, circle, bars and rows-enable boxes get their listeners earlier, so
	 * those do fire, but the toMAnual calls they make are ignored during setSettings.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		int id = ResHelper.getLayoutId("vis_settings_spectrum");
		int height;

		View rootView = inflater.inflate(id, container, false);

		id = ResHelper.getViewId("llBackground");
		View llBackground = rootView.findViewById(id);
		StyleApplier.bindView(llBackground, "background");

		// Apply divider style
		id = ResHelper.getViewId("eq_divider");
		View eqDivider = rootView.findViewById(id);
		StyleApplier.bindView(eqDivider, "eq_divider");

		// Apply settings divider style
		ThemeStyler.applyDividerStyle(getContext(), (ViewGroup) rootView, "settings_divider");

		id = ResHelper.getViewId("proz");
		percentText = (FontTextView) rootView.findViewById(id);

		id = ResHelper.getViewId("stoub");
		stoubText = (FontTextView) rootView.findViewById(id);

		id = ResHelper.getViewId("radki");
		rowsText = (FontTextView) rootView.findViewById(id);

		// Apply styles using StyleApplier
		StyleApplier.bindFontTextViews(new FontTextView[] { percentText, stoubText, rowsText }, "VisSpectreSettingsPercentText", rootView);

		// Read before setRowsEnable can gray the label, so the saved color is the themed one.
		defText = rowsText.getTextColors().getDefaultColor();

		id = ResHelper.getViewId("color_panel_1");
		colorPanel1 = (ColorPanelView) rootView.findViewById(id);
		id = ResHelper.getViewId("color_panel_1_tv");
		FontTextView palitraName1 = (FontTextView) rootView.findViewById(id);
		id = ResHelper.getViewId("color_panel_2");
		colorPanel2 = (ColorPanelView) rootView.findViewById(id);
		id = ResHelper.getViewId("color_panel_2_tv");
		FontTextView palitraName2 = (FontTextView) rootView.findViewById(id);
		id = ResHelper.getViewId("color_panel_3");
		colorPanel3 = (ColorPanelView) rootView.findViewById(id);
		id = ResHelper.getViewId("color_panel_3_tv");
		FontTextView palitraName3 = (FontTextView) rootView.findViewById(id);
		id = ResHelper.getViewId("color_panel_4");
		colorPanel4 = (ColorPanelView) rootView.findViewById(id);
		id = ResHelper.getViewId("color_panel_4_tv");
		FontTextView palitraName4 = (FontTextView) rootView.findViewById(id);
		id = ResHelper.getViewId("color_panel_5");
		colorPanel5 = (ColorPanelView) rootView.findViewById(id);
		id = ResHelper.getViewId("color_panel_5_tv");
		FontTextView palitraName5 = (FontTextView) rootView.findViewById(id);
		id = ResHelper.getViewId("color_panel_6");
		colorPanel6 = (ColorPanelView) rootView.findViewById(id);
		id = ResHelper.getViewId("color_panel_6_tv");
		FontTextView palitraName6 = (FontTextView) rootView.findViewById(id);

		StyleApplier.bindFontTextViews(new FontTextView[] { palitraName1, palitraName2, palitraName3, palitraName4, palitraName5, palitraName6 }, "VisSpectreColorText", rootView);

		id = ResHelper.getViewId("textViewVis9");
		FontTextView textViewVis9 = (FontTextView) rootView.findViewById(id);
		id = ResHelper.getViewId("textViewVis8");
		FontTextView textViewVis8 = (FontTextView) rootView.findViewById(id);
		id = ResHelper.getViewId("textViewVis7");
		FontTextView textViewVis7 = (FontTextView) rootView.findViewById(id);
		id = ResHelper.getViewId("textViewVis6");
		FontTextView textViewVis6 = (FontTextView) rootView.findViewById(id);
		id = ResHelper.getViewId("textViewVis5");
		FontTextView textViewVis5 = (FontTextView) rootView.findViewById(id);

		StyleApplier.bindFontTextViews(new FontTextView[] { textViewVis9, textViewVis8, textViewVis7, textViewVis6, textViewVis5 }, "VisSpectreSettingsHeadText", rootView);

		id = ResHelper.getViewId("textViewVis9_2");
		FontTextView textViewVis9_2 = (FontTextView) rootView.findViewById(id);
		id = ResHelper.getViewId("textViewVis6_2");
		FontTextView textViewVis6_2 = (FontTextView) rootView.findViewById(id);

		StyleApplier.bindFontTextViews(new FontTextView[] { textViewVis9_2, textViewVis6_2 }, "VisSpectreSettingsSubText", rootView);

		id = ResHelper.getViewId("vizualMacket");
		mVisualizerContainer = (RelativeLayout) rootView.findViewById(id);

		mSpectrumPreview = new SpectrumPreview(getActivity());
		// A quarter of the screen height minus 10 px, e.g. 1920 px tall gives a 470 px preview.
		height = (getResources().getDisplayMetrics().heightPixels / 4) - 10;
		mSpectrumPreview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));

		id = ResHelper.getViewId("viz_checkBox_Grad");
		mShowWaveCheckBox = (CheckBox) rootView.findViewById(id);
		StyleApplier.styleCheckBox(mShowWaveCheckBox, "checkbox_selector");
		mShowWaveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!fromSpinnerSelect)
					toMAnual();
				pref.setShowWave(isChecked);

				mSpectrumPreview.buildGradient();
			}
		});

		id = ResHelper.getViewId("viz_checkBox_color6");
		mColor6CheckBox = (CheckBox) rootView.findViewById(id);
		StyleApplier.styleCheckBox(mColor6CheckBox, "checkbox_selector");
		mColor6CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!fromSpinnerSelect)
					toMAnual();
				pref.setShowCircle(isChecked);

				mSpectrumPreview.buildGradient();
			}
		});

		id = ResHelper.getViewId("viz_seekBar_rows");
		mRowsSeekBar = (SeekBar) rootView.findViewById(id);
		StyleApplier.styleSeekBarWithContext(getContext(), mRowsSeekBar, "SeekBarStyle");
		id = ResHelper.getViewId("viz_checkBox_probil");
		mBarsCheckBox = (CheckBox) rootView.findViewById(id);
		StyleApplier.styleCheckBox(mBarsCheckBox, "checkbox_selector");
		mBarsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!fromSpinnerSelect)
					toMAnual();
				pref.setShowBars(isChecked);

				mSpectrumPreview.buildGradient();
			}
		});

		id = ResHelper.getViewId("viz_seekBar_transpirent");
		mBackgroundSeekBar = (SeekBar) rootView.findViewById(id);
		StyleApplier.styleSeekBarWithContext(getContext(), mBackgroundSeekBar, "SeekBarStyle");
		// With max 230, getTransparency ranges from 25 (progress 230) to 255 (progress 0).
		mBackgroundSeekBar.setMax(230);

		id = ResHelper.getViewId("viz_seekBar_colse");
		mCloseSeekBar = (SeekBar) rootView.findViewById(id);
		StyleApplier.styleSeekBarWithContext(getContext(), mCloseSeekBar, "SeekBarStyle");

		id = ResHelper.getViewId("viz_checkBox_color1");
		mColor1CheckBox = (CheckBox) rootView.findViewById(id);
		StyleApplier.styleCheckBox(mColor1CheckBox, "checkbox_selector");
		id = ResHelper.getViewId("viz_checkBox_color2");
		mColor2CheckBox = (CheckBox) rootView.findViewById(id);
		StyleApplier.styleCheckBox(mColor2CheckBox, "checkbox_selector");
		id = ResHelper.getViewId("viz_checkBox_color3");
		mColor3CheckBox = (CheckBox) rootView.findViewById(id);
		StyleApplier.styleCheckBox(mColor3CheckBox, "checkbox_selector");
		id = ResHelper.getViewId("viz_checkBox_color4");
		mColor4CheckBox = (CheckBox) rootView.findViewById(id);
		StyleApplier.styleCheckBox(mColor4CheckBox, "checkbox_selector");
		id = ResHelper.getViewId("viz_checkBox_color5");
		mColor5CheckBox = (CheckBox) rootView.findViewById(id);
		StyleApplier.styleCheckBox(mColor5CheckBox, "checkbox_selector");

		mColor1CheckBox.setBackgroundDrawable(null);
		mColor2CheckBox.setBackgroundDrawable(null);
		mColor3CheckBox.setBackgroundDrawable(null);
		mColor4CheckBox.setBackgroundDrawable(null);
		mColor5CheckBox.setBackgroundDrawable(null);
		mColor6CheckBox.setBackgroundDrawable(null);

		id = ResHelper.getViewId("viz_save_settings");
		mSaveBtn = (ImageView) rootView.findViewById(id);
		StyleApplier.bindImageView(mSaveBtn, "viz_settings_ic_save");
		// Opens the dialog to edit the preset name.
		mSaveBtn.setOnClickListener(new EditNameClickListener(this));

		id = ResHelper.getViewId("spinner_tv");
		presetName = (FontTextView) rootView.findViewById(id);
		StyleApplier.bindView(presetName, "spinner_selector");
		StyleApplier.bindFontTextView(presetName, "VisSpectrePresetNameText");

		id = ResHelper.getViewId("spinner_ic");
		mSpinnerArrow = (ImageView) rootView.findViewById(id);
		StyleApplier.bindImageView(mSpinnerArrow, "spinner_ic_open");

		id = ResHelper.getViewId("viz_previous");
		ImageView mPrev = (ImageView) rootView.findViewById(id);
		StyleApplier.bindImageView(mPrev, "vis_previous_selector");
		mPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Prev stops at index 0 and next at the last name; both load through
				// startSpinnerPresetSelect, which never switches to Manual.
				if (spinnerPos - 1 >= 0) {
					spinnerPos--;
					startSpinnerPresetSelect(spinnerPos);
				}
			}
		});
		id = ResHelper.getViewId("viz_next");
		ImageView mNext = (ImageView) rootView.findViewById(id);
		StyleApplier.bindImageView(mNext, "vis_next_selector");
		mNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (spinnerPos + 1 < preNames.length) {
					spinnerPos++;
					startSpinnerPresetSelect(spinnerPos);
				}
			}
		});
		id = ResHelper.getViewId("viz_delete_settings");
		mDeletePresetImage = (ImageView) rootView.findViewById(id);
		StyleApplier.bindImageView(mDeletePresetImage, "viz_settings_ic_delete");
		mDeletePresetImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The preset named "Default" cannot be deleted.
				if (pref.getName().equals("Default"))
					return;

				dataBaseDB.deleteVisualizerPreset(pref.getName());
				// Steps back one slot so the selection lands on the previous row; getPresets still
				// resets to 0 if the index is out of range.
				if (spinnerPos > 0)
					spinnerPos--;
				getPresets();
				if (pref != null)
					setSettings(pref);

				mSpectrumPreview.buildGradient();
				makeSpinner();
			}

		});

		id = ResHelper.getViewId("viz_checkBox_enable_rows");
		mRowsEnableCheckBox = (CheckBox) rootView.findViewById(id);
		StyleApplier.styleCheckBox(mRowsEnableCheckBox, "checkbox_selector");
		mRowsEnableCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				setRowsEnable(isChecked);
			}
		});

		// On a fresh create the cached index is used only when FragmentPlayer.isLoaded, otherwise
		// 1; when restoring, the cached index is always used.
		if (savedInstanceState == null) {
			if (FragmentPlayer.isLoaded)
				spinnerPos = PreferenceCache.getInstance(ActivityMain.appContext).getInt("vs_settings_position", 1);
			else
				spinnerPos = 1;
		} else {
			spinnerPos = PreferenceCache.getInstance(ActivityMain.appContext).getInt("vs_settings_position", 1);
		}

		// A connected player service overrides the cached value; on RemoteException the earlier
		// value stays and a reconnect is started.
		if (ActivityMain.playerService != null) {
			try {
				spinnerPos = ActivityMain.playerService.getVisualizerPosition(0);
			} catch (RemoteException e) {
				e.printStackTrace();
				ActivityMain.reconnectService();
			}
		}

		// A position stored with the 0x40 flag falls back to preset 1 a minute after the screen was left
		if ((spinnerPos & 0x40) > 0) {
			// The fallback needs all three: the flag set, more than 60 000 ms since onStop stored
			// pauseTime, and purchaseManager reporting not purchased. The reset is written to both
			// the cache and the service.
			if (pauseTime + 60 * 1000 < System.currentTimeMillis() && !ActivityMain.purchaseManager.isPurchased()) {
				spinnerPos = 1;
				PreferenceCache.getInstance(ActivityMain.appContext).putInt("vs_settings_position", 1);
				PreferenceCache.getInstance(ActivityMain.appContext).commit();

				if (ActivityMain.playerService != null) {
					try {
						ActivityMain.playerService.saveVisualizerPosition(1, 0);
					} catch (RemoteException e) {
						e.printStackTrace();
						ActivityMain.reconnectService();
					}
				}
			}
		}

		// Strips the flag, e.g. a stored 0x43 (67) becomes index 3.
		spinnerPos = spinnerPos & ~0x40;

		// Order matters: getPresets needs spinnerPos and sets pref, startVisual applies pref to
		// the views and adds the preview, and makeSpinner builds preNames, which the posted
		// runnable reads.
		getPresets();
		startVisual();
		makeSpinner();

		// Posted so it runs after layout, when the save and delete buttons have real edges and the
		// name can be shortened to fit.
		rootView.post(new Runnable() {

			@Override
			public void run() {
				setPresetNameText(preNames[spinnerPos]);
			}

		});

		palitraName1.setOnClickListener(colorClickListener);
		palitraName2.setOnClickListener(colorClickListener);
		palitraName3.setOnClickListener(colorClickListener);
		palitraName4.setOnClickListener(colorClickListener);
		palitraName5.setOnClickListener(colorClickListener);
		palitraName6.setOnClickListener(colorClickListener);

		mRowsSeekBar.setOnSeekBarChangeListener(seekBarListener);
		mBackgroundSeekBar.setOnSeekBarChangeListener(seekBarListener);
		mCloseSeekBar.setOnSeekBarChangeListener(seekBarListener);

		mColor1CheckBox.setOnCheckedChangeListener(colorCheckListener);
		mColor2CheckBox.setOnCheckedChangeListener(colorCheckListener);
		mColor3CheckBox.setOnCheckedChangeListener(colorCheckListener);
		mColor4CheckBox.setOnCheckedChangeListener(colorCheckListener);
		mColor5CheckBox.setOnCheckedChangeListener(colorCheckListener);

		return rootView;
	}

	/**
	 * Grays and disables the rows controls or restores them, then stores the row count in pref;
	 * with rows off getRowCount is 0, which setRows later reads back as disabled.
	 */
	void setRowsEnable(boolean enable) {
		if (!fromSpinnerSelect)
			toMAnual();

		if (!enable) {
			rowsText.setText("0");
			rowsText.setTextColor(Color.GRAY);
			mRowsSeekBar.setEnabled(false);
			rowsEnable = false;
		} else {
			rowsText.setText("" + getRowCount());
			rowsText.setTextColor(defText);
			mRowsSeekBar.setEnabled(true);
			rowsEnable = true;
		}

		if (!fromSpinnerSelect)
			pref.setBarCount(getRowCount());

		mSpectrumPreview.buildGradient();
	}

	/**
	 * Copies every value of the current pref except its name into the Manual entry, makes that
	 * entry current and selects manualIndex. When pref already is the Manual entry the copy is
	 * onto itself and changes nothing.
	 */
	final void toMAnual() {
		if (applyingPreset)
			return;

		setPresetNameText("Manual");
		spinnerPos = manualIndex;

		VisualizerPreferences manualPref = (VisualizerPreferences) preArrayList.get(manualIndex);
		manualPref.setBarCount(pref.getBarCount());
		manualPref.setShowWave(pref.isShowWave());
		manualPref.setShowBars(pref.isShowBars());
		manualPref.setOpacity(pref.getOpacity());

		manualPref.setWidth(pref.getWidth());
		manualPref.setHeight(pref.getHeight());
		manualPref.setSpeed(pref.getSpeed());
		manualPref.setOffset(pref.getOffset());
		manualPref.setGain(pref.getGain());
		manualPref.setRadius(pref.getRadius());
		manualPref.setDecay(pref.getDecay());
		manualPref.setShowCircle(pref.isShowCircle());
		manualPref.setColor1Enabled(pref.isColor1Enabled());
		manualPref.setColor2Enabled(pref.isColor2Enabled());
		manualPref.setColor3Enabled(pref.isColor3Enabled());
		manualPref.setColor4Enabled(pref.isColor4Enabled());
		manualPref.setColor5Enabled(pref.isColor5Enabled());

		// Later listener writes go to the Manual entry; panel colors are not stored in pref and
		// are read from the panels when saving.
		pref = manualPref;

	}

	/**
	 * Reads from the views rather than from pref. A NullPointerException from a missing view is
	 * printed, and fields assigned before it keep their new values.
	 */
	private void pushSettingsToVisualizer() {
		try {
			SpectrumSettings.gradientStub = mShowWaveCheckBox.isChecked() ? true : false;
			SpectrumSettings.gradientSpacing = mBarsCheckBox.isChecked() ? true : false;
			SpectrumSettings.rectLine = getRowCount();
			// Since getRowCount is either 0 or at least 6, this is true exactly when rows are
			// enabled.
			SpectrumSettings.rectEnabled = SpectrumSettings.rectLine - 5 > 0 ? true : false;
			SpectrumSettings.columns = pref.getOpacity() - 1;
			SpectrumSettings.colors[0] = colorPanel1.getColor();
			SpectrumSettings.colors[1] = colorPanel2.getColor();
			SpectrumSettings.colors[2] = colorPanel3.getColor();
			SpectrumSettings.colors[3] = colorPanel4.getColor();
			SpectrumSettings.colors[4] = colorPanel5.getColor();
			SpectrumSettings.colors[5] = colorPanel6.getColor();
			SpectrumSettings.alpha = getTransparency();
			SpectrumSettings.hasPicture = mColor6CheckBox.isChecked() ? true : false;

			SpectrumSettings.useColor1 = mColor1CheckBox.isChecked() ? true : false;
			SpectrumSettings.useColor2 = mColor2CheckBox.isChecked() ? true : false;
			SpectrumSettings.useColor3 = mColor3CheckBox.isChecked() ? true : false;
			SpectrumSettings.useColor4 = mColor4CheckBox.isChecked() ? true : false;
			SpectrumSettings.useColor5 = mColor5CheckBox.isChecked() ? true : false;

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sample spectrum of pref.getOpacity() − 1 bars whose tops follow a sine curve, filled with a
	 * vertical gradient of the enabled colors 1–5 at decay alpha.
	 */
	class SpectrumPreview extends View {
		LinearGradient shader;
		int[] colors;
		private float barHeights[] = new float[101];
		private Paint paint = new Paint();
		private Paint paint1 = new Paint();

		public SpectrumPreview(Context context) {
			super(context);
		}

		public void buildGradient() {
			// The array holds one entry per enabled color, filled in order 1 to 5; the fifth entry
			// is last, so its index is not advanced.
			colors = new int[countActiveColors()];

			int index = 0;

			if (pref.isColor1Enabled()) {
				colors[index++] = Color.argb(pref.getDecay(), Color.red(colorPanel1.getColor()), Color.green(colorPanel1.getColor()), Color.blue(colorPanel1.getColor()));
			}

			if (pref.isColor2Enabled()) {
				colors[index++] = Color.argb(pref.getDecay(), Color.red(colorPanel2.getColor()), Color.green(colorPanel2.getColor()), Color.blue(colorPanel2.getColor()));
			}

			if (pref.isColor3Enabled()) {
				colors[index++] = Color.argb(pref.getDecay(), Color.red(colorPanel3.getColor()), Color.green(colorPanel3.getColor()), Color.blue(colorPanel3.getColor()));
			}

			if (pref.isColor4Enabled()) {
				colors[index++] = Color.argb(pref.getDecay(), Color.red(colorPanel4.getColor()), Color.green(colorPanel4.getColor()), Color.blue(colorPanel4.getColor()));
			}

			if (pref.isColor5Enabled()) {
				colors[index] = Color.argb(pref.getDecay(), Color.red(colorPanel5.getColor()), Color.green(colorPanel5.getColor()), Color.blue(colorPanel5.getColor()));
			}

			// LinearGradient needs at least two colors, so with zero or one enabled color the
			// previous paint and shader are kept.
			if (colors.length > 1) {
				paint = null;
				paint = new Paint();
				paint.setAntiAlias(false);
				// Top-to-bottom gradient across the whole view, clamped at both ends.
				shader = new LinearGradient(0, 0, 0, this.getHeight(), colors, null, Shader.TileMode.CLAMP);
				paint.setDither(true);
				paint.setShader(shader);
			}

			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			float x = 0, width = 0;

			// Bar width: a 600 px view with opacity 11 draws 10 bars of 60 px, or 57 px with 3 px
			// gaps when bars are shown.
			if (pref.getOpacity() > 0) {
				if (pref.isShowBars())
					width = ((float) getWidth() / (float) (pref.getOpacity() - 1)) - 3;
				else
					width = (float) getWidth() / (float) (pref.getOpacity() - 1);
			} else
				width = 1;

			if (pref.isShowCircle())
				paint1.setColor(Color.rgb(Color.red(colorPanel6.getColor()), Color.green(colorPanel6.getColor()), Color.blue(colorPanel6.getColor())));

			float procent = 0;
			// Bar i gets angle (i+1)·(π/3)/n and a top y of sin(angle)·height. With n = 10 and
			// height 400, the first top is at about 42 px and the last at about 346 px, so bars
			// shrink from left to right.
			for (int i = 0; i < pref.getOpacity() - 1; i++) {
				procent += (float) (Math.PI / 3) / (pref.getOpacity() - 1);
				barHeights[i] = Math.round(Math.sin(procent) * getHeight());
				// A per-bar gradient starts 10 px above the bar's top, so each bar shows the full
				// color range whatever its height; a failure is printed and the earlier shader
				// kept.
				if (pref.isShowWave()) {

					try {
						shader = new LinearGradient(x, barHeights[i] - 10, x, this.getHeight(), colors, null, Shader.TileMode.CLAMP);
						paint.setDither(true);
						paint.setShader(shader);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// Stacks blocks barCount px tall with 2 px gaps from the bottom until the start
				// passes the bar top, e.g. barCount 10 gives blocks at h−10..h, then h−22..h−12.
				if (rowsEnable) {
					int startPos = getHeight();

					while (barHeights[i] < startPos) {
						canvas.drawRect(x, startPos - pref.getBarCount(), x + width, startPos, paint);
						startPos = startPos - (pref.getBarCount() + 2);
					}
				} else {
					canvas.drawRect(x, barHeights[i], x + width, getHeight(), paint);
				}

				if (pref.isShowCircle())
					canvas.drawRect(x, barHeights[i] - 22, x + width, barHeights[i] - 20, paint1);

				if (pref.isShowBars())
					x += width + 3;
				else
					x += width;

				barOffsets[i] = barOffsets[i] + 1;
			}
		}
	}

	/**
	 * Rebuilds the list in cursor order. Rect_Line feeds bar count, colsNumber opacity,
	 * mColor1–mColor6 the six values applied to panels 1–6 through setWidth to setRadius, and
	 * mAlfa decay; flag columns count as true only when they hold 1. A null cursor leaves the list
	 * empty and pref unchanged.
	 */
	final void getPresets() {
		preArrayList = new ArrayList();
		Cursor mCursor = dataBaseDB.getVisualizerCursor();
		if (mCursor != null) {
			int count = mCursor.getCount();
			for (int i = 0; i < count; i++) {
				mCursor.moveToPosition(i);
				VisualizerPreferences pre = new VisualizerPreferences();

				pre.setName(mCursor.getString(mCursor.getColumnIndex("NAME")));
				if (pre.getName().equals("Manual"))
					manualIndex = i;

				pre.setBarCount(mCursor.getInt(mCursor.getColumnIndex("Rect_Line")));
				pre.setShowWave(mCursor.getInt(mCursor.getColumnIndex("Grad_Stoub")) == 1 ? true : false);
				pre.setShowBars(mCursor.getInt(mCursor.getColumnIndex("Probil_Grad")) == 1 ? true : false);
				pre.setOpacity(mCursor.getInt(mCursor.getColumnIndex("colsNumber")));
				// set color values
				pre.setWidth(mCursor.getInt(mCursor.getColumnIndex("mColor1")));
				pre.setHeight(mCursor.getInt(mCursor.getColumnIndex("mColor2")));
				pre.setSpeed(mCursor.getInt(mCursor.getColumnIndex("mColor3")));
				pre.setOffset(mCursor.getInt(mCursor.getColumnIndex("mColor4")));
				pre.setGain(mCursor.getInt(mCursor.getColumnIndex("mColor5")));
				pre.setRadius(mCursor.getInt(mCursor.getColumnIndex("mColor6")));

				pre.setDecay(mCursor.getInt(mCursor.getColumnIndex("mAlfa")));

				pre.setShowCircle(mCursor.getInt(mCursor.getColumnIndex("Pic_True")) == 1 ? true : false);

				// set color enable
				pre.setColor1Enabled(mCursor.getInt(mCursor.getColumnIndex("ColorTrue1")) == 1);
				pre.setColor2Enabled(mCursor.getInt(mCursor.getColumnIndex("ColorTrue2")) == 1);
				pre.setColor3Enabled(mCursor.getInt(mCursor.getColumnIndex("ColorTrue3")) == 1);
				pre.setColor4Enabled(mCursor.getInt(mCursor.getColumnIndex("ColorTrue4")) == 1);
				pre.setColor5Enabled(mCursor.getInt(mCursor.getColumnIndex("ColorTrue5")) == 1);

				preArrayList.add(pre);
			}

			// An index past the end falls back to 0 before the selected preset becomes pref.
			if (preArrayList.size() <= spinnerPos)
				spinnerPos = 0;

			pref = (VisualizerPreferences) preArrayList.get(spinnerPos);
			mCursor.close();
		}

	}

	/**
	 * Counts enabled colors 1–5 in pref, giving 0 to 5; buildGradient sizes its array with this.
	 */
	final int countActiveColors() {
		int r = 0;
		if (pref.isColor1Enabled())
			r++;
		if (pref.isColor2Enabled())
			r++;
		if (pref.isColor3Enabled())
			r++;
		if (pref.isColor4Enabled())
			r++;
		if (pref.isColor5Enabled())
			r++;

		return r;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Writes the Manual state to its database row so edits survive leaving the screen.
		if (spinnerPos == manualIndex)
			updatePreset("Manual");

		savePosition();
	}

	private void savePosition() {
		try {
			PreferenceCache p1 = PreferenceCache.getInstance(ActivityMain.appContext);
			// Stored value is the index plus 0x40 when not purchased, e.g. index 3 becomes 67;
			// onCreateView strips the flag again.
			p1.putInt("vs_settings_position", spinnerPos + (ActivityMain.purchaseManager.isPurchased() ? 0 : 0x40));
			p1.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ActivityMain.playerService != null) {
			try {
				ActivityMain.playerService.saveVisualizerPosition(spinnerPos + (ActivityMain.purchaseManager.isPurchased() ? 0 : 0x40), 0);
			} catch (RemoteException e) {
				e.printStackTrace();
				ActivityMain.reconnectService();
			}
		}
	}

	@Override
	public void onStop() {
		// Values are pushed before the handler is told, so it sees the current settings; pauseTime
		// feeds the 60-second check in onCreateView.
		pushSettingsToVisualizer();

		pauseTime = System.currentTimeMillis();

		if (FragmentPlayer.messageHandler != null)
			FragmentPlayer.messageHandler.sendEmptyMessage(4);

		super.onStop();
	}

	/**
	 * Applies a preset to every control with applyingPreset set, so listener-triggered toMAnual
	 * calls are ignored; those listeners still write their values into pref.
	 */
	private void setSettings(VisualizerPreferences pre) {
		applyingPreset = true;
		mColor1CheckBox.setChecked(pre.isColor1Enabled());
		mColor2CheckBox.setChecked(pre.isColor2Enabled());
		mColor3CheckBox.setChecked(pre.isColor3Enabled());
		mColor4CheckBox.setChecked(pre.isColor4Enabled());
		mColor5CheckBox.setChecked(pre.isColor5Enabled());
		mColor6CheckBox.setChecked(pre.isShowCircle());

		colorPanel1.setColor(pre.getWidth());
		colorPanel2.setColor(pre.getHeight());
		colorPanel3.setColor(pre.getSpeed());
		colorPanel4.setColor(pre.getOffset());
		colorPanel5.setColor(pre.getGain());
		colorPanel6.setColor(pre.getRadius());
		setTransparency(pre.getDecay());
		// Inverse of the close seek bar listener's + 7 offset.
		mCloseSeekBar.setProgress(pre.getOpacity() - 7);
		setRows(pre.getBarCount());
		percentText.setText(((int) ((float) mBackgroundSeekBar.getProgress() / 230 * 90)) + "%");
		stoubText.setText("" + (pref.getOpacity() - 1));
		rowsText.setText("" + getRowCount());
		mShowWaveCheckBox.setChecked(pre.isShowWave());
		mBarsCheckBox.setChecked(pre.isShowBars());

		// Re-runs with the box state setRows just chose, syncing label color, seek bar enabled
		// state and rowsEnable.
		setRowsEnable(mRowsEnableCheckBox.isChecked());

		mSpectrumPreview.buildGradient();
		applyingPreset = false;
	}

	public static SpectrumSettingsFragment newInstance() {
		SpectrumSettingsFragment frag = new SpectrumSettingsFragment();
		return frag;
	}

	/**
	 * 0 when rows are off, otherwise progress + 6, so an enabled value is never below 6.
	 */
	final int getRowCount() {
		if (!mRowsEnableCheckBox.isChecked())
			return 0;

		return mRowsSeekBar.getProgress() + 6;
	}

	/**
	 * Sets the name, then, once laid out, shortens it with "..." if its width plus an 80 px margin
	 * exceeds the gap between the delete and save buttons, and moves the arrow next to the text.
	 */
	private void setPresetNameText(String text) {
		if (text == null) {
			return;
		}
		presetName.setText(text);
		// Shorten the name to fit between the delete and save buttons
		int maxWidth = mSaveBtn.getLeft() - mDeletePresetImage.getRight();
		// Both edges read 0 before layout, so shortening and arrow placement wait for the posted
		// call.
		if (maxWidth == 0)
			return;
		Rect bounds = new Rect();
		Paint textPaint = presetName.getPaint();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		if (bounds.width() + 80 > maxWidth) {
			// Grows a prefix from 5 characters until it plus the margin no longer fits; the cut is
			// clamped to one below the text length.
			int i = 5;
			do {
				textPaint.getTextBounds(text, 0, i, bounds);
				i++;
			} while (bounds.width() + 80 < maxWidth);
			if (i >= text.length())
				i = text.length() - 1;
			presetName.setText(text.substring(0, i) + "...");
		}
		mSpinnerArrow.setX((presetName.getWidth() + bounds.right + presetName.getPaddingLeft() - presetName.getPaddingRight()) / 2 + 15);
	}

	/**
	 * 0 turns rows off; any other value sets progress to value − 6, e.g. 10 gives 4, inverse of
	 * getRowCount. Checking the box fires setRowsEnable through its listener.
	 */
	private void setRows(int progress) {
		if (progress == 0) {
			rowsText.setText("0");
			mRowsEnableCheckBox.setChecked(false);
		} else {
			mRowsEnableCheckBox.setChecked(true);
			mRowsSeekBar.setProgress(progress - 6);
		}
	}

	/**
	 * Rebuilds preNames from preArrayList and shows the selected name; spinnerPos must already be
	 * in range.
	 */
	final void makeSpinner() {
		preNames = new String[preArrayList.size()];

		for (int i = 0; i < preArrayList.size(); i++)
			preNames[i] = ((VisualizerPreferences) preArrayList.get(i)).getName();

		setPresetNameText(preNames[spinnerPos]);

		presetName.setOnClickListener(new SpinnerClickListener(this));
	}

	/**
	 * Loads the preset at position into every control with fromSpinnerSelect set, so no switch to
	 * Manual happens and the rows and decay listeners skip writing into pref; panels are reset to
	 * full alpha.
	 */
	void startSpinnerPresetSelect(int position) {
		fromSpinnerSelect = true;
		setPresetNameText(preNames[position]);
		pref = (VisualizerPreferences) preArrayList.get(position);

		setRows(pref.getBarCount());
		mShowWaveCheckBox.setChecked(pref.isShowWave());
		mBarsCheckBox.setChecked(pref.isShowBars());
		mCloseSeekBar.setProgress(pref.getOpacity() - 7);

		colorPanel1.setColor(pref.getWidth());
		colorPanel2.setColor(pref.getHeight());
		colorPanel3.setColor(pref.getSpeed());
		colorPanel4.setColor(pref.getOffset());
		colorPanel5.setColor(pref.getGain());
		colorPanel6.setColor(pref.getRadius());
		setTransparency(pref.getDecay());

		mColor6CheckBox.setChecked(pref.isShowCircle());

		mColor1CheckBox.setChecked(pref.isColor1Enabled());
		mColor2CheckBox.setChecked(pref.isColor2Enabled());
		mColor3CheckBox.setChecked(pref.isColor3Enabled());
		mColor4CheckBox.setChecked(pref.isColor4Enabled());
		mColor5CheckBox.setChecked(pref.isColor5Enabled());

		colorPanel1.setAlpha(255.0F);
		colorPanel2.setAlpha(255.0F);
		colorPanel3.setAlpha(255.0F);
		colorPanel4.setAlpha(255.0F);
		colorPanel5.setAlpha(255.0F);
		colorPanel6.setAlpha(255.0F);

		mSpectrumPreview.buildGradient();
		fromSpinnerSelect = false;
	}

	/**
	 * Inverse pair with getTransparency: decay 255 gives progress 0 and decay 25 gives 230; lower
	 * decays clamp to the bar's maximum.
	 */
	private void setTransparency(int progress) {
		mBackgroundSeekBar.setProgress(255 - progress);
	}

	final int getTransparency() {
		return 255 - mBackgroundSeekBar.getProgress();
	}

	private void startVisual() {
		if (pref != null)
			setSettings(pref);

		mVisualizerContainer.addView(mSpectrumPreview);
		mSpectrumPreview.buildGradient();
	}

	/**
	 * The dialog reports back to this fragment with the index, shown through the activity's
	 * framework FragmentManager.
	 */
	void openColorPicker(int index) {
		ColorPickerDialog colorDialog = ColorPickerDialog.newInstance();
		colorDialog.setTarget(this, index);

		colorDialog.show(getActivity().getFragmentManager(), "colorPickerTag");
	}

	@Override
	public void onColorPicked(int color, boolean ok, int id) {

		// Cancelled picks change nothing; otherwise the switch to Manual happens before the panel
		// color is set.
		if (!ok)
			return;

		if (!fromSpinnerSelect)
			toMAnual();

		switch (colorView) {
		case 0:
			colorPanel1.setColor(color);
			break;
		case 1:
			colorPanel2.setColor(color);
			break;
		case 2:
			colorPanel3.setColor(color);
			break;
		case 3:
			colorPanel4.setColor(color);
			break;
		case 4:
			colorPanel5.setColor(color);
			break;
		case 5:
			colorPanel6.setColor(color);
			break;
		default:
			break;
		}

		mSpectrumPreview.buildGradient();
	}

	@Override
	public void onNameChosen(String name) {
		savePreset(name);
	}

	/**
	 * Rejects "Default" and the empty name. An existing name overwrites that row and selects it; a
	 * new name is inserted and spinnerPos is set to the old list size, one past the previous last
	 * entry, which getPresets resets to 0 if the reloaded list is not longer.
	 */
	public void savePreset(String name) {

		if (name.equals("Default")) {
			return;
		}

		if (name.equals("") || name == null) {
			return;
		}

		if (preNames != null)
			for (int i = 0; i < preNames.length; i++) {
				if (preNames[i].equals(name)) {
					updatePreset(name);
					spinnerPos = i;
					this.getPresets();
					makeSpinner();
					return;
				}
			}

		int isShowWave = mShowWaveCheckBox.isChecked() ? 1 : 0;
		int isShowBars = mBarsCheckBox.isChecked() ? 1 : 0;
		int isShowCircle = mColor6CheckBox.isChecked() ? 1 : 0;

		int isc1 = mColor1CheckBox.isChecked() ? 1 : 0;
		int isc2 = mColor2CheckBox.isChecked() ? 1 : 0;
		int isc3 = mColor3CheckBox.isChecked() ? 1 : 0;
		int isc4 = mColor4CheckBox.isChecked() ? 1 : 0;
		int isc5 = mColor5CheckBox.isChecked() ? 1 : 0;

		dataBaseDB.saveVisualizerPreset(name, getRowCount(), 1, isShowWave, isShowBars, pref.getOpacity(), colorPanel1.getColor(), colorPanel2.getColor(), colorPanel3.getColor(), colorPanel4.getColor(),
				colorPanel5.getColor(), colorPanel6.getColor(), getTransparency(), isShowCircle, isc1, isc2, isc3, isc4, isc5);

		spinnerPos = preArrayList.size();
		getPresets();
		makeSpinner();
	}

	/**
	 * Writes the current view values under name; the in-memory list keeps its old values until the
	 * next getPresets.
	 */
	private void updatePreset(String name) {

		int isShowWave = mShowWaveCheckBox.isChecked() ? 1 : 0;
		int isShowBars = mBarsCheckBox.isChecked() ? 1 : 0;
		int isShowCircle = mColor6CheckBox.isChecked() ? 1 : 0;

		int isc1 = mColor1CheckBox.isChecked() ? 1 : 0;
		int isc2 = mColor2CheckBox.isChecked() ? 1 : 0;
		int isc3 = mColor3CheckBox.isChecked() ? 1 : 0;
		int isc4 = mColor4CheckBox.isChecked() ? 1 : 0;
		int isc5 = mColor5CheckBox.isChecked() ? 1 : 0;

		dataBaseDB.updateVisualizerPreset(name, getRowCount(), 1, isShowWave, isShowBars, pref.getOpacity(), colorPanel1.getColor(), colorPanel2.getColor(), colorPanel3.getColor(), colorPanel4.getColor(),
				colorPanel5.getColor(), colorPanel6.getColor(), getTransparency(), isShowCircle, isc1, isc2, isc3, isc4, isc5);
	}

}
