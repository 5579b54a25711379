/*
 * Builds the current database through DatabaseHelper, rewrites it into its version 112 shape with
 * one attachment row, and reopens it so the helper's upgrade runs. It then reads the row back
 * through the ORM DAO to check that the label survived and that the file name is read from its new
 * column.
 */
package fr.raldario.core.dao.sql.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import fr.raldario.core.beans.EnclosureBeans;
import fr.raldario.core.dao.environment.AbstractEnvironment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * A database of version 112 keeps its attachments through the upgrade, their file name moved
     * to the renamed column.
     */
    @Test
    public void upgradeFrom112KeepsTheAttachments() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AbstractEnvironment env = new AbstractEnvironment() {
        };
        env.setClient("lab3");
        // init comes before getInstance, and the helper is created for this environment's client.
        DatabaseHelper.init(context, env);
        SQLiteDatabase db = DatabaseHelper.getInstance(context, env).getWritableDatabase();
        // the tables as version 112 had them: no staff and land yet, enclosure with fileName
        db.execSQL("DROP TABLE staff");
        db.execSQL("DROP TABLE land");
        db.execSQL("DROP TABLE enclosure");
        // The old enclosure table still names its file column fileName.
        db.execSQL("CREATE TABLE enclosure (internalPK INTEGER PRIMARY KEY AUTOINCREMENT, serverPK VARCHAR UNIQUE,"
                + " uuid VARCHAR, link VARCHAR, fileName VARCHAR, documentTypeId BIGINT, formatId BIGINT, label VARCHAR)");
        // The only row, with serverPK 7; the other columns stay null.
        db.execSQL("INSERT INTO enclosure (serverPK, fileName, label) VALUES ('7', 'ordonnance.jpg', 'Ordonnance')");
        // The next open sees version 112, lower than the helper's own version, so SQLiteOpenHelper
        // runs the upgrade from 112.
        db.setVersion(112);
        // Closing drops the open connection so that the next init reopens the file and runs the
        // upgrade.
        DatabaseHelper.getInstance(context, env).close();

        DatabaseHelper.init(context, env);
        List<EnclosureBeans> enclosures = DatabaseHelper.getInstance(context, env).getDao(EnclosureBeans.class).queryForAll();

        assertEquals(1, enclosures.size());
        // getCurrentFileName reads the renamed column, so this value only appears if the upgrade
        // copied it over.
        assertEquals("ordonnance.jpg", enclosures.get(0).getCurrentFileName());
        assertEquals("Ordonnance", enclosures.get(0).getLabel());
    }
}
