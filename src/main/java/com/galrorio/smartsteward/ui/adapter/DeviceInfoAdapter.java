/*
 * Renders SDeviceInfo records in the device_info_query_list_item layout through
 * RecyclerArrayAdapter. The holder looks up eight text views, but binding fills only two of them:
 * a combined project/system/device-name path and the device number. The other six views are never
 * written here, so they keep whatever text the layout gives them.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.SDeviceInfo;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class DeviceInfoAdapter extends RecyclerArrayAdapter {

    public DeviceInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceInfoHolder(parent);
    }

    public class DeviceInfoHolder extends BaseViewHolder<SDeviceInfo> {

        private TextView systemView;
        private TextView deviceNameView;
        private TextView projectView;
        private TextView deviceCodeView;
        private TextView deviceNumberView;
        private TextView areaView;
        private TextView installSiteView;
        private TextView fileCountView;

        public DeviceInfoHolder(ViewGroup parent) {
            super(parent, R.layout.device_info_query_list_item);
            systemView = (TextView) $(R.id.tv_their_sys);
            deviceNameView = (TextView) $(R.id.tv_device_name);
            projectView = (TextView) $(R.id.tv_project);
            deviceCodeView = (TextView) $(R.id.tv_device_no);
            deviceNumberView = (TextView) $(R.id.tv_device_number);
            areaView = (TextView) $(R.id.tv_area);
            installSiteView = (TextView) $(R.id.tv_instal_site);
            fileCountView = (TextView) $(R.id.tv_file_count);

        }


        @Override
        public void setData(SDeviceInfo data) {
            // Joined with "/" in project, system, device-name order, for example "P1/HVAC/Pump 2".
            // A null part is concatenated as the text "null".
            deviceNameView.setText(data.getDiProjectName() + "/" + data.getDiTheirSys() + "/" + data.getDiDeviceName());
            deviceNumberView.setText( data.getDiDeviceNumber());

        }
    }

}
