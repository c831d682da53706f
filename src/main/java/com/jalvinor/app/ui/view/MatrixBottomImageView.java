/*
 * Scales the drawable to the view's width and shifts it so its bottom edge meets the view's
 * bottom. onSizeChanged caches the size that onDraw reads, and the matrix is rebuilt on every draw
 * before normal image drawing runs on the transformed canvas.
 */
package com.jalvinor.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** 图片按宽度缩放并底部对齐 */
public class MatrixBottomImageView extends AppCompatImageView {

    private int width;
    private int height;
    private Matrix matrix;

    public MatrixBottomImageView(Context context) {
        this(context, null);
    }

    public MatrixBottomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatrixBottomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (width != w || height != h) {
            width = w;
            height = h;
        }
    }

    private void init() {
        matrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (d != null) {
            int dwidth = d.getIntrinsicWidth();
            int dheight = d.getIntrinsicHeight();
            matrix.reset();
            // Uniform scale taken from the width; before the first size change, width is 0, so
            // scale is 0.
            float scale = width * 1.0f / dwidth;
            matrix.postScale(scale, scale, 0, 0);

            int sheight = (int)(dheight * scale);
            int dy;
            // Both branches give height minus scaled height. Example: width 1080 and a 540x400
            // drawable give scale 2 and sheight 800; a 600-high view gets dy -200, and a 1000-high
            // view gets dy 200.
            if (sheight > this.height)
                dy = -sheight + this.height;
            else
                dy = this.height - sheight;

            matrix.postTranslate(0, dy);
            canvas.setMatrix(matrix);
        }
        super.onDraw(canvas);
    }
}
