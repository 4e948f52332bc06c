package com.as.quarovex.widgets;

import com.quarovex.app.ResourceHelper;

public class SmallWidget extends BaseWidget {

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getLayoutId("widget_small_layout");
    }

    /**
     * The name "widget_bg_texture_small" also appears in WidgetConfigSmall.getBackgroundName, so
     * rename both together or the two classes disagree.
     */
    @Override
    protected int getBackgroundId() {
        return ResourceHelper.getDrawableId("widget_bg_texture_small");
    }

    @Override
    protected int getDefaultTextColor() {
        return ResourceHelper.getColorValue("widget_small_second_text_color");
    }

}
