package com.example.gyx.jixiezulin.widget.contactList;

/**
 * getItemForIndex is the sort key that ContactItemComparator compares, and a null key skips the
 * comparison.
 */
public interface ContactItemInterface {
    public String getItemForIndex();
    public String getDisplayInfo();
}
