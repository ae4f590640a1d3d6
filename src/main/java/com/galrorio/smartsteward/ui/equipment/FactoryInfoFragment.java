/*
 * Shows the manufacturer contact and repair period for the device passed in through the fragment
 * arguments. onCreateView binds the text views. onActivityCreated, which runs after it, reads the
 * device record and looks up its factory info by device guid through DeviceDao. When the lookup
 * returns nothing, the views keep their layout text.
 */
package com.galrorio.smartsteward.ui.equipment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.DeviceDao;
import com.galrorio.smartsteward.data.SDeviceFactoryInfo;
import com.galrorio.smartsteward.data.SDeviceInfo;
import com.galrorio.smartsteward.ui.base.BaseFragment;

public class FactoryInfoFragment extends BaseFragment {
    private TextView factoryNameView, linkManView, linkPhoneView, repairStartView, repairEndView;

    private SDeviceInfo deviceInfo;

    public static FactoryInfoFragment newInstance(SDeviceInfo data) {
        FactoryInfoFragment fragment = new FactoryInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceInfo", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The record must have been put in by newInstance. Unlike DeviceInfoFragment there is no
        // null check here, so a null record throws on getDiGuid.
        deviceInfo = (SDeviceInfo) getArguments().getSerializable("deviceInfo");
        // The factory details are not in the passed record: they come from the local DeviceDao,
        // keyed by the device guid.
        DeviceDao deviceDao = new DeviceDao(getActivity());
        SDeviceFactoryInfo info = deviceDao.getDeviceFactoryInfoByDiGuid(deviceInfo.getDiGuid());
        if (info != null) {
            factoryNameView.setText(info.getDfiComName());
            linkManView.setText(info.getDfiLinkMan());
            linkPhoneView.setText(info.getDfiPhone());
            repairStartView.setText(info.getDfiRepairStarDate());
            repairEndView.setText(info.getDfiRepairEndDate());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_factory_info, container, false);

        factoryNameView = (TextView) rootView.findViewById(R.id.tv_factory_name);
        linkManView = (TextView) rootView.findViewById(R.id.tv_factory_link_man);
        linkPhoneView = (TextView) rootView.findViewById(R.id.tv_factory_link_phone);
        repairStartView = (TextView) rootView.findViewById(R.id.tv_repair_start_date);
        repairEndView = (TextView) rootView.findViewById(R.id.tv_repair_end_date);

        return rootView;
    }
}
