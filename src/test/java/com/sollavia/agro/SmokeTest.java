package com.sollavia.agro;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.sollavia.agro.ui.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SmokeTest extends AppTest {
    @Test
    public void homeListsDevices() {
        signIn("ana@campo.example", "Ana Pérez");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_main_recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() > 3);
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
