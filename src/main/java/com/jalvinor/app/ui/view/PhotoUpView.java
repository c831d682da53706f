/*
 * Lays out a horizontal row of image thumbnails from imageUrlList, followed by an add tile while
 * there are fewer than three images and the view is not read-only. setList replaces the list and
 * rebuilds; updateViews rebuilds from the list as it stands, and a delete tap removes its entry
 * and rebuilds. Taps go to OnPhotoItemClickListener, with -1 for the add tile, and photo taps also
 * open ImageWatcherManager when the context is an Activity.
 */
package com.jalvinor.app.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ren.core.image.RImageManager;
import com.jalvinor.app.R;
import com.jalvinor.app.ui.manager.ImageWatcherManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoUpView extends LinearLayout {

    private Context mContext;
    /**
     * setImageUrlList stores the caller's list without copying, so deletes and setList change that
     * same object. The field is null until setImageUrlList or setList runs.
     */
    private List<String> imageUrlList;//存放需要显示的列表数据
    private OnPhotoItemClickListener onPhotoItemClickListener;
    private OnImageSateListener onImageSateListener;

    /**
     * Saved by setList and updateViews(boolean) for the no-argument updateViews, which runs after
     * each delete.
     */
    private boolean isNetImg;
    /**
     * Read only when tiles are built, so a change takes effect at the next rebuild.
     */
    private boolean isOnlyRead = false;

    public PhotoUpView(Context context) {
        super(context);
        init(context);
    }

    public PhotoUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Starts with only the add tile, so setOnAddImageListener can find it before any list is set.
     */
    private void init(Context context) {
        mContext = context;
        addView(createAddView());
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    /**
     * @param isNetImg 是不是线上图片非本地图片，如果true 会调用另一种加载模式
     */
    private View createPhotoView(final int position, boolean isNetImg) {
        final View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_photo_item, null);
        ImageView imageView = itemView.findViewById(R.id.iv_photo);
        String imgUrl = imageUrlList.get(position);
        // Loading is the same for both kinds of path. isNetImg only changes how a tap opens the
        // viewer, by URL string or as a File, and only the File case passes the image-state
        // listener.
        RImageManager.loadImage(mContext, imgUrl, imageView);
        final boolean isNetPath = isNetImg;
        final String url = imgUrl;
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onPhotoItemClickListener)
                    onPhotoItemClickListener.onClickPhoto(view, position);
                if (mContext instanceof Activity) {
                    if (isNetPath) {
                        ImageWatcherManager.getInstance((Activity) mContext).showImage(url);
                    } else {
                        ImageWatcherManager.getInstance((Activity) mContext).setOnImageSateListener(onImageSateListener);
                        ImageWatcherManager.getInstance((Activity) mContext).showImage(new File(url));
                    }
                }
            }
        });

        ImageView ivDelete = itemView.findViewById(R.id.iv_delete);
        if (isOnlyRead) {
            ivDelete.setVisibility(GONE);
        } else {
            ivDelete.setVisibility(VISIBLE);
            ivDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is removed before the rebuild because updateViews reads the list.
                    // onDelete then receives the index the image had before removal.
                    imageUrlList.remove(position);
                    updateViews();
                    if (onPhotoItemClickListener != null) {
                        onPhotoItemClickListener.onDelete(v, position);
                    }
                }
            });
        }
        return itemView;
    }

    private View createAddView() {
        final View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_photo_item, null);
        ImageView imageView = itemView.findViewById(R.id.iv_photo);
        ImageView ivDelete = itemView.findViewById(R.id.iv_delete);
        ivDelete.setVisibility(GONE);
        // This id lets setOnAddImageListener find the tile later with findViewById.
        imageView.setId(R.id.image);
        imageView.setImageResource(R.mipmap.complain_add_icon);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPhotoItemClickListener != null) {
                    onPhotoItemClickListener.onClickPhoto(view, -1);
                }
            }
        });
        return itemView;
    }

    /**
     * list must be non-null, or copying it throws. Its contents replace, not join, the held list;
     * it may be the held list itself.
     */
    public PhotoUpView setList(List<String> list, boolean isNetPath) {
        removeAllViews();
        this.isNetImg = isNetPath;
        if (imageUrlList == null) {
            imageUrlList = new ArrayList<>();
        }
        // Copying first matters when list is the held list, since clearing the held list would
        // otherwise empty the source too.
        list = new ArrayList<>(list);
        imageUrlList.clear();
        imageUrlList.addAll(list);

        //创建布局管理
        int imgSize = mContext.getResources().getDimensionPixelSize(R.dimen.dp_70);
        LayoutParams params = new LayoutParams(imgSize, imgSize);
        // Example: two entries give tiles with left margins 0 and dp_12, then an add tile with
        // dp_12; with no entries, the lone add tile also gets dp_12.
        for (int i = 0; i < imageUrlList.size(); i++) {
            if (i == 0) {
                params.leftMargin = 0;
            } else {
                params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_12);
            }

            // Each photo gets its own copy of params, so later margin changes do not move earlier
            // tiles; only the add tile uses params itself.
            addView(createPhotoView(i, isNetPath), new LayoutParams(params));
        }
        //如果不足3张加号，可以继续加图
        if (list.size() < 3) {
            if (!isOnlyRead) {
                params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_12);
                addView(createAddView(), params);
            }
        }
        return this;
    }

    /**
     * 如果当前数据已经设置好，单纯更新
     * @param isNetPath
     * @return
     */
    public PhotoUpView updateViews(boolean isNetPath) {
        removeAllViews();
        this.isNetImg = isNetPath;

        //创建布局管理
        int imgSize = mContext.getResources().getDimensionPixelSize(R.dimen.dp_70);
        LayoutParams params = new LayoutParams(imgSize, imgSize);
        for (int i = 0; i < imageUrlList.size(); i++) {
            if (i == 0) {
                params.leftMargin = 0;
            } else {
                params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_12);
            }
            addView(createPhotoView(i, isNetPath), new LayoutParams(params));
        }
        //如果不足3张加号，可以继续加图
        if (imageUrlList.size() < 3) {
            if (!isOnlyRead) {
                params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_12);
                addView(createAddView(), params);
            }
        }
        return this;
    }

    public void updateViews() {
        removeAllViews();
        //创建布局管理
        int imgSize = mContext.getResources().getDimensionPixelSize(R.dimen.dp_70);
        LayoutParams params = new LayoutParams(imgSize, imgSize);
        for (int i = 0; i < imageUrlList.size(); i++) {
            if (i == 0) {
                params.leftMargin = 0;
            } else {
                params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_12);
            }
            addView(createPhotoView(i, isNetImg), new LayoutParams(params));
        }
        //如果不足3张加号，可以继续加图
        if (imageUrlList.size() < 3) {
            if (!isOnlyRead) {
                params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_12);
                addView(createAddView(), params);
            }
        }
    }

    public interface OnPhotoItemClickListener {
        void onClickPhoto(View view, int position);

        void onDelete(View view, int position);
    }

    /**
     * An add tile must be present, as it is right after construction; when none is shown,
     * findViewById returns null. Tiles read the listener field at tap time, so the latest listener
     * also gets photo taps and deletes.
     */
    public PhotoUpView setOnAddImageListener(OnPhotoItemClickListener onPhotoItemClickListener) {
        this.onPhotoItemClickListener = onPhotoItemClickListener;
        findViewById(R.id.image).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PhotoUpView.this.onPhotoItemClickListener != null)
                    PhotoUpView.this.onPhotoItemClickListener.onClickPhoto(view, -1);
            }
        });
        return this;
    }


    /**
     * Requires an Activity context; returns whatever the viewer reports about handling the back
     * press.
     */
    public boolean back() {
        return ImageWatcherManager.getInstance((Activity) mContext).handleBackPressed();
    }

    public PhotoUpView setOnlyRead(boolean onlyRead) {
        isOnlyRead = onlyRead;
        return this;
    }

    public void setOnImageSateListener(OnImageSateListener onImageSateListener) {
        this.onImageSateListener = onImageSateListener;
    }

    public interface OnImageSateListener {

        void onShow(int index);

        void onHide();
    }
}
