/*
 * Runs a sign-in followed by the home screen under Robolectric, saving each screen as a PNG under
 * target/screens with a printed line. Sign-in is played by signing the seed user into FirebaseAuth
 * and answering the login screen's started-for-result intent with RESULT_OK. The intent the login
 * screen starts next then builds MainActivity, whose list is waited on until it has rows.
 */
package com.sollavia.agro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sollavia.agro.ui.home.MainActivity;
import com.sollavia.agro.ui.login.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start run (README: mvn test -Pstart), not a test: the app in its host, Robolectric, against
 * the backend stand-in, the way a person would use it. It reports what it saw and asserts nothing.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun extends AppTest {

    @Test
    public void start() throws IOException {
        System.out.println("Backend stand-in at " + backend.url());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen(login, "LoginActivity", "the sign-in screen opens");

        // The sign-in screen, played: a verified seed user signs in and it returns RESULT_OK.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        signIn("ana@campo.example", "Ana Pérez");
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent());

        // Taken from what LoginActivity started, so MainActivity gets the extras the login screen
        // set.
        Intent next = shadowOf(login).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView list = main.findViewById(R.id.activity_main_recyclerview);
        // waitUntil gives up after 30 seconds and fails the run if the list stays empty.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        int devices = 0;
        int sensors = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // View type 0 counts as a device row and any other type as a sensor row; for example,
            // types 0,1,1,0,1 give 2 devices and 3 sensors.
            if (list.getAdapter().getItemViewType(i) == 0) {
                devices++;
            } else {
                sensors++;
            }
        }
        screen(main, "MainActivity", devices + " devices, " + sensors + " sensors");
    }

    private static void screen(Activity activity, String name, String seen) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size. A zero width or height would make createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        // Creates target/screens on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + name + ": " + seen + " (" + file + ")");
    }
}
