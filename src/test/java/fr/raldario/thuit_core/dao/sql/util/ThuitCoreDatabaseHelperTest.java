/*
 * Checks, under Robolectric with a plain Application, that after ThuitCoreDatabaseHelper.init for
 * a laboratory the database reached through the core DatabaseHelper is a file named after that
 * laboratory. The test also checks that the file holds each listed table and has schema version
 * 123.
 */
package fr.raldario.thuit_core.dao.sql.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.raldario.core.dao.sql.utils.DatabaseHelper;
import fr.raldario.thuit_core.environment.Environment;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThuitCoreDatabaseHelperTest {

    @Test
    public void laboratoryDatabaseHoldsTheTablesOfTheThreeLibraries() {
        Context context = RuntimeEnvironment.getApplication();
        Environment environment = new Environment();
        environment.setLabo("labo1");

        // The database is reached through DatabaseHelper.getInstance with the same context and
        // environment, and only after ThuitCoreDatabaseHelper.init has run.
        ThuitCoreDatabaseHelper.init(context, environment);
        SQLiteDatabase db = DatabaseHelper.getInstance(context, environment).getWritableDatabase();

        // The expected file name is the laboratory value plus ".sqlite", so "labo1" gives
        // labo1.sqlite in the app's database folder.
        assertTrue(context.getDatabasePath("labo1.sqlite").exists());
        Set<String> tables = new HashSet<>();
        // sqlite_master lists every schema object, and the type filter keeps only tables, not
        // indexes, views or triggers. The try-with-resources closes the cursor even when reading
        // fails.
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"})) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        for (String table : new String[]{"catalog", "user", "patient", "tube", "appointment", "prescription",
                "racingDeposit", "device", "discount", "vehicle", "passerelleparams"}) {
            // The table name is the failure message, so a failing run names the missing table.
            // Only presence is checked, so extra tables do not fail the test.
            assertTrue(table, tables.contains(table));
        }
        assertEquals(123, db.getVersion());
    }
}
