/*
 * Covers two screens. First, QuestionnaireActivity's QR image is read back with ZXing and compared
 * with the expected survey address. Second, ViewImageActivity is driven through paging, deleting
 * and rotating JPEG files written into the app's files directory. The result intent it sets on
 * back carries the deleted positions and a rotation flag.
 */
package com.galrorio.smartsteward.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.QuestionnaireActivity;
import com.galrorio.smartsteward.ui.ViewImageActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The questionnaire's QR code; ViewImageActivity paging, deleting and rotating, and what it returns. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireAndImagesTest {

    @Test
    public void questionnaireShowsSurveyCode() throws Exception {
        Session.login("zhangsan");
        QuestionnaireActivity screen = Robolectric.buildActivity(QuestionnaireActivity.class).setup().get();
        // The drawable is cast to a BitmapDrawable. Its pixels are then copied into an ARGB int
        // array of width times height entries, row by row, which is the layout RGBLuminanceSource
        // expects.
        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer reduces luminance to black and white before QRCodeReader decodes. decode
        // throws if no code is found, which fails the test.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals("http://203.0.113.10:1190/kysurvey/house/index.shtml", text);
    }

    /**
     * Writes a blank bitmap of the given size as a JPEG into the app's files directory and wraps
     * its path and name in a QTaskFile, the item type the viewer receives in imgPaths.
     */
    private static QTaskFile image(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        QTaskFile taskFile = new QTaskFile();
        taskFile.setTfPath(file.getPath());
        taskFile.setTfFileName(name);
        return taskFile;
    }

    @Test
    public void imagesPagedDeletedRotatedAndReturned() throws Exception {
        Session.login("zhangsan");
        ArrayList<QTaskFile> images = new ArrayList<>();
        // All three images are 40 wide and 20 tall, so a quarter turn shows up as the saved file's
        // height becoming 40.
        images.add(image("a.jpg", 40, 20));
        images.add(image("b.jpg", 40, 20));
        images.add(image("c.jpg", 40, 20));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImageActivity.class);
        intent.putExtra("imgPaths", images);
        intent.putExtra("position", 0);
        intent.putExtra("canEdit", true);
        ViewImageActivity screen = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
        TextView pages = screen.findViewById(R.id.page_size);
        // The counter is one-based: position 0 shows 1/3, and moving the pager to item 1 shows
        // 2/3.
        assertEquals("1/3", pages.getText().toString());
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals("2/3", pages.getText().toString());

        // This is the path of b.jpg, the page in view, captured before it is deleted.
        String second = images.get(1).getTfPath();
        screen.findViewById(R.id.delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the confirm button run before the file
        // and the counter are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(second).exists());
        // Removing the second of three leaves the viewer at index 1, now the last of two, so the
        // counter reads 2/2.
        assertEquals("2/2", pages.getText().toString());

        // Index 1 of the test's list is read again as the image now in view. This relies on the
        // screen having removed b.jpg from this same list, leaving c.jpg at that index.
        String shown = images.get(1).getTfPath();
        screen.findViewById(R.id.rotate_btn).performClick();
        // Rotation rewrites the file asynchronously. The poll decodes the file until its height
        // equals the original width of 40.
        Looping.until(() -> BitmapFactory.decodeFile(shown) != null && BitmapFactory.decodeFile(shown).getHeight() == 40);

        // Going back sets the result that the next lines read.
        screen.onBackPressed();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The delete list holds original index 1, the removed second image.
        assertEquals("[1]", result.getIntegerArrayListExtra("deleteList").toString());
        assertTrue(result.getBooleanExtra("isRotate", false));
    }
}
