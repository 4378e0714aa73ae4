package com.bravano.vvportal.fragment.dialog;

/**
 * A message kept in BaseApplication.messageDialog until the next screen resumes, which opens its
 * link.
 */
public class MessageDialog {
    public String url;
}
