// Stand-in for com.xinlan.imageeditlibrary.editimage.EditImageActivity (image editor library,
// served by no registry here). It shows the image, can turn it a quarter turn at a time, and on
// "保存" writes it to the output path it was given and returns that path: extras "extra_output"
// (String) and "image_is_edit" (true when the image was turned). Back returns nothing.
package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EditImageActivity extends Activity {
    private static final String FILE_PATH = "file_path";
    private static final String EXTRA_OUTPUT = "extra_output";
    private static final String IMAGE_IS_EDIT = "image_is_edit";

    private String filePath;
    private String outputPath;
    private int rotation;
    private ImageView imageView;

    public static void start(Activity context, String editImagePath, String outputPath, int requestCode) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra(FILE_PATH, editImagePath);
        intent.putExtra(EXTRA_OUTPUT, outputPath);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("编辑图片");
        filePath = getIntent().getStringExtra(FILE_PATH);
        outputPath = getIntent().getStringExtra(EXTRA_OUTPUT);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // Only turning and saving are offered here, while the library's editor also has crop,
        // filter, sticker, text and paint modes.
        LinearLayout bar = new LinearLayout(this);
        Button rotateButton = new Button(this);
        rotateButton.setText("旋转");
        Button saveButton = new Button(this);
        saveButton.setText("保存");
        bar.addView(rotateButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(saveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        imageView.setImageBitmap(decode(filePath, 1024));
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotation = (rotation + 90) % 360;
                imageView.setRotation(rotation);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /** The image, scaled down by powers of two until neither side exceeds maxSide (0: full size). */
    private static Bitmap decode(String path, int maxSide) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (maxSide > 0 && (options.outWidth / sample > maxSide || options.outHeight / sample > maxSide)) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private void save() {
        String target = outputPath != null ? outputPath : filePath;
        try {
            if (rotation != 0) {
                Bitmap source = decode(filePath, 0);
                if (source == null) {
                    throw new IOException("cannot read " + filePath);
                }
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                Bitmap turned = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                OutputStream out = new FileOutputStream(target);
                try {
                    turned.compress(target.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
                            : Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
            } else if (!new File(target).getAbsolutePath().equals(new File(filePath).getAbsolutePath())) {
                copy(new File(filePath), new File(target));
            }
        } catch (IOException e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_OUTPUT, target);
        result.putExtra(IMAGE_IS_EDIT, rotation != 0);
        setResult(RESULT_OK, result);
        finish();
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
