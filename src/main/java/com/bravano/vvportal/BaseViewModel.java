/*
 * ViewModel base whose subclasses add Rx subscriptions to disposables; all of them are disposed
 * when the ViewModel is cleared.
 */
package com.bravano.vvportal;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

public class BaseViewModel extends ViewModel {
    protected final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCleared() {
        disposables.dispose();
        super.onCleared();
    }
}
