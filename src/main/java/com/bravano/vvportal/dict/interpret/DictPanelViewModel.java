package com.bravano.vvportal.dict.interpret;

import androidx.lifecycle.n;

import com.bravano.vvportal.BaseViewModel;

/**
 * Holds the open or closed state of the main panel and the two side panels. Main starts visible
 * and both sides start closed.
 */
public class DictPanelViewModel extends BaseViewModel {
    private n<Boolean> mainVisible = new n<>(true);
    private n<Boolean> leftOpen = new n<>(false);
    private n<Boolean> rightOpen = new n<>(false);

    /**
     * -1 means nothing is selected; resetMain restores it.
     */
    private int selectedPosition = -1;

    public DictPanelViewModel() {
        DictRepository.getInstance();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void closeLeft() {
        leftOpen.a(false);
    }

    public void closeRight() {
        rightOpen.a(false);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public n<Boolean> getLeftOpen() {
        return leftOpen;
    }

    public n<Boolean> getMainVisible() {
        return mainVisible;
    }

    public n<Boolean> getRightOpen() {
        return rightOpen;
    }

    public void hideMain() {
        mainVisible.a(false);
    }

    public void resetMain() {
        // Besides showing the main panel, this also clears the selection back to -1.
        mainVisible.b(true);
        selectedPosition = -1;
    }

    public void showMain() {
        mainVisible.a(true);
    }

    /**
     * A missing value counts as closed, so the first toggle opens the panel. Returns the new
     * state.
     */
    public boolean toggleLeft() {
        Boolean value = leftOpen.a();
        boolean newStatus;
        if (value != null && value) {
            newStatus = false;
        } else {
            newStatus = true;
        }
        leftOpen.a(newStatus);
        return newStatus;
    }

    public boolean toggleRight() {
        Boolean value = rightOpen.a();
        boolean newStatus;
        if (value != null && value) {
            newStatus = false;
        } else {
            newStatus = true;
        }
        rightOpen.a(newStatus);
        return newStatus;
    }
}
