/*
 * Adjusts the system status bar: it makes the bar translucent or transparent by API level, sets
 * dark status-bar icons through reflection on two vendors' hidden window APIs, and adds colored
 * placeholder views. The two brand dispatchers select a branch by matching Build.BRAND.
 * getStatusBarHeight caches the bar height in a static field, and that cached value sizes the
 * padding in applyStatusBarPadding and the views from createStatusBarView.
 */
package com.ralrobex.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.ralrobex.R;
import com.syridor.live.support.DensityUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    /**
     * 设置状态栏图标模式
     *
     * @param activity      Activity
     * @param isLightState  状态栏字体是否深色
     */
    public static void setStatusBarIconMode(Activity activity, boolean isLightState) {
        // A null activity or a null window makes the method return without changing anything.
        if (null == activity) {
            return;
        }

        Window window = activity.getWindow();
        if (null == window) {
            return;
        }

        int sdkint = Build.VERSION.SDK_INT;

        if (sdkint == Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            final int FLAG_TRANSLUCENT_STATUS = 0x04000000;
            // The flag is written back only when it is not already set, which avoids an extra
            // setAttributes call.
            if((attributes.flags & FLAG_TRANSLUCENT_STATUS) == 0) {
                attributes.flags |= FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }

        } else if (sdkint >= Build.VERSION_CODES.LOLLIPOP) {
            int contentView;
            // Light icons need API 23, so with isLightState true on API 21 or 22 the else branch
            // runs and the icons stay in their default color.
            if (isLightState && sdkint >= Build.VERSION_CODES.M) {
                contentView = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            } else {
                contentView = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }

            // This replaces the decor view's whole visibility flag set rather than OR-ing into it.
            window.getDecorView().setSystemUiVisibility(contentView);

            if (sdkint >= Build.VERSION_CODES.LOLLIPOP) {
                // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window ignores setStatusBarColor;
                // the transparent color lets content laid out under the bar show through.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * @return 是否设置MIUI状态栏字色
     */
    public static boolean setMiuiStatusBarDarkMode(Window window, boolean darkMode) {
        if (null != window) {
            Class clazz = window.getClass();
            // Returns true only if the class, the field and the method all resolve and the invoke
            // succeeds; any failure is printed and yields false.
            try {
                int darkModeFlag;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field extraFlagField = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // For a static field, reflection ignores the object passed to getInt.
                darkModeFlag = extraFlagField.getInt(layoutParams);
                Method extraFlagMethod = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags takes a value and a mask: dark mode sets the flag bit within the
                // mask, and light mode writes 0 to clear it.
                if (darkMode) {
                    extraFlagMethod.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagMethod.invoke(window, 0, darkModeFlag);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 调整内容边距: 顶部内边距设为StatusBar高度，固定高度时同时增加StatusBar高度
     */
    public static void applyStatusBarPadding(View view) {
        // The view must already have LayoutParams. Top padding is replaced, not added to. For
        // example, a fixed height of 144 px with a 72 px bar becomes 216 px, and each later call
        // adds the bar height again.
        if (null != view) {
            int statusBarH = getStatusBarHeight(view.getContext());
            view.setPadding(view.getPaddingLeft(), statusBarH, view.getPaddingRight(), view.getPaddingBottom());
            if (view.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT && view.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) {
                view.getLayoutParams().height += statusBarH;
            }
        }
    }

    /**
     * The value 0 means not yet resolved; once set, the cached height serves every later call,
     * whatever the context.
     */
    private static int statusBarHeight;

    public static int getStatusBarHeight(Context context) {
        // With a null context and an empty cache the method returns 0.
        if (statusBarHeight == 0 && null != context) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");

            if (resourceId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resourceId);
            } else {
                // When the framework dimension cannot be found, the fallback is 24 dp on API 23
                // and above and 25 dp below that, converted to pixels.
                statusBarHeight = DensityUtils.dp2px(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25);
            }
        }
        return statusBarHeight;
    }

    /**
     * 设置状态栏深色浅色切换
     */
    public static boolean setMeizuStatusBarDarkMode(Window window, boolean dark) {
        String model = Build.MODEL;

        //不支持
        if (null != window && !"m040".equalsIgnoreCase(model)) {
            try {
                WindowManager.LayoutParams params = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");

                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");

                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);

                // The bit comes from a static hidden field and the current flags from an instance
                // field on this window's params.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(params);

                if (dark) {
                    value |= bit;
                } else {
                    // Clearing with ~bit keeps every other vendor flag bit intact; setAttributes
                    // below applies the changed params.
                    value &= ~bit;
                }
                meizuFlags.setInt(params, value);

                window.setAttributes(params);

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 根据不同的手机品牌设置状态栏图标深浅
     */
    public static void setStatusBarIconModeByBrand(Activity activity, boolean dark) {
        if (null == activity) {
            return;
        }

        // Brands other than the two listed are left untouched, and the boolean results are
        // ignored.
        String brand = Build.BRAND;
        if ("meizu".equalsIgnoreCase(brand)) {
            setMeizuStatusBarDarkMode(activity.getWindow(), dark);
        } else if ("xiaomi".equalsIgnoreCase(brand)) {
            setMiuiStatusBarDarkMode(activity.getWindow(), dark);
        }
    }

    /*
     * 添加创建一个和状态栏高度相同的矩形进行着色
     */
    public static View addStatusBarView(Activity activity, int color) {
        if (null == activity) {
            return null;
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View statusBarView = createStatusBarView(activity, color);
        // Appended last, the view draws above the decor view's earlier children; each call adds
        // another view, which is returned so the caller can recolor or remove it.
        decorView.addView(statusBarView);
        return statusBarView;
    }

    /**
     * 创建一个和状态栏高度相同的矩形进行着色
     */
    public static View createStatusBarView(Activity activity, int color) {
        // 绘制一个和状态栏一样高的矩形
        View statusBarView = new View(activity);
        // Full width and the cached status-bar height, so getStatusBarHeight must be able to
        // resolve a value from this activity.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    /**
     * 根据不同的厂商会有一定的差异
     */
    public static void adaptStatusBarForBrand(Activity activity) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (null == activity) {
            return;
        }
        String brand = Build.BRAND;
        // The first two brands always get dark icons. Two further brands get a colored placeholder
        // on API 19 through 22 only, and one more brand gets it on API 19 and above.
        if ("meizu".equalsIgnoreCase(brand)) {
            setMeizuStatusBarDarkMode(activity.getWindow(), true);
        } else if ("xiaomi".equalsIgnoreCase(brand)) {
            setMiuiStatusBarDarkMode(activity.getWindow(), true);
        } else if ("oppo".equalsIgnoreCase(brand) || "vivo".equalsIgnoreCase(brand)) {
            if (currentapiVersion >= Build.VERSION_CODES.KITKAT && currentapiVersion <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                addStatusBarView(activity, ContextCompat.getColor(activity, R.color.lollipop_status_bar_background));
            }
        }
	else if ("coolpad".equalsIgnoreCase(brand)) {
            if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
                addStatusBarView(activity, ContextCompat.getColor(activity, R.color.lollipop_status_bar_background));
            }
        }
    }
}
