/*
 * Builds Retrofit services whose HTTP client sends every request through AuthInterceptor, and
 * delivers Flowable responses to callbacks. The constructor stores a configured builder once,
 * getService turns it into an implementation of an API interface, and request subscribes on the io
 * scheduler while calling back on the Android main thread.
 */
package com.sollavia.agro.data.networking;

import android.annotation.SuppressLint;
import android.support.annotation.Keep;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@Keep
public class RetrofitHelper {

    private Retrofit.Builder retrofitBuilder;

    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onHttpError(int code, ResponseBody response);

        void onFailure(Throwable failure);
    }

    public RetrofitHelper(AuthInterceptor.ConnectionErrorListener connectionErrorListener) {
        OkHttpClient client = new OkHttpClient()
            .newBuilder()
            .addInterceptor(new AuthInterceptor(connectionErrorListener))
            .build();

        // The base URL comes from the system property "agro.server.url" when it is set, otherwise
        // the default shown; Retrofit requires it to end with "/". Gson parses bodies and the
        // RxJava2 adapter lets API methods return Flowable.
        retrofitBuilder = new Retrofit.Builder()
            .baseUrl(System.getProperty("agro.server.url", "https://api.backend.example:5100/"))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }

    public <T> T getService(Class<T> tclass) {
        // Each call builds a fresh Retrofit instance, but all of them share the one OkHttpClient.
        return retrofitBuilder.build().create(tclass);
    }

    /**
     * Each emitted response reaches exactly one of onSuccess or onHttpError, chosen by res.isSuccessful().
     * Stream errors reach onFailure. The subscription is not returned, so callers cannot dispose
     * it.
     */
    @SuppressLint("CheckResult")
    public static <T> void request(Flowable<Response<T>> flowable, ResultCallback<T> callback) {
        flowable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(res -> {
                // isSuccessful covers codes 200 to 299, so a 412 reaches onHttpError with the
                // error body.
                if (res.isSuccessful())
                    callback.onSuccess(res.body());
                else
                    callback.onHttpError(res.code(), res.errorBody());
            }, callback::onFailure);
    }

}
