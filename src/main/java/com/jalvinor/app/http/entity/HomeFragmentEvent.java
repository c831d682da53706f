/*
 * An immutable event: the hidden flag is fixed at construction and only read back through
 * isHidden.
 */
package com.jalvinor.app.http.entity;

/**
 * Posted when the home page is hidden or shown again.
 */
public class HomeFragmentEvent {

    private final boolean hidden;

    public HomeFragmentEvent(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }
}
