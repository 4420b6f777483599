/*
 * Implements ReLinker's library loader hooks on top of the platform: it reports the device's ABIs,
 * maps between short library names and "lib*.so" file names, and loads libraries through System
 * either by short name or by absolute path.
 */
package com.syridor.live.support;

import android.os.Build;
import android.text.TextUtils;
import com.getkeepsafe.relinker.ReLinker;

/** A class that loads Native libraries. */
final class NativeLibraryLoader implements ReLinker.LibraryLoader {
    @Override
    public String[] supportedAbis() {
        // SUPPORTED_ABIS only exists from Lollipop on, and an empty array is treated as missing;
        // either case falls back to CPU_ABI, adding CPU_ABI2 only when it is non-empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] supportedAbis = Build.SUPPORTED_ABIS;
            if (supportedAbis.length > 0) {
                return supportedAbis;
            }
        }
        String abi2 = Build.CPU_ABI2;
        return TextUtils.isEmpty(abi2) ? new String[] {Build.CPU_ABI} : new String[] {Build.CPU_ABI, abi2};
    }

    @Override
    public String mapLibraryName(String shortName) {
        // Names already in "libX.so" form pass through unchanged, so "libfoo.so" is not turned
        // into "liblibfoo.so.so".
        if (shortName.startsWith("lib") && shortName.endsWith(".so")) {
            return shortName;
        }
        return System.mapLibraryName(shortName);
    }

    @Override
    public void loadLibrary(String shortName) {
        System.loadLibrary(shortName);
    }

    /**
     * The input must carry both the "lib" prefix and the ".so" suffix: "libfoo.so" yields "foo",
     * and a name shorter than six characters makes substring throw.
     */
    @Override
    public String unmapLibraryName(String libFileName) {
        // Strips the "lib" prefix and the ".so" suffix
        return libFileName.substring(3, libFileName.length() - 3);
    }

    @Override
    public void loadPath(String absPath) {
        System.load(absPath);
    }
}
