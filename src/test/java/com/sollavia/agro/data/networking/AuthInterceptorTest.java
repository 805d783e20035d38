/*
 * Checks that AuthInterceptor neither retries nor strips the header when a request times out. A
 * dynamic proxy acts as the OkHttp chain: request() returns a plain request, and every other call
 * records the request it was given and then throws a timeout. The interceptor runs on a worker
 * thread, so its exception comes back wrapped in ExecutionException.
 */
package com.sollavia.agro.data.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sollavia.agro.AppTest;

import java.lang.reflect.Proxy;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import okhttp3.Interceptor;
import okhttp3.Request;

import org.junit.Test;

public class AuthInterceptorTest extends AppTest {
    // An authorised request that times out fails with that error; it is not sent again without the header.
    @Test
    public void timeoutIsNotResentWithoutHeader() throws Exception {
        signIn("ana@campo.example", "Ana Pérez");
        List<Request> sent = new ArrayList<>();
        // In the proxy, request() hands out a new request with no header. Any other method, in
        // practice proceed, keeps its argument and fails with SocketTimeoutException.
        Interceptor.Chain chain = (Interceptor.Chain) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Interceptor.Chain.class}, (proxy, method, args) -> {
                    if (method.getName().equals("request")) {
                        return new Request.Builder().url(backend.url() + "devices").build();
                    }
                    sent.add((Request) args[0]);
                    throw new SocketTimeoutException("timeout");
                });
        try {
            // The test blocks on get(), so the exception thrown by intercept surfaces here as the
            // cause of an ExecutionException.
            Executors.newSingleThreadExecutor().submit(() -> new AuthInterceptor(message -> { }).intercept(chain)).get();
            fail();
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof SocketTimeoutException);
        }
        // Exactly one request reached the chain, and it carried the Authentication header, which
        // rules out a second, unauthorised attempt.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).header("Authentication") != null);
    }
}
