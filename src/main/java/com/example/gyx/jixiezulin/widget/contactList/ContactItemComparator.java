package com.example.gyx.jixiezulin.widget.contactList;

import java.util.Comparator;

/**
 * Orders items by their index string. A null index is ordered before any other; two null indexes
 * are equal.
 */
public class ContactItemComparator implements Comparator<ContactItemInterface> {

    @Override
    public int compare(ContactItemInterface item1, ContactItemInterface item2) {
        if(item1.getItemForIndex() != null && item2.getItemForIndex() != null)
            return item1.getItemForIndex().compareTo(item2.getItemForIndex());
        return Boolean.compare(item2.getItemForIndex() == null, item1.getItemForIndex() == null);
    }
}
