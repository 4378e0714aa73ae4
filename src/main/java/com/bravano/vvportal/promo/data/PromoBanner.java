package com.bravano.vvportal.promo.data;

/**
 * The picture on top of the promotion page.
 */
public class PromoBanner {
    public String image;
    public String url;
}
