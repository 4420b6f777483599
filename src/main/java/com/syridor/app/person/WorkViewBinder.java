/*
 * Data binding calls bind whenever either attribute changes; the list keeps its layout manager and
 * adapter across calls, and only the data is replaced.
 */
package com.syridor.app.person;

import androidx.databinding.BindingAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syridor.template.works.WorkInfo;

import java.util.List;

/**
 * Binding adapter of fragment_work_tab: puts the works into the list through the row binders,
 * three to a row.
 */
public final class WorkViewBinder {

    private WorkViewBinder() {
    }

    /**
     * Both attributes must be set in the layout for this adapter to be chosen.
     */
    @BindingAdapter({"binderRegistry", "works"})
    public static void bind(RecyclerView recyclerView, WorkBinderRegistry binderRegistry, List<WorkInfo> works) {
        if (recyclerView == null || binderRegistry == null) {
            return;
        }
        // A manager set in XML or by an earlier call is kept.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));
        }
        // The adapter is set only when it differs, since setAdapter drops the list's current
        // views.
        if (recyclerView.getAdapter() != binderRegistry) {
            recyclerView.setAdapter(binderRegistry);
        }
        binderRegistry.setData(works);
    }
}
