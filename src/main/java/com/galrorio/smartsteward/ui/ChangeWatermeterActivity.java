/*
 * Form for recording a water meter replacement: name, last and current readings, reading time, and
 * old and new meter. The reading time is prefilled with the current time. A watcher on the current
 * reading keeps the difference field equal to current minus last. save requires five fields to be
 * filled and the current reading to be no lower than the last, then shows a success toast and
 * closes.
 */
package com.galrorio.smartsteward.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.ui.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChangeWatermeterActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdit;
    private EditText lastReadingEdit;
    private EditText readingDateEdit;
    private EditText currentReadingEdit;
    private EditText differenceEdit;
    private EditText oldMeterEdit;
    private EditText newMeterEdit;
    private TextView saveView;
    private TextView cancelView;

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.edt_name);
        lastReadingEdit = (EditText) findViewById(R.id.edt_shangyueyuedushu);
        readingDateEdit = (EditText) findViewById(R.id.edt_dushu_date);
        currentReadingEdit = (EditText) findViewById(R.id.edt_benyuedushu);
        differenceEdit = (EditText) findViewById(R.id.edt_hangdu);
        oldMeterEdit = (EditText) findViewById(R.id.edt_jiubiao);
        newMeterEdit = (EditText) findViewById(R.id.edt_xinbiao);
        saveView = (TextView) findViewById(R.id.txt_save);
        cancelView = (TextView) findViewById(R.id.txt_cancel);

        saveView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // Default-locale format with minute precision. The field is only prefilled here and is not
        // read by save.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        readingDateEdit.setText(format.format(new Date()));

        // Only edits to the current reading trigger recalculation. Changing the last reading
        // afterwards leaves the difference as it was.
        currentReadingEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String lastStr = lastReadingEdit.getText().toString();
                // If either reading is empty, the difference is cleared.
                if(TextUtils.isEmpty(lastStr) || TextUtils.isEmpty(s.toString())){
                    differenceEdit.setText("");
                }else{
                    // Integer.parseInt throws NumberFormatException on text that is not an integer
                    // or is beyond int range, and nothing here catches it.
                    int last = Integer.parseInt(lastStr);
                    int current = Integer.parseInt(s.toString());
                    // Example: last 120 and current 135 give "15". Current 110 clears the field
                    // instead of showing -10.
                    if(current>=last){
                        differenceEdit.setText((current- last)+"");
                    }else{
                        differenceEdit.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void save(){
        String nameStr = nameEdit.getText().toString();
        String lastStr = lastReadingEdit.getText().toString();
        String currentStr = currentReadingEdit.getText().toString();
        String oldMeterStr = oldMeterEdit.getText().toString();
        String newMeterStr = newMeterEdit.getText().toString();
        // The five listed fields must be non-empty. The difference and date fields are not
        // checked.
        if(TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(lastStr) || TextUtils.isEmpty(currentStr) || TextUtils.isEmpty(oldMeterStr) || TextUtils.isEmpty(newMeterStr)){
            showToast("还有未完成的输入项~");
        }else{
            int last = Integer.parseInt(lastStr);
            int current = Integer.parseInt(currentStr);
            // Same rule as the watcher. Equal readings pass, since a difference of 0 is allowed.
            if(current<last){
                showToast("请输入正常的本月读数~");
            }else{
                showToast("换表成功!");
                finish();
            }
        }
    }

    @Override
    protected String getAppTitle() {
        return "换表";
    }

    @Override
    protected int getLayoutId() {
        // The same layout resource as CarSelectActivity uses.
        return R.layout.activity_change_meter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_save:
                save();
                break;

            case R.id.txt_cancel:
                // Cancel closes the screen without any checks.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
}
