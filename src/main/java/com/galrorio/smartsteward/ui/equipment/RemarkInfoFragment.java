/*
 * Shows two remark texts for one device. newInstance stores the device in the fragment's
 * arguments, and onCreateView inflates the layout and keeps its two text views. onActivityCreated
 * then reads the device back, looks up its remark through DeviceDao and fills those views.
 */
package com.galrorio.smartsteward.ui.equipment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.DeviceDao;
import com.galrorio.smartsteward.data.SDeviceInfo;
import com.galrorio.smartsteward.data.SDeviceRemark;
import com.galrorio.smartsteward.ui.base.BaseFragment;

public class RemarkInfoFragment extends BaseFragment {

    private SDeviceInfo deviceInfo;

    private TextView preDeviceText;
    private TextView deviceUseText;

    /**
     * Puts the device in the arguments bundle under "deviceInfo" rather than in a field, so the
     * framework restores it whenever it recreates the fragment. The key must match the one read in
     * onActivityCreated.
     */
    public static RemarkInfoFragment newInstance(SDeviceInfo deviceInfo) {
        RemarkInfoFragment fragment = new RemarkInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceInfo", deviceInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        deviceInfo = (SDeviceInfo)getArguments().getSerializable("deviceInfo");
        DeviceDao deviceDao = new DeviceDao(getActivity());
        // onCreateView has already run before this callback, so both text views are set. If no
        // remark exists for the device's guid, the views keep whatever text the layout gives them.
        SDeviceRemark remark = deviceDao.getDeviceRemarkByDiGuid(deviceInfo.getDiGuid());
        if (remark != null) {
            preDeviceText.setText(remark.getDrPreDevice());
            deviceUseText.setText(remark.getDrDeviceUse());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remark_info, container, false);
        preDeviceText = (TextView) view.findViewById(R.id.tv_pre_device);
        deviceUseText = (TextView) view.findViewById(R.id.tv_device_use);
        return view;
    }
}
