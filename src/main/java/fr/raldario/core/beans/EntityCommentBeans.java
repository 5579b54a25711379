/*
 * Persists a comment in the entityComment table, tied to a source record by a type code and a
 * string key, with a comment type id, a timestamp and a read flag. JSON exposes the key as
 * sourceId and converts the date through the project's own serializer pair, while the table keeps
 * the date as text in a fixed pattern.
 */
package fr.raldario.core.beans;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.provider.DateTimeDeserializer;
import fr.raldario.core.beans.provider.DateTimeSerializer;

import java.util.Date;

@DatabaseTable(tableName = EntityCommentBeans.TABLE_NAME)
public class EntityCommentBeans extends AbstractBeans {
    public static final String TABLE_NAME = "entityComment";

    public static final String COLUMN_COMMENT = "comment";
    public static final String COLUMN_COMMENT_TYPE_ID = "commentTypeId";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_SOURCE_PK = "sourcePK";
    public static final String COLUMN_SOURCE_TYPE_ID = "sourceTypeId";
    public static final String COLUMN_READ = "read";

    @DatabaseField(columnName = COLUMN_SOURCE_TYPE_ID)
    private Long sourceTypeId;

    /**
     * JSON reads and writes this only as sourceId; the column stays sourcePK, so a payload that
     * uses the name sourcePK does not bind to this field.
     */
    @JsonProperty("sourceId")
    @DatabaseField(columnName = COLUMN_SOURCE_PK)
    private String sourcePK;

    /**
     * DATE_STRING stores the date as text in the given pattern, so seconds and milliseconds are
     * lost on save: 14:05:59.999 is read back as 14:05:00.
     */
    @JsonSerialize(using = DateTimeSerializer.class)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    @DatabaseField(columnName = COLUMN_DATE, format = "yyyy-MM-dd HH:mm", dataType = DataType.DATE_STRING)
    private Date date;

    @DatabaseField(columnName = COLUMN_COMMENT_TYPE_ID)
    private Long commentTypeId;

    @DatabaseField(columnName = COLUMN_COMMENT)
    private String comment;

    /**
     * Primitive, so a new comment starts with read false and is never null.
     */
    @DatabaseField(columnName = COLUMN_READ)
    private boolean read;

    public Long getSourceTypeId() {
        return sourceTypeId;
    }

    public void setSourceTypeId(Long sourceTypeId) {
        this.sourceTypeId = sourceTypeId;
    }

    public String getSourcePK() {
        return sourcePK;
    }

    public void setSourcePK(String sourcePK) {
        this.sourcePK = sourcePK;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Long getCommentTypeId() {
        return commentTypeId;
    }

    public void setCommentTypeId(Long commentTypeId) {
        this.commentTypeId = commentTypeId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Prints only this class's fields; the parent's state is left out.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("EntityCommentBeans{");
        sb.append("sourceTypeId=").append(sourceTypeId);
        sb.append(", sourcePK='").append(sourcePK).append('\'');
        sb.append(", date=").append(date);
        sb.append(", commentTypeId=").append(commentTypeId);
        sb.append(", comment='").append(comment).append('\'');
        sb.append(", read=").append(read);
        sb.append('}');
        return sb.toString();
    }
}
