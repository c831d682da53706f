// Stand-in for the maker's core library (com.ren.core), which no registry serves: the stack of live RActivity pages.
package com.ren.core.ui;

import com.ren.core.ui.activity.RActivity;

import java.util.Stack;

public class RActivityStackManager {

    private static final Stack<RActivity> sStack = new Stack<>();

    public static Stack<RActivity> getActivityStack() {
        return sStack;
    }

    /** The most recently created RActivity that is not yet destroyed, or null when there is none. */
    public static RActivity getTopActivity() {
        return sStack.empty() ? null : sStack.peek();
    }

    /** Called from RActivity.onCreate. */
    public static void addActivity(RActivity activity) {
        sStack.remove(activity);
        sStack.push(activity);
    }

    /** Called from RActivity.onDestroy. */
    public static void removeActivity(RActivity activity) {
        sStack.remove(activity);
    }
}
