/*
 * Maps a fact onto the fact table: its date, label, comment, author, piece number and type, plus
 * links to an entity, an establishment, a father record and an enclosure. Two fields are not
 * persisted: auteur lives in memory and JSON only, groupIdList in memory only. The long constants
 * are fixed codes grouped by the prefixes ATTR_, PIECE_, OP_ and CAT_; nothing in this class reads
 * them.
 */
package fr.raldario.core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.provider.DateTimeDeserializer;
import fr.raldario.core.beans.provider.DateTimeSerializer;

import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = FactBeans.TABLE_NAME)
public class FactBeans extends AbstractBeans {
    private static final long serialVersionUID = 6574079798236634813L;
    public static final String TABLE_NAME = "fact";

    public static final String COLUMN_COMMENT = "comment";
    public static final String COLUMN_LIBEL = "libel";
    public static final String COLUMN_PIECE_NUMBER = "pieceNumber";
    public static final String COLUMN_TYP_PIECE = "typPiece";
    public static final String COLUMN_NAME_VERIOUS_ENTITY = "nameVariousEntity";
    public static final String COLUMN_AUTEUR = "auteur";
    public static final String COLUMN_DATE_FAIT = "dateFait";
    public static final String COLUMN_AUTHOR_PK = "authorPk";
    public static final String COLUMN_EXTERNAL_PK = "externalPk";
    public static final String COLUMN_ENTITY_TYPE = "entityType";
    public static final String COLUMN_ENTITY_PK = "entityPk";
    public static final String COLUMN_ENTITY_INTERNAL_PK = "entityInternalPk";
    public static final String COLUMN_ESTABLISHEMENT_PK = "establishmentId";
    public static final String COLUMN_FATHER_PK = "fatherId";
    public static final String COLUMN_FATHER_INTERNAL_PK = "fatherInternalId";
    public static final String COLUMN_VISIBLE = "visible";
    public static final String COLUMN_DOCUMENT_TYPE_PK = "documentTypePk";
    public static final String COLUMN_GROUP_ID_LIST = "groupIdList";

    public static final long ATTR_ID = -28L;
    public static final long ATTR_LABEL = -29L;
    public static final long ATTR_TYPE = -30L;
    public static final long ATTR_COMT = -31L;
    public static final long ATTR_ARBO = -32L;
    public static final long ATTR_AUTHOR = -33L;
    public static final long ATTR_VISIBLE = -34L;
    public static final long ATTR_DATFT = -35L;
    public static final long ATTR_PIECE_TYPE = -36L;
    public static final long ATTR_MODIFY = -38L;
    public static final long ATTR_LAST_STATE_ID = -39L;
    public static final long ATTR_USERC = -40L;
    public static final long ATTR_USERM = -41L;
    public static final long ATTR_DATC = -42L;
    public static final long ATTR_DATM = -43L;
    public static final long ATTR_ROOT_APPLICATION_ID = -44L;
    public static final long ATTR_POST_NUMBER = -45L;
    public static final long ATTR_ARRIVAL_ID = -46L;
    public static final long ATTR_ESTABLISHMENT_ID = -47L;
    public static final long ATTR_DATR = -109L;
    public static final long ATTR_AUTHOR_ID = -111L;
    public static final long ATTR_NAME_VARIOUS_ENTITY = -110L;
    public static final long ATTR_DELETE = -127L;
    public static final long ATTR_EXTERNAL_PK = -129L;
    public static final long ATTR_INSERTION_MODE_ID = -131L;
    public static final long ATTR_PIECE_NUMBER = -128L;
    public static final long ATTR_PIECE_NUMBER_TYPE_ID = -130L;
    public static final long ATTR_ENCLOSURE = -135L;
    public static final long ATTR_DATO = -295L;
    public static final long ATTR_GROUP = -494L;
    public static final long ATTR_EXTERNAL_OID = -530L;
    public static final long ATTR_FATHER_ID = -317L;
    public static final long ATTR_TYP_ENTITY = -2100L;
    public static final long ATTR_PK_ENTITY = -133L;
    public static final long ATTR_COMMUNICATION_DATE = -379L;
    public static final long ATTR_COMMUNICATION_STATUS_ID = -380L;

