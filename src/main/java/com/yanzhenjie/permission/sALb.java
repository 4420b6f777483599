package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.syridor.live.support.ActivitySource;
import com.syridor.live.support.CompositePermissionChecker;
import com.syridor.live.support.ContextSource;
import com.syridor.live.support.FragmentSource;
import com.syridor.live.support.PermissionChecker;
import com.syridor.live.support.PermissionOption;
import com.syridor.live.support.PermissionSource;
import com.syridor.live.support.SupportFragmentSource;

import java.io.File;
import java.util.List;

/**
 * Static entry points; each option call wraps the given host in a new PermissionSource.
 */
public class sALb {
    private static final PermissionChecker sALb = new CompositePermissionChecker();

    private static final String fGW6 = ".andpermission.bridge";

    private sALb() {
    }

    /**
     * Create a permission option for activity.
     *
     * @param activity the activity.
     *
     * @return the permission option.
     */
    public static PermissionOption P3qb(Activity activity) {
        return new aq0L(new ActivitySource(activity));
    }

    /**
     * Create a permission option for fragment.
     *
     * @param fragment the fragment.
     *
     * @return the permission option.
     */
    public static PermissionOption yOnH(Fragment fragment) {
        return new aq0L(new FragmentSource(fragment));
    }

    /**
     * Create a permission option for fragment.
     *
     * @param fragment the fragment.
     *
     * @return the permission option.
     */
    public static PermissionOption VZdO(androidx.fragment.app.Fragment fragment) {
        return new aq0L(new SupportFragmentSource(fragment));
    }

    /**
     * Create a permission option for context.
     *
     * @param context the context.
     *
     * @return the permission option.
     */
    public static PermissionOption LAap(Context context) {
        // Goes through sALb(Context), so an Activity hidden inside wrappers is still treated as an
        // Activity.
        return new aq0L(sALb(context));
    }

    /**
     * Returns whether the specified acitivty has the specified permissions.
     *
     * @param activity    activity.
     * @param permissions one or a set of permission stored in {@link Manifest.permission}.
     *
     * @return true, if all specified are authorized, otherwise false.
     */
    public static boolean F2BS(Activity activity, String... permissions) {
        return sALb.hasPermissions(activity, permissions);
    }

    /**
     * Returns whether the specified context has the specified permissions.
     *
     * @param context     context.
     * @param permissions one or a set of permission stored in {@link Manifest.permission}.
     *
     * @return true, if all specified are authorized, otherwise false.
     */
    public static boolean MC9p(Context context, String... permissions) {
        return sALb.hasPermissions(context, permissions);
    }

    /**
     * Returns whether the specified fragment has the specified permissions.
     *
     * @param fragment    the fragment.
     * @param permissions one or a set of permission stored in {@link Manifest.permission}.
     *
     * @return true, if all specified are authorized, otherwise false.
     */
    public static boolean TzPJ(Fragment fragment, String... permissions) {
        // fragment.getActivity() is null while the fragment is detached, so the fragment forms
        // here and below should be called only while attached.
        return F2BS(fragment.getActivity(), permissions);
    }

    /**
     * Returns whether the specified fragment has the specified permissions.
     *
     * @param fragment    the support fragment.
     * @param permissions one or a set of permission stored in {@link Manifest.permission}.
     *
     * @return true, if all specified are authorized, otherwise false.
     */
    public static boolean teE6(androidx.fragment.app.Fragment fragment, String... permissions) {
        return F2BS(fragment.getActivity(), permissions);
    }

    /**
     * Returns whether the specified activity has the specified permission group's.
     *
     * @param activity         activity.
     * @param permissionGroups one or a set of permission stored in {@link Manifest.permission}.
     *
     * @return true, if all specified are authorized, otherwise false.
     */
    public static boolean NOJI(Activity activity, String[]... permissionGroups) {
        // Every group must pass. The first failing group ends the loop, and passing no groups
        // gives true.
        for (String[] permissions : permissionGroups) {
            if (!sALb.hasPermissions(activity, permissions)) return false;
        }
        return true;
    }

    /**
     * Returns whether the specified context has the specified permission group's.
     *
     * @param context          context.
     * @param permissionGroups one or a set of permission stored in {@link Manifest.permission}.
     *
     * @return true, if all specified are authorized, otherwise false.
     */
    public static boolean OLJ0(Context context, String[]... permissionGroups) {
        for (String[] permissions : permissionGroups) {
            if (!sALb.hasPermissions(context, permissions)) return false;
        }
        return true;
    }

    /**
     * Returns whether the specified fragment has the specified permission group's.
     *
     * @param fragment         the fragment.
     * @param permissionGroups one or a set of permission stored in {@link Manifest.permission}.
     *
     * @return true, if all specified are authorized, otherwise false.
     */
    public static boolean e303(Fragment fragment, String[]... permissionGroups) {
        return NOJI(fragment.getActivity(), permissionGroups);
    }

