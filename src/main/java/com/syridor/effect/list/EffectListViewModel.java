/*
 * Fetches the effect list from the server and publishes it through the effects LiveData for the
 * list screen to observe. The request runs on the IO scheduler and results come back on the main
 * thread, which is why setValue can be used directly.
 */
package com.syridor.effect.list;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.syridor.base.http.ApiCreator;
import com.syridor.base.http.ApiObserver;
import com.syridor.effect.EffectApi;
import com.syridor.effect.entity.EffectEntity;
import com.syridor.effect.entity.EffectListEntity;
import com.syridor.live.support.ApiException;
import com.syridor.live.support.RxSchedulers;

import java.util.List;

public class EffectListViewModel extends ViewModel {

    public MutableLiveData<List<EffectEntity>> effects = new MutableLiveData<>();

    public void loadEffects() {
        ApiCreator.getInstance().createSimpleService(EffectApi.class)
                .getEffectList()
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(new ApiObserver<EffectListEntity>() {
                    @Override
                    public void onSuccess(EffectListEntity data) {
                        // A null body leaves effects untouched, so observers receive nothing new;
                        // a failure instead sets null, which the list screen shows as its empty
                        // view.
                        if (data != null) {
                            effects.setValue(data.list);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        effects.setValue(null);
                    }
                });
    }
}
