/*
 * Builds a serializable patient record from an identity-document scan result. The constructor
 * reads four document fields: gender, last names, first names and birth date. It also copies the
 * first scanned image's cropped file into app-private storage under a random name. Any field the
 * scan lacks stays null, and after construction the object is read-only through its getters.
 */
package fr.raldario.thuit.idcheckio;

import android.content.Context;

import com.welnolin.idcheckio.sdk.interfaces.result.Document;
import com.welnolin.idcheckio.sdk.interfaces.result.FieldData;
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult;
import com.welnolin.idcheckio.sdk.utils.IOUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

public class Patient implements Serializable {

  private String sex;
  private String lastname;
  private String firstname;
  private Date birthdate;
  private String identityCard;
  private String birthFirstNameAll;

  /**
   * Each document field is optional, and a missing one leaves its property null. A birth date that
   * fails to parse is swallowed by the empty catch, which leaves birthdate null.
   */
  public Patient(Context context, IdcheckioResult result) {

    FieldData sexeField = result.getDocument().getFields().get(Document.IdentityDocument.Field.gender);
    FieldData nameField = result.getDocument().getFields().get(Document.IdentityDocument.Field.lastNames);
    FieldData firstNameField = result.getDocument().getFields().get(Document.IdentityDocument.Field.firstNames);
    FieldData birthdateField = result.getDocument().getFields().get(Document.IdentityDocument.Field.birthDate);

    if (sexeField != null) {
      this.sex = sexeField.getValue();
    }
    if (nameField != null) {
      this.lastname = nameField.getValue();
    }
    if (firstNameField != null) {
      // Keeps only the text before the first space, so "JEAN PIERRE" gives "JEAN", while
      // birthFirstNameAll keeps the whole value.
      this.firstname = firstNameField.getValue().split(" ")[0];
      this.birthFirstNameAll = firstNameField.getValue();
    }
    if (birthdateField != null) {
      String birthdateString = birthdateField.getValue();
      DateFormat birthdateFormat = new SimpleDateFormat("dd/MM/yyyy");
      // Parsing in UTC places the resulting Date at midnight UTC whatever the device time zone is.
      birthdateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      try {
        // Unknown century digits are "XX": try 20xx first, fall back to 19xx if that lies in the future
        this.birthdate = birthdateFormat.parse(birthdateString.replace("XX", "20"));
        // For example, "01/01/XX85" first parses as 2085, which is after today, so it is parsed
        // again as 1985.
        if (this.birthdate.after(new Date())) {
          this.birthdate = birthdateFormat.parse(birthdateString.replace("XX", "19"));
        }
      } catch (ParseException ignored) {

      }
    }

    if (!result.getImages().isEmpty()) {
      // The random UUID name stops successive scans from overwriting each other's file. The stored
      // value is this bare name inside the app's files directory, not a full path.
      String identityCardPath = String.format("%s.jpeg", UUID.randomUUID().toString());
      try (InputStream in = new FileInputStream(result.getImages().get(0).getCropped());
           OutputStream out = context.openFileOutput(identityCardPath, Context.MODE_PRIVATE)) {
        IOUtils.copy(in, out);
      } catch (IOException e) {
        // A copy failure is only reported to Crashlytics, and the file name is still stored below
        // either way.
        FirebaseCrashlytics.getInstance().recordException(e);
      }
      this.identityCard = identityCardPath;
    }

  }

  public String getSex() {
    return sex;
  }

  public String getLastname() {
    return lastname;
  }

  public String getFirstname() {
    return firstname;
  }

  public String getBirthFirstNameAll() {
    return birthFirstNameAll;
  }

  public Date getBirthdate() {
    return birthdate;
  }

  public String getIdentityCard() {
    return identityCard;
  }

  /**
   * Leaves out identityCard and birthFirstNameAll, and prints birthdate with Date's default
   * format.
   */
  @Override
  public String toString() {
    return "Patient{"
        + "sex='"
        + sex
        + '\''
        + ", lastname='"
        + lastname
        + '\''
        + ", firstname='"
        + firstname
        + '\''
        + ", birthdate="
        + birthdate
        + '}';
  }

}
