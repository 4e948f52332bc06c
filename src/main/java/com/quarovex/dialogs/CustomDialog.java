/*
 * Builds themed dialogs from a base layout. The Builder collects title, message or custom view,
 * icon, header options and up to two buttons; create() inflates the layout, styles it through
 * StyleApplier and hides whatever was not set. Clicks go through PositiveButtonListener and
 * NegativeButtonListener, which read the Builder's listener and dialog fields, call the stored
 * listener, then dismiss when cancelable is true. Setters must therefore run before create();
 * show() creates the dialog on first use and reuses it afterwards.
 */
package com.quarovex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

/**
 * Plain Dialog subclass; all layout and wiring is done by Builder.create().
 */
public class CustomDialog extends Dialog 
{
    /**
     * theme is a style resource id; create() passes the DialogCustom1 style.
     */
    public CustomDialog(Context context, int theme) {
	    super(context, theme);
    }

	/**
	 * Mutable builder whose create() stores each new dialog in the dialog field, which the button
	 * wrappers read at click time.
	 */
	public static class Builder 
    {
        protected Context context;
        private View customView;
        /**
         * Read only by the button wrappers: when true, a button click dismisses the dialog after
         * its listener runs; Dialog.setCancelable is never called with it.
         */
        boolean cancelable = true;
        
        /**
         * When false, create() hides the whole header panel, including any header view, and skips
         * its styling.
         */
        private boolean showHeader=true;
        
       
        /**
         * Assigned by create() only when the matching text was set; null before then.
         */
        private Button positiveButton;
        private Button negativeButton;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private Drawable icon;
    	/**
    	 * When non-null, replaces all children of the header panel.
    	 */
    	private View headerView = null;
        
        /**
         * Package-visible so the wrappers can call them with BUTTON_POSITIVE (-1) or
         * BUTTON_NEGATIVE (-2).
         */
        DialogInterface.OnClickListener positiveListener, negativeListener;
		/**
		 * Set by create(); the wrappers pass it to the listener and then dismiss it.
		 */
		protected CustomDialog dialog;
        public Builder(Context context) 
        {
            this.context = context;
        }
        
  
		
        
        /**
         * Null until create() has run with positive text set.
         */
        public Button getPositiveButton()
        {
        	return positiveButton;
        }

        /**
         * Set the Dialog message from a string resource
         * @param add 
         * @return
         */
        
