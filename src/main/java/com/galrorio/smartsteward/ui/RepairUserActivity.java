/*
 * Lets the user pick one assisting employee and give them a share rate, then returns both to the
 * caller. The intent supplies a group id, a selection type, an upper bound for the rate and the
 * names already taken. Tapping the name label opens RepairUserChooseActivity with the current name
 * list, and its type 0 result sets the chosen employee. Submit checks that an employee was picked
 * and that the rate is an integer strictly between 0 and the bound, then returns the name, id,
 * rate text and the same type with RESULT_OK.
 */
package com.galrorio.smartsteward.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RepairUserActivity extends BaseActivity implements View.OnClickListener {

    private int selectType;
    /**
     * Exclusive upper bound for the rate, from the "ptyRate" extra; with the default of 0 no rate
     * can pass the check.
     */
    private int maxRate;
    private String ptyGuid;
    private String empName;
    private String empGuid;
    /**
     * Replaced in initViews by the intent's list. originalNames keeps a copy of the names passed
     * in, so each new pick can rebuild the list from them.
     */
    private List<String> selectedNames = new ArrayList<>();
    private List<String> originalNames = new ArrayList<>();
    private Button submitButton;
    private TextView chooseText;
    private EditText rateEdit;

    @Override
    protected String getAppTitle() {
        return super.getAppTitle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repair_user;
    }

    private void initViews(){
        ptyGuid = getIntent().getStringExtra("ptyGuid");
        selectType = getIntent().getIntExtra("type",0);
        maxRate = getIntent().getIntExtra("ptyRate",0);
        // The intent's list must be present, because it is copied into originalNames right after.
        selectedNames = getIntent().getStringArrayListExtra("ptyNameList");
        originalNames.addAll(selectedNames);
        chooseText = (TextView)findViewById(R.id.emp_choose_tv);
        rateEdit = (EditText)findViewById(R.id.rate_et);
        submitButton = (Button)findViewById(R.id.submit_btn);
        chooseText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode){
            // Only type 0 results change anything, and a cancelled chooser changes nothing.
            int type = data.getIntExtra("type",0);
            if (type == 0){
                empGuid = data.getStringExtra("empGuid");
                empName = data.getStringExtra("empName");
                // The list is rebuilt as the original names plus the new pick, so at most one
                // extra name is added at a time. For example, with originals [A, B], picking C
                // gives [A, B, C], and picking D next gives [A, B, D]. A name already in the list
                // leaves the list and the label unchanged.
                if(!selectedNames.contains(empName)) {
                    selectedNames.clear();
                    selectedNames.addAll(originalNames);
                    selectedNames.add(empName);
                    chooseText.setText(empName);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.emp_choose_tv:
                Intent intent = new Intent(this,RepairUserChooseActivity.class);
                intent.putExtra("ptyGuid",ptyGuid);
                // Passes the current list, including any earlier pick, so the chooser can tell
                // which names are already taken.
                intent.putExtra("ptyNameList",(ArrayList<String>)selectedNames);
                intent.putExtra("type",0);
                startActivityForResult(intent,0);
                break;
            case R.id.submit_btn:
                String rate = rateEdit.getText().toString();
                if (TextUtils.isEmpty(empName)|| TextUtils.isEmpty(empGuid)){
                    showToast("请填协助人员");
                    break;
                }
                if(TextUtils.isEmpty(rate)){
                    showToast("请填写占比");
                    break;
                }
                Integer empRate;
                try {
                    empRate = Integer.parseInt(rate);
                } catch (NumberFormatException e) {
                    showToast("请输入大于0小于"+maxRate+"的数字！");
                    break;
                }
                // Both ends are excluded. With maxRate 60, values 1 through 59 pass, while 0, 60
                // and anything above are refused with the same message as text that does not
                // parse.
                if(empRate>=maxRate || empRate<=0){
                    showToast("请输入大于0小于"+maxRate+"的数字！");
                    break;
                }
                hideKeyboard(rateEdit);
                Intent data = new Intent();
                data.putExtra("empName",empName);
                data.putExtra("empGuid",empGuid);
                // The rate goes back as the entered text, not the parsed Integer, and the type
                // echoes the value from the launching intent.
                data.putExtra("empRate",rate);
                data.putExtra("type",selectType);
                setResult(Activity.RESULT_OK,data);
                finish();
                break;
        }
    }


}
