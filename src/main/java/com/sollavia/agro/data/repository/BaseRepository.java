/*
 * Gives repositories a RetrofitHelper tied to a connection error listener.
 */
package com.sollavia.agro.data.repository;

import android.support.annotation.Keep;

import com.sollavia.agro.data.networking.AuthInterceptor;
import com.sollavia.agro.data.networking.RetrofitHelper;

class BaseRepository {

    /**
     * Returns a new helper on every call; nothing is cached.
     */
    @Keep
    RetrofitHelper getRetrofitHelper(AuthInterceptor.ConnectionErrorListener connectionErrorListener) {
        return new RetrofitHelper(connectionErrorListener);
    }
}
