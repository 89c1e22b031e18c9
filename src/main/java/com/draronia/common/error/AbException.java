/*
 * Checked exception that carries a message plus an optional extra string, which stays null when
 * the one-argument constructor is used.
 */
package com.draronia.common.error;

public class AbException extends Exception {

    private static final long serialVersionUID = 1L;
    private String mExtra;

    public AbException(String message) {
        super(message);
    }

    public AbException(String message, String extra) {
        super(message);
        mExtra = extra;
    }

    public String getExtra() {
        return mExtra;
    }

}
