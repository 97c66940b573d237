/*
 * Wraps the AndPermission runtime-permission request behind a static-only helper and the
 * PermissionCallback interface. requestPermission passes the requested permissions to
 * AndPermission and reports the granted or denied list to the callback. On denial it can open a
 * dialog, via showSetting, whose positive button launches the permission settings screen. Below
 * Android M it skips the request and reports every permission as granted.
 */
package com.common.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import java.util.Arrays;
import java.util.List;

public class PermissionRequestUtils {
    private PermissionRequestUtils() {

    }

    /**
     * 请求权限，默认总是禁止时显示设置对话框
     * @param callback 回调
     * @param permissions 权限
     */
    public static void requestPermission(Activity activity, PermissionCallback callback, String... permissions) {
        // Defaults showSetting to true.
        requestPermission(activity, callback, true, permissions);
    }


    /**
     * 请求权限
     * @param showSetting 总是禁止时是否显示设置
     * @param callback 回调
     * @param permissions 权限
     */
    public static void requestPermission(Activity activity, PermissionCallback callback, boolean showSetting, String... permissions) {
        // Before API 23 permissions are granted at install time, so the whole requested list is
        // reported as successful without prompting.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
            callback.onSuccessful(Arrays.asList(permissions));
            return;
        }
        AndPermission.with(activity)
                .runtime()
                .permission(permissions)
                .onGranted(data -> callback.onSuccessful(data))
                .onDenied(data -> {
                    callback.onFailure(data);

                    // onFailure runs first; the settings dialog follows only when showSetting is
                    // set and at least one denied permission is flagged as always denied.
                    if(showSetting && AndPermission.hasAlwaysDeniedPermission(activity, data)) {
                        showSetting(activity, data);
                    }
                }).start();
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }

    public static void showSetting(Context context, List<String> permissions) {
        // Readable permission names are appended directly after the fixed prompt, with no
        // separator.
        List<String> permissionNames = Permission.transformText(context, permissions);
        StringBuilder sb = new StringBuilder();
        sb.append("\u9700\u8981\u6743\u9650\uff0c\u8bf7\u6253\u5f00\u8bbe\u7f6e");
        for(String name : permissionNames) {
            sb.append(name);
        }

        // Built before the dialog so the positive button can start it.
        final Setting setting = AndPermission.with(context)
                .runtime()
                .setting();

        // Non-cancelable, so only the buttons close it; the negative button just dismisses.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("\u63d0\u793a")
                .setMessage(sb.toString())
                .setOnCancelListener(dialog -> {
                })
                .setPositiveButton("\u8bbe\u7f6e", (dialog, which) -> {
                    setting.start();
                })
                .setNegativeButton("\u53d6\u6d88", (dialog, which) -> {
                }).show();
    }

    public interface PermissionCallback {
        void onSuccessful(List<String> permissions);

        void onFailure(List<String> permissions);
    }
}
