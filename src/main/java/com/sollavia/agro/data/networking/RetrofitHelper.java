package com.sollavia.agro.data.networking;

import android.annotation.SuppressLint;
import android.support.annotation.Keep;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.k;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;

@Keep
public class RetrofitHelper {

    private Retrofit.Builder retrofit;

    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onHttpError(int code, ResponseBody response);

        void onFailure(Throwable failure);
    }

    /**
     * Each client built here carries an AuthInterceptor, so every service from getService shares
     * its header handling and error listener.
     */
    public RetrofitHelper(AuthInterceptor.ConnectionErrorListener connectionErrorListener) {
        OkHttpClient client = new OkHttpClient()
            .A()
            .a(new AuthInterceptor(connectionErrorListener))
            .a();

        retrofit = new Retrofit.Builder()
            .a("https://api.backend.example:5100/")
            .a(client)
            .a(retrofit2.a.a.a_2.a())
            .a(RxJava2CallAdapterFactory.a());
    }

    public <T> T getService(Class<T> tclass) {
        return retrofit.a().a(tclass);
    }

    /**
     * Each emitted response reaches exactly one of onSuccess or onHttpError, chosen by res.c().
     * Stream errors reach onFailure. The subscription is not returned, so callers cannot dispose
     * it.
     */
    @SuppressLint("CheckResult")
    public static <T> void request(k<Response<T>> flowable, ResultCallback<T> callback) {
        flowable
            .b(io.reactivex.f.a_2.a())
            .a(io.reactivex.a.b.a_2.a())
            .a(res -> {
                if (res.c())
                    callback.onSuccess(res.d());
                else
                    callback.onHttpError(res.a(), res.e());
            }, callback::onFailure);
    }

}
