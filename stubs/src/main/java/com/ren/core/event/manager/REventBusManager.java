// Stand-in for the maker's core library (com.ren.core), which no registry serves: posts events on the
// default EventBus.
package com.ren.core.event.manager;

import org.greenrobot.eventbus.EventBus;

public class REventBusManager {

    private static final REventBusManager INSTANCE = new REventBusManager();

    private REventBusManager() {
    }

    public static REventBusManager getInstance() {
        return INSTANCE;
    }

    /**
     * Posts sticky, so a page that registers later still receives the last event of this type,
     * and current subscribers get it at once.
     */
    public void sendMessage(Object event) {
        EventBus.getDefault().postSticky(event);
    }
}
