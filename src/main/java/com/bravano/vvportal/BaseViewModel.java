package com.bravano.vvportal;

import androidx.lifecycle.ViewModel;

import f.a.y.a_2;

public class BaseViewModel extends ViewModel {
    protected final a_2 disposables = new a_2();

    @Override
    public void onCleared() {
        disposables.a();
        super.onCleared();
    }
}
