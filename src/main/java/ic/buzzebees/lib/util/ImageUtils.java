/*
 * Loads an image file at reduced memory cost. A bounds-only pass reads its size, then a second
 * decode samples it down by a power of two.
 */
package ic.buzzebees.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a picture file downsampled to about 512 px; null when it can't be read.
 */
public class ImageUtils
{
    private static final int REQUIRED_SIZE = 512;

    public static Bitmap showImage(String filePath)
    {
        try
        {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, o);
            // Scale doubles while both sides, halved once more, stay at least 512. A 3000×2000
            // photo stops at scale 2 (decoded 1500×1000), because 2000/2/2 = 500 is below 512.
            int scale = 1;
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) scale *= 2;
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            return BitmapFactory.decodeFile(filePath, o2);
        }
        catch (Exception ex)
        {
            LogUtil.LogE("ImageUtils", "showImage " + ex.getMessage());
            return null;
        }
    }
}
