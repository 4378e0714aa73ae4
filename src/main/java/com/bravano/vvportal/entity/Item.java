package com.bravano.vvportal.entity;

import java.io.Serializable;

/** A catalogue item, known by its id within a company. */
public class Item implements Serializable {
    public int id;
    public int companyId;
    public String name;
}
