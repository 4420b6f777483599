/*
 * Holds no cached list or LiveData: each call to getWorks reads the store again, so how fresh the
 * list is depends on when the binding asks for it.
 */
package com.syridor.app.person;

import androidx.lifecycle.ViewModel;

import com.syridor.template.works.WorkInfo;
import com.syridor.template.works.WorkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's works for the "作品" tab, read from WorkManager's local store.
 */
public class WorkViewModel extends ViewModel {

    /** The valid works, newest store state; a copy, so the list shown does not change under it. */
    public List<WorkInfo> getWorks() {
        return new ArrayList<>(WorkManager.getInstance().getWorks());
    }
}
