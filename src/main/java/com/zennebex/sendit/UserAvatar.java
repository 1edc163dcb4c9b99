/*
 * Clips an image view's drawing to the largest circle centred in it, so a picture shows as a disc;
 * a 100×60 view gets radius 30 around (50, 30). The path is rebuilt on every draw, so size changes
 * are picked up.
 */
package com.zennebex.sendit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The user's avatar on the sending screen: an image view that shows its picture in a circle.
 */
public class UserAvatar extends ImageView {

    private final Path clip = new Path();

    public UserAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
