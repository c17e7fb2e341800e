/*
 * LiveData that delivers each setValue once: every set raises a shared pending flag, and the first
 * wrapped observer to run clears it, so later or re-registered observers skip that value.
 */
package com.garretra.extractor.viewmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private boolean pending = false;

    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        super.observe(owner, value -> {
            if (pending) {
                pending = false;
                observer.onChanged(value);
            }
        });
    }

    @Override
    public void setValue(T value) {
        pending = true;
        super.setValue(value);
    }
}
