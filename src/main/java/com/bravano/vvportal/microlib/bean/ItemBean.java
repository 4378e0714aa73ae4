package com.bravano.vvportal.microlib.bean;

import java.io.Serializable;

/**
 * One item of the micro library. markState is 1 while the user has it marked, 0 otherwise.
 */
public class ItemBean implements Serializable {

    public int id;
    public String idf;
    public String name;
    public int markState;
}
