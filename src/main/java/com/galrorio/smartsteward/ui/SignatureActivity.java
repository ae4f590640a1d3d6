/*
 * Signature capture screen: the user draws on a SignatureView, Clear resets it, and Save writes a
 * PNG and hands its path back to the caller. onCreate sets the pen and canvas before wiring both
 * buttons to onClick. On success the path goes back in the "path" extra with RESULT_OK and the
 * screen closes. Otherwise a toast is shown and the screen stays open.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.widget.SignatureView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SignatureActivity extends BaseActivity implements View.OnClickListener {

    private SignatureView signatureView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signature;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clear: //清除
                //调用SignatureView 的clear方法进行画布初始化
                signatureView.clear();
                //画笔的颜色
                signatureView.setPaintColor(Color.BLACK);
                //画笔的宽度
                signatureView.setPaintWidth(20);
                //画布的颜色
                signatureView.setCanvasColor(Color.WHITE);
                break;
            case R.id.save://保存
                try {
                    //已有签名
                    if(signatureView.getSigstatus()){
                        // The file name is the current time as 14 digits, from year through
                        // second, so two saves within the same second target the same file name.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        String filepath= ""+ "sdcard/"+sdf.format(new Date(System.currentTimeMillis()))+".png";
                        // saveToFile can return false or throw IOException; both end in the same
                        // failure toast and leave the activity open.
                        boolean situ = signatureView.saveToFile(filepath);
                        if(situ){
                            // 将保存的地址返回给上一个activity
                            Intent intent = new Intent();
                            intent.putExtra("path", filepath);
                            setResult(RESULT_OK, intent);
                            finish();
                        }else{
                            showToast( "保存签名图片失败!");
                        }
                    }else{
                        showToast("请签名后重试!");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast( "保存签名图片失败!");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        // The pen starts 15 wide here, while Clear sets it to 20, so strokes drawn after a reset
        // are thicker.
        signatureView = (SignatureView) findViewById(R.id.signature);
        //画笔的颜色
        signatureView.setPaintColor(Color.BLACK);
        //画笔的宽度
        signatureView.setPaintWidth(15);
        //画布的颜色
        signatureView.setCanvasColor(Color.WHITE);

        // 清除
        Button clearButton = (Button) findViewById(R.id.clear);
        clearButton.setOnClickListener(this);
        // 保存
        Button saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(this);

    }
}
