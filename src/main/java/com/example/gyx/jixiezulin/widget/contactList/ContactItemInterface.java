package com.example.gyx.jixiezulin.widget.contactList;

/**
 * getItemForIndex is the sort key that ContactItemComparator compares, and a null key sorts before
 * the others.
 */
public interface ContactItemInterface {
    public String getItemForIndex();
    public String getDisplayInfo();
}
