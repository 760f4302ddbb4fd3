/*
 * Builds the books API client lazily and gives callers a dynamic proxy over it, so getApi can be
 * called before the base URL resource is readable. Every proxied call goes through getClient.
 * getClient creates the Retrofit client once, under the class lock, and reuses it afterwards. That
 * client adds an Authorization header to each request and posts callbacks on the main thread.
 */
package com.samsung.livepagesapp.api;

import android.os.Handler;
import android.os.Looper;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.app.Application;

import java.lang.reflect.Proxy;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the books API. Its base URL is the setting @string/api_url.
 */
public final class ServiceBook {

    /**
     * Null until the first proxied call; after that the same client is kept for the life of the
     * process.
     */
    private static IApiBooks api;

    public static String getApiUrl() {
        return Application.getInstance().getString(R.string.api_url);
    }

    /**
     * RestAPI is made in Application's field initialiser, before any resource can be read, so the
     * client is built on the first request rather than here.
     */
    public static IApiBooks getApi() {
        // Each getApi call returns a new proxy, but all of them forward to the single client from
        // getClient.
        return (IApiBooks) Proxy.newProxyInstance(IApiBooks.class.getClassLoader(),
                new Class<?>[]{IApiBooks.class}, (proxy, method, args) -> method.invoke(getClient(), args));
    }

    /**
     * Synchronized so that two threads making their first request at the same time build only one
     * client.
     */
    private static synchronized IApiBooks getClient() {
        if (api == null) {
            // The interceptor calls HTTPHelper.getBasicAuthHeader on every request, so a changed
            // value applies to later requests without rebuilding the client.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("Authorization", HTTPHelper.getBasicAuthHeader()).build()))
                    .build();
            Handler mainThread = new Handler(Looper.getMainLooper());
            api = new Retrofit.Builder()
                    .baseUrl(getApiUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Replies reach the listeners on the main thread, which updates the views.
                    .callbackExecutor(mainThread::post)
                    .build()
                    .create(IApiBooks.class);
        }
        return api;
    }
}
