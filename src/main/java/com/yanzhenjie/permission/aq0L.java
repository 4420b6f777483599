/*
 * Builds permission helper objects for one PermissionSource. The static block picks the
 * PermissionHandler and OptionRequest factories once per class load by SDK level. Each accessor
 * returns a new object over the same source, either constructed directly or obtained from those
 * factories.
 */
package com.yanzhenjie.permission;

import android.os.Build;

import com.syridor.live.support.DefaultRequestOption;
import com.syridor.live.support.LegacyOptionRequestFactory;
import com.syridor.live.support.LegacyPermissionHandlerFactory;
import com.syridor.live.support.OptionRequest;
import com.syridor.live.support.OptionRequestFactory;
import com.syridor.live.support.PermissionHandler;
import com.syridor.live.support.PermissionHandlerFactory;
import com.syridor.live.support.PermissionOption;
import com.syridor.live.support.PermissionSource;
import com.syridor.live.support.RequestOption;
import com.syridor.live.support.RuntimeOption;
import com.syridor.live.support.SourceOption;
import com.yanzhenjie.permission.runtime.HuG6;

public class aq0L implements PermissionOption {

    /**
     * Its type is the nested interface fGW6. PermissionHandlerFactory is used on API 26 (O) and
     * above, the legacy factory below.
     */
    private static fGW6 sALb;
    /**
     * Its type is the nested interface sALb, which hides the package's top-level sALb class here.
     * OptionRequestFactory is used on API 23 (M) and above, the legacy factory below.
     */
    private static sALb aq0L;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sALb = new PermissionHandlerFactory();
        } else {
            sALb = new LegacyPermissionHandlerFactory();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            aq0L = new OptionRequestFactory();
        } else {
            aq0L = new LegacyOptionRequestFactory();
        }
    }

    private PermissionSource fGW6;

    public aq0L(PermissionSource source) {
        this.fGW6 = source;
    }

    @Override
    public RequestOption YSyw() {
        return new DefaultRequestOption(fGW6);
    }

    @Override
    public SourceOption fGW6() {
        return new SourceOption(fGW6);
    }

    @Override
    public PermissionHandler aq0L() {
        return sALb.fGW6(fGW6);
    }

    @Override
    public OptionRequest wOH2() {
        // aq0L here names the static factory field, not this class, since a variable takes
        // precedence over a type of the same name.
        return aq0L.fGW6(fGW6);
    }

    @Override
    public RuntimeOption sALb() {
        return new HuG6(fGW6);
    }

    public interface fGW6 {

        PermissionHandler fGW6(PermissionSource source);
    }

    public interface sALb {

        OptionRequest fGW6(PermissionSource source);
    }
}
