// Stand-in for the Luban image compression library: the listener of an asynchronous compression.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    /** Called on the main thread before the first picture is compressed. */
    void onStart();

    /** Called on the main thread once per picture with the file to use (compressed or original). */
    void onSuccess(File file);

    /** Called on the main thread when a picture could not be read or written. */
    void onError(Throwable e);
}
