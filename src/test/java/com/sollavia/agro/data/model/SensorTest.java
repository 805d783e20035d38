/*
 * Checks how Sensor.addSensorState merges states. States are kept newest first by their date
 * string, states without a date go last, and a state whose id is already held is dropped.
 */
package com.sollavia.agro.data.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SensorTest {
    // addSensorState keeps states newest first (undated last) and ignores a repeated id.
    @Test
    public void addSensorStateOrdersAndSkipsDuplicates() {
        Sensor s = new Sensor();
        s.addSensorState(state(2, null));
        s.addSensorState(state(1, "2026-12-13T09:00:00.000Z"));
        s.addSensorState(state(3, "2026-12-14T20:00:00.000Z"));
        // Id 1 is already held with its 13 December date, so this newer copy is ignored rather
        // than replacing it.
        s.addSensorState(state(1, "2026-12-15T00:00:00.000Z"));
        StringBuilder ids = new StringBuilder();
        for (SensorState st : s.getSensorStates()) {
            ids.append(st.getId()).append(st.getDate()).append(' ');
        }
        // Expected order: id 3 dated the 14th, then id 1 dated the 13th, then undated id 2. Each
        // entry is the id written straight before its date.
        assertEquals("32026-12-14T20:00:00.000Z 12026-12-13T09:00:00.000Z 2null ", ids.toString());
    }

    /**
     * Builds a bare state with only an id and a date, which is all the ordering and the duplicate
     * check read.
     */
    private static SensorState state(int id, String date) {
        SensorState st = new SensorState();
        st.setId(id);
        st.setDate(date);
        return st;
    }
}
