package com.sollavia.agro.ui.sensor;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sollavia.agro.R;
import com.sollavia.agro.data.model.SensorState;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SensorListAdapterTest {
    // setStates: one header per day before its states, newest day and state first; both date formats.
    @Test
    public void groupsStatesByDay() {
        SensorListAdapter a = new SensorListAdapter(RuntimeEnvironment.getApplication());
        a.setStates(Arrays.asList(state(2, "2026-12-14T08:00:00.000Z"), state(1, "2026-12-13T09:00:00.000Z"),
                state(3, "2026-12-14T20:00:00.000Z")));
        assertEquals(3, a.getStateCount());
        assertEquals("Monday, December 14, 2026|20:00|08:00|Sunday, December 13, 2026|09:00|", rows(a));
        a.setStates(Arrays.asList(state(4, "2026/12/14 07:30:00")));
        assertEquals("Monday, December 14, 2026|07:30|", rows(a));
    }

    private static String rows(SensorListAdapter a) {
        StringBuilder rows = new StringBuilder();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < a.getItemCount(); i++) {
            int type = a.getItemViewType(i);
            RecyclerView.ViewHolder h = a.createViewHolder(parent, type);
            a.bindViewHolder(h, i);
            TextView t = h.itemView.findViewById(type == 0 ? R.id.cell_sensor_name : R.id.cell_sensor_list_time);
            rows.append(t.getText()).append('|');
        }
        return rows.toString();
    }

    private static SensorState state(int id, String date) {
        SensorState st = new SensorState();
        st.setId(id);
        st.setDate(date);
        return st;
    }
}
