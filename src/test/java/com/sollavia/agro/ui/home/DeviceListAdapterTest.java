/*
 * Covers DeviceListAdapter's date formatting and its flat list of device and sensor rows.
 * setDevices turns the devices into one list: a header row of view type 0 for each device,
 * followed by one row for each of its sensors. Dated devices are ordered newest first and undated
 * ones follow. The second test binds one recycled holder to two different sensors.
 */
package com.sollavia.agro.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sollavia.agro.AppTest;
import com.sollavia.agro.R;
import com.sollavia.agro.data.model.Device;
import com.sollavia.agro.data.model.Sensor;
import com.sollavia.agro.data.model.SensorState;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DeviceListAdapterTest extends AppTest {
    // formatDate formats; setDevices sorts dated devices newest first, undated last, sensors under each.
    @Test
    public void formatsDatesAndOrdersDevices() throws Exception {
        signIn("ana@campo.example", "Ana Pérez");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceListAdapter a = new DeviceListAdapter(main);
        // The ISO form with Z and the "yyyy/MM/dd HH:mm:ss" form both come out as "dd/MM/yyyy -
        // HH:mm".
        assertEquals("14/12/2026 - 20:00", a.formatDate("2026-12-14T20:00:00.000Z"));
        assertEquals("14/12/2026 - 20:00", a.formatDate("2026/12/14 20:00:00"));
        // An empty date stays empty, and a string that neither pattern parses is returned
        // unchanged.
        assertEquals("", a.formatDate(""));
        assertEquals("14-12-2026", a.formatDate("14-12-2026"));
        // Trace: D is newest on the 14th and B follows on the 12th. A (no sensors), C (one sensor
        // without states) and E then keep their input order. E is shown undated even though its
        // second sensor holds the latest date, so that state does not date the device.
        a.setDevices(Arrays.asList(device("A"), device("B", "2026-12-12T07:30:00.000Z"), device("C", (String) null),
                device("D", "2026-12-14T20:00:00.000Z", "2026-12-01T10:00:00.000Z"),
                device("E", null, "2026-12-15T10:00:00.000Z")));
        StringBuilder rows = new StringBuilder();
        FrameLayout parent = new FrameLayout(main);
        for (int i = 0; i < a.getItemCount(); i++) {
            // Each row gets a new holder of its own view type. Headers show the device name and
            // date, and every sensor row is recorded as "s".
            RecyclerView.ViewHolder h = a.createViewHolder(parent, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            rows.append(a.getItemViewType(i) == 0
                    ? ((TextView) h.itemView.findViewById(R.id.cell_device_name)).getText() : "s").append('|');
        }
        assertEquals("D - 14/12/2026 - 20:00|s|s|B - 12/12/2026 - 07:30|s|A - |C - |s|E - |s|s|", rows.toString());
    }

    // A row that showed a sensor with states, bound again to a sensor without states, keeps none of the first.
    @Test
    public void recycledRowShowsNoOtherSensor() throws Exception {
        signIn("ana@campo.example", "Ana Pérez");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceListAdapter a = new DeviceListAdapter(main);
        // Sensor 1 has a dated state and the description "Sonda". Sensor 2, from the null date,
        // has no states.
        Device d = device("A", "2026-12-12T07:30:00.000Z", null);
        d.getSensors().get(0).setDescription("Sonda");
        a.setDevices(Arrays.asList(d));
        // Position 1 is the first sensor row, under the header at 0, and position 2 is the second
        // sensor.
        RecyclerView.ViewHolder h = a.createViewHolder(new FrameLayout(main), 1);
        a.bindViewHolder(h, 1);
        a.bindViewHolder(h, 2);
        // Binding to the sensor without states clears the text left from the earlier sensor, and
        // the row no longer opens anything on click.
        assertEquals("", ((TextView) h.itemView.findViewById(R.id.cell_device_list_name)).getText().toString());
        h.itemView.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Adds one sensor for each date argument, numbered from 1 within the device. A null date
     * leaves that sensor without states, and passing no dates leaves the device without sensors.
     */
    private static Device device(String name, String... dates) {
        Device d = new Device();
        d.setName(name);
        for (String date : dates) {
            Sensor s = new Sensor();
            s.setId(d.getSensors().size() + 1);
            if (date != null) {
                SensorState st = new SensorState();
                st.setDate(date);
                s.addSensorState(st);
            }
            d.addSensor(s);
        }
        return d;
    }
}
