/*
 * Wraps an ImageWatcherHelper bound to an activity to show a full-screen viewer for one URL, one
 * file or a list of URLs, with Glide doing the loading. An instance comes from getInstance, which
 * reuses one per activity, or from createInstance, which always builds a new one. In both cases
 * the constructor builds the helper with an error image and a state listener that forwards two
 * viewer states to the caller's OnImageSateListener as onShow with the position and onHide. Back
 * presses routed to handleBackPressed reach the open viewer.
 */
package com.jalvinor.app.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import byc.imagewatcher.ImageWatcher;
import byc.imagewatcher.ImageWatcherHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalvinor.app.R;
import com.jalvinor.app.ui.view.PhotoUpView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageWatcherManager {

    /**
     * Built at construction or rebuilt by init; every show and back call goes through it.
     */
    private  ImageWatcherHelper iwHelper;
    /**
     * Holds only the getInstance result; createInstance does not touch it.
     */
    private static ImageWatcherManager instance;
    private Activity activity;
    private PhotoUpView.OnImageSateListener onImageSateListener;


    private ImageWatcherManager(Activity activity){
        this(activity,null);
    }

    private ImageWatcherManager(){

    }


    /**
     * The caller's activity is kept. Later calls from that activity return the same instance; a call
     * from another activity replaces it with one bound to that activity.
     */
    public static synchronized ImageWatcherManager getInstance(Activity activity){
        // Activities are compared by reference, so a new activity object, such as one recreated
        // after rotation, gets a fresh instance.
        if (instance == null || instance.activity != activity) {
            instance = new ImageWatcherManager(activity);
        }
        return instance;
    }

    /**
     * The listener passed here is captured by the state callback; state 3 calls onShow with the
     * position, state 4 calls onHide, and any other state is ignored.
     */
    private ImageWatcherManager(Activity activity, PhotoUpView.OnImageSateListener onImageSateListener){
        if (iwHelper == null){
            iwHelper = ImageWatcherHelper.with(activity, new GlideSimpleLoader())
                    .setErrorImageRes(R.mipmap.error_picture)
                    .setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
                        @Override
                        public void onStateChanged(ImageWatcher iw, int position, Uri uri, int state) {
                            if (onImageSateListener != null){
                                if (state == 3){
                                    onImageSateListener.onShow( position);
                                }else if (state == 4){
                                    onImageSateListener.onHide();
                                }
                            }
                        }

                        @Override
                        public void onStateChangeUpdate(ImageWatcher iw, ImageView iv, int position, Uri uri, float percentComplete, int state) {

                        }
                    });
        }
        this.onImageSateListener = onImageSateListener;
        this.activity = activity;
    }

    /**
     * Replaces the helper built at construction with a new one for the given activity and
     * listener, and rebinds the stored activity.
     */
    public void init(Activity activity, PhotoUpView.OnImageSateListener onImageSateListener) {
        iwHelper = ImageWatcherHelper.with(activity, new GlideSimpleLoader())
                .setErrorImageRes(R.mipmap.error_picture)
                .setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
                    @Override
                    public void onStateChanged(ImageWatcher iw, int position, Uri uri, int state) {
                        if (onImageSateListener != null) {
                            if (state == 3) {
                                onImageSateListener.onShow(position);
                            } else if (state == 4) {
                                onImageSateListener.onHide();
                            }
                        }
                    }

                    @Override
                    public void onStateChangeUpdate(ImageWatcher iw, ImageView iv, int position, Uri uri, float percentComplete, int state) {

                    }
                });
        this.onImageSateListener = onImageSateListener;
        this.activity = activity;
    }

    /**
     * Unlike getInstance, returns a new instance that is not stored, and it has no state listener
     * unless the two-argument form is used.
     */
    public static ImageWatcherManager createInstance(Activity activity){
        return new ImageWatcherManager(activity);
    }

    public static ImageWatcherManager createInstance(Activity activity, PhotoUpView.OnImageSateListener onImageSateListener){
        return new ImageWatcherManager(activity, onImageSateListener);
    }

    /**
     * Returns the helper's answer, so the caller can tell whether the viewer handled the back
     * press.
     */
    public boolean handleBackPressed(){
        return iwHelper.handleBackPressed();
    }

    public void showImage(String path){
        List<Uri> urlLists = new ArrayList<>();
        // A single path is parsed as a Uri and shown at index 0.
        urlLists.add(Uri.parse(path));
        iwHelper.show(urlLists,0);
    }

    public void showImage(File fileImg){
        List<Uri> urlLists = new ArrayList<>();
        urlLists.add(Uri.fromFile(fileImg));
        iwHelper.show(urlLists,0);
    }

    /**
     * currentImg is the index in listImg to open first, so 2 opens the third image; each string is
     * parsed as a Uri in order.
     */
    public void showImage(List<String> listImg,int currentImg){
        List<Uri> urlLists = new ArrayList<>();
        for (int i = 0; i <  listImg.size(); i++) {
            urlLists.add(Uri.parse(  listImg.get(i)));
        }
        iwHelper.show(urlLists,currentImg);
    }

    /**
     * Adapts Glide to the viewer's loader: a loaded drawable is passed on as ready, and both a
     * failed load and a cleared load are reported through onLoadFailed, the latter with its
     * placeholder.
     */
    class GlideSimpleLoader implements ImageWatcher.Loader {

        @Override
        public void load(Context context, Uri uri, ImageWatcher.LoadCallback lc) {

            Glide.with(context).load(uri).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    lc.onResourceReady(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    lc.onLoadFailed(errorDrawable);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    lc.onLoadFailed(placeholder);
                }
            });

        }
    }

    /**
     * Exposes the helper for calls this class does not wrap.
     */
    public ImageWatcherHelper getIwHelper() {
        return iwHelper;
    }

    public void setOnImageSateListener(PhotoUpView.OnImageSateListener onImageSateListener) {
        this.onImageSateListener = onImageSateListener;
    }
}
