// Stand-in: the shortened names of AndPermission's entry (with is f), its runtime option (runtime is a),
// the permission list (permission is a) and the request (onGranted is c, onDenied is d); hands on to the
// served AndPermission 2.0.2.
package com.yanzhenjie.permission;

import android.app.Activity;

import com.yanzhenjie.permission.option.Option;
import com.yanzhenjie.permission.runtime.PermissionRequest;
import com.yanzhenjie.permission.runtime.option.RuntimeOption;

import java.util.List;

public final class b {

    private b() {
    }

    public static Opt f(Activity activity) {
        return new Opt(AndPermission.with(activity));
    }

    public static final class Opt {
        private final Option option;

        Opt(Option option) {
            this.option = option;
        }

        public Runtime a() {
            return new Runtime(option.runtime());
        }
    }

    public static final class Runtime {
        private final RuntimeOption option;

        Runtime(RuntimeOption option) {
            this.option = option;
        }

        public Request a(String... permissions) {
            return new Request(option.permission(permissions));
        }
    }

    public static final class Request {
        private final PermissionRequest request;

        Request(PermissionRequest request) {
            this.request = request;
        }

        public Request c(a<List<String>> granted) {
            request.onGranted(granted::a);
            return this;
        }

        public Request d(a<List<String>> denied) {
            request.onDenied(denied::a);
            return this;
        }

        public void start() {
            request.start();
        }
    }
}
