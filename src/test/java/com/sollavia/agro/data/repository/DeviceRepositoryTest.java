package com.sollavia.agro.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.sollavia.agro.AppTest;
import com.sollavia.agro.data.model.Device;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DeviceRepositoryTest extends AppTest {
    private static final String JOINED = "1:101=10145,102=10206,103=10304 2:201=20104,202=20203 3:301=30102";
    private final Application app = RuntimeEnvironment.getApplication();

    // getDevices joins each device with its own sensors and their latest state, and keeps the per-user has-devices flag.
    @Test
    public void getDevicesJoinsLatestStatesAndStoresUserFlag() {
        SharedPreferences prefs = app.getSharedPreferences("_", 0);
        signIn("ana@campo.example", "Ana Pérez");
        assertEquals(JOINED, devices(new DeviceRepository(app)));
        signIn("sofia@campo.example", "Sofía Ruiz");
        new DeviceRepository(app).getDevices();
        waitUntil(() -> prefs.contains("uid-sofia@campo.example"));
        assertFalse(prefs.getBoolean("uid-sofia@campo.example", true));
        assertTrue(prefs.getBoolean("uid-ana@campo.example", false));
    }

    private static String devices(DeviceRepository repository) {
        Object[] last = new Object[1];
        repository.getDevices().observeForever(devices -> last[0] = devices);
        waitUntil(() -> last[0] != null && ((List<Device>) last[0]).size() == 3 && ((List<Device>) last[0]).stream()
                .allMatch(d -> !d.getSensors().isEmpty() && d.getSensors().stream().allMatch(s -> !s.getSensorStates().isEmpty())));
        return ((List<Device>) last[0]).stream().sorted(Comparator.comparingInt(Device::getId))
                .map(d -> d.getId() + ":" + d.getSensors().stream()
                        .map(s -> s.getId() + "=" + s.getSensorStates().get(0).getId()).collect(Collectors.joining(",")))
                .collect(Collectors.joining(" "));
    }
}
