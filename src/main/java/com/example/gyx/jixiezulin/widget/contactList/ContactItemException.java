/*
 * Checked exception that carries either no message or a given one.
 */
package com.example.gyx.jixiezulin.widget.contactList;

public class ContactItemException extends Exception {

    public ContactItemException() {

    }

    public ContactItemException(String msg) {
        super(msg);
    }
}
