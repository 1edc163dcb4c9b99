/*
 * Draws a progress ring: a grey full circle as the track, with a coloured arc over it whose sweep
 * follows the stored fraction. setProgress, showSuccess and resetValues only store state and call
 * invalidate. onDraw then works out the stroke, bounds and colour again from the current size and
 * mode on every pass.
 */
package com.zennebex.sendit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The overall progress of a transfer: a ring filled to the fraction set with setProgress(0..1).
 * showSuccess() fills it in the finished colour and tells the listener, resetValues() starts over.
 */
public class DashSpinner extends View {

    public enum DASH_MODE {
        DOWNLOAD, SUCCESS
    }

    public interface OnDownloadIntimationListener {
        void onDownloadIntimationDone(DASH_MODE dashMode);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private DASH_MODE dashMode = DASH_MODE.DOWNLOAD;
    private OnDownloadIntimationListener listener;

    public DashSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.parseColor("#e0e0e0"));
        progressPaint.setStyle(Paint.Style.STROKE);
    }

    public void setOnDownloadIntimationListener(OnDownloadIntimationListener listener) {
        this.listener = listener;
    }

    public void resetValues() {
        progress = 0f;
        dashMode = DASH_MODE.DOWNLOAD;
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamped to 0..1, so 1.3 draws a full ring and -0.2 an empty one.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void showSuccess() {
        progress = 1f;
        dashMode = DASH_MODE.SUCCESS;
        invalidate();
        // The listener is called at once, before the scheduled redraw has happened, and it always
        // receives SUCCESS.
        if (listener != null) {
            listener.onDownloadIntimationDone(dashMode);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke scales with the smaller side: a 120×120 view gets a 10 px stroke.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.parseColor(dashMode == DASH_MODE.SUCCESS ? "#2e7d32" : "#1e88e5"));
        // Half of a stroke is painted outside its path, so insetting by a whole stroke keeps the
        // ring inside the view; the 120 px view gets an oval from 10 to 110.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawOval(oval, trackPaint);
        // Starts at -90°, the top, and sweeps clockwise; progress 0.25 sweeps 90°, ending at the
        // right-hand side.
        canvas.drawArc(oval, -90f, 360f * progress, false, progressPaint);
    }
}
