/*
 * A seek bar that turns left and right D-pad presses into skip requests instead of moving its own
 * progress. Key down is consumed while a step in that direction is possible. Key up then tells the
 * DPadListener the current progress and a direction of +1 or -1. At either end, the key goes to
 * the normal seek bar handling. skipTime is read from XML and returned by getSkipTime; this class
 * does not use it itself.
 */
package com.welvelia.android.vvm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.welvelia.android.vvm.R;

public class DPadSeekBar extends AppCompatSeekBar {

    public DPadListener dPadListener = null;

    public final int skipTime;

    public DPadSeekBar(Context context) {
        super(context);

        // Created in code without attributes, the skip time is fixed at 5000.
        skipTime=5000;
    }

    public DPadSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DPadSeekBar, defStyleAttr, 0);
        // Attribute index 0 of R.styleable.DPadSeekBar is the skip time; it defaults to 5000 when
        // the attribute is not set.
        skipTime = a.getInteger(0, 5000);
        a.recycle();
    }

    public DPadSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Same lookup as the three-argument constructor, but with no default style attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DPadSeekBar, 0, 0);
        skipTime = a.getInteger(0, 5000);
        a.recycle();
    }

    public final int getSkipTime() {
        return skipTime;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int currentPosition = getProgress();
        // Consuming the key down stops the base seek bar from stepping its progress on its own,
        // leaving the step to the listener on key up.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && currentPosition < getMax())
                || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && currentPosition > 0)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int currentPosition = getProgress();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (currentPosition < getMax()) {
                    // Without a listener the key is still consumed, so the press has no effect.
                    if (dPadListener != null) {
                        dPadListener.onDPadSkip(currentPosition, 1);
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (currentPosition > 0) {
                    if (dPadListener != null) {
                        dPadListener.onDPadSkip(currentPosition, -1);
                    }
                    return true;
                }
                break;
        }

        return super.onKeyUp(keyCode, event);
    }

    public void setDPadListener(DPadListener listener) {
        dPadListener = listener;
    }

    public interface DPadListener {
        void onDPadSkip(int currentPosition, int sense);
    }
}