        public Builder setMessage(int add) 
        {
            // Any message makes create() hide the custom panel, so a message takes priority over
            // setCustomView.
            this.message = (String) context.getText(add);
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         * @param positiveButtonText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(int positiveButtonText,
                DialogInterface.OnClickListener listener)
         {
             // The label is resolved from a string resource at once, using this builder's context.
             this.positiveText =  (String) context.getText(positiveButtonText);
            this.positiveListener = listener;
            return this;
        }
       
        public Builder setCustomView(View v)
        {
        	// Shown only when no message is set.
        	this.customView = v;
        	return this;
        }
        
        public Builder setMessage(String message) 
        {
            this.message = message;
            return this;
        }
        
        public Builder setPositiveButton(String positiveButtonText,
                DialogInterface.OnClickListener listener) 
        {
            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }
      
       
       
       
        /**
         * Returns void, unlike most setters, so it cannot be chained.
         */
        public void setCancelable(boolean cancelable) 
        {
            this.cancelable = cancelable;
        }

        public Button getNegativeButton()
        {
        	return negativeButton;
        }
       
        
        public Builder setIcon(String add)
        {
        	this.icon = ResHelper.getDrawable(add);
        	return this;
        }
        /**
         * Returns void, so it cannot be chained.
         */
        public void setHeaderView(View v)
        {
        	headerView = v;
        }
        
      
       
      
        public Builder setNegativeButton(int negativeButtonText,
                DialogInterface.OnClickListener listener) 
        {
           
            this.negativeText = (String) context.getText(negativeButtonText);
            this.negativeListener = listener;
        	
            return this;
        }
        
        /**
         * Defaults to true; false also leaves the header panel unstyled.
         */
        public Builder setShowHeader(boolean show)
        {
        	showHeader = show;
        	return this;
        }
        
      
       
       
      
        public Builder setTitle(int title)
         {
        	 this.title = (String) context.getText(title);
	        return this;
        }
        
     
        /**
         * Set by create() to the background and header containers of the inflated layout.
         */
        LinearLayout rootLayout;
        LinearLayout headerPanel;
        
        public CustomDialog create()
        {
          
            
            
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            dialog = new CustomDialog(context, ResHelper.getStyleId("DialogCustom1"));
            // Inflated with no parent and set as the whole content view; every later lookup
            // searches this layout.
            View layout = inflater.inflate(ResHelper.getLayoutId("base_dialog"), null);
            dialog.setContentView(layout);
            rootLayout = (LinearLayout)layout.findViewById(ResHelper.getViewId("llDialogBg"));
            StyleApplier.bindView(rootLayout, "dialog_bg");
            headerPanel = (LinearLayout) layout.findViewById(ResHelper.getViewId("topPanel"));
            // A supplied header view replaces all children of the header panel.
            if (headerView != null)
            {
            	headerPanel.removeAllViews();
            	headerPanel.addView(headerView);
            }
          
            if (!showHeader)
            	headerPanel.setVisibility(View.GONE);
            else
            	StyleApplier.bindView(headerPanel, "dialog_header");
            // set the dialog title
            FontTextView dialogTitle = (FontTextView) layout.findViewById(ResHelper.getViewId("alertTitle"));
           	dialogTitle.setText(title);
            StyleApplier.bindFontTextView(dialogTitle, "DialogHeadText");
           
            
            // button1 is the negative button and button2 the positive one; a button with no text
            // is hidden, and one without a listener gets no click handler here.
            if (negativeText != null)
            {
            	negativeButton = ((Button) layout.findViewById(ResHelper
                        .getViewId("button1")));
            	StyleApplier.attachTextViewStyle(negativeButton, "pref_button_selector");
            	StyleApplier.bindView(negativeButton, "dialog_btn_selector");
            	
            	
                negativeButton.setText(negativeText);
                if (negativeListener != null) {
                 
                 
                    	((Button) layout.findViewById(ResHelper
                                .getViewId("button1")))
                                .setOnClickListener(new NegativeButtonListener(this));
                    
                 
                }
            } else {
                // if no negative button just set the visibility to GONE
                layout.findViewById(ResHelper.getViewId("button1")).setVisibility(View.GONE);
            }
            // set the confirm button

            if (positiveText != null) {
            	positiveButton = ((Button) layout.findViewById(ResHelper
                        .getViewId("button2")));
            	StyleApplier.bindView(positiveButton, "dialog_btn_selector");
            	StyleApplier.attachTextViewStyle(positiveButton, "pref_button_selector");
            	
                positiveButton.setText(positiveText);
                if (positiveListener != null) {
                 
                 
                    	((Button) layout.findViewById(ResHelper
                                .getViewId("button2")))
                                .setOnClickListener(new PositiveButtonListener(this));
                    
                 
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(ResHelper.getViewId("button2")).setVisibility(View.GONE);
            }
            // the spacer is only shown between two buttons
            if (positiveText != null && negativeText != null)
                ;
            else
            {
            	layout.findViewById(ResHelper.getViewId("middle_spacer")).setVisibility(View.GONE);
            }

            // Message and custom view exclude each other: a message hides customPanel, otherwise
            // the custom view replaces the children of the custom frame and contentPanel is
            // hidden; with neither, both keep their layout defaults.
            if(message !=null) {
                // add the message to the message text view
            	FontTextView mess = ((FontTextView) layout.findViewById(ResHelper
                        .getViewId("message")));
                mess.setText(message);
                StyleApplier.bindFontTextView(mess, "DialogNormalText");
                ((FrameLayout)layout.findViewById(ResHelper.getViewId("customPanel"))).setVisibility(View.GONE);
            } 
            else if(customView !=null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout)layout.findViewById(ResHelper.getViewId("contentPanel"))).setVisibility(View.GONE);
                ((FrameLayout)layout.findViewById(ResHelper.getViewId("custom"))).removeAllViews();
                ((FrameLayout) layout.findViewById(ResHelper.getViewId("custom"))).addView(customView , new ViewGroup.LayoutParams(
                		ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            
            // The icon view is made visible only when an icon was set.
            if(icon != null)
            {
            	 ((ImageView) layout.findViewById(ResHelper.getViewId("icon"))).setImageDrawable(icon);
            	 ((ImageView) layout.findViewById(ResHelper.getViewId("icon"))).setVisibility(View.VISIBLE);
            }
            // The caller shows the returned dialog, or uses show() below.
            return dialog;
        }
        
        public Builder setTitle(String add) {
        	this.title = add;
	        return this;
        }
        /**
         * Creates only on the first call; later calls reshow the same dialog and ignore setter
         * changes made since.
         */
        public void show()
        {
        	if(dialog == null)
        		create();
        	dialog.show();
        }
    }

}