    /**
     * Returns whether the specified fragment has the specified permission group's.
     *
     * @param fragment         the support fragment.
     * @param permissionGroups one or a set of permission stored in {@link Manifest.permission}.
     *
     * @return true, if all specified are authorized, otherwise false.
     */
    public static boolean P7VJ(androidx.fragment.app.Fragment fragment, String[]... permissionGroups) {
        return NOJI(fragment.getActivity(), permissionGroups);
    }

    /**
     * Returns whether the check fails for any of the specified permissions of the activity.
     *
     * @param activity    activity.
     * @param permissions one or a set of permission stored in {@link Manifest.permission}.
     *
     * @return true, if the check fails for any one, otherwise false.
     */
    public static boolean M6CX(Activity activity, String... permissions) {
        return bu5i(new ActivitySource(activity), permissions);
    }

    /**
     * Returns whether the check fails for any of the specified permissions of the context.
     *
     * @param context     context.
     * @param permissions one or a set of permission stored in {@link Manifest.permission}.
     *
     * @return true, if the check fails for any one, otherwise false.
     */
    public static boolean NqiC(Context context, String... permissions) {
        return bu5i(sALb(context), permissions);
    }

    /**
     * Returns whether the check fails for any of the specified permissions of the fragment.
     *
     * @param fragment    the fragment.
     * @param permissions one or a set of permission stored in {@link Manifest.permission}.
     *
     * @return true, if the check fails for any one, otherwise false.
     */
    public static boolean Vezw(Fragment fragment, String... permissions) {
        return bu5i(new FragmentSource(fragment), permissions);
    }

    /**
     * Returns whether the check fails for any of the specified permissions of the fragment.
     *
     * @param fragment    the support fragment.
     * @param permissions one or a set of permission stored in {@link Manifest.permission}.
     *
     * @return true, if the check fails for any one, otherwise false.
     */
    public static boolean PGdF(androidx.fragment.app.Fragment fragment, String... permissions) {
        return bu5i(new SupportFragmentSource(fragment), permissions);
    }

    /**
     * List forms of the any-fails checks: true as soon as one permission is not granted.
     */
    public static boolean Y5Wh(Activity activity, List<String> permissions) {
        return D0Dv(new ActivitySource(activity), permissions);
    }

    public static boolean HuG6(Fragment fragment, List<String> permissions) {
        return D0Dv(new FragmentSource(fragment), permissions);
    }

    public static boolean budR(androidx.fragment.app.Fragment fragment, List<String> permissions) {
        return D0Dv(new SupportFragmentSource(fragment), permissions);
    }

    public static boolean D2Tv(Context context, List<String> permissions) {
        return D0Dv(sALb(context), permissions);
    }

    /**
     * Get file uri.
     */
    public static Uri wOH2(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context,
                    context.getPackageName() + ".file.path.share", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Get file uri of support fragment.
     */
    public static Uri YSyw(androidx.fragment.app.Fragment fragment, File file) {
        // Uses getContext() here but getActivity() in aq0L(Fragment, File); both are null while
        // the fragment is detached.
        return wOH2(fragment.getContext(), file);
    }

    /**
     * Get file uri of fragment.
     */
    public static Uri aq0L(Fragment fragment, File file) {
        return wOH2(fragment.getActivity(), file);
    }

    /**
     * Stops at the first permission that is not granted and returns true; an empty list gives
     * false, meaning nothing fails.
     */
    private static boolean D0Dv(PermissionSource source, List<String> permissions) {
        for (String permission : permissions) {
            if (!source.checkPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as D0Dv for varargs; passing no permissions gives false.
     */
    private static boolean bu5i(PermissionSource source, String... permissions) {
        for (String permission : permissions) {
            if (!source.checkPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds packageName + ".andpermission.bridge", then "." + cls if cls is non-empty. For
     * package "com.example.app" and cls "Foo" this gives
     * "com.example.app.andpermission.bridge.Foo". A null or "" cls gives
     * "com.example.app.andpermission.bridge".
     */
    public static String fGW6(Context context, String cls) {
        return context.getPackageName() + fGW6 + (TextUtils.isEmpty(cls) ? "" : ("." + cls));
    }

    private static PermissionSource sALb(Context context) {
        // Activity is itself a ContextWrapper, so it must be tested first, or its base context
        // would be used instead.
        if (context instanceof Activity) {
            return new ActivitySource((Activity) context);
        } else if (context instanceof ContextWrapper) {
            return sALb(((ContextWrapper) context).getBaseContext());
        }
        return new ContextSource(context);
    }
}
