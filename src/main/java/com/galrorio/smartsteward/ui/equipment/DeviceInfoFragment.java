/*
 * Displays the fields of one device record passed in through the fragment arguments, one text view
 * per field. The views are looked up in onCreateView and filled later in onActivityCreated, which
 * runs after the view exists, so the setText calls find them already bound.
 */
package com.galrorio.smartsteward.ui.equipment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.SDeviceInfo;
import com.galrorio.smartsteward.ui.base.BaseFragment;

public class DeviceInfoFragment extends BaseFragment {
    private TextView theirSysView, deviceNameView, projectView, deviceNoView;
    private TextView deviceNumberView, areaView, installSiteView, factoryDateView;
    private TextView useDateView, deviceModelView, useLifeView, useRateView;
    private TextView deviceParameterView;

    private SDeviceInfo deviceInfo;

    /**
     * The device record must come in through this factory: onActivityCreated reads it back under
     * the "deviceInfo" key. getArguments() is null for a fragment whose arguments were never set,
     * so the read there would throw.
     */
    public static DeviceInfoFragment newInstance(SDeviceInfo data) {
        DeviceInfoFragment fragment = new DeviceInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceInfo", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reading the record back from the arguments, rather than from a field set on the
        // instance, keeps it available when the system recreates the fragment from its saved
        // arguments.
        deviceInfo = (SDeviceInfo) getArguments().getSerializable("deviceInfo");
        // With a null record the views keep whatever text the layout defines.
        if (deviceInfo != null) {
            theirSysView.setText(deviceInfo.getDiTheirSys());
            deviceNameView.setText(deviceInfo.getDiDeviceName());
            deviceNoView.setText(deviceInfo.getDiDeviceNo());
            deviceNumberView.setText(deviceInfo.getDiDeviceNumber());
            projectView.setText(deviceInfo.getDiProjectName());
            areaView.setText(deviceInfo.getDiArea());
            installSiteView.setText(deviceInfo.getDiInstalSite());
            factoryDateView.setText(deviceInfo.getDiFactoryDate());
            useDateView.setText(deviceInfo.getDiUseDate());
            deviceModelView.setText(deviceInfo.getDiDeviceModel());
            useLifeView.setText(deviceInfo.getDiUsedLife());
            useRateView.setText(deviceInfo.getDiUsedRate());
            deviceParameterView.setText(deviceInfo.getDiDeviceParameter());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views are only bound here. Their text is filled in onActivityCreated, which runs
        // after this method returns.
        View rootView = inflater.inflate(R.layout.fragment_device_info, container, false);

        theirSysView = (TextView) rootView.findViewById(R.id.tv_their_sys);
        deviceNameView = (TextView) rootView.findViewById(R.id.tv_device_name);
        projectView = (TextView) rootView.findViewById(R.id.tv_project);
        deviceNoView = (TextView) rootView.findViewById(R.id.tv_device_no);
        deviceNumberView = (TextView) rootView.findViewById(R.id.tv_device_number);
        areaView = (TextView) rootView.findViewById(R.id.tv_area);
        installSiteView = (TextView) rootView.findViewById(R.id.tv_instal_site);
        factoryDateView = (TextView) rootView.findViewById(R.id.tv_factory_date);
        useDateView = (TextView) rootView.findViewById(R.id.tv_use_date);
        deviceModelView = (TextView) rootView.findViewById(R.id.tv_device_model);
        useLifeView = (TextView) rootView.findViewById(R.id.tv_use_life);
        useRateView = (TextView) rootView.findViewById(R.id.tv_use_rate);
        deviceParameterView = (TextView) rootView.findViewById(R.id.tv_device_parameter);

        return rootView;
    }
}
