package com.bravano.vvportal.microlib.bean;

import java.io.Serializable;

/**
 * The library a search runs in.
 */
public class LibraryBean implements Serializable {

    public int libId;
    public String libIdf;
}
