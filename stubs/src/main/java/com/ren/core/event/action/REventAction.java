// Stand-in for the maker's core library (com.ren.core), which no registry serves: the base event posted on the bus.
package com.ren.core.event.action;

public class REventAction {

    private final String type;
    private final Object data;

    public REventAction(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    /** The very String given to the constructor (callers compare it with ==). */
    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
