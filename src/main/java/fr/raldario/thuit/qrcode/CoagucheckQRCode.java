/*
 * Static helpers first parse the text read from a scanned code into a key/value map, then read two
 * entries from that map. One reader takes the first comma-separated part of the RES value, and the
 * other parses the D/T value as a date. Parsing must come first, since both readers take the map
 * it returns.
 */
package fr.raldario.thuit.qrcode;

import android.app.AlertDialog;
import android.content.Context;

import fr.raldario.thuit.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CoagucheckQRCode extends QRCode {

  @Override
  public String encode() {
    throw new UnsupportedOperationException("Not yet implemented");
  }

  /**
   * Splits on CRLF, then on ':'. A line with one colon maps key to value. A line with two colons
   * rejoins the last two parts, so "D/T:01.02.2020 10:30" keeps "01.02.2020 10:30". Other lines
   * are dropped, and a repeated key keeps its last value.
   */
  public static HashMap getCoagucheckQRCodeValue(String text) {

    HashMap coagMap = new HashMap();
    String[] lines = text.split("\r\n");
    for (String line : lines) {
      String[] currentLine = line.split(":");
      if (currentLine.length == 2) {
        coagMap.put(currentLine[0], currentLine[1]);
      }
      if (currentLine.length == 3) {
        coagMap.put(currentLine[0], currentLine[1] + ":" + currentLine[2]);
      }
    }
    return coagMap;
  }

  public static String getInrFromCoagucheckQRCodeMap(HashMap<String, String> coagMap, Context context) {
    String inr = null;
    try {
      // For example, a RES value of "A,B" yields "A". If RES is absent, get returns null and split
      // throws; the catch then shows an error dialog and the method returns null.
      inr = coagMap.get("RES").split(",")[0];
    } catch (Exception e) {
      AlertDialog.Builder adb = new AlertDialog.Builder(context);
      adb.setTitle(R.string._error);
      adb.setMessage(R.string.coaguchek_error_patient_not_match);
      adb.setPositiveButton(R.string.coagucheck_button_ok, null);
      adb.show();
    }
    return inr;
  }

  public static Date getDateFromCoagucheckQRCodeMap(HashMap<String, String> coagMap) throws ParseException {
    // Parses with the pattern dd.MM.yyyy HH:mm in the device time zone. A missing D/T key passes
    // null to parse, which throws rather than returning a date.
    Date date = new SimpleDateFormat("dd.MM.yyyy HH:mm").parse(coagMap.get("D/T"));
    System.out.println("Date : " + date);
    return date;
  }
}
