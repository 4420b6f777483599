/*
 * Static helpers that pick the fragment that SettingActivity or a pager page shows. newFragment
 * checks the item's kind in a fixed order and falls back to createDefault when no case matches.
 */
package com.syridor.live.support;

/**
 * Creates the settings pages SettingActivity hosts.
 */
public final class FragmentFactory {

    private FragmentFactory() {
    }

    /** The cleaner's settings list, shown when SettingActivity is opened without an action. */
    public static LazyFragment createDefault() {
        return new CleanSettingsFragment();
    }

    /**
     * The page for one item of a ViewPagerFragmentAdapter: a TabPagerItem makes its own fragment,
     * a Fragment is used as it is, a Fragment class is created through the activity's fragment
     * factory; anything else gives the default page.
     */
    public static androidx.fragment.app.Fragment newFragment(androidx.fragment.app.FragmentActivity activity, Object item) {
        if (item instanceof TabPagerItem) {
            return ((TabPagerItem) item).createFragment();
        }
        if (item instanceof androidx.fragment.app.Fragment) {
            // The same instance is returned on every call for this item.
            return (androidx.fragment.app.Fragment) item;
        }
        // A Class needs an activity, because that activity's fragment factory creates the
        // instance. A null activity, a null item or a class that is not a Fragment all give the
        // default page.
        if (item instanceof Class && activity != null
                && androidx.fragment.app.Fragment.class.isAssignableFrom((Class<?>) item)) {
            return activity.getSupportFragmentManager().getFragmentFactory()
                    .instantiate(activity.getClassLoader(), ((Class<?>) item).getName());
        }
        return createDefault();
    }
}
