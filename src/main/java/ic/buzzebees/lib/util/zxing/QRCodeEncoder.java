/*
 * Turns text from an intent into a barcode bitmap. The constructor reads the content and format
 * once. encodeAsBitmap asks zxing's MultiFormatWriter for a module matrix at the requested size
 * and paints it pixel by pixel. The Activity argument is never read.
 */
package ic.buzzebees.lib.util.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

/**
 * Draws the text of a zxing ENCODE intent (extras ENCODE_DATA and ENCODE_FORMAT, a BarcodeFormat
 * name, QR_CODE when absent) as a black-on-white barcode of dimension by dimension pixels. Only
 * text is encoded, so useVCard changes nothing.
 */
public final class QRCodeEncoder {

	private final String contents;
	private final BarcodeFormat format;
	private final int dimension;

	public QRCodeEncoder(Activity activity, Intent intent, int dimension, boolean useVCard) {
		String formatName = intent.getStringExtra("ENCODE_FORMAT");
		// valueOf throws IllegalArgumentException for a name that is not a BarcodeFormat constant.
		this.format = formatName == null ? BarcodeFormat.QR_CODE : BarcodeFormat.valueOf(formatName);
		this.contents = intent.getStringExtra("ENCODE_DATA");
		this.dimension = dimension;
	}

	public Bitmap encodeAsBitmap() throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// Text that fits ISO-8859-1 is left to the writer's default charset. Anything else, such
		// as Thai text, is declared as UTF-8 so it is encoded intact.
		if (!StandardCharsets.ISO_8859_1.newEncoder().canEncode(contents)) {
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		}
		BitMatrix matrix = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The array is row-major. In a 200-wide matrix, module (3, 2) lands at index
				// 2*200+3 = 403.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		// ARGB_8888 keeps the exact black and white values that setPixels copies in row by row
		// with stride width.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
