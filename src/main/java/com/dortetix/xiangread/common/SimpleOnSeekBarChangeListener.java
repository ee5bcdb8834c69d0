/*
 * Empty implementations of all three SeekBar callbacks, so a subclass overrides only the ones it
 * needs.
 */
package com.dortetix.xiangread.common;

import android.widget.SeekBar;

/**
 * 简化的SeekBar通知
 */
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
