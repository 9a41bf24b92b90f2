/*
 * Answers whether the app holds two kinds of permission: drawing over other apps, and starting
 * activities from the background. The two checks that go through AppOpsManager call its methods by
 * reflection with fixed operation codes. The third check reads a content provider row keyed by
 * package name. Every method catches its own exceptions and falls back to a fixed answer, so
 * callers always get a value and never an exception from these calls.
 */
package com.brareto.libretto.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.util.Log;

import java.lang.reflect.Method;

public class BackgroundPermissionUtil {

    public static boolean hasOverlayPermission(Context context) {
        boolean hasOverlayPermission = false;
        // Any reflection failure, such as a missing checkOp method or a failed invoke, lands in
        // the catch below and leaves the result false.
        try {
            Object obj = context.getSystemService(Context.APP_OPS_SERVICE);
            if (obj == null) {
                return false;
            }
            Class clz = obj.getClass();
            Class[] argClasses = new Class[]{int.class, int.class, String.class};
            Method method = clz.getMethod("checkOp", argClasses);
            if (null == method) {
                return false;
            }
            // Zero is the value of AppOpsManager.MODE_ALLOWED; any other returned mode counts as
            // no permission.
            int MODE_ALLOWED = 0;
            int OP_SYSTEM_ALERT_WINDOW = 24;
            String pkgName = context.getPackageName();
            int result = (Integer) method.invoke(obj, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), pkgName);
            hasOverlayPermission = (result == MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasOverlayPermission;
    }


    /**
     * Returns the currentstate column of the first provider row whose pkgname equals this package.
     * It returns 1 when the query gives no cursor, gives no rows, or throws, and callers treat 1
     * as not allowed.
     */
    public static int getVivoBgActivityState(Context context) {
        String pkgName = context.getPackageName();
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
        String selection = "pkgname = ?";
        String[] selectionArgs = new String[]{pkgName};
        try {
            Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int state = cursor.getInt(cursor.getColumnIndex("currentstate"));
                cursor.close();
                return state;
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * phoneType must not be null, since equals is called on it. Matching is exact and
     * case-sensitive on two spellings per branch, and any other value keeps the default true. In
     * the two provider-backed branches, a state of 0 gives true and 1 gives false.
     */
    public static boolean hasBackgroundStartPermission(Context context, String phoneType) {
        boolean result = true;
        if (phoneType.equals("xiaomi") || phoneType.equals("Xiaomi")) {
            result = hasXiaomiBgStartPermission(context);
        } else if (phoneType.equals("oppo") || phoneType.equals("OPPO")) {
            result = getVivoBgActivityState(context) != 1;
        } else if (phoneType.equals("vivo") || phoneType.equals("Vivo")) {
            result = getVivoBgActivityState(context) != 1;
        }
        return result;
    }

    public static boolean hasXiaomiBgStartPermission(Context context) {
        // 获取AppOpsManager实例
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

        boolean hasPermission = false;
        try {
            // 反射调用checkOpNoThrow方法
            Method method = ops.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
            // Passes this process's uid; checkOpNoThrow reports a denied op as a mode instead of
            // throwing, and only MODE_ALLOWED counts as granted.
            int result = (int) method.invoke(ops, 10021, android.os.Process.myUid(), context.getPackageName());
            // 检查是否允许后台启动activity
            hasPermission = (result == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            // On failure the result stays false, so an unsupported device reads as not permitted.
            Log.e("LibrettoHomeAcitivy", "not support", e);
        }
        return hasPermission;
    }

}
