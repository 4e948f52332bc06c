/*
 * Base for objects that tie a view to a named style. A subclass's prepareBinding creates a
 * resource-change listener and an attach-state listener, and bind keeps both. release then removes
 * the attach listener from the view and the resource listener from ResHelper.
 */
package com.as.quarovex.theme;

import android.view.View;

import com.quarovex.app.ResHelper;

public abstract class ViewStyleBinding {
	private ResHelper.ResourceChangeListener binding = null;
	private View.OnAttachStateChangeListener attachListener = null;
	View view = null;
	
	public ViewStyleBinding(View view, final String style_key){
		this.view = view;
		bind(style_key);
	}
	/**
	 * Leaves the view unbound until bind is called.
	 */
	public ViewStyleBinding(View view){
		this.view = view;
	}
	
	/**
	 * Can be called more than once; the fields are cleared, so a second call removes nothing.
	 */
	public void release(){
		if (attachListener!=null && view!=null)
			view.removeOnAttachStateChangeListener(attachListener);
		if (binding!=null)
			ResHelper.removeListener(binding);
		binding = null;
		attachListener = null;
	}
	
	/**
	 * Drops the previous pair of listeners before creating a new one, so rebinding to another
	 * style key replaces the old registration. With a null view, bind only releases.
	 */
	public void bind(final String style_key){
		release();
		if (view!=null){
			// expects [resource listener, attach-state listener]
			Object[] ret = prepareBinding(view, style_key);
			binding = (ResHelper.ResourceChangeListener) ret[0];
			attachListener = (View.OnAttachStateChangeListener) ret[1];
		}	
	}
	
	public abstract Object[] prepareBinding(View v,final String style_key);
}
