package fr.raldario.core.beans;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * Date of the last server update seen for one request URL; it goes out as If-Modified-Since on
 * the next request of the same URL.
 */
@DatabaseTable(tableName = Synchronize.TABLE_NAME)
public class Synchronize implements Serializable, Cloneable {

    public static final String TABLE_NAME = "synchronize";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_DATE = "date";

    /**
     * Stays 0 until the record is first saved. createOrUpdate inserts a new row while no row has
     * this id.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private int id;

    /**
     * Unique, so there is at most one row per URL. Take a record from find before saving, or the
     * insert of a second row for the URL fails.
     */
    @DatabaseField(columnName = COLUMN_URL, unique = true)
    private String url;

    /**
     * Null until the server gave a date for this URL.
     */
    @DatabaseField(columnName = COLUMN_DATE, dataType = DataType.DATE_LONG)
    private Date date;

    public Synchronize() {
    }

    public Synchronize(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Shallow copy: the clone shares the same Date object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
