package com.quarovex.dialogs;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.items.ItemLists;
import com.as.quarovex.items.ItemsAdapter;
import com.quarovex.preference.TopButtonsPreference;

import java.io.UnsupportedEncodingException;

/**
 * Shop dialog that lists the main and additional ItemLists entries. Tapping a row buys its
 * productId through ActivityMain.billing after calling startServiceExit, which may skip the
 * purchase. Taps made before billingReady are parked in pendingPurchase and pendingPosition, and
 * PendingItemRunnable finishes them once billing reports ready. While the dialog is created,
 * ActivityMain.shopHandler sends messages to MessageCallback, and onDismiss clears it. If the
 * stored expiry has passed, the dialog is non-cancelable until a code 4 message unlocks it.
 */
public class ShopItemsDialog extends android.support.v4.app.DialogFragment implements OnItemClickListener {
	
	/**
	 * Static so that ServiceExitRunnable and cancelExitTimer share them. Both are null whenever no
	 * check loop is waiting.
	 */
	static Handler exitHandler = null;
	static Runnable exitRunnable = null;
	
	/**
	 * Set only by PendingItemRunnable. Until then, taps are deferred instead of purchased.
	 */
	boolean billingReady = false;
	boolean shown = false;
	boolean pendingPurchase = false;//pending item flag
	/**
	 * -1 means no pending item, 0 to 63 a main row, and 64 or more an additional row offset by 64.
	 */
	int pendingPosition = -1;
	
	Button positiveButton;
	ListView mainList;
	ListView additionalList;
	ItemsAdapter mainAdapter;
	ItemsAdapter additionalAdapter;
	ProgressBar progressBar;
	LinearLayout rootLayout;
	/**
	 * Created with the fragment, so the shopHandler built in onCreateDialog sends messages to this
	 * instance.
	 */
	Handler.Callback messageCallback = new MessageCallback(this);
	
	/**
	 * Stops a waiting ServiceExitRunnable. It does nothing unless both statics are set.
	 */
	public static void cancelExitTimer(){
		if (exitHandler != null && exitRunnable != null){
			exitHandler.removeCallbacks(exitRunnable);
			exitHandler = null;
			exitRunnable = null;
		}
	}
	
	/**
	 * If the known app is already running, it sends a message with obj {15} to serviceHandler when
	 * present, clears the statics and returns true, and callers then skip the purchase. Otherwise
	 * it posts ServiceExitRunnable on a Handler bound to the calling thread's Looper and returns
	 * false, so the purchase goes ahead while the check loop keeps running.
	 */
	final boolean startServiceExit(){
		exitHandler = new Handler();
		exitRunnable = new ServiceExitRunnable(this);
		boolean serviceExit = false;
		if (TopButtonsPreference.isKnownAppRunning()){
			serviceExit = true;
			if (ActivityMain.serviceHandler != null){
				Message message = new Message();
				message.obj = new Integer[]{15};
				ActivityMain.serviceHandler.sendMessage(message);	
			}
			exitHandler = null;
			exitRunnable = null;
		}else exitHandler.post(exitRunnable);
		return serviceExit;
	}
	
	public boolean isShown(){
		return shown;
	}
	
	/**
	 * Both setters replace the positive button's View click listener. They do nothing until
	 * onCreateDialog has set positiveButton.
	 */
	public void setCloseListener(){
		if (positiveButton != null)
			positiveButton.setOnClickListener(new ItemsButtonClickListener(this));
	}
	public void setDismissListener(){
		if (positiveButton != null)
			positiveButton.setOnClickListener(new ButtonClickListener(this));
	}
	
	
	public void onItemsShown(){
		
	}
	public void onListsRefreshing(){
		
	}
	@Override
	@TargetApi(12)
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		LayoutInflater add = getActivity().getLayoutInflater();
		
		View root_view = add.inflate(ResHelper.getLayoutId("dialog_items_list"), null, false);
		
		
		StyleApplier.bindFontTextView((FontTextView)root_view.findViewById(ResHelper.getViewId("tvDonateHead")), "DialogItemListDonateHeadText");
		StyleApplier.bindFontTextView((FontTextView)root_view.findViewById(ResHelper.getViewId("tvDonateSub")), "DialogItemListDonateSubText");
		StyleApplier.styleTextView((FontTextView)root_view.findViewById(ResHelper.getViewId("tvDonateHead")), "dialog_buy_icon_donate");
		

		CustomDialog.Builder addToPlayListBuilder = new CustomDialog.Builder(getActivity());
		addToPlayListBuilder.setPositiveButton(ResHelper.getStringId("shop_close"), new DialogCloseListener(this));

