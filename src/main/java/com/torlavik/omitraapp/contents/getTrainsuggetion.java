package com.torlavik.omitraapp.contents;

/**
 * Train-number input check.
 */
public class getTrainsuggetion {

    // True for a non-empty string of digits only, e.g. "12951".
    public boolean isdigit(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
