/*
 * Renders a sensor's states as one flat list in which date-header strings and SensorState rows are
 * mixed. buildItems sorts the states and inserts a header before the first state of each date.
 * getItemViewType then tells the two kinds apart by element type. States are styled through
 * SensorStateStyles, indexed by their state code. The last row of each date group gets a bottom
 * card background and the other rows a middle one. The raw states list is kept separately so
 * getStateCount can supply the paging offset without counting headers.
 */
package com.sollavia.agro.ui.sensor;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavia.agro.R;
import com.sollavia.agro.data.model.Sensor;
import com.sollavia.agro.data.model.SensorState;
import com.sollavia.agro.ui.common.SensorStateStyles;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class SensorListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SensorState> states;
    private List<Object> items;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder.
     */
    private int viewTypeHeader = 0;
    private int viewTypeItem = 1;
    private Sensor sensor;

    public class SensorHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public SensorHeaderViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.cell_sensor_name);
        }
    }

    public class SensorViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView time;
        private ImageView icon;

        public SensorViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.cell_sensor_list_name);
            time = itemView.findViewById(R.id.cell_sensor_list_time);
            icon = itemView.findViewById(R.id.cell_sensor_list_icon);
        }
    }

    SensorListAdapter(Context context) {
        this.context = context;
        this.states = new ArrayList<>();
        this.items = new ArrayList<>();
    }

    /**
     * Keeps a reference to the caller's list, which buildItems sorts in place, and rebuilds every
     * row.
     */
    void setStates(List<SensorState> states) {
        this.states = states;
        this.items = buildItems(states);
        notifyDataSetChanged();
    }

    public void setSensor(Sensor sensor) {
        this.sensor = sensor;
    }

    /**
     * Also assigns the items field. Each state's date text is parsed as yyyy-MM-dd, then as
     * yyyy/MM/dd, and shown as the default-locale full date with its first character upper-cased;
     * if both parses fail, the raw text is logged and used as the header.
     */
    private List<Object> buildItems(List<SensorState> states) {
        items = new ArrayList<>();

        Collections.sort(states);

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        for (SensorState st : states) {
            String stateDateString = st.getDateOnly();

            try {
                Date date = fmt.parse(stateDateString);
                String fullDate = DateFormat.getDateInstance(DateFormat.FULL).format(date);
                stateDateString = fullDate.substring(0, 1).toUpperCase() + fullDate.substring(1);
            } catch (ParseException e1) {
                try {
                    SimpleDateFormat fmt2 = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                    Date newDate = fmt2.parse(stateDateString);
                    String fullDate = DateFormat.getDateInstance(DateFormat.FULL).format(newDate);
                    stateDateString = fullDate.substring(0, 1).toUpperCase() + fullDate.substring(1);
                } catch (ParseException e2) {
                    Timber.d(e2);
                }
            }

            // A header is added only the first time its string appears in the list, so two states
            // with the same date give header, state, state.
            if (!items.contains(stateDateString)) {
                items.add(stateDateString);
            }
            items.add(st);
        }

        return items;
    }

    @Override
    public int getItemViewType(int position) {
        // Only SensorState elements are state rows; every other element is a header string.
        if (items.get(position) instanceof SensorState) {
            return viewTypeItem;
        } else {
            return viewTypeHeader;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;

        if (viewType == viewTypeHeader) {
            View v = inflater.inflate(R.layout.cell_sensor_header, parent, false);
            ViewCompat.setElevation(v, v.getResources().getDimension(R.dimen.cardElevation));
            return new SensorHeaderViewHolder(v);
        } else {
            View v = inflater.inflate(R.layout.cell_sensor, parent, false);
            ViewCompat.setElevation(v, v.getResources().getDimension(R.dimen.cardElevation));
            return new SensorViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == viewTypeItem) {
            SensorViewHolder itemHolder = (SensorViewHolder) holder;
            SensorState state = (SensorState) items.get(position);

            // The state code is used as an array index into SensorStateStyles.states and must be
            // within its bounds.
            itemHolder.icon.setImageResource(SensorStateStyles.states[state.getState()].icon);
            itemHolder.icon.setColorFilter(ContextCompat.getColor(context, SensorStateStyles.states[state.getState()].color));

            itemHolder.name.setTextColor(ContextCompat.getColor(context, SensorStateStyles.states[state.getState()].color));

            // The row reads as the sensor description followed by the state's value; before
            // setSensor runs, only a space and the value are shown.
            String sensorName = sensor == null ? "" : sensor.getDescription();
            if (state.getValue() != null && !state.getValue().isEmpty()) {
                sensorName += (" " + state.getValue());
            }

            itemHolder.name.setText(sensorName);
            itemHolder.time.setText(state.getTimeOnly());

            updateItemBackground(itemHolder, position);
        } else {
            SensorHeaderViewHolder headerHolder = (SensorHeaderViewHolder) holder;
            String date = (String) items.get(position);
            headerHolder.title.setText(date);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                headerHolder.itemView.setOutlineProvider(createOutlineProvider(headerHolder.itemView));
            }
        }
    }

    private void updateItemBackground(SensorViewHolder holder, int position) {
        // A state is the bottom of its card when it is the last row or is followed by a header: in
        // [H, s1, s2, H, s3], s2 and s3 get the bottom background and s1 the middle one.
        if (position + 1 == getItemCount() || getItemViewType(position + 1) == viewTypeHeader) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_bottom));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.itemView.setOutlineProvider(getBackgroundOutlineProvider());
            }
        } else {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_middle));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.itemView.setOutlineProvider(createOutlineProvider(holder.itemView));
            }
        }
    }

    /**
     * On API 21 and above, the outline follows the shape of the view's background drawable; below
     * that, null is returned.
     */
    private ViewOutlineProvider getBackgroundOutlineProvider() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ViewOutlineProvider.BACKGROUND;
        }

        return null;
    }

    /**
     * The outline is a rectangle that starts cardElevation pixels below the top of the view and
     * spans its full width and the rest of its height.
     */
    private ViewOutlineProvider createOutlineProvider(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int topInset = view.getResources().getDimensionPixelSize(R.dimen.cardElevation);
                    outline.setRect(0, topInset, view.getWidth(), view.getHeight());
                }
            };

        }

        return null;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    /**
     * Counts only states, excluding header rows, which is what loadNextPage needs as its offset.
     */
    public int getStateCount() {
        if (states == null) {
            return 0;
        }

        return states.size();
    }
}
