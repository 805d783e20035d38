/*
 * Checks the app database's DAO queries against a fresh database in each test. off runs each write
 * on its own single-thread executor and blocks until it ends, so an exception in the write fails
 * the test through get. value observes a LiveData, running the main looper until the first
 * emission, and returns that value, null included. join and sorted turn result rows into one
 * string for a single assertEquals.
 */
package com.sollavia.agro.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.arch.lifecycle.LiveData;

import com.sollavia.agro.AppTest;
import com.sollavia.agro.data.dao.CollaboratorDao;
import com.sollavia.agro.data.dao.DeviceDao;
import com.sollavia.agro.data.dao.SensorStateDao;
import com.sollavia.agro.data.model.Collaborator;
import com.sollavia.agro.data.model.Device;
import com.sollavia.agro.data.model.SensorState;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppDatabaseTest extends AppTest {
    private AppDatabase db;

    @Before
    public void open() {
        // JUnit runs AppTest's @Before before this one, so INSTANCE has already been reset and a
        // new database is built here.
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    // Devices and collaborators: insert replaces on the same key; the deletes remove only their rows.
    @Test
    public void insertReplacesAndDeletesDevicesAndCollaborators() throws Exception {
        DeviceDao devices = db.deviceDao();
        CollaboratorDao collaborators = db.collaboratorDao();
        off(() -> {
            // Device id 1 appears twice; the later row "C" replaces "A", leaving 1C and 2B.
            devices.insertAll(Arrays.asList(device(1, "A", "T1"), device(2, "B", "T2"), device(1, "C", "T1")));
            // (1, ana, 3) is replaced by (1, ana, 4) with the same device and email, leaving ana4
            // and juan3 for device 1. (2, ana, 4) stays a separate row.
            collaborators.insertAll(Arrays.asList(collaborator(1, "ana", 3), collaborator(1, "juan", 3),
                    collaborator(2, "ana", 4), collaborator(1, "ana", 4)));
        });
        assertEquals("1C 2B", join(value(devices.getAllDevices()), d -> d.getId() + d.getName()));
        // sorted makes the check independent of the query's row order.
        assertEquals("ana4 juan3", sorted(value(collaborators.getCollaboratorsByDeviceId(1)), c -> c.getEmail() + c.getRoleId()));
        off(() -> {
            // T1 is device 1's token, so only 2B remains. Deleting ana from device 1 keeps her row
            // on device 2.
            devices.deleteDeviceByToken("T1");
            collaborators.deleteByDeviceAndEmail(1, "ana");
        });
        assertEquals("2B", join(value(devices.getAllDevices()), d -> d.getId() + d.getName()));
        assertEquals("juan", join(value(collaborators.getCollaboratorsByDeviceId(1)), Collaborator::getEmail));
        assertEquals("ana", join(value(collaborators.getCollaboratorsByDeviceId(2)), Collaborator::getEmail));
        off(() -> {
            devices.deleteAllDevices();
            // Only device 1's collaborators go; device 2's ana is still checked below.
            collaborators.deleteByDevice(1);
        });
        assertEquals("", join(value(devices.getAllDevices()), Device::getName));
        assertEquals("", join(value(collaborators.getCollaboratorsByDeviceId(1)), Collaborator::getEmail));
        assertEquals("ana", join(value(collaborators.getCollaboratorsByDeviceId(2)), Collaborator::getEmail));
    }

    // States: newest first per sensor, the newest row per sensor, deleteSensorStates drops that sensor's states.
    @Test
    public void queriesAndDeletesSensorStates() throws Exception {
        SensorStateDao states = db.sensorStateDao();
        // Id 10102 is inserted twice, first with "old" and then with "d"; the later row wins.
        off(() -> states.insertAll(Arrays.asList(state(10102, 101, "2026-12-14T20:00:00.000Z", "old"),
                state(10101, 101, "2026-12-13T09:00:00.000Z", "a"), state(10201, 102, "2026-12-12T10:00:00.000Z", "b"),
                state(10103, 101, "2026-12-14T08:00:00.000Z", "c"), state(10102, 101, "2026-12-14T20:00:00.000Z", "d"))));
        // Sensor 101 newest first: the 14th at 20:00 (10102), the 14th at 08:00 (10103), then the
        // 13th (10101). Sensor 102's row is not included.
        assertEquals("10102d 10103c 10101a", join(value(states.getStatesForSensor(101)), s -> s.getId() + s.getValue()));
        // One row per sensor, its newest state: 10102 for sensor 101, and 10201 for sensor 102,
        // its only state.
        assertEquals("101=10102 102=10201", join(value(states.getLatestStates()), s -> s.getSensorId() + "=" + s.getId()));
        // Called on the sensor DAO with a sensor id; only that sensor's states go.
        off(() -> db.sensorDao().deleteSensorStates(101));
        assertEquals("", join(value(states.getStatesForSensor(101)), s -> s.getValue()));
        assertEquals("10201", join(value(states.getStatesForSensor(102)), s -> "" + s.getId()));
    }

    // The creation seed leaves one modifyDeviceTemp row; once deleted the query gives null.
    @Test
    public void modifyDeviceTempIsNullWhenEmpty() throws Exception {
        // The seed row's deviceId is "-".
        assertEquals("-", value(db.deviceDao().getModifyDeviceTemp()).getDeviceId());
        off(() -> db.deviceDao().deleteModifyDeviceTemp());
        assertNull(value(db.deviceDao().getModifyDeviceTemp()));
    }

    private static void off(Runnable write) throws Exception {
        Executors.newSingleThreadExecutor().submit(write).get();
    }

    @SuppressWarnings("unchecked")
    private static <T> T value(LiveData<T> data) {
        // box[0] holds the value and box[1] marks that one arrived, so a null emission is still
        // told apart from none.
        Object[] box = new Object[2];
        data.observeForever(v -> {
            box[0] = v;
            box[1] = true;
        });
        waitUntil(() -> box[1] != null);
        return (T) box[0];
    }

    private static <T> String join(List<T> list, Function<T, String> f) {
        return list.stream().map(f).collect(Collectors.joining(" "));
    }

    private static <T> String sorted(List<T> list, Function<T, String> f) {
        // For example, "juan3 ana4" becomes "ana4 juan3".
        return Arrays.stream(join(list, f).split(" ")).sorted().collect(Collectors.joining(" "));
    }

    private static Device device(int id, String name, String token) {
        Device d = new Device();
        d.setId(id);
        d.setName(name);
        d.setToken(token);
        return d;
    }

    private static Collaborator collaborator(int deviceId, String email, int role) {
        Collaborator c = new Collaborator();
        c.setDeviceId(deviceId);
        c.setEmail(email);
        c.setRoleId(role);
        return c;
    }

    private static SensorState state(int id, int sensorId, String date, String value) {
        SensorState s = new SensorState();
        s.setId(id);
        s.setSensorId(sensorId);
        s.setDate(date);
        s.setValue(value);
        return s;
    }
}
