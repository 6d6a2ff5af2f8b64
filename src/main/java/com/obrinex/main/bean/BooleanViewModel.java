/*
 * Holds one boolean as LiveData so lifecycle-bound observers see each new value. setFlag uses
 * setValue, so it must be called on the main thread.
 */
package com.obrinex.main.bean;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class BooleanViewModel extends ViewModel {

    private final MutableLiveData<Boolean> liveFlag = new MutableLiveData<>();

    public void setFlag(boolean flag) {
        liveFlag.setValue(Boolean.valueOf(flag));
    }

    public LiveData<Boolean> getLiveFlag() {
        return liveFlag;
    }

}
