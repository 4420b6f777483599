/*
 * Wires the layout binding to a fresh WorkBinderRegistry and to the fragment-scoped WorkViewModel,
 * then relies on invalidateAll to make the binding read the works again. EventBus delivery follows
 * the view's life: it is registered when the view is made and unregistered when the view is
 * destroyed.
 */
package com.syridor.app.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.syridor.app.R;
import com.syridor.base.databinding.DataBindingFragment;
import com.syridor.common.EventBusUtils;
import com.syridor.live.support.WorkItemBinding;
import com.syridor.template.works.UpdateWorkEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The "作品" tab of WorksFragment: the user's works in a grid (fragment_work_tab), each row drawn
 * by WorkItemBinder. The list is read again when the tab shows and when a work changes.
 */
public class WorksListFragment extends DataBindingFragment {

    private WorkItemBinding binding;
    private WorkViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = inflateBinding(inflater, R.layout.fragment_work_tab, container);
        // Scoped to this fragment, so the same view model outlives a re-created view.
        viewModel = new ViewModelProvider(this).get(WorkViewModel.class);
        binding.setBinderRegistry(new WorkBinderRegistry());
        binding.setViewModel(viewModel);
        // Lets LiveData-backed expressions in the layout follow this fragment's lifecycle.
        binding.setLifecycleOwner(this);
        EventBusUtils.register(this);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs every binding expression on each resume, so a work changed elsewhere shows on
        // return.
        binding.invalidateAll();
    }

    /**
     * MAIN mode, so the binding is touched only on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkChanged(UpdateWorkEvent event) {
        // binding is null only before the first onCreateView.
        if (binding != null) {
            binding.invalidateAll();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtils.unregister(this);
    }
}
