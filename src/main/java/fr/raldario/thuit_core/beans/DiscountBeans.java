/*
 * Maps a discount row through ORMLite, and to and from JSON with Jackson. It holds text fields for
 * the partner key, title, description, link, type and rate, plus an end date. Only the end date
 * gets special handling: Jackson reads and writes it with the project's date-time serializer
 * classes, and ORMLite stores it as a number.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.beans.provider.DateTimeDeserializer;
import fr.raldario.core.beans.provider.DateTimeSerializer;

import java.util.Date;

/**
 * Private-sale offer of a partner store; type is "RDCTN" (reduction) or "DSCNT" (discount), percent
 * is the rate as text.
 */
@DatabaseTable(tableName = DiscountBeans.TABLE_NAME)
public class DiscountBeans extends AbstractBeans {

    public static final String TABLE_NAME = "discount";

    public static final String COLUMN_DISCOUNT_PK = "discountPk";

    public static final String COLUMN_TITLE = "title";

    public static final String COLUMN_DESCRIPTION = "description";

    public static final String COLUMN_URL = "url";

    public static final String COLUMN_TYPE = "type";

    public static final String COLUMN_PERCENT = "percent";

    public static final String COLUMN_END_DATE = "endDate";

    /**
     * External key of the partner the offer belongs to, the one DiscountDao#findByVpPk filters on.
     */
    @DatabaseField(columnName = COLUMN_DISCOUNT_PK)
    private String discountPk;

    @DatabaseField(columnName = COLUMN_TITLE)
    private String title;

    @DatabaseField(columnName = COLUMN_DESCRIPTION)
    private String description;

    @DatabaseField(columnName = COLUMN_URL)
    private String url;

    @DatabaseField(columnName = COLUMN_TYPE)
    private String type;

    /**
     * Kept as text, so nothing here checks it or computes with it; a reader that needs a number
     * must convert it.
     */
    @DatabaseField(columnName = COLUMN_PERCENT)
    private String percent;

    /**
     * DATA_LONG stores the date as epoch milliseconds, so the column compares and sorts as a
     * number. The two Jackson annotations convert the date in JSON with the project's own
     * date-time classes.
     */
    @JsonDeserialize(using = DateTimeDeserializer.class)
    @JsonSerialize(using = DateTimeSerializer.class)
    @DatabaseField(columnName = COLUMN_END_DATE, dataType = DataType.DATE_LONG)
    private Date endDate;

    public String getDiscountPk() {
        return discountPk;
    }

    public void setDiscountPk(String discountPk) {
        this.discountPk = discountPk;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    @Override
    public String toString() {
        // Omits the description and the url, and prints no inherited field.
        return "DiscountBeans{" +
                "discountPk='" + discountPk + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", percent='" + percent + '\'' +
                ", endDate=" + endDate +
                '}';
    }
}
