/*
 * Bean for the "entreprise" table that extends EntityBeans with address and contact columns plus a
 * nature id, finess and label1. Each is a nullable column with plain accessors.
 */
package fr.raldario.core.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = EnterpriseBeans.TABLE_NAME)
public class EnterpriseBeans extends EntityBeans {
	/**
	 * Column names for the fields below; note that the table name is "entreprise", which is
	 * spelled differently from the class name.
	 */
	public static final String COLUMN_NATURE = "natureId";
	public static final String COLUMN_ADR1 = "adr1";
	public static final String COLUMN_ADR2 = "adr2";
	public static final String COLUMN_TOWN = "town";
	public static final String COLUMN_POSTCODENUMBER = "postCodeNumber";
	public static final String COLUMN_FAX = "fax";
	public static final String COLUMN_MAIL = "mail";
	public static final String COLUMN_WEB = "web";
	public static final String COLUMN_TEL = "tel";
	public static final String COLUMN_FINESS = "finess";
	public static final String TABLE_NAME = "entreprise";
	public static final String COLUMN_LABEL1 = "label1";
	/**
	 * A boxed Long constant, so compare it with equals, since == checks object identity.
	 */
	public static final Long ENTITY_TYPE_ETAB_INTERN = -112L;

	/**
	 * Nature is stored as a Long id, not a foreign object, so reading an enterprise loads no
	 * related row.
	 */
	@DatabaseField(columnName = COLUMN_NATURE)
	private Long natureId;

	@DatabaseField(columnName = COLUMN_ADR1)
	private String adr1;

	@DatabaseField(columnName = COLUMN_ADR2)
	private String adr2;

	@DatabaseField(columnName = COLUMN_TOWN)
	private String town;

	/**
	 * Post code, phone, fax and similar values are kept as Strings, so leading zeros and
	 * formatting survive; nothing here validates them.
	 */
	@DatabaseField(columnName = COLUMN_POSTCODENUMBER)
	private String postCodeNumber;

	@DatabaseField(columnName = COLUMN_FAX)
	private String fax;

	@DatabaseField(columnName = COLUMN_MAIL)
	private String mail;

	@DatabaseField(columnName = COLUMN_WEB)
	private String web;

	@DatabaseField(columnName = COLUMN_TEL)
	private String tel;

	@DatabaseField(columnName = COLUMN_FINESS)
	private String finess;

	@DatabaseField(columnName = COLUMN_LABEL1)
	private String label1;

	public Long getNatureId() { return natureId; }

	public void setNatureId(final Long natureId) { this.natureId = natureId; }

	public String getAdr1() { return adr1; }

	public void setAdr1(final String adr1) { this.adr1 = adr1; }

	public String getAdr2() { return adr2; }

	public void setAdr2(final String adr2) { this.adr2 = adr2; }

	public String getTown() { return town; }

	public void setTown(final String town) { this.town = town; }

	public String getPostCodeNumber() { return postCodeNumber; }

	public void setPostCodeNumber(final String postCodeNumber) { this.postCodeNumber = postCodeNumber; }

	public String getFax() { return fax; }

	public void setFax(final String fax) { this.fax = fax; }

	public String getMail() { return mail; }

	public void setMail(final String mail) { this.mail = mail; }

	public String getWeb() { return web; }

	public void setWeb(final String web) { this.web = web; }

	public String getTel() { return tel; }

	public void setTel(final String tel) { this.tel = tel; }

	public String getFiness() { return finess; }

	public void setFiness(final String finess) { this.finess = finess; }

	public String getLabel1() { return label1; }

	public void setLabel1(final String label1) { this.label1 = label1; }

	/**
	 * Prints only the columns declared here, none from EntityBeans or the base class.
	 */
	@Override
	public String toString() {
		return "EnterpriseBeans{" +
				"natureId=" + natureId +
				", adr1='" + adr1 + '\'' +
				", adr2='" + adr2 + '\'' +
				", town='" + town + '\'' +
				", postCodeNumber='" + postCodeNumber + '\'' +
				", fax='" + fax + '\'' +
				", mail='" + mail + '\'' +
				", web='" + web + '\'' +
				", tel='" + tel + '\'' +
				", finess='" + finess + '\'' +
				", label1='" + label1 + '\'' +
				'}';
	}
}
