// Stand-in for the maker's core library (com.ren.core), which no registry serves: permission request codes.
package com.ren.core.permission.impl;

public class RealPersmissionHandler {

    /** Request code for the location permissions. */
    public static final int REQUEST_CODE_LOCATION = 1001;

    /** Request code for the storage permissions. */
    public static final int REQUEST_CODE_STORAGE = 1002;
}
