package fr.raldario.thuit.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

/**
 * Base for codes that can be rendered as an image from the text that encode returns.
 */
public abstract class QRCode {

  /**
   * Encodes this object as the text content of a code.
   *
   * @return the text to put in the code.
   */
  public abstract String encode();

  /**
   * Returns null when encode returns null or the format is rejected.
   */
  public final Bitmap toQRCode(BarcodeFormat format, int width, int height)
      throws WriterException {
    return QRCodeUtils.generate(encode(), format, width, height);
  }

  protected static void maybeAppend(String tag, String value, StringBuilder builder) {
    maybeAppend(tag, value, ';', builder);
  }

  /**
   * Appends "tag:value" plus separator only when both are non-empty, e.g. ("N","Doe") gives
   * "N:Doe;".
   */
  protected static void maybeAppend(String tag, String value, char separator,
      StringBuilder builder) {
    if (tag != null && !tag.isEmpty() && value != null && !value.isEmpty()) {
      builder.append(tag).append(':').append(value).append(separator);
    }
  }
}
