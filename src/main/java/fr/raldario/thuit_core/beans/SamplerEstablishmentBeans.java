/*
 * Maps one row of the "samplerEstablishment" table with ORMLite and Jackson: a dated link from a
 * sampler to establishment and laboratory-care ids. Each row points at its parent through the
 * foreign sampler column, which lets SamplerBeans load these rows as its eager collection. JSON
 * leaves that parent object out but does carry the plain samplerId field.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.beans.provider.DateTimeDeserializer;
import fr.raldario.core.beans.provider.DateTimeSerializer;

import java.util.Date;

@DatabaseTable(tableName = SamplerEstablishmentBeans.TABLE_NAME)
public class SamplerEstablishmentBeans extends AbstractBeans {

	public static final String TABLE_NAME = "samplerEstablishment";

	public static final String COLUMN_SAMPLER = "sampler";
	public static final String COLUMN_LABORATORTY_CARE_MULTIPLE_ID = "laboratoryCareMultipleId";
	public static final String COLUMN_LABORATORTY_CARE_DEFAULT_ID = "laboratoryCareDefaultId";
	public static final String COLUMN_ESTABLISHMENT_SAMPLE_ID = "establishmentSampleId";
	public static final String COLUMN_END_DATE = "endDate";
	public static final String COLUMN_BEGIN_DATE = "beginId";
	@Deprecated
	public static final String COLUMN_SAMPLER_ESTABLISHMENT_ID = "samplerEstablishmentId";
	public static final String COLUMN_SAMPLER_ID = "samplerId";

	/**
	 * The column is named by COLUMN_BEGIN_DATE, whose value is "beginId", so queries on this field
	 * must use that name. JSON conversion of both dates goes through DateTimeSerializer and
	 * DateTimeDeserializer instead of Jackson's default Date handling.
	 */
	@DatabaseField(columnName = COLUMN_BEGIN_DATE)
	@JsonDeserialize(using = DateTimeDeserializer.class)
	@JsonSerialize(using = DateTimeSerializer.class)
	private Date beginDate;

	@DatabaseField(columnName = COLUMN_END_DATE)
	@JsonDeserialize(using = DateTimeDeserializer.class)
	@JsonSerialize(using = DateTimeSerializer.class)
	private Date endDate;

	@DatabaseField(columnName = COLUMN_ESTABLISHMENT_SAMPLE_ID)
	private Long establishmentSampleId;

	@DatabaseField(columnName = COLUMN_LABORATORTY_CARE_DEFAULT_ID)
	private Long laboratoryCareDefaultId;

	@DatabaseField(columnName = COLUMN_LABORATORTY_CARE_MULTIPLE_ID)
	private Long laboratoryCareMultipleId;

	@DatabaseField(canBeNull = true, columnName = COLUMN_SAMPLER, foreign = true)
	@JsonIgnore
	private SamplerBeans sampler;

	/**
	 * A plain column separate from the foreign sampler column. The setters do not keep the two in
	 * step, so code that sets one has to set the other itself if both are read.
	 */
	@DatabaseField(columnName = COLUMN_SAMPLER_ID)
	private Long samplerId;

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Long getEstablishmentSampleId() {
		return establishmentSampleId;
	}

	public void setEstablishmentSampleId(Long establishmentSampleId) {
		this.establishmentSampleId = establishmentSampleId;
	}

	public Long getLaboratoryCareDefaultId() {
		return laboratoryCareDefaultId;
	}

	public void setLaboratoryCareDefaultId(Long laboratoryCareDefaultId) {
		this.laboratoryCareDefaultId = laboratoryCareDefaultId;
	}

	public Long getLaboratoryCareMultipleId() {
		return laboratoryCareMultipleId;
	}

	public void setLaboratoryCareMultipleId(Long laboratoryCareMultipleId) {
		this.laboratoryCareMultipleId = laboratoryCareMultipleId;
	}

	public Long getSamplerId() {
		return samplerId;
	}

	public void setSamplerId(Long samplerId) {
		this.samplerId = samplerId;
	}

	public SamplerBeans getSampler() {
		return sampler;
	}

	public void setSampler(SamplerBeans sampler) {
		this.sampler = sampler;
	}

	@Override
	public String toString() {
		return "SamplerEstablishmentBeans{" + ", beginDate=" + beginDate + ", endDate=" + endDate +
				       ", establishmentSampleId=" + establishmentSampleId + ", laboratoryCareDefaultId=" +
				       laboratoryCareDefaultId + ", laboratoryCareMultipleId=" + laboratoryCareMultipleId + ", " +
				       "samplerId=" + samplerId + '}';
	}

}
