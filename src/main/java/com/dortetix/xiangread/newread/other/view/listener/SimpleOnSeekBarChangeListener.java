/*
 * A SeekBar.OnSeekBarChangeListener whose three callbacks all do nothing, so a subclass can
 * override only the ones it needs.
 */
package com.dortetix.xiangread.newread.other.view.listener;

import android.widget.SeekBar;

public class SimpleOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
