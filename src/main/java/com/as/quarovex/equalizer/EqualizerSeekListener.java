/*
 * Relays seek bar changes on the equalizer screen to its fragment. A user change reapplies the
 * levels, redraws the graph, keeps the bass and height bars one twentieth of their range away from
 * each end, and refreshes the value labels. The graph view is created lazily on the first touch.
 * Finishing a drag on any bar other than bass, height or balance switches the preset to Manual.
 */
package com.as.quarovex.equalizer;

import android.widget.SeekBar;

class EqualizerSeekListener implements SeekBar.OnSeekBarChangeListener {
    final EqualizerFragment fragment;

    EqualizerSeekListener(EqualizerFragment paramEqualizerFragment) {
        this.fragment = paramEqualizerFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only user-driven changes are handled here.
        if (fromUser) {
            this.fragment.applyLevels();
            // Graph refresh errors are swallowed; graphView stays null until a touch creates it.
            try {
                this.fragment.graphView.refreshGraph();
            } catch (Exception ex) {

            }
            // Bass is kept within [max/20, max - max/20] by integer division, so max 1000 gives 50
            // to 950; the id check limits the clamp to moves of the bass bar itself.
            if ((this.fragment.bassSeekBar.getProgress() > this.fragment.bassSeekBar.getMax() - this.fragment.bassSeekBar.getMax() / 20) && (seekBar.getId() == this.fragment.bassSeekBar.getId())) {
                this.fragment.bassSeekBar.setProgress(this.fragment.bassSeekBar.getMax() - this.fragment.bassSeekBar.getMax() / 20);
            }
            if ((this.fragment.bassSeekBar.getProgress() < this.fragment.bassSeekBar.getMax() / 20) && (seekBar.getId() == this.fragment.bassSeekBar.getId())) {
                this.fragment.bassSeekBar.setProgress(this.fragment.bassSeekBar.getMax() / 20);
            }
            // The same bounds apply to the height bar when it is the one that moved.
            if ((this.fragment.heightSeekBar.getProgress() > this.fragment.heightSeekBar.getMax() - this.fragment.heightSeekBar.getMax() / 20) && (seekBar.getId() == this.fragment.heightSeekBar.getId())) {
                this.fragment.heightSeekBar.setProgress(this.fragment.heightSeekBar.getMax() - this.fragment.heightSeekBar.getMax() / 20);
            }
            if ((this.fragment.heightSeekBar.getProgress() < this.fragment.heightSeekBar.getMax() / 20) && (seekBar.getId() == this.fragment.heightSeekBar.getId())) {
                this.fragment.heightSeekBar.setProgress(this.fragment.heightSeekBar.getMax() / 20);
            }

            // The balance label shows progress minus 5, so progress 5 reads 0 and progress 0 reads
            // -5.
            this.fragment.balanceValueText.setText(this.fragment.balanceSeekBar.getProgress() - 5 + "");

            if (seekBar.getId() == this.fragment.bassSeekBar.getId())
            {
                // The label shows progress in hundreds by integer division, so 950 shows 9; it
                // reads the bar after clamping, while setProgressAndThumb receives the progress
                // argument as delivered.
                int i = this.fragment.bassSeekBar.getProgress() / 100;
                this.fragment.bassValueText.setText(new StringBuilder().append(i).append("").toString());
                this.fragment.bassSeekBar.setProgressAndThumb(progress);
            }
            else if (seekBar.getId() == this.fragment.heightSeekBar.getId())
            {
                int j = this.fragment.heightSeekBar.getProgress() / 100;
                this.fragment.heightValueText.setText(new StringBuilder().append(j).append("").toString());
                this.fragment.heightSeekBar.setProgressAndThumb(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar paramSeekBar) {
        // The graph is built as an inner instance of the fragment and added to the container once;
        // later touches reuse it.
        if (this.fragment.graphView == null) {
            this.fragment.graphView = (this.fragment).new GraphView(this.fragment.getActivity());
            this.fragment.graphContainer.addView(this.fragment.graphView);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Ending a drag on a band bar switches the preset to Manual; bass, height and balance
        // leave the preset as it is.
        if ((seekBar.getId() != this.fragment.bassSeekBar.getId()) && (seekBar.getId() != this.fragment.heightSeekBar.getId()) && (seekBar.getId() != this.fragment.balanceSeekBar.getId()))
            this.fragment.selectPreset("Manual");
    }
}
