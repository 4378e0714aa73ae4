package com.bravano.vvportal.microlib.bean;

import java.io.Serializable;

/**
 * A category of the micro library, keyed like the library's other data by id and identifier.
 */
public class CateBean implements Serializable {

    public int id;
    public String idf;
    public String name;
}
