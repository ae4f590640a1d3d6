/*
 * Shows the signed-in user's profile header and a menu of entries, each opening another screen or
 * starting an offline data sync. onCreateView looks up the views and sends every click to onClick,
 * which picks the action by view id. onResume refills the name, department, position and avatar
 * from UserPrefs each time the fragment returns to the front, so the header shows whatever is
 * stored at that moment.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.ui.FeedBackActivity;
import com.galrorio.smartsteward.ui.GuideActivity;
import com.galrorio.smartsteward.ui.LoginActivity;
import com.galrorio.smartsteward.ui.SettingActivity;
import com.galrorio.smartsteward.ui.UserInfoActivity;
import com.galrorio.smartsteward.ui.WebViewActivity;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.galrorio.smartsteward.util.BaseInfoSyncer;
import com.galrorio.smartsteward.util.ImageLoader;
import com.galrorio.smartsteward.util.UserPrefs;

/**
 * “我”标签界面
 * 
 */
public class MineFragment extends BaseFragment implements
		View.OnClickListener {
	
	/**
	 * Kept as fields because onResume writes to them. The lifecycle runs onCreateView before
	 * onResume, so they are set by then.
	 */
	private TextView userNameText;
	private TextView deptNameText;
	private TextView positionText;
	private ImageView avatarImage;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_mine, container, false);

		setupToolbar(v, "我");
		
		RelativeLayout userInfoBar = (RelativeLayout) v.findViewById(R.id.layout_user_info);
		userNameText = (TextView) v.findViewById(R.id.tv_user_name);
		deptNameText = (TextView) v.findViewById(R.id.tv_dep_name);
		positionText = (TextView) v.findViewById(R.id.tv_position);
		avatarImage = (ImageView) v.findViewById(R.id.avatar);
		TextView offlineText = (TextView) v.findViewById(R.id.offline);
        TextView guideText = (TextView) v.findViewById(R.id.guide);
        TextView standardText = (TextView) v.findViewById(R.id.standard);
        TextView feedbackText = (TextView) v.findViewById(R.id.feedback);
		TextView settingText = (TextView) v.findViewById(R.id.setting);
		
		// Every view shares this one listener, and onClick tells them apart by view id.
		userInfoBar.setOnClickListener(this);
		userNameText.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		offlineText.setOnClickListener(this);
		guideText.setOnClickListener(this);
		standardText.setOnClickListener(this);
		feedbackText.setOnClickListener(this);
		settingText.setOnClickListener(this);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		
		// Only the ids with a case below act. The navigation entries build an explicit Intent to
		// the target activity and start it.
		switch (v.getId()) {
		case R.id.layout_user_info:
			// TextUtils.isEmpty is true for both null and "", so a missing or blank token sends
			// the user to login. Any stored token opens the profile screen instead.
			if (TextUtils.isEmpty(UserPrefs.getUserString("userToken"))) {
				intent = new Intent(getActivity(), LoginActivity.class);
			} else {
				intent = new Intent(getActivity(), UserInfoActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.offline:
		    //离线缓存数据
		    BaseInfoSyncer syncer = new BaseInfoSyncer((BaseActivity) getActivity());
		    syncer.syncAll(true);
		    
			break;
        case R.id.guide:
            intent = new Intent(getActivity(), GuideActivity.class);
            startActivity(intent);
            break;
		case R.id.standard:
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("title", "公司标准");
			// The employee guid is appended as it is stored, so an empty stored guid leaves
			// emp_guid with no value.
			intent.putExtra("url", "http://203.0.113.11:1193/jiekou/app.ashx?from=app&action=biaozhunlist&emp_guid="
        			+ UserPrefs.getUserString("userGuid"));
			startActivity(intent);
			break;
		case R.id.feedback:
            intent = new Intent(getActivity(), FeedBackActivity.class);
            startActivity(intent);
			break;
		case R.id.setting:
			intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
			break;
		default:
			//do nothing
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
        // Read fresh on each resume rather than once in onCreateView, so values saved to UserPrefs
        // while another screen was in front show up on return.
        userNameText.setText(UserPrefs.getUserString("userCnName"));
        deptNameText.setText(UserPrefs.getUserString("userDepName"));
        positionText.setText(UserPrefs.getUserString("userPosition"));
        
        //加载头像
        String avatarUrl = UserPrefs.getUserString("empImageHead");
    	ImageLoader.loadAvatar(getActivity(), avatarUrl, avatarImage);
	}
}
