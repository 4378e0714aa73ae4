package com.bravano.vvportal.entity;

/** A link to a catalogue item or category (kind) of a company. */
public class LinkItem {
    public int id;
    public String identifier;
    public int kind;
    public int type;
    public int companyId;
    public String companyIdentifier;
}
