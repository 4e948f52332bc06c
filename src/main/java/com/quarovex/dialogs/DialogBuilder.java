/*
 * Adds stacked custom content to a CustomDialog.Builder: seek bar, single-choice list and
 * check-box rows are each appended to one vertical LinearLayout made on first use. Nothing reaches
 * the dialog until applyContent hands that layout to setCustomView, so call it after the last add.
 * List clicks go through ItemClickForwarder or PreferenceItemClickListener, which read
 * itemClickListener and dismissOnItemClick from this builder and can close its dialog after each
 * pick.
 */
package com.quarovex.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.quarovex.overscroll.EdgeEffectListView;
import com.quarovex.preference.AppListAdapter;
import com.quarovex.preference.SettingsFragment;

public class DialogBuilder extends CustomDialog.Builder {
	private Context context2;

	public DialogBuilder(Context context) {
		super(context);
		this.context2=context;
	}

	/**
	 * Holds every added view in the order the add methods were called; stays null until the first
	 * one.
	 */
	private LinearLayout contentLayout = null;
	private SeekBar seekBar = null;
	boolean dismissOnItemClick = true;
	/**
	 * List height in pixels; -1 is MATCH_PARENT, and it is read when a list is added, so
	 * setListHeight must come first.
	 */
	int listHeight = -1;
	EdgeEffectListView listView;
	AdapterView.OnItemClickListener itemClickListener;

	private void addContentView(View v, ViewGroup.LayoutParams params) {
		if (contentLayout == null) {
			contentLayout = new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
		}
		contentLayout.addView(v, params);
	}

	public DialogBuilder setSeekBar(int max, int progress, boolean enabled,
			SeekBar curSeekBar, SeekBar.OnSeekBarChangeListener listener) {
		// A new seek bar gets the SeekBarStyle style and is published as
		// SettingsFragment.volumeSeekBar; a reused one must first leave its old LinearLayout
		// parent, since a view can have only one parent.
		if (curSeekBar == null) {
			curSeekBar = new SeekBar(context);
			StyleApplier.styleSeekBarWithContext(context2,curSeekBar, "SeekBarStyle");
			SettingsFragment.volumeSeekBar=curSeekBar;
		} else {
			// remove from previous parent.
			LinearLayout tmpLL = (LinearLayout) curSeekBar.getParent();
			tmpLL.removeView(curSeekBar);
		}
		curSeekBar.setMax(max);
		curSeekBar.setProgress(progress);			
		curSeekBar.setOnSeekBarChangeListener(listener);
		seekBar = curSeekBar;
		// The field is assigned before this check so disableSeekBar acts on this bar.
		if (!enabled) {
			disableSeekBar();
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		addContentView(curSeekBar, params);
		return this;
	}

	public DialogBuilder setListAdapter(ArrayAdapter adapter,
			int checkedPosition, AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
		listView = new EdgeEffectListView(context);
		listView.setEdgeEffectColor(ResHelper.getColor("over_scroll"));
		Drawable selector=ResHelper.getDrawable("dialog_item_selector");
			listView.setSelector(selector);
		// With a null adapter the list view and listener are still replaced, but nothing is added
		// to the content.
		if (adapter != null) {
			listView.setAdapter(adapter);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setItemChecked(checkedPosition, true);
			listView.setOnItemClickListener(new ItemClickForwarder(this));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					listHeight);
			addContentView(listView, params);

		}

		return this;
	}

	// for preferences
	public DialogBuilder setPreferenceAdapter(AppListAdapter adapter,
			int checkedPosition, AdapterView.OnItemClickListener listener) {
		// Unlike setListAdapter, the adapter must be non-null and picks arrive through its own
		// selection listener instead of the list's item clicks.
		this.itemClickListener = listener;
		listView = new EdgeEffectListView(context);
		listView.setEdgeEffectColor(ResHelper.getColor("over_scroll"));
		Drawable selector=ResHelper.getDrawable("dialog_item_selector");
		listView.setSelector(selector);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemChecked(checkedPosition, true);
		adapter.setListener(new PreferenceItemClickListener(this));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				listHeight);
		addContentView(listView, params);
		return this;
	}

	public DialogBuilder addCheckBox(String text, boolean checked,
			CompoundButton.OnCheckedChangeListener listener) {
		View view = LayoutInflater.from(context).inflate(
				ResHelper.getLayoutId("dialog_chb_item"), null, false);
		CheckBox checkBox = (CheckBox) view.findViewById(ResHelper
				.getViewId("chb"));
		StyleApplier.styleCheckBox(checkBox,"checkbox_selector");
		// The listener is attached before setChecked, so it is told when the given state differs
		// from the inflated one.
		checkBox.setOnCheckedChangeListener(listener);
		checkBox.setChecked(checked);
		TextView tv = ((TextView) view.findViewById(ResHelper
				.getViewId("tv")));
		tv.setText(text);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		addContentView(view, params);
		return this;
	}

	public DialogBuilder setDismissOnItemClick(boolean dismiss) {
		dismissOnItemClick = dismiss;
		return this;
	}

	public void setListHeight(int height) {
		// Converts dp to pixels with the display density, e.g. 200 dp at density 2.0 gives 400;
		// zero or negative heights keep the old value.
		if (height > 0) {
			listHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, height, context.getResources()
							.getDisplayMetrics());
		}
	}

	public DialogBuilder disableSeekBar() {
		if (seekBar != null)
			seekBar.setEnabled(false);
		return this;
	}

	public DialogBuilder enableSeekBar() {
		if (seekBar != null)
			seekBar.setEnabled(true);
		return this;
	}

	/**
	 * Without any added content this leaves the builder's custom view unchanged.
	 */
	public DialogBuilder applyContent() {
		if (contentLayout != null) {
			setCustomView(contentLayout);
		}
		return this;
	}
}
