/*
 * Replaces a run of text with the same characters drawn through a gradient shader: vertical when
 * mode is 0, and horizontal with three colours otherwise. getSize measures the run and stores its
 * width in mSize, which draw uses for the horizontal gradient, so draw relies on getSize having
 * run first for the same text.
 */
package com.jalvinor.app.ui.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

public class LinearGradientFontSpan extends ReplacementSpan {

    private int mode;

    private int mSize ;

    public LinearGradientFontSpan(int mode) {
        super();
        this.mode=mode;
    }

    /**
     * 返回文字宽度，同时在绘制时使用
     */
    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        mSize= Math.round(paint.measureText(charSequence, start, end));
        // Copies the paint's own font metrics, so the line height stays as it would be for plain
        // text.
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        if (fontMetricsInt != null) {
            fontMetricsInt.top = fm.top;
            fontMetricsInt.ascent = fm.ascent;
            fontMetricsInt.descent = fm.descent;
            fontMetricsInt.bottom = fm.bottom;
        }
        return mSize;
    }

    /**
     * 绘制字符串时回调的方法，用渐变画笔自行绘制文字
     */
    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // height is the ascent-to-descent span, used as the vertical gradient length starting from
        // canvas y 0. Any mode other than 0 takes the horizontal branch.
        float  height=paint.descent()-paint.ascent();
        if(mode==0){//垂直
             paint.setShader(new LinearGradient(0, 0, 0,  height, Color.RED, Color.GREEN, Shader.TileMode.REPEAT));//通过setShader方法设置画笔的渐变为垂直渐变，文字颜色随之变化
        }else{//水平
             // The gradient runs from x + mSize back to x, so the colours are laid out right to
             // left across the text itself.
             paint.setShader(new LinearGradient(x + mSize, 0, x, 0, new int[] { Color.RED, Color.BLACK, Color.YELLOW },new float[] { 0, 0.5f, 1 }, Shader.TileMode.REPEAT));
        }
        canvas.drawText(charSequence, start, end, x, y,paint);//x:x坐标，开始的x坐标,y是y坐标，底部的y 坐标是bottom
    }


}
