/*
 * Non-cancelable progress dialog for a library scan: the caller may set the track name and
 * indeterminate flag first, then, once the dialog is created, pushes progress, counters and track
 * text into its views. OK stays disabled until attachContext supplies a context; OK then calls
 * dismissScan, which closes the dialog and finishes that context as a TreeViewListDemo. The added
 * and removed totals live in fields, so the add methods accumulate across calls.
 */
package com.quarovex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.equalizer.ProgressScanSeekBar;
import com.as.quarovex.folderstree.TreeViewListDemo;

public class ScanProgressDialog extends android.support.v4.app.DialogFragment {

	private Dialog scanDialog;
	private ProgressBar spinner;
	private Button okButton;
	private FontTextView percentText;
	private FontTextView addedText;
	private FontTextView removedText;
	private Context context=null;
	private ProgressScanSeekBar progressBar;
	private FontTextView trackText;
	private String trackName="";
	private int addedCount;
	private int removedCount;
	private FontTextView counterText;
	private boolean indeterminate=false;
	/**
	 * Adds count to the running total and redisplays it, e.g. 3 then 4 show 7.
	 */
	public void addAddedTracks(int count, boolean b) {
		setAddedCount(count+addedCount);		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Any exception from the cast or finish is printed and swallowed, and scanDialog is cleared
	 * afterwards.
	 */
	public void dismissScan() {
		if (scanDialog!=null) scanDialog.dismiss();
		try {
			if (context!=null) ((TreeViewListDemo)context).finish();
		} catch (Exception e) {
		e.printStackTrace();
		}
		scanDialog=null;
	}

	public void addRemovedTracks(int i, boolean b) {
		setRemovedCount(i+removedCount);
	}

	/**
	 * Hides the spinner, enables OK and keeps the context that dismissScan finishes; needs
	 * onCreateDialog to have run.
	 */
	public void attachContext(Context context2) {
		spinner.setVisibility(View.GONE);
		okButton.setEnabled(true);
		context=context2;
	}

	/**
	 * Empty text shows only the spinner; "100" shows the bar, the percent and the spinner; any
	 * other number, e.g. "45", sets the bar to 45, shows "45 %" and hides the spinner. Text that
	 * isn't an integer throws NumberFormatException.
	 */
	public void updateProgress(String value) {
		int prog=0;
		if (value.length()>0) prog=Integer.parseInt(value);
		
		if (value.length()>0&&prog==100){
			progressBar.setProgressAndThumb(prog);
			percentText.setText(value+" %");
			progressBar.setVisibility(View.VISIBLE);
			percentText.setVisibility(View.VISIBLE);
			spinner.setVisibility(View.VISIBLE);
		}else	if (value.length()>0){
		progressBar.setProgressAndThumb(prog);
		percentText.setText(value+" %");
		progressBar.setVisibility(View.VISIBLE);
		percentText.setVisibility(View.VISIBLE);
		spinner.setVisibility(View.GONE);
		}else{
			progressBar.setVisibility(View.GONE);
			percentText.setVisibility(View.INVISIBLE);
			spinner.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		 View layout2 = getActivity().getLayoutInflater().inflate(ResHelper.getLayoutId("dialog_progress_scan"),  null, false);
	        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
	        builder.setTitle(getString(ResHelper.getStringId("progress_dialog_scan_title")));
	        builder.setIcon("lib_icon_folder");
	        builder.setCustomView(layout2);
	        builder.setPositiveButton(ResHelper.getStringId("alert_dialog_ok"), new DismissClickListener(this));
	        scanDialog = builder.create();
	        // The button found by id gets the selector styling; the field is then set to the
	        // builder's positive button, which is the one disabled here and enabled by
	        // attachContext.
	        okButton = (Button)this.scanDialog.findViewById(ResHelper.getViewId("button1"));
	        StyleApplier.bindView(okButton, "dialog_btn_selector");
	        this.scanDialog.setCancelable(false);
	        this.scanDialog.setCanceledOnTouchOutside(false);
	        okButton = builder.getPositiveButton();
	        okButton.setEnabled(false);
	        counterText=(FontTextView)layout2.findViewById(ResHelper.getViewId("dialog_scan_tv_counter"));
	        percentText=(FontTextView)layout2.findViewById(ResHelper.getViewId("dialog_scan_tv_percents"));
	        StyleApplier.bindFontTextView(percentText,"DialogScanPercentText");
	        trackText=(FontTextView)layout2.findViewById(ResHelper.getViewId("dialog_scan_tv_track"));
	        // A track name set before creation is shown now; otherwise the track text keeps the
	        // layout's visibility.
	        if (trackName.length()>0) {
	        	trackText.setText(trackName);
	        	trackText.setVisibility(View.VISIBLE);
	        }
	        addedText=(FontTextView)layout2.findViewById(ResHelper.getViewId("dialog_scan_tv_added"));
	        removedText=(FontTextView)layout2.findViewById(ResHelper.getViewId("dialog_scan_tv_removed"));
	        StyleApplier.bindFontTextViews(new FontTextView[]{counterText,trackText,addedText,removedText}, "DialogScanText",layout2);
	        progressBar=(ProgressScanSeekBar)layout2.findViewById(ResHelper.getViewId("dialog_scan_pb"));
	        // Progress uses a 0 to 100 scale, matching the percent values from updateProgress.
	        progressBar.setMaximum(100);
	        progressBar.setProgress(0);
	        spinner=(ProgressBar)layout2.findViewById(ResHelper.getViewId("indeterminateProgressBar"));
	        StyleApplier.bindIndeterminateProgressBar(spinner, "custom_spinner");
	        // setIndeterminate only takes effect if called before the dialog is created.
	        if (indeterminate) spinner.setVisibility(View.VISIBLE);
		return this.scanDialog;
	}

	public void setTrackName(String trackname) {
		this.trackName=trackname;
	}

	/**
	 * An int's text is never empty, so the row hides only for 0 and otherwise shows the label
	 * followed by the number.
	 */
	public void setAddedCount(int i) {
		addedCount=i;
		String text=String.valueOf(i);
		addedText.setText(getString(ResHelper.getStringId("added_tracks"))+text);
		addedText.setVisibility(text.length()==0||text.equals("0")?View.GONE:View.VISIBLE);
	}

	public void setTrackText(String string) {
		trackText.setText(string);
		trackText.setVisibility(string.length()==0?View.GONE:View.VISIBLE);
	}

	/**
	 * Same rule as setAddedCount, for the removed row.
	 */
	public void setRemovedCount(int i) {
		removedCount=i;
		String text=String.valueOf(i);
		removedText.setText(getString(ResHelper.getStringId("removed_tracks"))+text);
		removedText.setVisibility(text.length()==0||text.equals("0")?View.GONE:View.VISIBLE);
	}

	public void setCounterText(String text) {
		counterText.setText(text);
		counterText.setVisibility(text.length()==0?View.GONE:View.VISIBLE);
	}

	public void setIndeterminate(boolean b) {
		indeterminate=b;
	}

	public void setSpinnerVisible(boolean b) {
		spinner.setVisibility(b?View.VISIBLE:View.GONE);
	}

}
