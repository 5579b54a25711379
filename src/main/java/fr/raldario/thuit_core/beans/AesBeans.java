/*
 * Persists one record of mail, SMS and URL strings, plus a PDF value and an upload flag, in the
 * ORMLite table "aes", and maps the same fields to JSON through Jackson. Each JSON property has
 * the same name as its column, except pdf and uploaded. Jackson ignores those two, so they exist
 * only in the local database.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;

@DatabaseTable(tableName = AesBeans.TABLE_NAME)
public class AesBeans extends AbstractBeans {

    /**
     * Every field below takes its column name from one of these constants, so queries can use them
     * instead of repeating literals.
     */
    public static final String TABLE_NAME = "aes";

    public static final String COLUMN_MAILS = "mails";

    public static final String COLUMN_MAIL_BODY = "mailBody";

    public static final String COLUMN_MAIL_SUBJECT = "mailSubject";

    public static final String COLUMN_PDF = "pdf";

    public static final String COLUMN_PHONE_NUMBERS = "phoneNumbers";

    public static final String COLUMN_SMS_BODY = "smsBody";

    public static final String COLUMN_URL = "url";

    /**
     * No field in this class uses this column name.
     */
    @Deprecated
    public static final String COLUMN_AES_ID = "id";

    public static final String COLUMN_UPLOADED = "uploaded";


    @JsonProperty("mailBody")
    @DatabaseField(columnName = COLUMN_MAIL_BODY)
    private String mailBody;

    @JsonProperty("mails")
    @DatabaseField(columnName = COLUMN_MAILS)
    private String mails;

    @JsonProperty("mailSubject")
    @DatabaseField(columnName = COLUMN_MAIL_SUBJECT)
    private String mailSubject;

    @JsonProperty("phoneNumbers")
    @DatabaseField(columnName = COLUMN_PHONE_NUMBERS)
    private String phoneNumbers;

    @JsonProperty("smsBody")
    @DatabaseField(columnName = COLUMN_SMS_BODY)
    private String smsBody;

    @JsonProperty("url")
    @DatabaseField(columnName = COLUMN_URL)
    private String url;

    /**
     * Never read from or written to JSON, so it is always filled locally.
     */
    @JsonIgnore
    @DatabaseField(columnName = COLUMN_PDF)
    private String pdf;

    /**
     * Starts false for objects built in code or by Jackson, which never sets it. As a Boolean it
     * can still be set to null, and isUploaded then returns null unchanged.
     */
    @JsonIgnore
    @DatabaseField(columnName = COLUMN_UPLOADED)
    private Boolean uploaded = false;


    public String getMailBody() {
        return mailBody;
    }

    public void setMailBody(String mailBody) {
        this.mailBody = mailBody;
    }

    public String getMails() {
        return mails;
    }

    public void setMails(String mails) {
        this.mails = mails;
    }

    public String getMailSubject() {
        return mailSubject;
    }

    public void setMailSubject(String mailSubject) {
        this.mailSubject = mailSubject;
    }

    public String getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(String phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public String getSmsBody() {
        return smsBody;
    }

    public void setSmsBody(String smsBody) {
        this.smsBody = smsBody;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public Boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(Boolean uploaded) {
        this.uploaded = uploaded;
    }
}
