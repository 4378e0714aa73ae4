/*
 * Holds the visibility of the main view, the open state of the left and right panes, and a
 * selected position for the interpret screen. Most changes go through postValue, so they may be
 * called from any thread and land on the main thread later; resetMain uses setValue and must run
 * on the main thread.
 */
package com.bravano.vvportal.dict.interpret;

import androidx.lifecycle.MutableLiveData;

import com.bravano.vvportal.BaseViewModel;

public class DictPanelViewModel extends BaseViewModel {
    private MutableLiveData<Boolean> mainVisible = new MutableLiveData<>(true);
    private MutableLiveData<Boolean> leftOpen = new MutableLiveData<>(false);
    private MutableLiveData<Boolean> rightOpen = new MutableLiveData<>(false);

    /**
     * -1 means nothing is selected; resetMain restores it.
     */
    private int selectedPosition = -1;

    public DictPanelViewModel() {
        // Only makes sure the repository singleton exists; the reference is not kept.
        DictRepository.getInstance();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void closeLeft() {
        leftOpen.postValue(false);
    }

    public void closeRight() {
        rightOpen.postValue(false);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public MutableLiveData<Boolean> getLeftOpen() {
        return leftOpen;
    }

    public MutableLiveData<Boolean> getMainVisible() {
        return mainVisible;
    }

    public MutableLiveData<Boolean> getRightOpen() {
        return rightOpen;
    }

    public void hideMain() {
        mainVisible.postValue(false);
    }

    public void resetMain() {
        mainVisible.setValue(true);
        selectedPosition = -1;
    }

    public void showMain() {
        mainVisible.postValue(true);
    }

    /**
     * A null value counts as closed, so the first toggle opens. getValue does not see a value
     * still waiting from postValue, so two toggles before the main thread runs both return the
     * same status.
     */
    public boolean toggleLeft() {
        Boolean value = leftOpen.getValue();
        boolean newStatus;
        if (value != null && value) {
            newStatus = false;
        } else {
            newStatus = true;
        }
        leftOpen.postValue(newStatus);
        return newStatus;
    }

    /**
     * Same rule as toggleLeft, for the right pane.
     */
    public boolean toggleRight() {
        Boolean value = rightOpen.getValue();
        boolean newStatus;
        if (value != null && value) {
            newStatus = false;
        } else {
            newStatus = true;
        }
        rightOpen.postValue(newStatus);
        return newStatus;
    }
}
