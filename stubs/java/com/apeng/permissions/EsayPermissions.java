package com.apeng.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the permission library (not served): it asks the activity for the permissions,
 * then answers from the grants that Android holds.
 */
public final class EsayPermissions {

    private static final int REQUEST_CODE = 1024;

    private final Activity activity;
    private List<String> permissions = new ArrayList<>();

    private EsayPermissions(Activity activity) {
        this.activity = activity;
    }

    public static EsayPermissions with(Activity activity) {
        return new EsayPermissions(activity);
    }

    public EsayPermissions permission(List<String> permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(OnPermission callback) {
        // quick is always false here, unlike the library, and grants are read as soon as
        // requestPermissions returns, though Android gives the user's answer later.
        activity.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (!granted.isEmpty()) {
            callback.hasPermission(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.noPermission(denied, false);
        }
    }
}
