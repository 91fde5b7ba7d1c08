package com.example.gyx.jixiezulin.widget.contactList;

import java.util.Comparator;

/**
 * Orders items by their index string. If either index is null, the result is always -1, so item1
 * sorts first.
 */
public class ContactItemComparator implements Comparator<ContactItemInterface> {

    @Override
    public int compare(ContactItemInterface item1, ContactItemInterface item2) {
        if(item1.getItemForIndex() != null && item2.getItemForIndex() != null)
            return item1.getItemForIndex().compareTo(item2.getItemForIndex());
        return -1;
    }
}
