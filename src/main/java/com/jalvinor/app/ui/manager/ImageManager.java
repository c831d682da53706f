/*
 * Puts local drawables, or a round grey placeholder, into image views as circles through Glide.
 */
package com.jalvinor.app.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalvinor.app.R;

/**
 * Loads local pictures into image views (remote ones go through RImageManager).
 */
public class ImageManager {

    /**
     * Shows the drawable resId cropped to a circle; -1 (or any id below 1) shows the round grey
     * placeholder used before the user's own head picture is known.
     */
    public static void loadCircleImage(Context context, ImageView imageView, int resId) {
        // Missing inputs are ignored, so callers may pass a view that was never looked up.
        if (context == null || imageView == null) {
            return;
        }
        // Glide cannot start a load for a destroyed activity, so a finishing or destroyed one gets
        // nothing.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        if (resId < 1) {
            GradientDrawable placeholder = new GradientDrawable();
            placeholder.setShape(GradientDrawable.OVAL);
            placeholder.setColor(context.getResources().getColor(R.color.ui_head_placeholder));
            imageView.setImageDrawable(placeholder);
            return;
        }
        // circleCropTransform crops the drawable to a circle before it is set.
        Glide.with(context).load(resId).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
