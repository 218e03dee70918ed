package com.selnotro.atwork.infrastructure.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. A request whose permissions are all held is granted at once; otherwise the
 * system is asked for the missing ones, and the answer (which BaseActivity hands on through
 * onRequestPermissionsResult) reaches the callback.
 */
public class PermissionManager {

    private static final PermissionManager INSTANCE = new PermissionManager();

    /** Request codes of the requests sent to the system; low bits, as FragmentActivity requires. */
    private static final int FIRST_REQUEST_CODE = 0x100;

    private final SparseArray<PermissionCallback> pending = new SparseArray<>();
    private final SparseArray<String[]> pendingPermissions = new SparseArray<>();
    private int nextRequestCode = FIRST_REQUEST_CODE;

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    /** getInstance, as some callers name it. */
    public static PermissionManager instance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermission(Context context, String permission) {
        return hasPermission(context, permission);
    }

    public synchronized void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        int requestCode = nextRequestCode;
        nextRequestCode = nextRequestCode == 0xff00 ? FIRST_REQUEST_CODE : nextRequestCode + 1;
        pending.put(requestCode, callback);
        String[] requested = missing.toArray(new String[0]);
        pendingPermissions.put(requestCode, requested);
        ActivityCompat.requestPermissions(activity, requested, requestCode);
    }

    /** The request of a screen part, made through its activity (which hears the answer). */
    public void requestPermissions(Fragment fragment, String[] permissions, PermissionCallback callback) {
        requestPermissions(fragment.requireActivity(), permissions, callback);
    }

    public void request(Activity activity, String[] permissions, PermissionCallback callback) {
        requestPermissions(activity, permissions, callback);
    }

    public void requestPermission(Activity activity, String[] permissions, PermissionCallback callback) {
        requestPermissions(activity, permissions, callback);
    }

    /** The system's answer to a request made here; answers to other requests are left alone. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback;
        String[] requested;
        synchronized (this) {
            callback = pending.get(requestCode);
            pending.remove(requestCode);
            requested = pendingPermissions.get(requestCode);
            pendingPermissions.remove(requestCode);
        }
        if (null == callback) {
            return;
        }
        if (permissions.length == 0) {
            callback.onDenied(requested[0]);
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied(permissions[i]);
                return;
            }
        }
        callback.onGranted();
    }
}
