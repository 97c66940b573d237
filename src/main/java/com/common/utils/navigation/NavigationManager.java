package com.common.utils.navigation;

import android.app.Activity;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows one routed fragment per {@link NavigationBar} item in a container: the fragment of the
 * selected item is added (first time, created through ARouter) or shown, the other bound ones
 * are hidden. Each fragment is found again by its tag.
 */
public class NavigationManager implements onSelectedChangeListener {
    private NavigationBar navigationBar;
    private FragmentManager fragmentManager;
    private int containerId;
    /**
     * Keyed by item view id, so binding the same id again replaces the earlier binding. Bind order
     * is kept for the hide loop.
     */
    private final Map<Integer, Binding> bindings = new LinkedHashMap<>();

    private static class Binding {
        final Activity activity;
        final String routePath;
        final String tag;

        Binding(Activity activity, String routePath, String tag) {
            this.activity = activity;
            this.routePath = routePath;
            this.tag = tag;
        }
    }

    /**
     * Must run before bindFragment, which reads navigationBar.
     */
    public void setup(NavigationBar navigationBar, FragmentManager fragmentManager, @IdRes int containerId) {
        this.navigationBar = navigationBar;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        navigationBar.setOnSelectedChangeListener(this);
    }

    /**
     * Binds an item to a fragment route. Binding the bar's first item selects it, so the first
     * tab shows at start.
     */
    public void bindFragment(Activity activity, @IdRes int itemId, String routePath, String tag) {
        // Binding the first item shows its fragment at once. Bindings made after that are hidden
        // by tag on later selections.
        bindings.put(itemId, new Binding(activity, routePath, tag));
        NavigationItem first = navigationBar.getFirstItem();
        if (first != null && first.getId() == itemId) {
            navigationBar.select(first);
        }
    }

    @Override
    public void onSelectedChanged(NavigationItem item, boolean flag) {
        // Only the newly selected item drives the transaction; the hide loop covers the rest.
        if (!flag) {
            return;
        }
        Binding binding = bindings.get(item.getId());
        // An item without a binding still changes the bar's selection but leaves the container as
        // it is.
        if (binding == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Binding other : bindings.values()) {
            if (other == binding) continue;
            // Looking up by tag also finds fragments restored by the FragmentManager, so they are
            // reused instead of added twice.
            Fragment fragment = fragmentManager.findFragmentByTag(other.tag);
            if (fragment != null) transaction.hide(fragment);
        }
        Fragment fragment = fragmentManager.findFragmentByTag(binding.tag);
        if (fragment == null) {
            // If the route does not yield a Fragment, nothing is added, and the container shows no
            // bound fragment.
            Object routed = ARouter.getInstance().build(binding.routePath).navigation(binding.activity);
            if (routed instanceof Fragment) {
                transaction.add(containerId, (Fragment) routed, binding.tag);
            }
        } else {
            transaction.show(fragment);
        }
        // Synchronous, so the next findFragmentByTag already sees this add. Allowing state loss
        // keeps a selection after onSaveInstanceState from throwing.
        transaction.commitNowAllowingStateLoss();
    }
}
