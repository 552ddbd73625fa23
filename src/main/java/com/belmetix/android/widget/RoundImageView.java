/*
 * Draws the image as a circle by using the bitmap as a BitmapShader inside a filled circle, scaled
 * so the shorter side fills the diameter. An optional ring in the HR colour is drawn on top.
 * Drawables that are not BitmapDrawables are drawn once into an off-screen bitmap that is cached
 * by drawable identity. If that bitmap cannot be allocated, drawing falls back to plain ImageView.
 */
package com.belmetix.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按中心裁剪后画在一个圆里。setHr(true) 时外面加一圈认证色的边。
 */
public class RoundImageView extends ImageView {

    /** 认证HR边框颜色 */
    private static final int HR_BORDER_COLOR = 0xFF3D9BE9;

    /**
     * The paints and matrix are reused on every draw; only the shader is created again each time.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    private boolean isHr;

    /** 为非 BitmapDrawable 生成的位图及其来源 */
    private Drawable cachedDrawable;
    private Bitmap cachedBitmap;

    public RoundImageView(Context context) {
        super(context);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(HR_BORDER_COLOR);
    }

    /**
     * @param isHr true 时画认证HR的边框
     */
    public void setHr(boolean isHr) {
        // Redraws only when the flag actually changes.
        if (this.isHr != isHr) {
            this.isHr = isHr;
            invalidate();
        }
    }

    public boolean isHr() {
        return isHr;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable or no content area left after padding, nothing is drawn at all, not
        // even by super.
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = getBitmap(drawable, width, height);
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }

        // For a 100x80 content area, the diameter is 80, the radius is 40, and the circle is
        // centred in the padded area.
        float diameter = Math.min(width, height);
        float radius = diameter / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;

        // 按中心裁剪：短边铺满圆的直径
        float scale = diameter / Math.min(bitmap.getWidth(), bitmap.getHeight());
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        // CLAMP only matters outside the bitmap, which the circle never reaches because the short
        // side equals the diameter.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, bitmapPaint);

        if (isHr) {
            // The ring is at least 2px wide, otherwise diameter/30 (90 gives 3px); the stroke is
            // centred on its path, so pulling the radius in by half the width keeps the ring
            // inside the image circle.
            float borderWidth = Math.max(2f, diameter / 30f);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }

    private Bitmap getBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is used directly, with no copy and no caching.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // The cache is used only for the same drawable instance; a different drawable is rendered
        // into a new bitmap.
        if (drawable == cachedDrawable && cachedBitmap != null) {
            return cachedBitmap;
        }
        // Drawables with no intrinsic size report a value of 0 or less, so the content area size
        // is used instead.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        try {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The bounds are saved and restored because ImageView draws with the drawable's
            // bounds, and changing them here would otherwise shift its normal drawing.
            Rect oldBounds = drawable.copyBounds();
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            drawable.setBounds(oldBounds);
            cachedDrawable = drawable;
            cachedBitmap = bitmap;
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
