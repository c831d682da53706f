// Stand-in for the zhpan ViewPagerIndicator library: draws one dot per page and marks the selected page.
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dots in a row, one per page, spaced one dot width apart. The pager's page callbacks are forwarded
 * to onPageScrolled and onPageSelected.
 */
public class IndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int normalColor = 0xFFCCCCCC;
    private int checkedColor = 0xFF6C6D72;
    private float sliderWidth;
    private float sliderHeight;
    /** 0: the mark jumps when a page is selected; any other mode: it follows the scrolling. */
    private int slideMode;
    /** 0: round dots; any other style: rounded rectangles. */
    private int indicatorStyle;
    private int pageSize;
    private int currentPosition;
    private float slideProgress;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        sliderWidth = 8 * density;
        sliderHeight = 8 * density;
    }

    public IndicatorView setSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        return this;
    }

    public IndicatorView setSliderWidth(float sliderWidth) {
        this.sliderWidth = sliderWidth;
        return this;
    }

    public IndicatorView setSliderHeight(float sliderHeight) {
        this.sliderHeight = sliderHeight;
        return this;
    }

    /**
     * Every mode other than 0 just slides the mark in this stub, while the library draws its worm,
     * scale and colour modes in their own ways.
     */
    public IndicatorView setSlideMode(int slideMode) {
        this.slideMode = slideMode;
        return this;
    }

    /**
     * Any style other than 0 draws a rounded rectangle here, while the library draws its dash and
     * rounded-rectangle styles as different shapes.
     */
    public IndicatorView setIndicatorStyle(int indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
        return this;
    }

    public IndicatorView setPageSize(int pageSize) {
        this.pageSize = Math.max(0, pageSize);
        return this;
    }

    /** Applies the settings: measures again for the page count and redraws. */
    public void notifyDataChanged() {
        if (currentPosition >= pageSize) {
            currentPosition = Math.max(0, pageSize - 1);
            slideProgress = 0f;
        }
        requestLayout();
        invalidate();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (slideMode != 0) {
            currentPosition = position;
            slideProgress = position < pageSize - 1 ? positionOffset : 0f;
            invalidate();
        }
    }

    public void onPageSelected(int position) {
        if (slideMode == 0) {
            currentPosition = position;
            slideProgress = 0f;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(contentWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(sliderHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float contentWidth() {
        return pageSize > 0 ? sliderWidth * (2 * pageSize - 1) : 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageSize <= 0) {
            return;
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth()) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - sliderHeight) / 2f;
        // The gap between dots is always one dot width in this stub, while the library takes a
        // separate gap set with setSliderGap.
        float step = sliderWidth * 2;
        paint.setColor(normalColor);
        for (int i = 0; i < pageSize; i++) {
            drawSlider(canvas, left + i * step, top);
        }
        paint.setColor(checkedColor);
        drawSlider(canvas, left + (currentPosition + slideProgress) * step, top);
    }

    private void drawSlider(Canvas canvas, float x, float y) {
        rect.set(x, y, x + sliderWidth, y + sliderHeight);
        if (indicatorStyle == 0) {
            canvas.drawOval(rect, paint);
        } else {
            float radius = Math.min(sliderWidth, sliderHeight) / 2f;
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
