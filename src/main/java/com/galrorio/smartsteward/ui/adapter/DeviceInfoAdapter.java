package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.SDeviceInfo;

/**
 * Device search results. Each row shows a combined name path and the device number.
 */
public class DeviceInfoAdapter extends com.jude.easyrecyclerview.a.e {

    public DeviceInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public com.jude.easyrecyclerview.a.a a(ViewGroup parent, int viewType) {
        return new DeviceInfoHolder(parent);
    }

    public class DeviceInfoHolder extends com.jude.easyrecyclerview.a.a<SDeviceInfo> {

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
            systemView = (TextView) a(R.id.tv_their_sys);
            deviceNameView = (TextView) a(R.id.tv_device_name);
            projectView = (TextView) a(R.id.tv_project);
            deviceCodeView = (TextView) a(R.id.tv_device_no);
            deviceNumberView = (TextView) a(R.id.tv_device_number);
            areaView = (TextView) a(R.id.tv_area);
            installSiteView = (TextView) a(R.id.tv_instal_site);
            fileCountView = (TextView) a(R.id.tv_file_count);

        }


        @Override
        public void a(SDeviceInfo data) {
            // Joins project, system and device name with "/", e.g. "P1/HVAC/Pump 2". Only this
            // view and deviceNumberView are filled; the other views keep their layout text.
            deviceNameView.setText(data.getDiProjectName() + "/" + data.getDiTheirSys() + "/" + data.getDiDeviceName());
            deviceNumberView.setText( data.getDiDeviceNumber());

        }
    }

}
