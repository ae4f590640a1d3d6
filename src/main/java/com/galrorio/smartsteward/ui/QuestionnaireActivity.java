/*
 * Shows a QR code that encodes a fixed survey address, rendered as a 480 by 480 bitmap in the
 * layout's image view.
 */
package com.galrorio.smartsteward.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.QrCodeUtils;

public class QuestionnaireActivity extends BaseActivity {
    @Override
    protected String getAppTitle() {
        return "问卷通";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_questionnaire;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView img = (ImageView) findViewById(R.id.img);

        Bitmap bitmap = QrCodeUtils.createQrBitmap("http://203.0.113.10:1190/kysurvey/house/index.shtml",
                480, 480);

        // If createQrBitmap returns null, the image view keeps whatever the layout gave it.
        if (bitmap != null)
            img.setImageBitmap(bitmap);
    }

}
