package com.sollavia.agro.ui.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.sollavia.agro.AppTest;
import com.sollavia.agro.R;
import com.sollavia.agro.ui.home.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@Config(qualifiers = "es-rAR")
public class SensorDetailsActivityTest extends AppTest {
    private SensorDetailsActivity open() {
        signIn("ana@campo.example", "Ana Pérez");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        homeRow(main, 1, R.id.cell_device_list_name, "Sonda a 20 cm 22 %"::equals).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(101, next.getIntExtra("sensor", 0));
        assertEquals(1, next.getIntExtra("deviceid", 0));
        assertTrue(next.getBooleanExtra("calledbymain", false));
        return Robolectric.buildActivity(SensorDetailsActivity.class, next).setup().get();
    }

    private int requestsWhileHeld(Runnable action) {
        List<Runnable> held = new ArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(held::add));
        action.run();
        RxJavaPlugins.reset();
        return held.size();
    }

    private static String row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        View v = list.findViewHolderForAdapterPosition(position).itemView;
        TextView header = v.findViewById(R.id.cell_sensor_name);
        return header != null ? header.getText().toString() : ((TextView) v.findViewById(R.id.cell_sensor_list_time))
                .getText() + " " + ((TextView) v.findViewById(R.id.cell_sensor_list_name)).getText();
    }

    // History by day, newest first, a page of 30 then the rest until the end; pull-to-refresh reloads.
    @Test
    public void showsPagedHistoryAndRefreshes() throws Exception {
        SensorDetailsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.activity_sensor_recyclerview);
        SensorListAdapter adapter = (SensorListAdapter) list.getAdapter();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.activity_sensor_swiperefreshlayout);
        waitUntil(() -> adapter.getStateCount() >= 30 && !swipe.isRefreshing()
                && "Campo Norte".contentEquals(activity.getSupportActionBar().getTitle()));
        assertEquals("Lunes, 14 de diciembre de 2026", row(list, 0));
        assertEquals("20:00 Sonda a 20 cm 22 %", row(list, 1));
        assertEquals("17:30 Sonda a 20 cm 23 %", row(list, 2));
        assertEquals("Domingo, 13 de diciembre de 2026", row(list, 10));
        assertEquals("21:30 Sonda a 20 cm 47 %", row(list, 11));

        list.scrollBy(0, 100_000);
        waitUntil(() -> adapter.getStateCount() == 45 && adapter.getItemCount() == 50);
        assertEquals("06:00 Sonda a 20 cm 38 %", row(list, 49));
        assertEquals("paging stops at the end", 0, requestsWhileHeld(() -> {
            list.scrollBy(0, -1);
            list.scrollBy(0, 100_000);
        }));

        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(swipe.isRefreshing());
        waitUntil(() -> adapter.getStateCount() == 30 && !swipe.isRefreshing());
        assertEquals("20:00 Sonda a 20 cm 22 %", row(list, 1));
        list.scrollBy(0, 100_000);
        waitUntil(() -> adapter.getStateCount() == 45);
    }

    // The menu shows the item matching the stored notify setting, and selecting it flips it.
    @Test
    public void togglesNotifications() {
        SensorDetailsActivity activity = open();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        waitUntil(() -> menu.findItem(R.id.checkable_menu_notification) != null
                && menu.findItem(R.id.checkable_menu_notification).isVisible()
                && !menu.findItem(R.id.checkable_menu_notification_off).isVisible());
        assertTrue(menu.performIdentifierAction(R.id.checkable_menu_notification, 0));
        assertFalse(activity.getSharedPreferences("_", 0).getBoolean("SensorNotify101", true));
        waitUntil(() -> menu.findItem(R.id.checkable_menu_notification_off).isVisible()
                && !menu.findItem(R.id.checkable_menu_notification).isVisible());
        assertTrue(menu.performIdentifierAction(R.id.checkable_menu_notification_off, 0));
        assertTrue(activity.getSharedPreferences("_", 0).getBoolean("SensorNotify101", false));
        waitUntil(() -> menu.findItem(R.id.checkable_menu_notification).isVisible()
                && !menu.findItem(R.id.checkable_menu_notification_off).isVisible());
    }

    // A notification item selected before the sensor has loaded changes nothing.
    @Test
    public void notificationItemBeforeSensorLoads() {
        Intent intent = new Intent().putExtra("deviceid", 1).putExtra("sensor", 101);
        SensorDetailsActivity activity = Robolectric.buildActivity(SensorDetailsActivity.class, intent).create().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.checkable_menu_notification));
        assertFalse(activity.getSharedPreferences("_", 0).contains("SensorNotify101"));
    }
}
