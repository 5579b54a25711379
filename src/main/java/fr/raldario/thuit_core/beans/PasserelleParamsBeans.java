/*
 * Maps a single-column parameters row holding the vpWsUrl string, read and written through
 * ORMLite.
 */
package fr.raldario.thuit_core.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;

@DatabaseTable(tableName = PasserelleParamsBeans.TABLE_NAME)
public class PasserelleParamsBeans extends AbstractBeans {
    /**
     * Unlike the other constants, this table name is all lower case; ORMLite takes it from this
     * constant, so any change here renames the mapped table.
     */
    public static final String TABLE_NAME = "passerelleparams";

    public static final String COLUMN_VP_WS_URL = "vpWsUrl";

    @DatabaseField(
            columnName = COLUMN_VP_WS_URL
    )
    private String vpWsUrl;

    public String getVpWsUrl() {
        return vpWsUrl;
    }

    public void setVpWsUrl(String vpWsUrl) {
        this.vpWsUrl = vpWsUrl;
    }

    @Override
    public String toString() {
        return "PasserelleParamsBeans{" +
                "vpWsUrl='" + vpWsUrl + '\'' +
                '}';
    }
}
