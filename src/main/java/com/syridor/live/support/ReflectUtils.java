/*
 * Three static helpers with no shared state. The first is a reflective call that turns every
 * failure into null. The second writes a whole file. The third is a size-capped cleanup of one
 * folder, which relies on ViewEventHandler's comparator for the order in which files are kept.
 */
package com.syridor.live.support;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * The reflective call and the two file actions that ViewEventHandler dispatches.
 */
public final class ReflectUtils {

    private static final String TAG = "ReflectUtils";

    private ReflectUtils() {
    }

    /**
     * Calls {@code methodName(parameterTypes)} on target, searching the class and its superclasses.
     * With accessible set, non-public methods are called too. A missing method or a failing call
     * gives null; with report set, the failure is logged.
     */
    public static Object invokeMethod(Object target, String methodName, boolean accessible, boolean report,
                                      Class<?>[] parameterTypes, Object[] args) {
        if (target == null || methodName == null) {
            return null;
        }
        Class<?>[] types = parameterTypes != null ? parameterTypes : new Class<?>[0];
        try {
            // Lookup needs the exact parameter classes: a method taking int is not found with
            // Integer.class.
            Method method = findMethod(target.getClass(), methodName, types, accessible);
            if (method == null) {
                if (report) {
                    Log.w(TAG, "no method " + methodName + Arrays.toString(types) + " on " + target.getClass().getName());
                }
                return null;
            }
            // Without this, calling a private or protected method found by the declared-method
            // walk throws IllegalAccessException, which the catch turns into null.
            if (accessible) {
                method.setAccessible(true);
            }
            Object[] callArgs = args;
            // Arguments are padded with nulls or cut to the parameter count, e.g. two types and no
            // args give {null, null}. A null for a primitive parameter then fails inside invoke
            // and yields null.
            if (callArgs == null || callArgs.length != types.length) {
                callArgs = Arrays.copyOf(callArgs != null ? callArgs : new Object[0], types.length);
            }
            // A void method also returns null, so a null result does not tell success from
            // failure.
            return method.invoke(target, callArgs);
        } catch (Exception e) {
            if (report) {
                Log.w(TAG, "call of " + methodName + " failed", e);
            }
            return null;
        }
    }

    private static Method findMethod(Class<?> cls, String name, Class<?>[] types, boolean accessible) {
        // getMethod sees public methods only, including inherited ones. The walk below sees every
        // visibility and stops at the first class up the chain that declares the name and types.
        if (!accessible) {
            try {
                return cls.getMethod(name, types);
            } catch (NoSuchMethodException e) {
                return null;
            }
        }
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException ignored) {
                // try the superclass
            }
        }
        return null;
    }

    /**
     * Writes data to file, replacing what it held and creating its folder; a failure deletes the
     * partial file.
     */
    public static void writeFile(File file, byte[] data) {
        if (file == null || data == null) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Opening the stream truncates an existing file; if mkdirs failed, the open throws and
        // lands in the catch.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            Log.w(TAG, "write failed: " + file, e);
            file.delete();
        }
    }

    /**
     * The cache action of ViewEventHandler: when the files directly in dir total more than
     * triggerSize bytes, the oldest are deleted until at most targetSize bytes remain (the newest
     * are kept, in ViewEventHandler's newest-first order).
     */
    public static void copyFile(File dir, Long triggerSize, Long targetSize) {
        if (dir == null || triggerSize == null || targetSize == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            if (f.isFile()) {
                total += f.length();
            }
        }
        // A total equal to triggerSize is left alone; only files directly in dir count, and
        // subfolders are skipped.
        if (total <= triggerSize) {
            return;
        }
        Arrays.sort(files, new ViewEventHandler());
        long kept = 0;
        for (File f : files) {
            if (!f.isFile()) {
                continue;
            }
            // kept only grows, so once it passes targetSize every later file is deleted, smaller
            // ones included. E.g. files of 40, 30 and 20 in sorted order with trigger 80 and
            // target 60: the total of 90 triggers the cleanup, the 40 stays, and 70 and 90 both
            // exceed 60, so the last two go.
            kept += f.length();
            if (kept > targetSize) {
                f.delete();
            }
        }
    }
}
