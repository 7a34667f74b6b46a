/*
 * Pairs a fixed index with an enabled flag. setEnabled changes the flag in place and returns this,
 * so calls can be chained.
 */
package com.share.model;

public class ItemState {
    private int index;
    private boolean enabled;

    public ItemState(int index, boolean enabled) {
        this.index = index;
        this.enabled = enabled;
    }

    public int getIndex() {
        return index;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public ItemState setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