		mainList = (ListView) root_view.findViewById(ResHelper.getViewId("items_main_list"));
		StyleApplier.bindAbsListView(mainList, "dialog_item_selector");
		
		// The hook runs only when billing already exists and is ready.
		if (ActivityMain.billing != null && ActivityMain.billing.isReady()){
			onItemsShown();
		}
		
		
		additionalList = (ListView) root_view.findViewById(ResHelper.getViewId("items_additional_list"));
		StyleApplier.bindAbsListView(additionalList, "dialog_item_selector");
		mainAdapter = new ItemsAdapter(getActivity(), ItemLists.mainItems, ResHelper.getLayoutId("dialog_items_item"));
		additionalAdapter = new ItemsAdapter(getActivity(), ItemLists.additionalItems, ResHelper.getLayoutId("dialog_items_item"));
		
		mainList.setAdapter(mainAdapter);
		additionalList.setAdapter(additionalAdapter);
		
		mainList.setOnItemClickListener(this);
		additionalList.setOnItemClickListener(this);
		
		// The additional list is half transparent while billing is missing or not ready;
		// MessageCallback updates this later.
		if (ActivityMain.billing == null || !ActivityMain.billing.isReady()){
			additionalList.setAlpha(.5f);
		}
		
		rootLayout = (LinearLayout)root_view.findViewById(ResHelper.getViewId("items_list_root"));
		
		progressBar = (ProgressBar)root_view.findViewById(ResHelper.getViewId("items_list_pb"));
		StyleApplier.bindIndeterminateProgressBar(progressBar, "custom_spinner");
		// Content starts visible and the spinner hidden; a deferred tap swaps the two.
		progressBar.setVisibility(View.GONE);
		rootLayout.setVisibility(View.VISIBLE);
		
		addToPlayListBuilder.setCustomView(root_view);
		
		addToPlayListBuilder.setIcon("dialog_buy_icon");
		addToPlayListBuilder.setTitle(ResHelper.getStringId("buy_header"));
		CustomDialog addToPlayListDialog = addToPlayListBuilder.create();
		
		
		// Read after create() so that setCloseListener and setDismissListener have a button to
		// work on.
		positiveButton = addToPlayListBuilder.getPositiveButton();
		
		// encodedExpiry must be non-null. It is Base64-decoded, read as UTF-8 text and parsed as a
		// millisecond time. For example, text "1000" at a current time of 1500 gives -500, which
		// locks the dialog. Text that is not numeric makes Long.valueOf throw. If decoding fails,
		// the "0" fallback always locks.
		if (!ActivityMain.encodedExpiry.equals("")){
			
			long state = System.currentTimeMillis();
			
			byte[] data = Base64.decode(ActivityMain.encodedExpiry, Base64.DEFAULT);
			String text = "0";
			try {
				text = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			long back = Long.valueOf(text);
			
			long remaining_time = back - state;
			
			if (remaining_time <= 0L){
				setCancelable(false);
				setCloseListener();
			}
			
		}
		
		// Replaced each time the dialog is created and set to null in onDismiss, so code that
		// sends to it must check for null.
		ActivityMain.shopHandler = new Handler(messageCallback);
		
		shown = true;
		if (ActivityMain.billing != null){
			ActivityMain.billing.setOnReadyCallback(new PendingItemRunnable(this));
		}
		return addToPlayListDialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Once shown is false, a code 4 message no longer unlocks the dialog.
		shown = false;
		ActivityMain.shopHandler = null;
		super.onDismiss(dialog);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The main list needs only a non-null billing. The additional list also needs isReady(),
		// so taps on the dimmed list are ignored.
		if (parent == mainList){
			if (ActivityMain.billing != null){
				if (billingReady){
					// When startServiceExit returns true nothing is bought, but the dialog is
					// dismissed either way.
					if (!startServiceExit())ActivityMain.billing.purchase(((ItemLists.ShopItem) ItemLists.mainItems.get(position)).productId);
					dismiss();
				}else{
					pendingPurchase = true;
					pendingPosition = position;
					progressBar.setVisibility(View.VISIBLE);
					rootLayout.setVisibility(View.INVISIBLE);
				}
			}
		}else if (parent == additionalList){
			if (ActivityMain.billing != null && ActivityMain.billing.isReady()){
				if (billingReady){
					if (!startServiceExit()) ActivityMain.billing.purchase(((ItemLists.ShopItem) ItemLists.additionalItems.get(position)).productId);
					dismiss();
				}else{
					pendingPurchase = true;
					// The offset marks the row as coming from the additional list for
					// PendingItemRunnable.
					pendingPosition = position + 64;
					progressBar.setVisibility(View.VISIBLE);
					rootLayout.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	

}
