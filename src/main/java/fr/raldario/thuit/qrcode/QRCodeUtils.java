/*
 * Renders text into a black-and-white Android bitmap with ZXing. generate picks an encoding hint
 * and asks MultiFormatWriter for a bit matrix in the requested format and size. It then copies
 * each module into an ARGB pixel array. It returns null instead of throwing when the text is null
 * or the writer rejects the arguments.
 */
package fr.raldario.thuit.qrcode;

import android.graphics.Bitmap;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeUtils {

  private static final int WHITE = 0xFFFFFFFF;
  private static final int BLACK = 0xFF000000;

  public static Bitmap generate(final String contents, final BarcodeFormat format, final int width,
      final int height) throws WriterException {

    final BitMatrix result;
    // Null content yields a null bitmap, so callers must check the result.
    if (contents == null) {
      return null;
    }

    Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
    // Text gets a UTF-8 hint only when it has a character above 0xFF; otherwise the writer's
    // default character set applies.
    String encoding = guessAppropriateEncoding(contents);
    if (encoding != null) {
      hints.put(EncodeHintType.CHARACTER_SET, encoding);
    }

    if (format == BarcodeFormat.QR_CODE) {
      // Added only for QR_CODE, because ErrorCorrectionLevel is an option of the QR encoder.
      hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
    }

    final MultiFormatWriter writer = new MultiFormatWriter();

    try {
      // The matrix can be larger than the requested width and height when the code needs more
      // modules. That is why the bitmap is sized from the matrix below, not from the arguments.
      result = writer.encode(contents, format, width, height, hints);
    } catch (final IllegalArgumentException iae) {
      // A WriterException is not caught here and still reaches the caller.
      FirebaseCrashlytics.getInstance().recordException(iae);
      // Unsupported format
      return null;
    }
    final int resultWidth = result.getWidth();
    final int resultHeight = result.getHeight();
    final int[] pixels = new int[resultWidth * resultHeight];

    for (int y = 0; y < resultHeight; y++) {
      // Pixels are stored row by row, so (x, y) sits at y * width + x. In a 100-wide matrix, (3,
      // 2) is index 203, which matches the stride passed to setPixels.
      final int offset = y * resultWidth;
      for (int x = 0; x < resultWidth; x++) {
        pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
      }
    }

    final Bitmap bitmap = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, resultWidth, 0, 0, resultWidth, resultHeight);
    return bitmap;
  }

  /**
   * Returns UTF-8 if the text holds characters above 0xFF, otherwise null.
   */
  private static String guessAppropriateEncoding(CharSequence contents) {
    for (int i = 0; i < contents.length(); i++) {
      if (contents.charAt(i) > 0xFF) {
        return "UTF-8";
      }
    }
    return null;
  }
}
