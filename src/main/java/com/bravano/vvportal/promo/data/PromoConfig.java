package com.bravano.vvportal.promo.data;

/**
 * The promotion the app runs: its title, rules and the link users share to invite others.
 */
public class PromoConfig {
    public String title;
    public String rule;
    public String inviteUrl;
}
