/*
 * Keeps the privacy-agreement flag in shared preferences and fills banners with local pictures
 * chosen by banner type. initBanner is the only public entry point for banners. It picks the
 * pictures through getBannerPictures, binds them with an image adapter and ties the banner to the
 * page's lifecycle.
 */
package com.jalvinor.app.ui.controller;

import android.content.Context;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;

import com.ren.core.util.RSharedPreferUtil;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.jalvinor.app.APP;
import com.jalvinor.app.R;

import java.util.Arrays;
import java.util.List;

/**
 * App-wide settings of the user (privacy agreement) and the banners.
 */
public class AppController {

    /**
     * Banner types: 0 the home page's top banner, 1 the home page's second (wide) banner, 2 the
     * pay-result banner.
     */
    public static final int BANNER_HOME_TOP = 0;
    public static final int BANNER_HOME_AD = 1;
    public static final int BANNER_PAY_RESULT = 2;

    /**
     * Preference key that reads false until acceptAgreement writes true; nothing in this class
     * sets it back to false.
     */
    private static final String KEY_ACCEPT_AGREEMENT = "accept_agreement";

    /**
     * Whether the user accepted the privacy agreement on this device.
     */
    public static boolean isAcceptAgreement() {
        return RSharedPreferUtil.getInstance(APP.getInstance()).getBoolean(KEY_ACCEPT_AGREEMENT, false);
    }

    /**
     * Once this has run, isAcceptAgreement returns true on this device.
     */
    public static void acceptAgreement() {
        RSharedPreferUtil.getInstance(APP.getInstance()).putBooleanValue(KEY_ACCEPT_AGREEMENT, true);
    }

    /**
     * Fills the banner with the pictures of its type and starts it (looping when it has more
     * than one). A banner that already has its pictures is left as it is, so pages may call this
     * on every resume.
     */
    @SuppressWarnings("unchecked")
    public static void initBanner(Context context, Banner banner, int type) {
        // A null banner is ignored, and an adapter that is already set means the banner was filled
        // before.
        if (banner == null || banner.getAdapter() != null) {
            return;
        }
        List<Integer> pictures = getBannerPictures(type);
        banner.setAdapter(new BannerImageAdapter<Integer>(pictures) {
            @Override
            public void onBindView(BannerImageHolder holder, Integer data, int position, int size) {
                // CENTER_CROP fills the whole banner area, cropping any picture whose ratio
                // differs from it.
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.imageView.setImageResource(data);
            }
        });
        // A single picture gets no indicator, as with the pay-result type; the home top type has
        // two pictures and shows one.
        if (pictures.size() > 1) {
            banner.setIndicator(new CircleIndicator(context));
        }
        // The banner pauses and resumes its loop with the page.
        if (context instanceof LifecycleOwner) {
            banner.addBannerLifecycleObserver((LifecycleOwner) context);
        }
    }

    /**
     * Placeholder pictures per banner type (no banner content is served).
     */
    private static List<Integer> getBannerPictures(int type) {
        switch (type) {
            case BANNER_HOME_AD:
                return Arrays.asList(R.drawable.ui_banner_home_ad);
            case BANNER_PAY_RESULT:
                return Arrays.asList(R.drawable.ui_banner_pay_result);
            case BANNER_HOME_TOP:
            // Any unknown type falls back to the home top pictures.
            default:
                return Arrays.asList(R.drawable.ui_banner_home_1, R.drawable.ui_banner_home_2);
        }
    }
}
