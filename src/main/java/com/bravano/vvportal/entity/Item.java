package com.bravano.vvportal.entity;

/** A catalogue item, known by its id within a company. */
public class Item {
    public int id;
    public int companyId;
}
