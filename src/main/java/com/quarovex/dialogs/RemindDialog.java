/*
 * Non-cancelable reminder dialog showing how many whole days remain until a time kept
 * Base64-encoded in ActivityMain, with a buy button and a later button. saveRemindDate stores the
 * current time under remind_date; the buy path calls it.
 */
package com.quarovex.dialogs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.quarovex.preference.PreferenceCache;

import java.io.UnsupportedEncodingException;

public class RemindDialog extends android.support.v4.app.DialogFragment {
	private int messageResId;
	private int titleResId;
	private String messageText;
	

	/**
	 * messageText is used only when messageResId is not positive.
	 */
	public RemindDialog() {
		messageResId=ResHelper.getStringId("dialog_remind_message");
		messageText="";
		titleResId=ResHelper.getStringId("dialog_remind_title");
	}
	@Override
	public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
    }
	
	/**
	 * Commits at once, so the stored time is written before the method returns.
	 */
	public static void saveRemindDate(Activity activity){
    	long time= System.currentTimeMillis();
    	PreferenceCache pref = PreferenceCache.getInstance(activity);
    	pref.putLong("remind_date",time );
    	pref.commit();
	}
	   @Override
	   @TargetApi(12)
	public Dialog onCreateDialog(Bundle bundle) {
	        View layout = getActivity().getLayoutInflater().inflate(ResHelper.getLayoutId("dialog_yes_no"),null, false);
	        String messageString = (this.messageResId>0)?this.getResources().getString(messageResId):messageText;
	        
	        // The decoded bytes are read as UTF-8 text and parsed as a millisecond time; text that
	        // isn't a valid long falls back to now, giving 0 days.
	        byte[] decoded =Base64.decode(ActivityMain.encodedExpiryTime, Base64.DEFAULT);
	        String tmp="0";
	        try {
	        	 tmp= new String(decoded, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	        Long res=0l;
	        try {
	            res = Long.parseLong(tmp);
	          } catch (NumberFormatException nfe) {
	        	  res= System.currentTimeMillis();	          
	          }
	       long restMillis=res-System.currentTimeMillis();
	       // Integer division by the milliseconds in a day truncates toward zero: 216,000,000 ms
	       // (2.5 days) gives 2, and a time already passed gives 0 or a negative count.
	       int days=(int)(restMillis/86400000);
	       
	        // The message resource needs one placeholder that accepts a string, filled with the
	        // day count.
	        messageString=String.format(messageString, days+"");
	        FontTextView dataView=(FontTextView)layout.findViewById(ResHelper.getViewId("dialog_yes_no_tv_data"));
	        StyleApplier.bindFontTextView(dataView, "DialogNormalText");
	        dataView.setText(messageString);
	        // Not cancelable, so back presses and outside taps don't close it; only its buttons
	        // act.
	        setCancelable(false);
	        CustomDialog.Builder builder =new CustomDialog.Builder(this.getActivity());
	        builder.setTitle(this.titleResId);
	        builder.setCustomView(layout);
	        builder.setNegativeButton(ResHelper.getStringId("dialog_end_buy"), new BuyClickListener(this));
	        builder.setPositiveButton(ResHelper.getStringId("dialog_please_rate_later"), new RemindLaterClickListener(this));
	        CustomDialog pleaseRateEarlyDialog = builder.create();
			return pleaseRateEarlyDialog;
	    }

	  

}
