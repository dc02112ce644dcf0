/*
 * Shows its image through its own Matrix. Every size change fits the drawable to the view, a pinch
 * scales around the fingers' focus, and a one-finger drag pans only while zoomed in. After each
 * scale or pan, keepInside measures where the drawable's bounds have landed and shifts the matrix:
 * a side smaller than the view is centred, and a larger side is moved so no empty edge shows. zoom
 * tracks the scale relative to the fitted state and stays between 1 and MAX_ZOOM.
 */
package com.norvobex.magixevents.customviews;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user can pinch to zoom (up to four times) and drag while zoomed; resetZoom()
 * fits the image to the view again.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private ScaleGestureDetector scaleDetector;
    private float zoom = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is required for setImageMatrix to take effect; with any other type
        // the view would place the image itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so zoom stays within 1..MAX_ZOOM. At zoom 3, a gesture
                // factor of 2 becomes 4/3, ending at 4. At zoom 1.2, a factor of 0.5 becomes
                // 1/1.2, ending at 1.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so a two-finger pinch is tracked even where the
        // switch below does nothing with the event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Storing the point on DOWN gives the first MOVE a base; without it, the first
                // drag step would jump from the previous gesture's last point.
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch, since those finger moves belong to the scale.
                // It is also skipped at zoom 1, where the fitted image has nothing more to reveal.
                if (!scaleDetector.isInProgress() && zoom > 1f) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInside();
                }
                // last is updated on every MOVE, even when no pan is applied, so a drag that
                // follows a pinch moves only by its own step.
                last.set(event.getX(), event.getY());
                break;
        }
        // Returning true for every event, DOWN included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view's size, so it is redone on every size change, which also
        // drops any zoom.
        resetZoom();
    }

    /**
     * Fits the whole image in the view, centred, at zoom 1.
     */
    public void resetZoom() {
        Drawable drawable = getDrawable();
        zoom = 1f;
        matrix.reset();
        // The matrix stays at identity when there is no drawable, when the drawable has no
        // intrinsic width (such as a plain colour), or when the view is not yet laid out.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && getWidth() > 0) {
            // CENTER scales evenly so the whole image fits, then centres it. For example, a
            // 200x100 image in a 400x400 view is scaled by 2 to 400x200 and moved down by 100.
            matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    // moves the image back so that no gap shows at an edge it could cover
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // mapRect gives the drawable's bounds as currently displayed, after all scales and
            // pans.
            matrix.mapRect(rect);
            matrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    private float shift(float start, float end, float size) {
        // Returns how far to move one axis. A side no larger than the view is centred: start 10
        // and end 110 in a 300 view gives 100 - 10 = 90, so the side then spans 100..200.
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        // A side larger than the view is pulled back over a gap: start 20 gives -20. Start -50
        // with end 250 in a 300 view gives 50. A side already covering the view gives 0.
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
