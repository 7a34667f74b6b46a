/*
 * A read-only holder for a string list; nothing in this class assigns the field.
 */
package com.share.model;

import java.util.List;

public class StringListHolder {
    private List<String> items;

    public List<String> getItems() {
        return items;
    }
}
