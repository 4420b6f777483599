/*
 * Requests a home recommendation and publishes the result through two LiveData fields. A valid
 * template goes to templateLiveData, and a valid effect without a template goes to effectLiveData.
 * A failed request, a blocked one, or an answer with neither puts null in templateLiveData, while
 * a null body publishes nothing. The request's observer is kept under a tag and disposed when the
 * model is cleared.
 */
package com.syridor.app.main;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.syridor.base.http.ApiCreator;
import com.syridor.base.http.ApiObserver;
import com.syridor.effect.entity.EffectEntity;
import com.syridor.live.support.ApiException;
import com.syridor.live.support.DisposableManager;
import com.syridor.live.support.RecommendSwitch;
import com.syridor.live.support.RxSchedulers;
import com.syridor.template.candy.bean.XsTemplateEntity;

public class MainViewModel extends ViewModel {

    private static final String SHARE_DIALOG_REQUEST_TAG = "request_share_dialog";
    /**
     * The last valid template delivered; MainFragment reposts it after the home guide closes.
     */
    private XsTemplateEntity latestTemplate;

    public XsTemplateEntity getLatestTemplate() {
        return latestTemplate;
    }

    public MutableLiveData<XsTemplateEntity> templateLiveData = new MutableLiveData();
    /** An answer with a valid effect (and no template to show): MainFragment shows the effect guide. */
    public MutableLiveData<EffectEntity> effectLiveData = new MutableLiveData<>();

    @Override
    protected void onCleared() {
        super.onCleared();
        DisposableManager.getInstance().dispose(SHARE_DIALOG_REQUEST_TAG);
    }

    public void exitApp(FragmentActivity activity) {
        try {
            if (null != activity) {
                activity.finish();
            }

            // Finishing the activity does not end the process, so the process then kills its own
            // pid.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestRecommend() {
        // Blocked recommendations skip the request and report null at once, so the sign check
        // still runs.
        if (RecommendSwitch.isRecommendBlocked()) {
            templateLiveData.setValue(null);
            return;
        }

        ApiObserver<HomeRecommendEntity> observer = new ApiObserver<HomeRecommendEntity>() {
            @Override
            public void onSuccess(HomeRecommendEntity data) {
                // A null body publishes nothing, so neither a dialog nor the sign check follows.
                if (null == data) {
                    return;
                }

                // 必须有封面图，不然不弹出
                if (null == data.template
                        || data.template.id <= 0
                        || TextUtils.isEmpty(data.template.name)
                        || TextUtils.isEmpty(data.template.dynamicCoverLink)) {
                    // A template missing its id, name or cover falls back to the effect, which
                    // checkValid must accept. With neither usable, null is posted.
                    if (null != data.effect && data.effect.checkValid()) {
                        effectLiveData.setValue(data.effect);
                        return;
                    }
                    templateLiveData.setValue(null);
                } else {
                    templateLiveData.setValue(data.template);
                    latestTemplate = data.template;
                }
            }

            @Override
            public void onFailure(ApiException e) {
                templateLiveData.setValue(null);
            }
        };
        ApiCreator.getInstance()
                .createSimpleService(HomeTemplateApi.class)
                .fetchGuideTemplate()
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.main())
                .subscribe(observer);

        // Keyed by tag so that onCleared can dispose the request if the model is cleared before
        // the answer arrives.
        DisposableManager.getInstance().add(SHARE_DIALOG_REQUEST_TAG, observer);
    }

}
