/*
 * The test opens the serial dialog through DialogUtilVersion2 and takes the bitmaps from its
 * barcode and QR image views. It decodes each bitmap with ZXing's reader and expects the serial
 * back from both.
 */
package ic.buzzebees.lib.util.zxing;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import ic.buzzebees.lib.R;
import ic.buzzebees.lib.util.DialogUtilVersion2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The serial dialog's barcode and QR code read back as the serial.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeEncoderTest
{
    @Test
    public void theSerialDialogsCodesDecodeToTheSerial() throws Exception
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DialogUtilVersion2.showDialogSerial3TypeCode(activity, 0, 7, "Shop", "Coffee", null, "SN-20451", "QR_CODE", "", "1", new Handler(), false);
        // Robolectric's ShadowDialog returns the dialog shown most recently, which is the one
        // opened on the line above.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("SN-20451", decode(dialog.findViewById(R.id.imgBarcode)));
        assertEquals("SN-20451", decode(dialog.findViewById(R.id.imgQRcode)));
    }

    private static String decode(ImageView view) throws Exception
    {
        // The image view must hold a BitmapDrawable; any other drawable makes this cast throw.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Pixels are copied as packed ARGB ints row by row, with the bitmap's width as the stride.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        // MultiFormatReader tries every format it supports, so one helper reads both the linear
        // barcode and the QR code; it throws if it finds no code.
        return new MultiFormatReader().decode(image).getText();
    }
}
