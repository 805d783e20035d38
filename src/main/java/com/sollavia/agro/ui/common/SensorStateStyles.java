package com.sollavia.agro.ui.common;

import com.sollavia.agro.R;

/**
 * Icon and colour of each sensor state, indexed by the state the server sends: 0 normal, 1 warning
 * and 2 alarm.
 */
public class SensorStateStyles {
    public static final Style[] states = {
            new Style(R.drawable.ic_state_normal, R.color.state_normal),
            new Style(R.drawable.ic_state_warning, R.color.state_warning),
            new Style(R.drawable.ic_state_alarm, R.color.state_alarm)
    };

    public static class Style {
        public final int icon;
        public final int color;

        Style(int icon, int color) {
            this.icon = icon;
            this.color = color;
        }
    }
}
