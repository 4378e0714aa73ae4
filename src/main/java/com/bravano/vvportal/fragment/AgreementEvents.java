package com.bravano.vvportal.fragment;

/**
 * Events of the agreement pages.
 */
public class AgreementEvents {

    /**
     * Opens the agreement page of the given type.
     */
    public static class AgreementOpenEvent {
        public int type;

        public AgreementOpenEvent(int type) {
            this.type = type;
        }
    }

    public static class CloseAgreementEvent {
    }
}
