/*
 * Moves the image with a single Matrix. fitCenter resets it to a centred fit when the drawable or
 * the size changes, pinches scale it about the focus point, and one-finger drags translate it.
 * Every change goes through applyMatrix, which clamps the position. zoom is the scale relative to
 * the fitted size and decides when drags pan the image.
 */
package com.zalrozo.app.zstyle.weiget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A full-screen picture: fitted to the view, zoomed by pinching (up to 4x) and moved by dragging
 * while zoomed. Unzoomed, a swipe is left to the parent (e.g. a ViewPager).
 */
public class MatrixImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float lastX, lastY;

    public MatrixImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the running zoom to 1..4 and rescales this step to match. For example,
                // zoom 3 with a factor of 2 gives a target of 4, so the factor applied is 4/3.
                float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
                factor = target / zoom;
                zoom = target;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    /** Shows the whole picture centred in the view, unzoomed. */
    private void fitCenter() {
        Drawable d = getDrawable();
        // If this is reached from the superclass constructor, scaleDetector is still null and the
        // fit is skipped. A zero size means the view has no layout yet.
        if (scaleDetector == null || d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // The smaller ratio fits the whole picture. A 1000x500 image in a 500x800 view gives
        // min(0.5, 1.6) = 0.5, which draws it at 500x250, 275 down from the top.
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    /** Keeps the picture over the view (or centred where it is smaller) and shows the matrix. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0, dy = 0;
        // A picture narrower than the view is centred. Otherwise a gap at either edge is closed by
        // shifting that edge back to the view's border. The vertical check below works the same
        // way.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only while zoomed and not mid-pinch, so panning does not fight the
                // detector's focus scaling.
                if (zoom > 1f && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left down takes over the drag
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        if (getParent() != null) {
            // Set again on every event, so once zoom is back to 1 with a single finger down, the
            // parent may intercept again.
            getParent().requestDisallowInterceptTouchEvent(zoom > 1f || event.getPointerCount() > 1);
        }
        // Returning true claims the gesture, so the later MOVE and UP events come here.
        return true;
    }
}
