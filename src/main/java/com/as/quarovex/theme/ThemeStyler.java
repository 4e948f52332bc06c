/*
 * Static helpers that apply theme styles to view hierarchies. applyDividerStyle walks a view tree
 * and styles views whose tag equals a divider tag string resource, which it reads once and caches.
 * applyTopBarStyle styles a top bar and the known child views it finds in it.
 */
package com.as.quarovex.theme;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

public class ThemeStyler {
	private static String dividerTag = null;
	private static String cachedTag = null;

	public static void applyDividerStyle(Context context, ViewGroup vg, String theme_tag){
		// The tag text is loaded on the first call and reused afterwards, so later calls take no
		// new value from context.
		if (dividerTag==null)
			dividerTag =  context.getString(ResHelper.getStringId("divider_tag"));
		if (vg.getChildCount()>0)
			for (int i = 0; i < vg.getChildCount(); i++) {
				// A matching view is styled and not searched further, even if it is a group.
				// Non-matching groups are searched recursively, so a divider inside a nested
				// layout is still found.
				if (vg.getChildAt(i).getTag()!=null && vg.getChildAt(i).getTag().equals(dividerTag)){
					StyleApplier.bindView(vg.getChildAt(i), theme_tag);
				}else {
					if (vg.getChildAt(i) instanceof ViewGroup){
						applyDividerStyle(context, (ViewGroup)vg.getChildAt(i), theme_tag);
					}
				}
			}
	}

	/**
	 * The bar itself is always styled. Each child is looked up by its id name, and any that is
	 * absent is skipped.
	 */
	public static void applyTopBarStyle(ViewGroup topbar, String app_icon_style_name) {
		StyleApplier.bindView(topbar, "top_bar");
		ImageView topbar_pressed_glow = (ImageView) topbar.findViewById(ResHelper.getViewId("topbar_pressed_glow"));
		if (topbar_pressed_glow!=null){
			StyleApplier.bindImageView(topbar_pressed_glow, "top_bar_p");
		}
		ImageView topbar_iv_left_back = (ImageView) topbar.findViewById(ResHelper.getViewId("topbar_iv_left_back"));
		if (topbar_iv_left_back!=null)
			StyleApplier.bindImageView(topbar_iv_left_back,"lib_icon_back");
		ImageView topbar_iv_add_butt = (ImageView) topbar.findViewById(ResHelper.getViewId("topbar_iv_add_butt"));
		if (topbar_iv_add_butt!=null)
			StyleApplier.bindImageView(topbar_iv_add_butt,"tag_editor_button_selector_false");
		// The app icon is styled only when a style name is given.
		if (app_icon_style_name!=null){
			ImageView iv = (ImageView) topbar.findViewById(ResHelper.getViewId("topbar_iv_icon"));
			StyleApplier.bindImageView(iv, app_icon_style_name);
		}
		FontTextView subtitle = (FontTextView)topbar.findViewById(ResHelper.getViewId("topbar_tv_subtitle"));
		if (subtitle!=null)
			StyleApplier.bindFontTextView(subtitle, "HeaderSubText");
		FontTextView title = (FontTextView)topbar.findViewById(ResHelper.getViewId("topbar_tv_title"));
		if (title!=null)
			StyleApplier.bindFontTextView(title, "HeaderText");
	}

}
