/*
 * Bean for the "enclosure" table, describing an attached file: its names, source, document type,
 * format, label and upload state. CatalogBeans refers to it through a foreign column. Two fields,
 * link and uploaded, are kept in the local database but never sent or read through JSON, while the
 * rest travel both ways.
 */
package fr.raldario.core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = EnclosureBeans.TABLE_NAME)
public class EnclosureBeans extends AbstractBeans {
	public static final String TABLE_NAME = "enclosure";
	public static final String COLUMN_LINK = "link";
	public static final String COLUMN_ORIGINAL_FILE_NAME = "originalFileName";
	public static final String COLUMN_ORIGINAL_FILE_NAME_COPY = "originalFileNameCopy";
	public static final String COLUMN_SOURCE_ID = "sourceId";
	public static final String COLUMN_DOCUMENT_TYPE_ID = "documentTypeId";
	public static final String COLUMN_FORMAT_ID = "formatId";
	public static final String COLUMN_FILE_NAME = "fileName";
	public static final String COLUMN_CURRENT_FILE_NAME = "currentFileName";
	public static final String COLUMN_UPLOADED = "uploaded";
	public static final String COLUMN_LABEL = "label";

	private static final long serialVersionUID = 6574079798236634813L;

	@JsonIgnore
	@DatabaseField(columnName = COLUMN_LINK)
	private String link;

	/**
	 * originalFileName and originalFileNameCopy are separate columns, and nothing in this class
	 * keeps them in step.
	 */
	@DatabaseField(columnName = COLUMN_ORIGINAL_FILE_NAME)
	private String originalFileName;

	@DatabaseField(columnName = COLUMN_ORIGINAL_FILE_NAME_COPY)
	private String originalFileNameCopy;

	/**
	 * sourceId, documentTypeId and formatId are nullable Long ids, so null means no value rather
	 * than 0.
	 */
	@DatabaseField(columnName = COLUMN_SOURCE_ID)
	private Long sourceId;

	/**
	 * A primitive, so a new enclosure starts with uploaded false; as with link, JSON never carries
	 * it.
	 */
	@JsonIgnore
	@DatabaseField(columnName = COLUMN_UPLOADED)
	private boolean uploaded;

	@DatabaseField(columnName = COLUMN_DOCUMENT_TYPE_ID)
	private Long documentTypeId;

	@DatabaseField(columnName = COLUMN_FORMAT_ID)
	private Long formatId;

	@DatabaseField(columnName = COLUMN_LABEL)
	private String label;

	@DatabaseField(columnName = COLUMN_CURRENT_FILE_NAME)
	private String currentFileName;

	public String getLink() {
		return link;
	}

	public void setLink(final String link) {
		this.link = link;
	}

	public String getOriginalFileName() {
		return originalFileName;
	}

	public void setOriginalFileName(final String originalFileName) {
		this.originalFileName = originalFileName;
	}

	public String getOriginalFileNameCopy() { return originalFileNameCopy; }

	public void setOriginalFileNameCopy(final String originalFileNameCopy) { this.originalFileNameCopy = originalFileNameCopy; }

	public Long getSourceId() {
		return sourceId;
	}

	public void setSourceId(final Long sourceId) {
		this.sourceId = sourceId;
	}

	public boolean isUploaded() {
		return uploaded;
	}

	public void setUploaded(final boolean uploaded) {
		this.uploaded = uploaded;
	}

	public Long getDocumentTypeId() { return documentTypeId; }

	/**
	 * The parameter name differs from the field, but this sets documentTypeId.
	 */
	public void setDocumentTypeId(final Long documentType) { this.documentTypeId = documentType; }

	public Long getFormatId() { return formatId; }

	public void setFormatId(final Long formatId) { this.formatId = formatId; }

	public String getLabel() {
		return label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public String getCurrentFileName() { return currentFileName; }

	public void setCurrentFileName(final String currentFileName) { this.currentFileName = currentFileName; }

	/**
	 * Reads the protected base fields directly, so serverPK, id, dateO, the flags and action
	 * appear, while uuid, userC, userM, dateC, dateM and attrs are left out.
	 */
	@Override
	public String toString() {
		return "EnclosureBeans{" +
				"serverPK='" + serverPK + '\'' +
				", id=" + id +
				", dateO=" + dateO +
				", modify=" + modify +
				", delete=" + delete +
				", sync=" + sync +
				", action=" + action +
				", link='" + link + '\'' +
				", originalFileName='" + originalFileName + '\'' +
				", originalFileNameCopy='" + originalFileNameCopy + '\'' +
				", sourceId=" + sourceId +
				", uploaded=" + uploaded +
				", documentTypeId=" + documentTypeId +
				", formatId=" + formatId +
				", label='" + label + '\'' +
				", currentFileName='" + currentFileName + '\'' +
				'}';
	}
}
