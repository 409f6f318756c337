/*
 * Checks a set of runtime permissions for a host activity and reports one overall outcome through
 * a callback. checkPermissions records which of the given permissions the activity does not yet
 * hold and asks the activity to request only those, with request code 10; when none are missing,
 * or the platform is below API 23, onGranted fires at once. When a result is passed to
 * onRequestPermissionsResult, it marks each returned permission in the shared entry list and then
 * calls dispatchResult. The callback and entry list therefore have to be set by checkPermissions
 * before a result is delivered.
 */
package com.norvato.bluelightfilter;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

@SuppressLint("Registered") public class PermissionRequester extends AppCompatActivity {
    private AppCompatActivity activity;
    private PermissionCallback callback;
    private String[] permissions;
    private ArrayList<PermissionEntry> permissionEntries;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public PermissionRequester(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void checkPermissions(String[] permissions, PermissionCallback callback) {
        this.callback = callback;
        // A fresh list per call, so entries from an earlier request are dropped; it ends up
        // holding only the permissions that were missing.
        permissionEntries = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 23) {
            for (int i = 0; i < permissions.length; i++) {
                PermissionEntry item = new PermissionEntry();
                // Granted permissions get an entry object but it is never added, so they play no
                // part in the later result.
                if (ContextCompat.checkSelfPermission(activity, permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                    item.granted = true;
                } else {
                    item.granted = false;
                    item.permissionName = permissions[i];
                    permissionEntries.add(item);
                }
            }

            // Example: three permissions with one missing leaves one entry, so a one-element array
            // is requested.
            if (permissionEntries.size() > 0) {
                this.permissions = new String[permissionEntries.size()];
                for (int i = 0; i < permissionEntries.size(); i++) {
                    this.permissions[i] = permissionEntries.get(i).permissionName;
                }
                activity.requestPermissions(this.permissions, 10);
            } else {
                callback.onGranted();
            }
        } else {
            // Below API 23 permissions are granted at install time, so success is reported without
            // asking.
            if (callback != null) {
                callback.onGranted();
            }
        }
    }

    private void dispatchResult() {
        boolean result = true;
        // One denied entry is enough to report denial; an empty list counts as granted.
        for (int i = 0; i < permissionEntries.size(); i++) {
            if (!permissionEntries.get(i).granted) {
                result = false;
            }
        }
        if (result) {
            if (callback != null) {
                callback.onGranted();
            }
        } else {
            if (callback != null) {
                callback.onDenied();
            }
        }
    }

    private void updatePermission(String permissionName, int result) {
        for (int i = 0; i < permissionEntries.size(); i++) {
            // Matches by exact name and stops at the first hit; names absent from the list are
            // ignored.
            if (permissionEntries.get(i).permissionName.equals(permissionName)) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    permissionEntries.get(i).granted = true;
                } else {
                    permissionEntries.get(i).granted = false;
                }
                break;
            }
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // Reads grantResults at the same index as permissions, so the two arrays must be parallel.
        for (int i = 0; i < permissions.length; i++) {
            updatePermission(permissions[i], grantResults[i]);
        }

        dispatchResult();
    }

    public class PermissionEntry {
        String permissionName;
        boolean granted;
    }
}
