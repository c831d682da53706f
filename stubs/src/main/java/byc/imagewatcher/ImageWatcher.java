// Stand-in for the byc ImageWatcher library: the full-screen picture viewer view and its loader and listener types.
package byc.imagewatcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A black full-screen layer with one page per picture. Each page is filled through the caller's
 * Loader; a tap on a picture closes the layer.
 */
public class ImageWatcher extends FrameLayout {

    /** Reported to OnStateChangedListener once the viewer is shown. */
    static final int STATE_SHOWN = 3;
    /** Reported to OnStateChangedListener once the viewer is closed. */
    static final int STATE_HIDDEN = 4;

    /** Loads the picture behind a Uri and reports it through the callback. */
    public interface Loader {
        void load(Context context, Uri uri, LoadCallback lc);
    }

    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadFailed(Drawable errorDrawable);
    }

    public interface OnStateChangedListener {
        void onStateChanged(ImageWatcher iw, int position, Uri uri, int actionTag);

        /**
         * This stub never calls onStateChangeUpdate, because it opens and closes without
         * animation; the library reports the progress of its open and close animations through it.
         */
        void onStateChangeUpdate(ImageWatcher iw, ImageView clicked, int position, Uri uri, float animatedValue, int actionTag);
    }

    private final ViewPager pager;
    private final List<Uri> uris = new ArrayList<>();
    private Loader loader;
    private int errorImageRes;
    private OnStateChangedListener stateListener;
    private boolean showing;

    ImageWatcher(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setClickable(true);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void setLoader(Loader loader) {
        this.loader = loader;
    }

    void setErrorImageRes(int errorImageRes) {
        this.errorImageRes = errorImageRes;
    }

    void setOnStateChangedListener(OnStateChangedListener stateListener) {
        this.stateListener = stateListener;
    }

    boolean isShowing() {
        return showing;
    }

    /**
     * Adds the viewer on top of the given container, opened at the given position, and reports the
     * shown state.
     */
    void show(ViewGroup container, List<Uri> list, int position) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        uris.clear();
        uris.addAll(list);
        int current = Math.max(0, Math.min(position, uris.size() - 1));
        pager.setAdapter(new PicturesAdapter());
        pager.setCurrentItem(current, false);
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        bringToFront();
        showing = true;
        if (stateListener != null) {
            stateListener.onStateChanged(this, current, uris.get(current), STATE_SHOWN);
        }
    }

    /** Removes the viewer and reports the hidden state. Returns false when it was not shown. */
    boolean close() {
        if (!showing) {
            return false;
        }
        showing = false;
        int current = pager.getCurrentItem();
        Uri uri = current < uris.size() ? uris.get(current) : null;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        pager.setAdapter(null);
        if (stateListener != null) {
            stateListener.onStateChanged(this, current, uri, STATE_HIDDEN);
        }
        return true;
    }

    private Drawable errorDrawable() {
        return errorImageRes != 0 ? ContextCompat.getDrawable(getContext(), errorImageRes) : null;
    }

    private class PicturesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page here is a plain ImageView with no pinch zoom or drag-to-close, which the
            // library's pages support, so only a tap closes the viewer in this stub.
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (loader != null) {
                loader.load(container.getContext(), uris.get(position), new LoadCallback() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        imageView.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        imageView.setImageDrawable(errorDrawable != null ? errorDrawable : errorDrawable());
                    }
                });
            } else {
                imageView.setImageDrawable(errorDrawable());
            }
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
