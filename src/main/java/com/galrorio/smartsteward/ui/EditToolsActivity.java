/*
 * Lets the user edit which tool entrances appear on the desktop. The upper grid holds the enabled
 * entrances and the lower grid lists every entrance. The toolbar button toggles edit mode on both
 * adapters together. Outside edit mode, a tap opens the tool; in edit mode, the adapters report
 * add and remove actions through onEditClick. Changes are saved as a concatenated string of tags
 * in the addEntrance setting, and toolsChanged makes the back button return RESULT_OK.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.ActivityBean;
import com.galrorio.smartsteward.data.CruiseSignInCheckData;
import com.galrorio.smartsteward.ui.adapter.ToolAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.SignInChecker;
import com.galrorio.smartsteward.util.ToolEntranceHelper;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.widget.MyGridLayoutManager;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class EditToolsActivity extends BaseActivity implements ToolAdapter.ToolEditListener{

    private RecyclerView desktopToolsList;
    private RecyclerView buyToolsList;
    private ToolAdapter desktopAdapter;
    private ToolAdapter buyAdapter;

    /**
     * Set after any successful add or remove, and read only on back press.
     */
    private boolean toolsChanged = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_tools;
    }

    @Override
    protected String getAppTitle() {
        return getString(R.string.auxiliary_tools);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolLists();
    }

    private void setupToolLists() {
        setToolbarText("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and both adapters flip together, so the desktop adapter's mode stands
                // for both.
                if (desktopAdapter.isEditMode()) {
                    toolbarTextView.setText("编辑");
                    desktopAdapter.setEditMode(false);
                    buyAdapter.setEditMode(false);
                } else {
                    toolbarTextView.setText("完成");
                    desktopAdapter.setEditMode(true);
                    buyAdapter.setEditMode(true);
                }
            }
        });

        desktopToolsList = (RecyclerView) findViewById(R.id.desktop_tools_list);
        buyToolsList = (RecyclerView) findViewById(R.id.buy_tools_list);

        desktopAdapter = new ToolAdapter(this, false,this);
        buyAdapter = new ToolAdapter(this, true,this);


        desktopAdapter.addAll(ToolEntranceHelper.getEnabledEntrances());
        buyAdapter.addAll(ToolEntranceHelper.getAllEntrances());

        // Both grids use five columns.
        desktopToolsList.setLayoutManager(new MyGridLayoutManager(this, 5));
        buyToolsList.setLayoutManager(new MyGridLayoutManager(this, 5));

        desktopToolsList.setAdapter(desktopAdapter);
        buyToolsList.setAdapter(buyAdapter);

        desktopAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Taps are ignored in edit mode and for entries with no activity class.
                if (desktopAdapter.isEditMode()) {
                    return;
                }

                final ActivityBean activity = desktopAdapter.getItem(position);

                if (activity.getActivityClass() == null) {
                    return;
                }
                if (desktopAdapter.isEditMode()) {
                    return;
                }
                // The add-repair tool needs a sign-in check first. When signed in, it opens the
                // repair form with tskType 1 and the sign-in data; otherwise it shows a toast and
                // opens nothing.
                if (activity.getTag().equals(ToolEntranceHelper.toolAddRepair)) {

                    SignInChecker.checkSignIn(new SignInChecker.SignInCheckListener() {
                        @Override
                        public void onSignedIn(CruiseSignInCheckData signInData) {
                            Intent intent = new Intent(EditToolsActivity.this, RepairTaskAddActivity.class);
                            intent.putExtra("tskType", 1);
                            Bundle b = new Bundle();
                            b.putParcelable("signInData", signInData);
                            intent.putExtras(b);
                            startActivity(intent);
                        }

                        @Override
                        public void onNotSignedIn() {
                            showToast("签到后才可以添加工单");
                        }
                    }, EditToolsActivity.this);
                } else {
                    // Other tools open their own activity. The url and title are added only when
                    // the entry has a url, and the bean itself is always passed.
                    Intent intent = new Intent(EditToolsActivity.this, activity.getActivityClass());

                    if (!TextUtils.isEmpty(activity.getUrl())) {
                        intent.putExtra("url", activity.getUrl());
                        intent.putExtra("title", activity.getTitle());
                    }

                    intent.putExtra("activityBean", activity);
                    startActivity(intent);
                }
            }
        });


        // Same launch rules as the desktop grid, applied to the full list.
        buyAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (buyAdapter.isEditMode()) {
                    return;
                }

                final ActivityBean activity = buyAdapter.getItem(position);

               if (activity.getActivityClass() == null) {
                    return;
                }

                if (buyAdapter.isEditMode()) {
                    return;
                }

                if (activity.getTag().equals(ToolEntranceHelper.toolAddRepair)) {

                    SignInChecker.checkSignIn(new SignInChecker.SignInCheckListener() {
                        @Override
                        public void onSignedIn(CruiseSignInCheckData signInData) {
                            Intent intent = new Intent(EditToolsActivity.this, RepairTaskAddActivity.class);
                            intent.putExtra("tskType", 1);
                            Bundle b = new Bundle();
                            b.putParcelable("signInData", signInData);
                            intent.putExtras(b);
                            startActivity(intent);
                        }

                        @Override
                        public void onNotSignedIn() {
                            showToast("签到后才可以添加工单");
                        }
                    }, EditToolsActivity.this);
                } else {
                    Intent intent = new Intent(EditToolsActivity.this, activity.getActivityClass());

                    if (!TextUtils.isEmpty(activity.getUrl())) {
                        intent.putExtra("url", activity.getUrl());
                        intent.putExtra("title", activity.getTitle());
                    }

                   intent.putExtra("activityBean", activity);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set only when something changed, so otherwise the caller gets the default
        // RESULT_CANCELED.
        if (toolsChanged) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onEditClick(int position, boolean isBuyList, boolean isAdd) {
        // Tags are stored back to back with no separator. For example, "AB" with tag "A" removed
        // becomes "B".
        String addStr = UserPrefs.getSettingString("addEntrance");

        if (!isBuyList) {
            // Keeps at least one desktop entry. This early return skips saving and leaves
            // toolsChanged untouched.
            if (desktopAdapter.getCount() == 1) {
                showToast("桌面功能最少要有1个");
                return;
            }
            ActivityBean activityBean = desktopAdapter.getItem(position);
            addStr = addStr.replaceAll(activityBean.getTag(), "");
            desktopAdapter.remove(position);

            // Clears the added flag on the first full-list entry with the same tag, so that tool
            // can be added again.
            for (int i = 0; i < buyAdapter.getCount(); i++) {
                ActivityBean bean = buyAdapter.getItem(i);
                if (TextUtils.equals(activityBean.getTag(), bean.getTag())) {
                    ((ActivityBean)bean).setAdd(false);
                    break;
                }
            }

            buyAdapter.notifyDataSetChanged();
        } else {
            ActivityBean activityBean = buyAdapter.getItem(position);

            // Entries already added are ignored, so a tool can't be placed on the desktop twice.
            if (activityBean.isAdd()) {
                return;
            }

            if (!activityBean.isAdd()) {
                addStr += activityBean.getTag();
                activityBean.setAdd(true);

                // The same bean object goes into both adapters, so they share its added flag.
                desktopAdapter.add(activityBean);
                buyAdapter.notifyDataSetChanged();
            }
        }

        // Reached only on a successful add or remove. It saves the updated tag string and marks
        // the screen as changed.
        UserPrefs.saveSettingString("addEntrance", addStr);
        toolsChanged = true;
    }
}
