package com.sollavia.agro.data.networking;

import android.support.annotation.Keep;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the Firebase ID token of the current user as "Authentication" header to every request.
 */
@Keep
public class AuthInterceptor implements Interceptor {

    /**
     * Notified whenever a request leaves without the header. The request itself always proceeds,
     * so the listener only reports the problem.
     */
    ConnectionErrorListener connectionErrorListener;

    public interface ConnectionErrorListener{
        void onError(String message);
    }

    public AuthInterceptor(ConnectionErrorListener connectionErrorListener) {
        this.connectionErrorListener = connectionErrorListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originalRequest = chain.request();

        // Every failure to get a token continues with the unmodified originalRequest instead of
        // throwing. Only the path that obtains a non-null token sends a rebuilt request.
        try {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            // With no user, the listener hears about it and the request goes out without the
            // header.
            if (user == null) {
                connectionErrorListener.onError("User is not logged in.");
                return chain.proceed(originalRequest);
            }
            Task<GetTokenResult> getTokenResultTask = user.getIdToken(false);
            GetTokenResult tokenResult;

            // These two failures return the original request without calling the listener, unlike
            // the other failure paths.
            try {
                tokenResult = Tasks.await(getTokenResultTask);
            } catch (ExecutionException e) {
                e.printStackTrace();
                return chain.proceed(originalRequest);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return chain.proceed(originalRequest);
            }
            String idToken = tokenResult.getToken();
            if (idToken == null) {
                connectionErrorListener.onError("idToken is null");
                return chain.proceed(originalRequest);
            }

            // The header name is "Authentication", as in the class comment. Renaming it changes
            // what every request carries.
            Request authorisedRequest = originalRequest.newBuilder()
                .header("Authentication", idToken)
                .build();

            return chain.proceed(authorisedRequest);
        } catch (Exception e) {
            // getMessage() may return null, and that null is passed to the listener unchanged.
            connectionErrorListener.onError(e.getMessage());
            // An I/O error of the request is handed on, not sent again without the header.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            return chain.proceed(originalRequest);
        }
    }
}
