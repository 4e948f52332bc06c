package com.quarovex.app;

public final class R {

	public static final class xml {
		public static final int preferences=2131820544;
		public static final int widget_lite_medium_metadata=2131820545;
		public static final int widget_lite_small_metadata=2131820546;
		public static final int widget_medium_metadata=2131820547;
		public static final int widget_small_metadata=2131820548;
	}

	public static final class styleable {
		public static final int AdsAttrs_adSize=0;
		public static final int AdsAttrs_adSizes=1;
		public static final int AdsAttrs_adUnitId=2;
		public static final int CirclePageIndicator_android_background=1;
		public static final int CirclePageIndicator_android_orientation=0;
		public static final int CirclePageIndicator_centered=2;
		public static final int CirclePageIndicator_fillColor=3;
		public static final int CirclePageIndicator_pageColor=4;
		public static final int CirclePageIndicator_radius=5;
		public static final int CirclePageIndicator_snap=6;
		public static final int CirclePageIndicator_strokeColor=7;
		public static final int CirclePageIndicator_strokeWidth=8;
		public static final int CircularImageViewStyle_circularImageViewDefault=0;
		public static final int CircularImageView_civ_border=0;
		public static final int CircularImageView_civ_borderColor=1;
		public static final int CircularImageView_civ_borderWidth=2;
		public static final int CircularImageView_civ_selector=3;
		public static final int CircularImageView_civ_selectorColor=4;
		public static final int CircularImageView_civ_selectorStrokeColor=5;
		public static final int CircularImageView_civ_selectorStrokeWidth=6;
		public static final int CircularImageView_civ_shadow=7;
		public static final int CircularImageView_civ_shadowColor=8;
		public static final int CircularImageView_civ_shadowDx=9;
		public static final int CircularImageView_civ_shadowDy=10;
		public static final int CircularImageView_civ_shadowRadius=11;
		public static final int ColorPickerPreference_showDialogTitle=0;
		public static final int ColorPickerPreference_showSelectedColorInList=1;
		public static final int ColorPickerView_alphaChannelText=0;
		public static final int ColorPickerView_alphaChannelVisible=1;
		public static final int ColorPickerView_colorPickerBorderColor=2;
		public static final int ColorPickerView_colorPickerSliderColor=3;
		public static final int CoordinatorLayout_Layout_android_layout_gravity=0;
		public static final int CoordinatorLayout_Layout_layout_anchor=1;
		public static final int CoordinatorLayout_Layout_layout_anchorGravity=2;
		public static final int CoordinatorLayout_Layout_layout_behavior=3;
		public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges=4;
		public static final int CoordinatorLayout_Layout_layout_insetEdge=5;
		public static final int CoordinatorLayout_Layout_layout_keyline=6;
		public static final int CoordinatorLayout_keylines=0;
		public static final int CoordinatorLayout_statusBarBackground=1;
		public static final int CustomLinearLayout_cllCoefficient=0;
		public static final int CustomLinearLayout_cllMainDimension=1;
		public static final int CustomLinearLayout_cllMaxHeight=2;
		public static final int CustomLinearLayout_cllMaxWidth=3;
		public static final int DragSortListView_click_remove_id=0;
		public static final int DragSortListView_collapsed_height=1;
		public static final int DragSortListView_drag_enabled=2;
		public static final int DragSortListView_drag_handle_id=3;
		public static final int DragSortListView_drag_scroll_start=4;
		public static final int DragSortListView_drag_start_mode=5;
		public static final int DragSortListView_drop_animation_duration=6;
		public static final int DragSortListView_fling_handle_id=7;
		public static final int DragSortListView_float_alpha=8;
		public static final int DragSortListView_float_background_color=9;
		public static final int DragSortListView_max_drag_scroll_speed=10;
		public static final int DragSortListView_remove_animation_duration=11;
		public static final int DragSortListView_remove_enabled=12;
		public static final int DragSortListView_remove_mode=13;
		public static final int DragSortListView_slide_shuffle_speed=14;
		public static final int DragSortListView_sort_enabled=15;
		public static final int DragSortListView_track_drag_sort=16;
		public static final int DragSortListView_use_default_controller=17;
		public static final int EdgeEffectView_edgeeffect_color=0;
		public static final int FontFamilyFont_android_font=0;
		public static final int FontFamilyFont_android_fontStyle=2;
		public static final int FontFamilyFont_android_fontWeight=1;
		public static final int FontFamilyFont_font=3;
		public static final int FontFamilyFont_fontStyle=4;
		public static final int FontFamilyFont_fontWeight=5;
		public static final int FontFamily_fontProviderAuthority=0;
		public static final int FontFamily_fontProviderCerts=1;
		public static final int FontFamily_fontProviderFetchStrategy=2;
		public static final int FontFamily_fontProviderFetchTimeout=3;
		public static final int FontFamily_fontProviderPackage=4;
		public static final int FontFamily_fontProviderQuery=5;
		public static final int LinePageIndicator_android_background=0;
		public static final int LinePageIndicator_centered=1;
		public static final int LinePageIndicator_gapWidth=2;
		public static final int LinePageIndicator_lineWidth=3;
		public static final int LinePageIndicator_selectedColor=4;
		public static final int LinePageIndicator_strokeWidth=5;
		public static final int LinePageIndicator_unselectedColor=6;
		public static final int PullToRefresh_ptrAdapterViewBackground=0;
		public static final int PullToRefresh_ptrAnimationStyle=1;
		public static final int PullToRefresh_ptrDrawable=2;
		public static final int PullToRefresh_ptrDrawableBottom=3;
		public static final int PullToRefresh_ptrDrawableEnd=4;
		public static final int PullToRefresh_ptrDrawableStart=5;
		public static final int PullToRefresh_ptrDrawableTop=6;
		public static final int PullToRefresh_ptrHeaderBackground=7;
		public static final int PullToRefresh_ptrHeaderSubTextColor=8;
		public static final int PullToRefresh_ptrHeaderTextAppearance=9;
		public static final int PullToRefresh_ptrHeaderTextColor=10;
		public static final int PullToRefresh_ptrListViewExtrasEnabled=11;
		public static final int PullToRefresh_ptrMode=12;
		public static final int PullToRefresh_ptrOverScroll=13;
		public static final int PullToRefresh_ptrRefreshableViewBackground=14;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=16;
		public static final int PullToRefresh_ptrShowIndicator=17;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance=18;
		public static final int TitlePageIndicator_android_background=2;
		public static final int TitlePageIndicator_android_textColor=1;
		public static final int TitlePageIndicator_android_textSize=0;
		public static final int TitlePageIndicator_clipPadding=3;
		public static final int TitlePageIndicator_footerColor=4;
		public static final int TitlePageIndicator_footerIndicatorHeight=5;
		public static final int TitlePageIndicator_footerIndicatorStyle=6;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding=7;
		public static final int TitlePageIndicator_footerLineHeight=8;
		public static final int TitlePageIndicator_footerPadding=9;
		public static final int TitlePageIndicator_linePosition=10;
		public static final int TitlePageIndicator_selectedBold=11;
		public static final int TitlePageIndicator_selectedColor=12;
		public static final int TitlePageIndicator_titlePadding=13;
		public static final int TitlePageIndicator_topPadding=14;
		public static final int TreeViewList_collapsible=0;
		public static final int TreeViewList_handle_trackball_press=1;
		public static final int TreeViewList_indent_width=2;
		public static final int TreeViewList_indicator_background=3;
		public static final int TreeViewList_indicator_gravity=4;
		public static final int TreeViewList_row_background=5;
		public static final int TreeViewList_src_collapsed=6;
		public static final int TreeViewList_src_empty=7;
		public static final int TreeViewList_src_expanded=8;
		public static final int UnderlinePageIndicator_android_background=0;
		public static final int UnderlinePageIndicator_fadeDelay=1;
		public static final int UnderlinePageIndicator_fadeLength=2;
		public static final int UnderlinePageIndicator_fades=3;
		public static final int UnderlinePageIndicator_selectedColor=4;
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle=0;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle=1;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle=2;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle=3;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle=4;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle=5;
		public static final int[] AdsAttrs={2130968576, 2130968577, 2130968578};
		public static final int[] CirclePageIndicator={16842948, 16842964, 2130968581, 2130968615, 2130968649,
				2130968669, 2130968679, 2130968685, 2130968686};
		public static final int[] CircularImageView={2130968583, 2130968584, 2130968585, 2130968586, 2130968587,
				2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594};
		public static final int[] CircularImageViewStyle={2130968582};
		public static final int[] ColorPickerPreference={2130968676, 2130968677};
		public static final int[] ColorPickerView={2130968579, 2130968580, 2130968603, 2130968604};
		public static final int[] CoordinatorLayout={2130968639, 2130968684};
		public static final int[] CoordinatorLayout_Layout={16842931, 2130968640, 2130968641, 2130968642, 2130968643,
				2130968644, 2130968645};
		public static final int[] CustomLinearLayout={2130968597, 2130968598, 2130968599, 2130968600};
		public static final int[] DragSortListView={2130968595, 2130968601, 2130968606, 2130968607, 2130968608,
				2130968609, 2130968610, 2130968616, 2130968617, 2130968618, 2130968648, 2130968670, 2130968671,
				2130968672, 2130968678, 2130968680, 2130968689, 2130968691};
		public static final int[] EdgeEffectView={2130968611};
		public static final int[] FontFamily={2130968620, 2130968621, 2130968622, 2130968623, 2130968624, 2130968625};
		public static final int[] FontFamilyFont={16844082, 16844083, 16844095, 2130968619, 2130968626, 2130968627};
		public static final int[] LinePageIndicator={16842964, 2130968581, 2130968634, 2130968647, 2130968675,
				2130968686, 2130968690};
		public static final int[] PullToRefresh={2130968650, 2130968651, 2130968652, 2130968653, 2130968654,
				2130968655, 2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130968661, 2130968662,
				2130968663, 2130968664, 2130968665, 2130968666, 2130968667, 2130968668};
		public static final int[] TitlePageIndicator={16842901, 16842904, 16842964, 2130968596, 2130968628,
				2130968629, 2130968630, 2130968631, 2130968632, 2130968633, 2130968646, 2130968674, 2130968675,
				2130968687, 2130968688};
		public static final int[] TreeViewList={2130968602, 2130968635, 2130968636, 2130968637, 2130968638,
				2130968673, 2130968681, 2130968682, 2130968683};
		public static final int[] UnderlinePageIndicator={16842964, 2130968612, 2130968613, 2130968614, 2130968675};
		public static final int[] ViewPagerIndicator={2130968692, 2130968693, 2130968694, 2130968695, 2130968696,
				2130968697};
	}
}
