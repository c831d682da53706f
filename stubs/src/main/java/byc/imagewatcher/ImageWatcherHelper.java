// Stand-in for the byc ImageWatcher library: puts an ImageWatcher over an activity's content and closes it on back.
package byc.imagewatcher;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;

import java.util.List;

public class ImageWatcherHelper {

    private final Activity activity;
    private final ImageWatcher.Loader loader;
    private int errorImageRes;
    private ImageWatcher.OnStateChangedListener stateListener;
    private ImageWatcher watcher;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    /** Picture shown on a page whose load failed. */
    public ImageWatcherHelper setErrorImageRes(int resId) {
        this.errorImageRes = resId;
        return this;
    }

    public ImageWatcherHelper setOnStateChangedListener(ImageWatcher.OnStateChangedListener listener) {
        this.stateListener = listener;
        return this;
    }

    /** Opens the viewer over the activity's content at the given position of the list. */
    public void show(List<Uri> urlList, int initPosition) {
        if (activity.isFinishing()) {
            return;
        }
        if (watcher == null) {
            watcher = new ImageWatcher(activity);
        }
        watcher.setLoader(loader);
        watcher.setErrorImageRes(errorImageRes);
        watcher.setOnStateChangedListener(stateListener);
        ViewGroup content = activity.findViewById(android.R.id.content);
        watcher.show(content, urlList, initPosition);
    }

    /** Closes the viewer if it is open. Returns true when the back press was used for that. */
    public boolean handleBackPressed() {
        return watcher != null && watcher.isShowing() && watcher.close();
    }
}
