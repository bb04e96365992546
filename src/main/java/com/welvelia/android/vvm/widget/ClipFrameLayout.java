/*
 * A FrameLayout that can limit drawing to a strip along one edge. setClip records the edge and the
 * strip length, and draw clips the canvas before drawing the frame and its children. While no
 * direction is set, nothing is clipped.
 */
package com.welvelia.android.vvm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.slf4j.LoggerFactory;

public class ClipFrameLayout extends FrameLayout {

    static {
        LoggerFactory.getLogger(ClipFrameLayout.class);
    }

    /**
     * Length in pixels of the visible strip; it and clipDirection are set together through
     * setClip.
     */
    public int clipLength = 0;

    public void setClip(ClipDirection direction, int length) {
        // A null direction or a negative length is ignored, and the previous clip stays in effect.
        if (direction != null && length >= 0) {
            setClipDirection(direction);
            setClipLength(length);

            // Forces a redraw so the new clip shows without waiting for another change.
            invalidate();
        }
    }

    /**
     * Null until setClip is first called, which makes draw leave the canvas unclipped.
     */
    public ClipDirection clipDirection;

    // ================================================================================
    // CONSTRUCTOR
    // ================================================================================

    public ClipFrameLayout(Context context) {
        super(context);
    }

    public ClipFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    // ================================================================================
    // METHODES
    // ================================================================================

    private void setClipDirection(ClipDirection clipDirection) {
        this.clipDirection = clipDirection;
    }

    private void setClipLength(int length) {
       this.clipLength = length;
    }

    @Override
    public void draw(Canvas canvas) {
        // The direction names the side the strip grows away from. LEFT keeps the rightmost
        // clipLength pixels and TOP keeps the bottom ones. The clip is made in local
        // coordinates, from 0.
        if (clipDirection != null && clipLength >= 0) {
            if (clipDirection.equals(ClipDirection.LEFT)) {
                canvas.clipRect(getWidth() - clipLength, 0, getWidth(), getHeight());
            } else if (clipDirection.equals(ClipDirection.TOP)) {
                canvas.clipRect(0, getHeight() - clipLength, getWidth(), getHeight());
            } else if (clipDirection.equals(ClipDirection.RIGHT)) {
                // RIGHT keeps the leftmost clipLength pixels: on a 300-pixel-wide view with length
                // 100, x from 0 to 100 stays visible. BOTTOM, below, keeps the top clipLength
                // pixels in the same way.
                canvas.clipRect(0, 0, clipLength, getHeight());
            } else if (clipDirection.equals(ClipDirection.BOTTOM)) {
                canvas.clipRect(0, 0, getWidth(), clipLength);
            }
        }
        // Clipping happens before super.draw so the background, the frame's own content and all
        // children are limited to the strip.
        super.draw(canvas);
    }


    // ================================================================================
    // DEFINITION
    // ================================================================================
    public enum ClipDirection {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }

}
