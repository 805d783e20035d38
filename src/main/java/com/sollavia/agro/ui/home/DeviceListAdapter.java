/*
 * Turns a list of devices into one flat RecyclerView list of rows: each device row is followed by
 * rows for its sensors. setDevices orders the devices and flattens them into the shared items
 * list, which getItemViewType, onBindViewHolder and the styling methods all index by position.
 * Device rows show the name with a formatted state time and settings icons, and sensor rows are
 * coloured by their first state. Clicks and long presses are passed on to the hosting Context
 * through SensorClickListener. The styling gives a device and its sensors a joined card look, with
 * top, middle and bottom backgrounds.
 */
package com.sollavia.agro.ui.home;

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
import com.sollavia.agro.data.model.Device;
import com.sollavia.agro.data.model.Sensor;
import com.sollavia.agro.data.model.SensorState;
import com.sollavia.agro.ui.common.SensorStateStyles;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //region Fields
    private Context context;
    /**
     * Mixed Device and Sensor objects in display order; getItemViewType decides each row's type
     * with instanceof checks on this list.
     */
    private List<Object> items;
    private SensorClickListener listener;
    /**
     * View type codes; getItemViewType returns one of these, or -1 for any other object.
     */
    private int deviceViewType = 0;
    private int sensorViewType = 1;
    //endregion

    //region Constructor
    DeviceListAdapter(Context context) throws Exception {
        // The Context must also be the click listener; it is kept both for callbacks and for
        // inflating views and loading resources, and any other Context makes construction throw.
        if (context instanceof SensorClickListener) {
            listener = (SensorClickListener) context;
            this.context = context;
            items = new ArrayList<>();
        }else{
            throw new Exception(this.getClass() + " has to implement SensorClickListener", new Exception());
        }
    }
    //endregion

    //region Public methods
    public void setDevices(List<Device> devices) {
        // Requires a non-null list, because sortDevices iterates it straight away.
        devices = sortDevices(devices);
        List<Object> newItems = new ArrayList<>();
        for(Device device: devices){
            newItems.add(device);
            // Sensors follow their device in getSensors() order, so a device with two sensors adds
            // three rows: device, sensor, sensor.
            newItems.addAll(device.getSensors());
        }

        // The whole list is replaced and a full refresh is signalled, because no per-row change
        // information is computed.
        items = newItems;
        notifyDataSetChanged();
    }
    //endregion

    //region Internal Methods
    private List<Device> sortDevices(List<Device> devices){
        List<Device> devicesWithDate = new ArrayList<>();
        List<Device> devicesWithoutDate = new ArrayList<>();
        for(Device device: devices){
            // Only the first state of the first sensor counts; a device with no sensors, or whose
            // first sensor has no states, goes to the unsorted group.
            if(device.getSensors().size() > 0 && device.getSensors().get(0).getSensorStates().size() > 0)
                devicesWithDate.add(device);
            else
                devicesWithoutDate.add(device);
        }
        // Only dated devices are sorted; undated ones are appended afterwards in their input
        // order.
        Collections.sort(devicesWithDate, (device, device2) -> compareLatestStateDate(device, device2));
        devicesWithDate.addAll(devicesWithoutDate);
        return devicesWithDate;
    }

    private static int compareLatestStateDate(Device device, Device device2) {
        // Arguments are reversed (device2 against device), so larger date strings sort first; the
        // comparison is on text, not on parsed dates.
        return device2.getSensors().get(0).getSensorStates().get(0).getDate()
                        .compareToIgnoreCase(device.getSensors().get(0).getSensorStates().get(0).getDate());
    }
    //endregion

    //region RecyclerView overrides

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof Device)
            return deviceViewType;
        else if (items.get(position) instanceof Sensor)
            return sensorViewType;
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType values other than deviceViewType, including -1, all get a sensor holder below.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;

        if(viewType == deviceViewType){
            View view = inflater.inflate(R.layout.cell_device_list, parent, false);
            // Elevation is set on every created cell so the card shadows join across rows.
            ViewCompat.setElevation(view, view.getResources().getDimension(R.dimen.cardElevation));
            return new DeviceViewHolder(view);
        }
        else{
            View view = inflater.inflate(R.layout.cell_device, parent, false);
            ViewCompat.setElevation(view, view.getResources().getDimension(R.dimen.cardElevation));
            return new SensorViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(getItemViewType(position) == deviceViewType){
            final DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
            final Device device = (Device) items.get(position);

            // Listeners are set again on every bind, so a recycled row always reports the device
            // it now shows.
            viewHolder.itemView.setOnLongClickListener(view -> onDeviceLongClick(device, view));
            viewHolder.settingsIcon.setOnClickListener(view -> onSettingsClick(device, view));
            viewHolder.settingsIcon.setOnLongClickListener(view -> onSettingsLongClick(device, view));
            viewHolder.settings2Icon.setOnClickListener(view -> onSettings2Click(device, view));
            viewHolder.settings2Icon.setOnLongClickListener(view -> onSettings2LongClick(device, view));

            // Falls back to an empty string, which formatDate returns unchanged, giving a title
            // such as "Pump - ".
            String stateDate = device.getSensors().size() > 0 && device.getSensors().get(0).getSensorStates().size() > 0
                    ? device.getSensors().get(0).getSensorStates().get(0).getDate()
                    : "";

            viewHolder.nameText.setText(String.format("%s - %s", device.getName(), formatDate(stateDate)));

            // Both icons use the same role test: role ids below 4 show both, and 4 or above hides
            // both.
            viewHolder.settingsIcon.setVisibility(device.getRoleId() < 4 ? View.VISIBLE : View.GONE);
            viewHolder.settings2Icon.setVisibility(device.getRoleId() >= 4 ? View.GONE : View.VISIBLE);

            styleDeviceCell(viewHolder, position);
        }
        else {
            final SensorViewHolder viewHolder = (SensorViewHolder) holder;
            final Sensor sensor = (Sensor) items.get(position);
            // A sensor without states gets none of the binding below: no colours, text, click
            // listener or cell styling; a row recycled from another sensor is cleared instead.
            SensorState latestState = sensor.getSensorStates().size() > 0 ? sensor.getSensorStates().get(0) : null;

            if (latestState != null) {

                // The state value is used as an index into SensorStateStyles.states, so it must
                // lie within that array's bounds.
                viewHolder.iconView.setImageResource(SensorStateStyles.states[latestState.getState()].icon);
                viewHolder.iconView.setColorFilter(ContextCompat.getColor(context, SensorStateStyles.states[latestState.getState()].color));
                viewHolder.chevronView.setColorFilter(ContextCompat.getColor(context, SensorStateStyles.states[latestState.getState()].color));
                viewHolder.nameText.setTextColor(ContextCompat.getColor(context, SensorStateStyles.states[latestState.getState()].color));

                // The value is appended only when it is non-empty; for example description "Soil"
                // with value "32%" shows "Soil 32%".
                String descriptionText = sensor.getDescription();
                if(latestState.getValue() != null && !latestState.getValue().isEmpty())
                    descriptionText = descriptionText + " " + latestState.getValue();
                viewHolder.nameText.setText(descriptionText);

                viewHolder.itemView.setOnClickListener(view -> onSensorClick(sensor, view));

                styleSensorCell(viewHolder, position);
            } else {
                // Only the icon image, chevron tint, text and click listener are reset here;
                // background, outline and text colour keep whatever the recycled row had.
                viewHolder.iconView.setImageDrawable(null);
                viewHolder.chevronView.clearColorFilter();
                viewHolder.nameText.setText("");
                viewHolder.itemView.setOnClickListener(null);
            }
        }
    }
    //endregion

    //region Listeners

    private boolean onDeviceLongClick(Device device, View view) {
        // Returning true consumes the long press so no ordinary click is delivered after it.
        listener.onDeviceSelected(device);
        return true;
    }

    /**
     * The plain settings icon reports only the device id, while the second icon passes the whole
     * Device.
     */
    private void onSettingsClick(Device device, View view) {
        listener.onDeviceIdSelected(device.getId());
    }

    /**
     * All three long-press paths (row, settings icon, second icon) end in onDeviceSelected.
     */
    private boolean onSettingsLongClick(Device device, View view) {
        listener.onDeviceSelected(device);
        return true;
    }

    private void onSettings2Click(Device device, View view) {
        listener.onDeviceSettingsRequested(device);
    }

    private boolean onSettings2LongClick(Device device, View view) {
        listener.onDeviceSelected(device);
        return true;
    }

    private void onSensorClick(Sensor sensor, View view) {
        listener.onSensorSelected(sensor.getDeviceId(), sensor.getId());
    }

    //endregion

    //region Styling
    private void styleSensorCell(SensorViewHolder viewHolder, int position){
        // A sensor is the last row of its card when it is the final item or the next row is a
        // device. For items [D1, S1, S2, D2], S1 gets the middle background and S2 the bottom one.
        if(position + 1 == getItemCount() || getItemViewType(position + 1) == deviceViewType){
            //last pos
            viewHolder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_bottom));
            // setOutlineProvider exists only from Lollipop on, so older devices get the background
            // without a custom outline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.itemView.setOutlineProvider(backgroundOutline());
            }
        }
        else{
            viewHolder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_middle));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.itemView.setOutlineProvider(insetOutline(viewHolder.itemView));
            }
        }
    }

    private void styleDeviceCell(DeviceViewHolder viewHolder, int position){
        // A device with sensors after it gets the top background, while a device with no sensors
        // (next row is a device, or it is last) gets the bottom background like a card's last row.
        if(position + 1 == getItemCount() || getItemViewType(position + 1) == deviceViewType){
            //last pos
            viewHolder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_bottom));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.itemView.setOutlineProvider(backgroundOutline());
            }
        }
        else{
            viewHolder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_top));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.itemView.setOutlineProvider(insetOutline(viewHolder.itemView));
            }
        }
    }

    private ViewOutlineProvider backgroundOutline() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Uses the outline of the background drawable, so the shadow follows the bottom card
            // shape.
            return ViewOutlineProvider.BACKGROUND;
        }
        return null;
    }

    private ViewOutlineProvider insetOutline(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The returned provider reads size from the View passed to getOutline, not from the
            // method parameter.
            return new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The rectangle starts cardElevation pixels below the top, so the shadow is
                    // not cast along the top edge of top and middle cells and the joined rows look
                    // continuous.
                    outline.setRect(0,
                            view.getResources().getDimensionPixelSize(R.dimen.cardElevation),
                            view.getWidth(),
                            view.getHeight());
                }
            };
        }
        return null;
    }



    //endregion

    //region Utils
    public String formatDate(String date) {

        // Requires a non-null string; an empty one yields an empty result without parsing.
        if (date.equals(""))
            return "";

        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.US);
        SimpleDateFormat inputFormat;

        String result;

        // The 'Z' is matched as a literal character, so the time is read in the formatter's
        // default time zone rather than as UTC.
        inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

        try {
            result = outputFormat.format(inputFormat.parse(date));
        } catch (ParseException e) {
            // Second attempt for slash-separated timestamps; if both formats fail, the raw string
            // is shown unchanged.
            inputFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
            try {
                result = outputFormat.format(inputFormat.parse(date));
            } catch (ParseException e1) {
                Timber.d(e);
                result = date;
            }
        }
        return result;
    }
    //endregion

    @Override
    public int getItemCount() {
        // The null check guards the count, though the constructor always sets items.
        return items == null ? 0 : items.size();
    }

    //region DeviceViewHolder

    class DeviceViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up once when the holder is created, and binding reuses them.
         */
        private TextView nameText;
        private ImageView settingsIcon, settings2Icon;

        DeviceViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.cell_device_name);
            settingsIcon = itemView.findViewById(R.id.cell_device_settings_icon);
            settings2Icon = itemView.findViewById(R.id.cell_device_settings2_icon);
        }
    }

    //endregion

    //region SensorViewHolder

    class SensorViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private ImageView iconView, chevronView;

        SensorViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.cell_device_list_name);
            iconView = itemView.findViewById(R.id.cell_device_list_icon);
            chevronView = itemView.findViewById(R.id.cell_device_list_chevron_right);
        }
    }

    //endregion

    public interface SensorClickListener {
        /**
         * Called on a long press of the device row or of either settings icon.
         */
        void onDeviceSelected(Device device);

        void onDeviceIdSelected(int id);

        void onDeviceSettingsRequested(Device device);

        /**
         * Receives the ids taken from the tapped Sensor, not the Sensor object itself.
         */
        void onSensorSelected(int deviceId, int sensorId);
    }
}
