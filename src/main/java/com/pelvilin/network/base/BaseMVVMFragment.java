package com.pelvilin.network.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.pelvilin.network.R;
import com.pelvilin.network.load.LoadSirManager;
import com.pelvilin.network.load.callback.Callback;
import com.pelvilin.network.load.core.LoadService;

/**
 * Base of the fragments. onCreateView inflates getLayoutId() and makes the (fragment-scoped) view
 * model; when the view getReplaceViewId() names is in the layout, LoadSir puts its LoadLayout
 * there, showing the loading page until the first request finishes (load state -1 shows the
 * view, 10000 goes through handleErrorState() to the error page, whose click shows the view
 * again and runs initData again). onViewCreated runs initView, initData and initEvent.
 */
public abstract class BaseMVVMFragment<VM extends BaseViewModel> extends BaseFragment {
    private VM vm;
    private View rootView;
    private LoadService loadService;
    private final Callback.OnReloadListener reloadListener = v -> reload();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        if (vm == null) {
            vm = getViewModel();
        }
        loadService = null;
        int replaceViewId = getReplaceViewId();
        View target = replaceViewId == -1 ? null : rootView.findViewById(replaceViewId);
        if (target != null) {
            loadService = LoadSirManager.getInstance().register(target, reloadListener);
            if (target == rootView) {
                // The root had no parent to be replaced in, so the LoadLayout is the fragment's view.
                return loadService.getLoadLayout();
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vm.getNetErrorLiveData().observe(getViewLifecycleOwner(), code -> {
            if (code == null) return;
            if (code == LoadSirManager.CODE_NET_ERROR) {
                handleErrorState();
            } else if (loadService != null) {
                LoadSirManager.getInstance().onFinishRequest(getLoadSirKey(), code);
            }
        });
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoadSirManager.getInstance().unRegister(reloadListener);
    }

    private String getLoadSirKey() {
        return String.valueOf(reloadListener.hashCode());
    }

    /**
     * A click on the error page: shows the content again and re-runs initData. The content is
     * shown rather than the loading page because some screens request nothing in initData
     * (their loading page would never end); the tag is cleared so a new error shows again.
     */
    private void reload() {
        loadService.getLoadLayout().setTag(null);
        loadService.showSuccess();
        initData();
    }

    /**
     * A network error (load state 10000): shows the error page when LoadSir is in use.
     */
    protected void handleErrorState() {
        if (loadService != null) {
            LoadSirManager.getInstance().onFinishRequest(getLoadSirKey(), LoadSirManager.CODE_NET_ERROR);
        }
    }

    /**
     * The view LoadSir covers; -1 for none. The default is the list of base_layout_list; a layout
     * without such a view gets no LoadSir.
     */
    @IdRes
    protected int getReplaceViewId() {
        return R.id.pull_list;
    }

    public View getRootView() {
        return rootView;
    }

    public VM getVm() {
        return vm;
    }

    protected abstract VM getViewModel();

    @LayoutRes
    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initEvent() {
    }

    protected <T extends ViewModel> T obtainViewModel(Class<T> modelClass) {
        return new ViewModelProvider(this).get(modelClass);
    }
}
