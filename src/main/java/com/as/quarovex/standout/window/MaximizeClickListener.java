/*
 * Toggles a window between maximized and its earlier bounds. The isMaximized flag and the size and
 * position from before maximizing are kept in the owner's prefs, so a later click can restore
 * them.
 */
package com.as.quarovex.standout.window;

import android.view.View;

import com.as.quarovex.standout.StandOutWindow;

class MaximizeClickListener implements View.OnClickListener {
    final WindowController owner;

    MaximizeClickListener(WindowController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        final StandOutWindow.StandOutLayoutParams params = this.owner.getLayoutParams();
        // Restores only if the flag is set and the window still fills fullWidth by fullHeight at
        // 0,0. If the window was moved or resized after maximizing, the click maximizes again and
        // overwrites the saved bounds.
        if (this.owner.prefs.getBoolean("isMaximized") && params.width == this.owner.fullWidth && params.height == this.owner.fullHeight && params.x == 0 && params.y == 0) {
            this.owner.prefs.putBoolean("isMaximized", false);
            // Keys that were never saved fall back to -1, and that value goes straight to setSize
            // and setPosition.
            int width = this.owner.prefs.getInt("widthBeforeMaximize", -1);
            int height = this.owner.prefs.getInt("heightBeforeMaximize", -1);
            int x = this.owner.prefs.getInt("xBeforeMaximize", -1);
            int y = this.owner.prefs.getInt("yBeforeMaximize", -1);
            this.owner.edit().setSize(width, height).setPosition(x, y).commit();
        } else {
            this.owner.prefs.putBoolean("isMaximized", true);
            this.owner.prefs.putInt("widthBeforeMaximize", params.width);
            this.owner.prefs.putInt("heightBeforeMaximize", params.height);
            this.owner.prefs.putInt("xBeforeMaximize", params.x);
            this.owner.prefs.putInt("yBeforeMaximize", params.y);
            // A later click takes the restore branch only if this scale yields exactly fullWidth
            // by fullHeight.
            this.owner.edit().setScale(1f, 1f).setPosition(0, 0).commit();
        }
    }
}
