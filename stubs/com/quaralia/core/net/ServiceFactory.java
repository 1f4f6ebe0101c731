// Stand-in for the maker's framework: Retrofit services, their callbacks delivered on the main thread.
package com.quaralia.core.net;

import android.os.Handler;
import android.os.Looper;

import com.quaralia.core.util.security.SecurityParam;

import retrofit2.Retrofit;

public class ServiceFactory {
    public static <T> T create(String baseUrl, Class<T> service) {
        return create(baseUrl, service, null);
    }

    /** Null when the address is null or Retrofit refuses it. */
    public static <T> T create(String baseUrl, Class<T> service, SecurityParam securityParam) {
        if (baseUrl == null) {
            return null;
        }
        try {
            final Handler main = new Handler(Looper.getMainLooper());
            return new Retrofit.Builder().baseUrl(baseUrl).callbackExecutor(main::post).build().create(service);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
