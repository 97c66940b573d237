package com.pelvilin.network.base;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of every view model: holds the subscriptions of its requests (cleared with the model) and
 * the load state of the screen, -1 after an answer and 10000 after a network error
 * (see LoadSirManager.CODE_SUCCESS / CODE_NET_ERROR).
 */
public class BaseViewModel extends ViewModel {
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    private final MutableLiveData<Integer> netErrorLiveData = new MutableLiveData<>();

    public CompositeDisposable getMDisposable() {
        return mDisposable;
    }

    public MutableLiveData<Integer> getNetErrorLiveData() {
        return netErrorLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        mDisposable.clear();
    }
}
