/*
 * Shows one drawable through an image matrix. fitImage scales the image to fit the view, or to the
 * screen sizes set from outside before layout, and centres it; onTouchEvent edits the same matrix
 * for drags and pinches. savedMatrix records the matrix at the start of each gesture, so every
 * move is applied from that base instead of piling up. A touch that never passes the touch slop
 * counts as a tap and closes the view, through the delegate if one is set, otherwise by finishing
 * the activity. Changing the drawable, the view size or the screen sizes refits the image and
 * discards any zoom.
 */
package com.belmetix.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 查看大图：图片先按屏幕大小居中缩放显示，单指拖动，双指缩放（最多放大到初始的4倍），单击通知代理关闭界面。
 */
public class DragImageView extends ImageView {

    /**
     * The cap is relative to fitScale, not to the drawable's own size; for example, a fitScale of
     * 0.5 caps the zoom at 2.0.
     */
    private static final float MAX_ZOOM = 4f;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;

    private Activity mActivity;
    private int screen_W;
    private int screen_H;
    private DragImageViewDelegate delegate;

    private Matrix matrix;
    private Matrix savedMatrix;
    /**
     * Scratch array reused by both scale readers, so no array is allocated on every move.
     */
    private final float[] values = new float[9];

    private int mode = MODE_NONE;
    private float startX, startY;
    private float midX, midY;
    /**
     * Distance between the fingers when the second pointer went down; the zoom factor is the
     * current distance divided by this.
     */
    private float oldDist;
    /** 适应屏幕时的缩放比例 */
    private float fitScale = 1f;
    /** 本次触摸是否移动过（移动过就不算单击） */
    private boolean moved;
    private int touchSlop;

    public DragImageView(Context context) {
        super(context);
        init(context);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        savedMatrix = new Matrix();
        // The system distance, in pixels, that a finger may travel and still count as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setScaleType(ScaleType.MATRIX);
        // Normally returns early here, because before layout both the view size and the screen
        // sizes are still 0.
        fitImage();
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setScreen_W(int screen_W) {
        // Refits only on a real change, so repeated calls with the same size keep the user's zoom.
        if (this.screen_W != screen_W) {
            this.screen_W = screen_W;
            fitImage();
        }
    }

    public void setScreen_H(int screen_H) {
        if (this.screen_H != screen_H) {
            this.screen_H = screen_H;
            fitImage();
        }
    }

    public void setDelegate(DragImageViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may call this before the fields exist.
        if (matrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** 显示区域宽度：布局前用设置的屏幕宽度 */
    private int areaWidth() {
        return getWidth() > 0 ? getWidth() : screen_W;
    }

    /** 显示区域高度：布局前用设置的屏幕高度（不含状态栏） */
    private int areaHeight() {
        return getHeight() > 0 ? getHeight() : screen_H;
    }

    /**
     * 图片整体缩放到显示区域内并居中
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        int w = areaWidth();
        int h = areaHeight();
        if (drawable == null || w <= 0 || h <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        // The smaller ratio makes the whole image fit. For example, a 1000x500 image in a 500x800
        // area gives min(0.5, 1.6) = 0.5, a 500x250 picture centred 275 px from the top.
        fitScale = Math.min((float) w / dw, (float) h / dh);
        // setScale replaces the whole matrix, so any earlier drag or zoom is discarded.
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((w - dw * fitScale) / 2f, (h - dh * fitScale) / 2f);
        setImageMatrix(matrix);
    }

    private float currentScale() {
        matrix.getValues(values);
        // Only uniform scaling and translation are applied, so the X scale entry stands for the
        // zoom level.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable there is nothing to move, so normal ImageView touch handling applies.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Masking strips the pointer index, so events for a second finger match the POINTER cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                startX = event.getX();
                startY = event.getY();
                moved = false;
                mode = MODE_DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Fingers closer than 10 px apart are ignored, which avoids a huge scale from
                // dividing by a tiny distance.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midX = (event.getX(0) + event.getX(1)) / 2f;
                    midY = (event.getY(0) + event.getY(1)) / 2f;
                    mode = MODE_ZOOM;
                    // A pinch never counts as a tap, even if the fingers then stay still.
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    float dx = event.getX() - startX;
                    float dy = event.getY() - startY;
                    // Until the finger leaves the slop square the image stays put, so a small
                    // jitter still counts as a tap.
                    if (!moved && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                        break;
                    }
                    moved = true;
                    // Rebuilt from the gesture-start matrix plus the total offset, so successive
                    // moves do not add up.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(dx, dy);
                    keepInBounds();
                    setImageMatrix(matrix);
                } else if (mode == MODE_ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        float scale = newDist / oldDist;
                        float target = currentScaleOf(savedMatrix) * scale;
                        // Clamps the scale so the result lands exactly on the cap. Zooming out has
                        // no lower bound here; it is corrected on ACTION_UP.
                        if (target > fitScale * MAX_ZOOM) {
                            scale = fitScale * MAX_ZOOM / currentScaleOf(savedMatrix);
                        }
                        matrix.postScale(scale, scale, midX, midY);
                        setImageMatrix(matrix);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 剩下的手指接着拖动
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_UP:
                mode = MODE_NONE;
                if (!moved) {
                    close();
                } else if (currentScale() < fitScale) {
                    fitImage();
                } else {
                    // Otherwise only the edges are re-aligned, for example after a pinch that left
                    // a gap at one side.
                    keepInBounds();
                    setImageMatrix(matrix);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                break;
            default:
                break;
        }
        // Consumes every event, so this view keeps receiving the rest of the gesture.
        return true;
    }

    private float currentScaleOf(Matrix m) {
        m.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * 图片比显示区域小的方向居中，大的方向不留出空白
     */
    private void keepInBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // The drawable's bounds mapped through the matrix give its rectangle on screen.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        int w = areaWidth();
        int h = areaHeight();
        float dx = 0;
        float dy = 0;
        // For example, a 400 px wide image with its left edge at 10 in a 500 px area moves by 40
        // to sit at 50.
        if (rect.width() <= w) {
            dx = (w - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < w) {
            dx = w - rect.right;
        }
        if (rect.height() <= h) {
            dy = (h - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < h) {
            dy = h - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    private static float spacing(MotionEvent event) {
        // With one pointer the spacing is 0, which falls under the 10 px threshold and is ignored.
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void close() {
        // The delegate takes precedence; with neither a delegate nor an activity set, a tap does
        // nothing.
        if (delegate != null) {
            delegate.closeActivity();
        } else if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * 单击图片时调用
     */
    public interface DragImageViewDelegate {
        void closeActivity();
    }
}