    public static final long ATTR_READ = -134L;

    /**
     * PIECE_PJ has the value -29, the same as ATTR_LABEL, so one switch or one map keyed by code
     * cannot hold both; keep piece codes and attribute codes in separate lookups.
     */
    public static final long PIECE_PJ = -29L;
    public static final long PIECE_FRML = -136L;
    public static final long PIECE_PJ_FRML = -242L;
    public static final long PIECE_SIMPLE = -158L;
    /**
     * The OP_ codes (1000, 1001, 3000) are the only positive codes here, so they cannot clash with
     * the negative ATTR_, PIECE_ or CAT_ values.
     */
    public static final long OP_ENCLOSURE =1000l;
    public static final long OP_BENEFICIARY =1001l;
    public static final long OP_KEY =3000l;

    public static final long CAT_PIECE_NUMBER_TYPE_FACTURE_FRN = -213L;

    /**
     * JSON goes through the project's serializer pair, while the column uses ORMLite's default
     * Date mapping with no text pattern, so, unlike EntityCommentBeans.date, the time is not cut
     * to whole minutes on save.
     */
    @JsonSerialize(using = DateTimeSerializer.class)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    @DatabaseField(columnName = COLUMN_DATE_FAIT)
    protected Date dateFait;

    @DatabaseField(columnName = COLUMN_DOCUMENT_TYPE_PK)
    protected String documentTypePk;

    @DatabaseField(columnName = COLUMN_COMMENT)
    protected String comment;

    @DatabaseField(columnName = COLUMN_LIBEL)
    protected String libel;

    /**
     * Jackson joins this field with getAuthorPk and setAuthorPk under the one name authorId, so
     * JSON uses only authorId while the column is authorPk.
     */
    @JsonProperty("authorId")
    @DatabaseField(columnName = COLUMN_AUTHOR_PK)
    protected String authorPk;

    @DatabaseField(columnName = COLUMN_EXTERNAL_PK)
    protected String externalPk;

    private String auteur;

    @DatabaseField(columnName = COLUMN_NAME_VERIOUS_ENTITY)
    protected String nameVariousEntity;

    @DatabaseField(columnName = COLUMN_PIECE_NUMBER)
    protected String pieceNumber;
    @DatabaseField(columnName = COLUMN_TYP_PIECE)
    protected Long typPiece;

    /**
     * entityType and entityPk form a pair of columns, a Long code and a text key; entityInternalPk
     * below is an int counterpart that JSON never carries.
     */
    @DatabaseField(columnName = COLUMN_ENTITY_TYPE)
    protected Long entityType;
    @DatabaseField(columnName = COLUMN_ENTITY_PK)
    protected String entityPk;
    @JsonIgnore
    @DatabaseField(columnName = COLUMN_ENTITY_INTERNAL_PK)
    protected int entityInternalPk;

    @DatabaseField(columnName = COLUMN_ESTABLISHEMENT_PK)
    protected String establishmentId;

    /**
     * fatherId and fatherInternalId form the same text-and-int pair for the father link that
     * entityPk and entityInternalPk form for the entity.
     */
    @DatabaseField(columnName = COLUMN_FATHER_PK)
    protected String fatherId;
    /**
     * Same rule as entityInternalPk: absent from JSON, 0 after deserializing, and 0 is saved
     * unless code sets it.
     */
    @JsonIgnore
    @DatabaseField(columnName = COLUMN_FATHER_INTERNAL_PK)
    protected int fatherInternalId;

    /**
     * No columnName is given, so ORMLite keeps the enclosure's id in a column named enclosure_id.
     * foreignAutoRefresh runs an extra lookup for each loaded fact to fill the whole
     * EnclosureBeans; saving a fact writes only that id and does not save the enclosure itself.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    protected EnclosureBeans enclosure;

    /**
     * Integer rather than boolean, so the column can hold null or any number; unboxing a null
     * value throws NullPointerException.
     */
    @DatabaseField(columnName = COLUMN_VISIBLE)
    protected Integer visible;

    /**
     * Neither persisted nor in JSON, so the group ids exist only in memory: null after loading or
     * deserializing, and not saved.
     */
    @JsonIgnore
    private List<Long> groupIdList;

