package com.sollavia.agro;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProvider;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.sollavia.agro.backend.BackendServer;
import com.sollavia.agro.data.db.AppDatabase;
import com.sollavia.agro.ui.home.MainActivity;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app as a device would, against the backend stand-in started with its seed for each
 * test, with a fresh database and nobody signed in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer backend;

    @Before
    public void startApp() throws Exception {
        backend = BackendServer.start(Paths.get("stubs/backend/seed.json"), 0);
        System.setProperty("agro.server.url", backend.url());
        Field instance = AppDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        // The view-model factory is a singleton that would keep an earlier test's Application.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        FirebaseAuth.getInstance().signOut();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static void signIn(String email, String name) {
        FirebaseAuth.getInstance().signIn("uid-" + email, email, name, true);
    }

    /** The home list's row at that position, once the text of its view textId passes the check. */
    protected static View homeRow(MainActivity main, int position, int textId, Predicate<String> check) {
        RecyclerView home = main.findViewById(R.id.activity_main_recyclerview);
        waitUntil(() -> home.findViewHolderForAdapterPosition(position) != null && check.test(((TextView) home
                .findViewHolderForAdapterPosition(position).itemView.findViewById(textId)).getText().toString()));
        return home.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Calls the backend stand-in as that user; returns the answer's body. */
    public static String http(BackendServer backend, String method, String path, String email) {
        return http(backend, method, path, email, null);
    }

    /** The same, sending that JSON body when it isn't null. */
    public static String http(BackendServer backend, String method, String path, String email, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authentication", Base64.getUrlEncoder().encodeToString(("{\"email\":\"" + email + "\"}").getBytes(UTF_8)));
            if (body != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(body.getBytes(UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper, with the app's background threads, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached in time");
    }
}
