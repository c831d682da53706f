// Stand-in for the maker's core library (com.ren.core), which no registry serves: the base Application.
package com.ren.core.application;

import android.app.Application;

public class RApplication extends Application {

    private static RApplication sInstance;

    /** The running application, or null before its onCreate. */
    public static RApplication getApplicaton() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
