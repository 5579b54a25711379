/*
 * Maps one row of the "samplerPasserelle" table with ORMLite. It adds to StaffBeans a
 * samplerPasserelleId, a vpPk key, and a login and vpPassword pair, each stored in the column its
 * constant names.
 */
package fr.raldario.thuit_core.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.StaffBeans;

@DatabaseTable(tableName = SamplerPasserelleBeans.TABLE_NAME)
public class SamplerPasserelleBeans extends StaffBeans {

    public static final String TABLE_NAME = "samplerPasserelle";

    public static final String COLUMN_SAMPLER_PASSERELLE_ID = "samplerPasserelleId";
    public static final String COLUMN_VP_PK = "vpPk";
    public static final String COLUMN_LOGIN = "login";
    public static final String COLUMN_VP_PASSWORD = "vpPassword";

    @DatabaseField(columnName = COLUMN_SAMPLER_PASSERELLE_ID)
    private Long samplerPasserelleId;

    @DatabaseField(columnName = COLUMN_VP_PK)
    private String vpPk;

    @DatabaseField(columnName = COLUMN_LOGIN)
    private String login;

    /**
     * Held and stored exactly as the string it is given; this class does not transform it.
     */
    @DatabaseField(columnName = COLUMN_VP_PASSWORD)
    private String vpPassword;

    public Long getSamplerPasserelleId() {
        return samplerPasserelleId;
    }

    public void setSamplerPasserelleId(Long samplerPasserelleId) {
        this.samplerPasserelleId = samplerPasserelleId;
    }

    public String getVpPk() {
        return vpPk;
    }

    public void setVpPk(String vpPk) {
        this.vpPk = vpPk;
    }

    /**
     * Returns the login unmasked, unlike toString.
     */
    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    /**
     * Returns the stored value unchanged; only toString masks it, so code that logs this value
     * directly bypasses that masking.
     */
    public String getVpPassword() {
        return vpPassword;
    }

    public void setVpPassword(String vpPassword) {
        this.vpPassword = vpPassword;
    }

    /**
     * The output masks the login and the vpPassword value, so logging this object does not
     * write those values.
     */
    @Override
    public String toString() {
        return "SamplerPasserelleBeans{" +
                "samplerPasserelleId=" + samplerPasserelleId +
                ", vpPk='" + vpPk + '\'' +
                ", login='***'" +
                ", vpPassword='***'" +
                '}';
    }
}
