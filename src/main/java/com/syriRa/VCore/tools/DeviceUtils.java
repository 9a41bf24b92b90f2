/*
 * Device helpers: a free-space check on the data partition that warns with a dialog when less than
 * 1024 MB remain, a confirm dialog that finishes the calling activity, and identifier lookups.
 * getUniqueId builds on getAndroidId and the private md5 helper, turning the Android ID plus the
 * build serial into a 32-character lowercase hex string, while getImei reads modem identifiers on
 * its own.
 */
package com.syriRa.VCore.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.R;

import java.io.File;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtils {
    /**
     * 检测剩余空间
     */
    public static boolean hasEnoughStorage(Activity activity) {
        // Statistics come from the partition holding the data directory; each size is block size
        // times block count, converted from bytes to MB by two integer divisions, so fractions are
        // dropped.
        File dataDir = Environment.getDataDirectory();
        StatFs statFs = new StatFs(dataDir.getPath());
        //block大小
        long blockSize = statFs.getBlockSizeLong();
        //block个数
        long blockCount = statFs.getBlockCountLong();
        //总大小
        long totalSize = blockSize * blockCount / 1024 / 1024;
        Log.d("", "block大小:" + blockSize + ",block数目:"
                + blockCount + ",总大小:" + totalSize + "MB");
        //可用的Block数目
        long availableCount = statFs.getAvailableBlocksLong();
        // Example: 4096-byte blocks with 200000 available give 819200000 bytes, then 800000 KB,
        // then 781 MB, which is under the 1024 MB threshold below.
        long availableSize = availableCount * blockSize / 1024 / 1024;
        Log.d("", "可用的block数目：:" + availableCount + ",可用大小:" +
                availableSize + "MB");

        // The threshold is in MB, so 1024 means 1 GB; the dialog only informs, and false is
        // returned at once without waiting for it to be dismissed.
        if (availableSize < 1024) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.content("亲，手机剩余容量不够啦，为制作视频更流畅请释放出至少1G的空间~")
                    .contentColorRes(R.color.colorBlack3)
                    .backgroundColorRes(R.color.white)
                    .positiveText("确定")
                    .positiveColorRes(R.color.colorAccent)
                    .show();
            return false;
        }
        return true;
    }

    /**
     * Confirming cancels the dialog and finishes the given activity; the negative button only
     * closes the dialog, as do back and tapping outside because it is cancelable.
     */
    public static void showDiscardDialog(Activity activity) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                activity);
        builder.setMessage("确定要放弃编辑吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                activity.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * Returns "" when nothing is found or when any exception is thrown along the way, including
     * from the reflective calls.
     */
    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (android.os.Build.VERSION.SDK_INT < 21) {
                imei = tm.getDeviceId();
            } else {
                // From API 21 the per-slot getImei(int) method is looked up by reflection and
                // called for slots 0 and 1.
                Method method = tm.getClass().getMethod("getImei", int.class);
                String imei1 = (String) method.invoke(tm, 0);
                String imei2 = (String) method.invoke(tm, 1);
                // When slot 1 is empty, slot 0's value is returned as is, even if it is itself
                // empty or null.
                if (TextUtils.isEmpty(imei2)) {
                    return imei1;
                }
                // With two non-empty values the lexicographically smaller one wins, so the result
                // does not depend on slot order: for "b1" and "a2" compareTo is positive and "a2"
                // is returned.
                if (!TextUtils.isEmpty(imei1)) {
                    return imei1.compareTo(imei2) > 0 ? imei2 : imei1;
                }
                return imei2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imei;
    }

    /**
     * If MD5 is unavailable the unhashed concatenation is returned instead, so callers can receive
     * either form.
     */
    public static String getUniqueId(Context context) {
        String androidId = getAndroidId(context);
        String id = androidId + Build.SERIAL;
        try {
            return md5(id);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return id;
    }

    private static String md5(String string) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset.
        byte[] bytes = digest.digest(string.getBytes());
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 0xFF turns the signed byte into 0..255 before hex conversion, so a byte
            // of -1 gives "ff" rather than "ffffffff".
            String temp = Integer.toHexString(0xFF & bytes[i]);
            // Single-digit values are left-padded so every byte takes exactly two characters, e.g.
            // 0x0A becomes "0a"; the 16-byte digest therefore yields 32 characters.
            if (temp.length() < 2) {
                hex.append(0);
            }
            hex.append(temp);
        }
        return hex.toString();
    }
}
