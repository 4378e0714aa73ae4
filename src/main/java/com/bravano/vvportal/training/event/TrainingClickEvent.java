/*
 * Carries one tapped training to its subscribers; the reference is set once at construction and
 * never replaced.
 */
package com.bravano.vvportal.training.event;

import com.bravano.vvportal.training.datasource.TrainingBean;

public class TrainingClickEvent {

    private final TrainingBean training;

    public TrainingClickEvent(TrainingBean training) {
        this.training = training;
    }

    public TrainingBean getTraining() {
        return training;
    }
}
