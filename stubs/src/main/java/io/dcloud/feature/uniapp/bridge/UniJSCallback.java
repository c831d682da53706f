// Stand-in for the uni-app host SDK: the page's callback that a module answers once.
package io.dcloud.feature.uniapp.bridge;

/**
 * Unlike uni-app's interface, this stub has no invokeAndKeepAlive.
 */
public interface UniJSCallback {

    /** Hands the answer (a map or a plain value) back to the calling page. */
    void invoke(Object data);
}
