/*
 * A Glide ImageViewTarget that shows a loaded bitmap and then sets the ImageView's height so the
 * bitmap keeps its aspect ratio at the view's width.
 */
package com.jalvinor.app.util;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.ren.core.util.RLogUtil;

public class TransformationUtils extends ImageViewTarget<Bitmap> {
    /**
     * The same ImageView as the inherited view field.
     */
    private ImageView target;

    public TransformationUtils(ImageView imageView) {
        super(imageView);
        target = imageView;
    }

    @Override
    protected void setResource(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        view.setImageBitmap(bitmap);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        RLogUtil.i("width=" + bitmapWidth + ",height=" + bitmapHeight);
        int imageViewWidth = target.getWidth();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // Before layout the measured width is 0, so the width declared in the layout params is
        // used instead.
        if (imageViewWidth <= 0) {
            imageViewWidth = layoutParams.width;
        }
        // The 0.2 factors cancel, so sy is the view width over the bitmap width. A 1080-wide view
        // and a 540x300 bitmap give sy 2 and a height of 600.
        float sy = (float) (imageViewWidth * 0.2) / (float) (bitmapWidth * 0.2); // 先这样吧 把view的1/5拿来与图片的1/5作比较
        int imageViewHeight = (int) (bitmapHeight * sy);
        RLogUtil.i("imageViewWidth=" + imageViewWidth + ",sy=" + sy + ",imageViewHeight=" + imageViewHeight);
        layoutParams.height = imageViewHeight;
        target.setLayoutParams(layoutParams);
    }
}
