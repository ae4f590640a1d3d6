/*
 * Shows the installer contact and its start and end dates for the device passed in through the
 * fragment arguments. It works the same way as the factory view: onCreateView binds the text
 * views, and onActivityCreated reads the record and asks DeviceDao for the setup info by device
 * guid. A null lookup result leaves the layout text in place.
 */
package com.galrorio.smartsteward.ui.equipment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.DeviceDao;
import com.galrorio.smartsteward.data.SDeviceInfo;
import com.galrorio.smartsteward.data.SDeviceSetupInfo;
import com.galrorio.smartsteward.ui.base.BaseFragment;

public class SetupInfoFragment extends BaseFragment {
    private TextView setupNameView, linkManView, linkPhoneView, repairStartView, repairEndView;

    private SDeviceInfo deviceInfo;

    public static SetupInfoFragment newInstance(SDeviceInfo data) {
        SetupInfoFragment fragment = new SetupInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceInfo", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The record must have been put in by newInstance; a null record throws on getDiGuid,
        // since there is no check for it here.
        deviceInfo = (SDeviceInfo) getArguments().getSerializable("deviceInfo");
        DeviceDao deviceDao = new DeviceDao(getActivity());
        // The setup details come from the local DeviceDao rather than from the passed record,
        // matched by the device guid.
        SDeviceSetupInfo info = deviceDao.getDeviceSetupInfoByDiGuid(deviceInfo.getDiGuid());
        if (info != null) {
            setupNameView.setText(info.getDsiComName());
            linkManView.setText(info.getDsiLinkMan());
            linkPhoneView.setText(info.getDsiPhone());
            repairStartView.setText(info.getDsiRepairStarDate());
            repairEndView.setText(info.getDsiRepairEndDate());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout file is named for installation, but the ids bound below carry the setup
        // prefix used in this class.
        View rootView = inflater.inflate(R.layout.fragment_install_info, container, false);

        setupNameView = (TextView) rootView.findViewById(R.id.tv_setup_name);
        linkManView = (TextView) rootView.findViewById(R.id.tv_setup_link_man);
        linkPhoneView = (TextView) rootView.findViewById(R.id.tv_setup_link_phone);
        repairStartView = (TextView) rootView.findViewById(R.id.tv_setup_start_date);
        repairEndView = (TextView) rootView.findViewById(R.id.tv_setup_end_date);

        return rootView;
    }
}