    public Date getDateFait() {
        return dateFait;
    }

    public void setDateFait(Date dateFait) {
        this.dateFait = dateFait;
    }

    public String getDocumentTypePk() {
        return documentTypePk;
    }

    public void setDocumentTypePk(String documentTypePk) {
        this.documentTypePk = documentTypePk;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getLibel() {
        return libel;
    }

    public void setLibel(String libel) {
        this.libel = libel;
    }

    public String getAuthorPk() {
        return authorPk;
    }

    public void setAuthorPk(String authorPk) {
        this.authorPk = authorPk;
    }

    public String getExternalPk() {
        return externalPk;
    }

    public void setExternalPk(String externalPk) {
        this.externalPk = externalPk;
    }

    public String getNameVariousEntity() {
        return nameVariousEntity;
    }

    public void setNameVariousEntity(String nameVariousEntity) {
        this.nameVariousEntity = nameVariousEntity;
    }

    public String getPieceNumber() {
        return pieceNumber;
    }

    public void setPieceNumber(String pieceNumber) {
        this.pieceNumber = pieceNumber;
    }

    public Long getTypPiece() {
        return typPiece;
    }

    public void setTypPiece(Long typPiece) {
        this.typPiece = typPiece;
    }

    public Long getEntityType() {
        return entityType;
    }

    public void setEntityType(Long entityType) {
        this.entityType = entityType;
    }

    public String getEntityPk() {
        return entityPk;
    }

    public void setEntityPk(String entityPk) {
        this.entityPk = entityPk;
    }

    public int getEntityInternalPk() {
        return entityInternalPk;
    }

    public void setEntityInternalPk(int entityInternalPk) {
        this.entityInternalPk = entityInternalPk;
    }

    public String getEstablishmentId() {
        return establishmentId;
    }

    public void setEstablishmentId(String establishmentId) {
        this.establishmentId = establishmentId;
    }

    public String getFatherId() {
        return fatherId;
    }

    public void setFatherId(String fatherId) {
        this.fatherId = fatherId;
    }

    public int getFatherInternalId() {
        return fatherInternalId;
    }

    public void setFatherInternalId(int fatherInternalId) {
        this.fatherInternalId = fatherInternalId;
    }

    public EnclosureBeans getEnclosure() {
        return enclosure;
    }

    public void setEnclosure(EnclosureBeans enclosure) {
        this.enclosure = enclosure;
    }

    public Integer getVisible() {
        return visible;
    }

    public void setVisible(Integer visible) {
        this.visible = visible;
    }

    public List<Long> getGroupIdList() {
        return groupIdList;
    }

    public void setGroupIdList(List<Long> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public String getAuteur() {
        return auteur;
    }

    public void setAuteur(String auteur) {
        this.auteur = auteur;
    }

    /**
     * Appends the enclosure's own toString, which after an auto-refreshed load describes the full
     * enclosure; the parent's state is left out.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FactBeans{");
        sb.append("dateFait=").append(dateFait);
        sb.append(", libel='").append(libel).append('\'');
        sb.append(", authorPk='").append(authorPk).append('\'');
        sb.append(", comment='").append(comment).append('\'');
        sb.append(", documentTypePk='").append(documentTypePk).append('\'');
        sb.append(", pieceNumber='").append(pieceNumber).append('\'');
        sb.append(", typPiece=").append(typPiece);
        sb.append(", nameVariousEntity='").append(nameVariousEntity).append('\'');
        sb.append(", externalPk='").append(externalPk).append('\'');
        sb.append(", entityType=").append(entityType);
        sb.append(", entityPk='").append(entityPk).append('\'');
        sb.append(", entityInternalPk=").append(entityInternalPk);
        sb.append(", establishmentId='").append(establishmentId).append('\'');
        sb.append(", fatherId='").append(fatherId).append('\'');
        sb.append(", fatherInternalId=").append(fatherInternalId);
        sb.append(", enclosure=").append(enclosure);
        sb.append(", visible=").append(visible);
        sb.append(", groupIdList=").append(groupIdList);
        sb.append(", auteur='").append(auteur).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
