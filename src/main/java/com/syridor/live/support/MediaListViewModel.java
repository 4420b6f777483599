/*
 * Each request is tracked in one CompositeDisposable, which is cleared with the ViewModel so that
 * no late result is posted afterwards.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.syridor.effect.entity.MediaEntity;

import java.util.ArrayList;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Pages of the device's photos, newest first. Each loadPage reads one page (1-based) of the
 * MediaStore off the main thread and posts it to mediaList; a failed read posts an empty page.
 */
public class MediaListViewModel extends ViewModel {

    public MutableLiveData<ArrayList<MediaEntity>> mediaList = new MutableLiveData<>();

    private final CompositeDisposable disposables = new CompositeDisposable();

    public void loadPage(Activity activity, int page, int pageSize) {
        // Only the application context reaches the background callable, so a pending load does not
        // hold on to the activity.
        final Context context = activity.getApplicationContext();
        // Requests are independent: if two pages are in flight at once, whichever finishes last
        // becomes mediaList's value.
        disposables.add(Single.fromCallable(() -> new ArrayList<>(MediaLoader.listImages(context, page, pageSize)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> mediaList.setValue(list), e -> mediaList.setValue(new ArrayList<>())));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // clear disposes the pending loads but keeps the container usable for later adds.
        disposables.clear();
    }
}
