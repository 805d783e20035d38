/*
 * Checks DeviceRepository.getDevices against the test backend. Each fetch is asynchronous, so the
 * tests observe the LiveData or poll with waitUntil until the expected state appears. The first
 * test checks how devices, sensors and latest states are joined, and the per-user flag kept in
 * shared preferences. The second checks that later emissions from saveSensor and getSensorStates
 * do not add anything to the devices already held.
 */
package com.sollavia.agro.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.sollavia.agro.AppTest;
import com.sollavia.agro.data.model.Device;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DeviceRepositoryTest extends AppTest {
    /**
     * Format: device id, then for each sensor its id, "=" and the id of its latest state. So
     * "2:201=20104,202=20203" means device 2 has sensors 201 and 202, whose latest states are
     * 20104 and 20203.
     */
    private static final String JOINED = "1:101=10145,102=10206,103=10304 2:201=20104,202=20203 3:301=30102";
    private final Application app = RuntimeEnvironment.getApplication();

    // getDevices joins each device with its own sensors and their latest state, and keeps the per-user has-devices flag.
    @Test
    public void getDevicesJoinsLatestStatesAndStoresUserFlag() {
        // The preferences file is opened by the name "_" and read under keys made of "uid-" and
        // the email, where the repository stores whether that user has devices.
        SharedPreferences prefs = app.getSharedPreferences("_", 0);
        signIn("ana@campo.example", "Ana Pérez");
        assertEquals(JOINED, devices(new DeviceRepository(app)));
        signIn("sofia@campo.example", "Sofía Ruiz");
        new DeviceRepository(app).getDevices();
        // getDevices returns before the fetch ends, so the test waits for the key to exist before
        // reading it.
        waitUntil(() -> prefs.contains("uid-sofia@campo.example"));
        // The default of true means that reading false proves the repository stored false for a
        // user without devices. Ana's stored true is read with a false default for the same
        // reason.
        assertFalse(prefs.getBoolean("uid-sofia@campo.example", true));
        assertTrue(prefs.getBoolean("uid-ana@campo.example", false));
    }

    // A sensor saved or a history page stored emits sensors or states alone; the devices held get no sensor or state twice.
    @Test
    public void laterSensorAndStateEmissionsAddNothingTwice() {
        signIn("ana@campo.example", "Ana Pérez");
        DeviceRepository repository = new DeviceRepository(app);
        List<List<Device>> emitted = new ArrayList<>();
        repository.getDevices().observeForever(emitted::add);
        // "x1" means each sensor holds exactly one state after the initial load.
        waitUntil(() -> counts(emitted).equals("1:101x1,102x1,103x1 2:201x1,202x1 3:301x1"));
        int before = emitted.size();
        // Saves the first sensor of device 1, taken from the most recent emission.
        repository.saveSensor(emitted.get(before - 1).stream().filter(d -> d.getId() == 1).findFirst().get().getSensors().get(0));
        // Requests a history page of 30 states for sensor 101, starting at 0, with an empty
        // callback.
        repository.getSensorStates(101, 0, 30, () -> { });
        // Waits for at least two more emissions, one from each call above, before checking that
        // the counts are unchanged.
        waitUntil(() -> emitted.size() >= before + 2);
        assertEquals("1:101x1,102x1,103x1 2:201x1,202x1 3:301x1", counts(emitted));
    }

    /**
     * Summarises the latest emission as device id, then sensor id, "x" and state count, sorted by
     * device id. An empty list yields "".
     */
    private static String counts(List<List<Device>> emitted) {
        return emitted.isEmpty() ? "" : emitted.get(emitted.size() - 1).stream().sorted(Comparator.comparingInt(Device::getId))
                .map(d -> d.getId() + ":" + d.getSensors().stream().map(s -> s.getId() + "x" + s.getSensorStates().size())
                        .collect(Collectors.joining(","))).collect(Collectors.joining(" "));
    }

    /**
     * The one-element array lets the observer lambda store the latest list. The wait goes on until
     * there are three devices and every sensor has at least one state, because emissions that come
     * earlier can be partial.
     */
    private static String devices(DeviceRepository repository) {
        Object[] last = new Object[1];
        repository.getDevices().observeForever(devices -> last[0] = devices);
        waitUntil(() -> last[0] != null && ((List<Device>) last[0]).size() == 3 && ((List<Device>) last[0]).stream()
                .allMatch(d -> !d.getSensors().isEmpty() && d.getSensors().stream().allMatch(s -> !s.getSensorStates().isEmpty())));
        // get(0) reads the first state, which is the latest because states are kept newest first.
        return ((List<Device>) last[0]).stream().sorted(Comparator.comparingInt(Device::getId))
                .map(d -> d.getId() + ":" + d.getSensors().stream()
                        .map(s -> s.getId() + "=" + s.getSensorStates().get(0).getId()).collect(Collectors.joining(",")))
                .collect(Collectors.joining(" "));
    }
}
