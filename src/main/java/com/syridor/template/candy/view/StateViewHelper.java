/*
 * The inflate listener and the retry action meet only through the retryAction field. That field is
 * read at tap time, so the action may be set before or after the StateView inflates its retry
 * view.
 */
package com.syridor.template.candy.view;

import android.content.Context;

import com.github.nukc.stateview.StateView;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;

import java.util.HashMap;

/**
 * Wires a grid's StateView: a tap on its retry view runs the retry action; and reports which
 * state the list ended in (0 empty, 1 retry) with why.
 */
public class StateViewHelper {
    private Runnable retryAction;

    public void setRetryAction(Runnable retryAction) {
        this.retryAction = retryAction;
    }

    public StateView.OnInflateListener getInflateListener() {
        return (viewType, view) -> {
            if (viewType == StateView.RETRY) {
                view.setOnClickListener(v -> {
                    if (retryAction != null) {
                        retryAction.run();
                    }
                });
            }
        };
    }

    public void reportState(Context context, int state, String reason) {
        PropEvent propEvent = new PropEvent();
        propEvent.pageName = "api";
        // Any state other than 1 is reported as empty; for example, 0 and 2 both give
        // templatelistEmpty.
        propEvent.type = state == 1 ? "templatelistRetry" : "templatelistEmpty";
        propEvent.eventId = "show";
        HashMap<String, String> params = new HashMap<>(2);
        // A null reason is sent as an empty string, so the reason parameter is always present.
        params.put("reason", reason == null ? "" : reason);
        CommonStatistics.logEventWithParams(propEvent, params);
    }
}
