/*
 * Creates and versions the app's local SQLite database through ORMLite, with one database file per
 * environment client. A single shared helper is built by init and handed out by getInstance, and
 * the list from getClasses drives both the table creation on a fresh install and the
 * drop-and-recreate done by reset. On a version change, onUpgrade applies numbered steps in
 * ascending order and onDowngrade undoes them in descending order. Each step is built from
 * addColumn, removeColumn, renameColumn and ORMLite table creation or drop. An SQL failure in
 * either path is logged and reported to Crashlytics, then handled by reset, which discards all
 * stored rows.
 */
package fr.raldario.core.dao.sql.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.beans.AttributeBeans;
import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.beans.CatalogTranslateBeans;
import fr.raldario.core.beans.ColorBeans;
import fr.raldario.core.beans.EnclosureBeans;
import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.core.beans.EntityCommentBeans;
import fr.raldario.core.beans.FactBeans;
import fr.raldario.core.beans.FieldMonoValueBeans;
import fr.raldario.core.beans.FieldTextBeans;
import fr.raldario.core.beans.FormBeans;
import fr.raldario.core.beans.FormCatalogBeans;
import fr.raldario.core.beans.FormCatalogTranslateBeans;
import fr.raldario.core.beans.FormFieldBeans;
import fr.raldario.core.beans.FormFieldTranslateBeans;
import fr.raldario.core.beans.LandBeans;
import fr.raldario.core.beans.MenuBeans;
import fr.raldario.core.beans.StaffBeans;
import fr.raldario.core.beans.Synchronize;
import fr.raldario.core.beans.UserBeans;
import fr.raldario.core.beans.UserKeyBeans;
import fr.raldario.core.beans.VideoBeans;
import fr.raldario.core.beans.VideoSeenBeans;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The column helpers check the live schema before acting, so most steps can run again on a
 * database that already carries their change.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "fr.raldario";

    /**
     * Shared helper. It is replaced each time init runs, not only on first use.
     */
    protected static DatabaseHelper instance;
    /**
     * Version handed to the open helper, which compares it with the version stored in the file to
     * choose between onCreate, onUpgrade and onDowngrade. Raising it needs a matching guard and
     * step in both onUpgrade and onDowngrade, because the chains stop at 123.
     */
    protected static final int DB_VERSION = 123;
    /**
     * Static, so each construction overwrites it for every instance. getmEnvironment and the error
     * logging in onUpgrade read whichever value was set last.
     */
    private static Environment mEnvironment;

    /**
     * Holds the application context when the helper is built through init, since init passes
     * getApplicationContext.
     */
    private final Context mContext;

    /**
     * Only the table name is quoted. The column name and type text are inserted as given. Used by
     * addColumn.
     */
    private static final String ALTER_TABLE_ADD_COLUMN = "ALTER TABLE '%s' ADD COLUMN %s %s";
    /**
     * Moves a table aside under a temporary name so that renameColumn and recreateTable can build
     * a fresh one under the real name.
     */
    private static final String ALTER_TABLE_RENAME = "ALTER TABLE '%s' RENAME TO %s";
    /**
     * Takes the target table, the target columns, the source columns and then the source table.
     * With the same list on both sides, rows are copied column for column.
     */
    private static final String INSERT_FROM_SELECT = "INSERT INTO %s (%s) SELECT %s FROM %s";
    /**
     * Removes the moved-aside copy once its rows have been copied back.
     */
    private static final String DROP_TABLE = "DROP TABLE %s";
    private static final String ALTER_TABLE_DROP_COLUMN = "ALTER TABLE '%s' DROP COLUMN %s";

    /**
     * Seule cette méthode doit être appellée pour récupérer la base
     */
    public static DatabaseHelper getInstance(Context context, Environment env) {
        // Lazy creation happens only while instance is null. Later calls ignore both arguments and
        // return the existing helper, even when a different environment is passed.
        if (instance == null) {
            init(context, env);
        }
        return instance;
    }

    /**
     * Crée l'instance de la base pour l'environnement donné
     */
    public static void init(Context context, Environment env) {
        // The file name comes from the client: a client of "demo" gives "demo.sqlite". The
        // constructor then strips any slashes.
        instance = new DatabaseHelper(context.getApplicationContext(), env, env.getClient() + ".sqlite", DB_VERSION);
    }

    protected DatabaseHelper(Context context, Environment env, String dbName, int dbVersion) {
        // Slashes are removed so the name stays a single file name: "a/b.sqlite" becomes
        // "ab.sqlite". A null cursor factory lets Android use its default cursors.
        super(context, dbName.replace("/", ""), null, dbVersion);
        mContext = context;
        // Overwrites the environment that every helper shares.
        mEnvironment = env;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Static, so it returns the environment most recently passed to a constructor, whichever
     * instance asks.
     */
    public static Environment getmEnvironment() {
        return mEnvironment;
    }

    /**
     * Retourne une collection de toutes les classes décrivant la base. Cette
     * liste doit être mise à jour lors de l'ajour d'une nouvelle classe dans la
     * base.
     */
    public Collection<Class<?>> getClasses() {
        // A set is used, so tables are not created in the order of the adds below. Neither
        // onCreate nor reset may depend on which table comes first.
        final Set<Class<?>> classes = new HashSet<Class<?>>();
        classes.add(CatalogBeans.class);
        classes.add(CatalogTranslateBeans.class);
        classes.add(UserBeans.class);
        classes.add(EnterpriseBeans.class);
        classes.add(ColorBeans.class);
        classes.add(Synchronize.class);
        classes.add(FactBeans.class);
        classes.add(EnclosureBeans.class);
        classes.add(UserKeyBeans.class);
        classes.add(EntityCommentBeans.class);
        classes.add(MenuBeans.class);
        classes.add(VideoBeans.class);
        classes.add(VideoSeenBeans.class);
        classes.add(FormBeans.class);
        classes.add(FormFieldBeans.class);
        classes.add(AttributeBeans.class);
        classes.add(FieldMonoValueBeans.class);
        classes.add(FieldTextBeans.class);
        classes.add(FormCatalogBeans.class);
        classes.add(FormFieldTranslateBeans.class);
        classes.add(FormCatalogTranslateBeans.class);
        classes.add(LandBeans.class);
        classes.add(StaffBeans.class);
        return classes;
    }

    /**
     * The framework calls this only for a file with no stored version. It builds every listed
     * table at the current schema, so a fresh install runs no upgrade step.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // Tracked so that the error message can name the table whose creation failed.
        Class<?> lastClass = null;
        try {
            Log.d(TAG, "Creating table");
            for (Class<?> clazz : getClasses()) {
                lastClass = clazz;
                Log.d(TAG, "Creating table " + clazz.getName());
                // createTable issues a plain CREATE TABLE with no existence check. That is sound
                // here because onCreate only runs on an empty file.
                TableUtils.createTable(connectionSource, clazz);
            }

        } catch (SQLException | android.database.SQLException e) {
            // lastClass is assigned before each createTable call, so it names the class whose
            // creation threw.
            Log.e(TAG, "Can't create database (error on table " + lastClass.getName() + ")", e);
            // Rethrown unchecked so that opening the database fails. The framework runs onCreate
            // inside a transaction, so the tables already created are rolled back.
            throw new RuntimeException(e);
        }
    }

    /**
     * The framework calls this when the stored version is lower than DB_VERSION, inside its own
     * transaction.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Log.i(TAG, String.format("oldVersion %d, newVersion %d", oldVersion, newVersion));

        try {
            // Each guard runs one step when the stored version is below that step's number, in
            // ascending order, so every step sees the schema left by the steps before it. Example:
            // oldVersion 118 runs steps 119, 120, 121, 122 and 123. Steps with empty bodies are
            // still called but change nothing.
            if (oldVersion < 101) {
                onUpgrageTo101(db, connectionSource);
            }
            if (oldVersion < 102) {
                onUpgrageTo102(db, connectionSource);
            }
            if (oldVersion < 103) {
                onUpgrageTo103(db, connectionSource);
            }
            if (oldVersion < 104) {
                onUpgrageTo104(db, connectionSource);
            }
            if (oldVersion < 105) {
                onUpgrageTo105(db, connectionSource);
            }
            if (oldVersion < 106) {
                onUpgrageTo106(db, connectionSource);
            }
            if (oldVersion < 107) {
                onUpgrageTo107(db, connectionSource);
            }
            if (oldVersion < 108) {
                onUpgrageTo108(db, connectionSource);
            }
            if (oldVersion < 109) {
                onUpgrageTo109(db, connectionSource);
            }
            if (oldVersion < 110) {
                onUpgrageTo110(db, connectionSource);
            }
            if (oldVersion < 111) {
                onUpgrageTo111(db, connectionSource);
            }
            if (oldVersion < 112) {
                onUpgrageTo112(db, connectionSource);
            }
            if (oldVersion < 113) {
                onUpgrageTo113(db, connectionSource);
            }
            if (oldVersion < 114) {
                onUpgrageTo114(db, connectionSource);
            }
            if (oldVersion < 115) {
                onUpgrageTo115(db, connectionSource);
            }
            if (oldVersion < 116) {
                onUpgrageTo116(db, connectionSource);
            }
            if (oldVersion < 117) {
                onUpgrageTo117(db, connectionSource);
            }
            if (oldVersion < 118) {
                onUpgrageTo118(db, connectionSource);
            }
            if (oldVersion < 119) {
                onUpgrageTo119(db, connectionSource);
            }
            if (oldVersion < 120) {
                onUpgrageTo120(db, connectionSource);
            }
            if (oldVersion < 121) {
                onUpgrageTo121(db, connectionSource);
            }
            if (oldVersion < 122) {
                onUpgrageTo122(db, connectionSource);
            }
            if (oldVersion < 123) {
                onUpgrageTo123(db, connectionSource);
            }
            Log.i(TAG, "MAJ bdd réussi");

        } catch (SQLException | android.database.SQLException e) {
            // When a step fails, the chain stops there and the remaining steps are skipped. The
            // database is then rebuilt below.
            Log.e("update", "Error onUpgrade ", e);
            Logger.log(LogLevel.ERROR, mContext, mEnvironment, e.getLocalizedMessage(), this.getClass(), "onUpgrade");
            FirebaseCrashlytics.getInstance().recordException(e);
            // reset drops and recreates every listed table from the current classes. The schema
            // then matches this version, but every stored row is lost. If reset itself fails, its
            // RuntimeException escapes this method.
            reset();
        }
    }

    /**
     * The framework calls this when the stored version is higher than DB_VERSION. Overriding it
     * replaces SQLiteOpenHelper's default downgrade, which throws.
     */
    @Override
    public void onDowngrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, String.format("oldVersion %d, newVersion %d", oldVersion, newVersion));

        try {
            // Mirrors onUpgrade. Step N undoes onUpgrageToN and runs when the target version is
            // below N, going downward from 123. Example: newVersion 120 runs the steps for 123,
            // 122 and 121, and leaves the changes made up to 120 in place.
            if (newVersion < 123) {
                // This callback receives no connection source, so the helper's inherited
                // connectionSource field is used here.
                onDowngradeTo123(db, connectionSource);
            }
            if (newVersion < 122) {
                onDowngradeTo122(db, connectionSource);
            }
            if (newVersion < 121) {
                onDowngradeTo121(db, connectionSource);
            }
            if (newVersion < 120) {
                onDowngradeTo120(db, connectionSource);
            }
            if (newVersion < 119) {
                onDowngradeTo119(db, connectionSource);
            }
            if (newVersion < 118) {
                onDowngradeTo118(db, connectionSource);
            }
            if (newVersion < 117) {
                onDowngradeTo117(db, connectionSource);
            }
            if (newVersion < 116) {
                onDowngradeTo116(db, connectionSource);
            }
            if (newVersion < 115) {
                onDowngradeTo115(db, connectionSource);
            }
            if (newVersion < 114) {
                onDowngradeTo114(db, connectionSource);
            }
            if (newVersion < 113) {
                onDowngradeTo113(db, connectionSource);
            }
            if (newVersion < 112) {
                onDowngradeTo112(db, connectionSource);
            }
            if (newVersion < 111) {
                onDowngradeTo111(db, connectionSource);
            }
            if (newVersion < 110) {
                onDowngradeTo110(db, connectionSource);
            }
            if (newVersion < 109) {
                onDowngradeTo109(db, connectionSource);
            }
            if (newVersion < 108) {
                onDowngradeTo108(db, connectionSource);
            }
            if (newVersion < 107) {
                onDowngradeTo107(db, connectionSource);
            }
            if (newVersion < 106) {
                onDowngradeTo106(db, connectionSource);
            }
            if (newVersion < 105) {
                onDowngradeTo105(db, connectionSource);
            }
            if (newVersion < 104) {
                onDowngradeTo104(db, connectionSource);
            }
            if (newVersion < 103) {
                onDowngradeTo103(db, connectionSource);
            }
            if (newVersion < 102) {
                onDowngradeTo102(db, connectionSource);
            }
            if (newVersion < 101) {
                onDowngradeTo101(db, connectionSource);
            }
            Log.i(TAG, "MAJ bdd réussi");

        } catch (SQLException | android.database.SQLException e) {
            // Same fallback as onUpgrade, except that the app's Logger is not called.
            Log.e(TAG, "Error onDowngrade ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            reset();
        }
    }

    /* UPGRADE */
    public void onUpgrageTo104(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
    }

    public void onUpgrageTo105(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
    }

    public void onUpgrageTo106(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
    }

    public void onUpgrageTo107(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
    }

    public void onUpgrageTo108(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        if (!existsColumnInTable(db, "userkey", "dataId")) {
            addColumn(db, "userkey", "dataId", SqlType.LONG);
        }
        if (!existsColumnInTable(db, "userkey", "dataDate")) {
            addColumn(db, "userkey", "dataDate", SqlType.DATE);
        }
        // These calls, like the town column below, rely on addColumn's own existence check.
        addColumn(db, "userkey", "dataStr", SqlType.STRING);
        addColumn(db, "userkey", "formFieldId", SqlType.LONG);
        // Video
        TableUtils.createTable(connectionSource, VideoBeans.class);
        // createTable has no existence check. If a video table is already present, this throws and
        // onUpgrade falls back to reset.
        TableUtils.createTable(connectionSource, VideoSeenBeans.class);
        // Town
        addColumn(db, "user", "town", SqlType.STRING);

    }

    public void onUpgrageTo109(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
    }

    /**
     * Adds the catalog translation table. Like every createTable step, it fails if that table
     * already exists.
     */
    public void onUpgrageTo110(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        // Create tables
        TableUtils.createTable(connectionSource, CatalogTranslateBeans.class);
    }

    public void onUpgrageTo111(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
    }

    /**
     * Creates the eight form-related tables, then adds columns to tables that existed before. Each
     * addColumn call is skipped when its column is already present.
     */
    public void onUpgrageTo112(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        // Create tables
        TableUtils.createTable(connectionSource, FormBeans.class);
        TableUtils.createTable(connectionSource, FormFieldBeans.class);
        TableUtils.createTable(connectionSource, AttributeBeans.class);
        TableUtils.createTable(connectionSource, FieldMonoValueBeans.class);
        TableUtils.createTable(connectionSource, FieldTextBeans.class);
        TableUtils.createTable(connectionSource, FormCatalogBeans.class);
        TableUtils.createTable(connectionSource, FormFieldTranslateBeans.class);
        TableUtils.createTable(connectionSource, FormCatalogTranslateBeans.class);
        // Alter Menu
        addColumn(db, "menu", "mnemonic", SqlType.STRING);
        // Alter Catalog
        addColumn(db, "catalog", "ordr", SqlType.INTEGER);
        // Alter CatalogTranslate
        addColumn(db, "catalogTranslate", "ordr", SqlType.INTEGER);
        // Alter Enclosure
        addColumn(db, "enclosure", "documentTypeId", SqlType.LONG);
        addColumn(db, "enclosure", "formatId", SqlType.LONG);
        addColumn(db, "enclosure", "label", SqlType.STRING);
    }

    /**
     * Adds an integer action column to eighteen tables, then moves the enclosure file-name data
     * into a column with a new name.
     */
    public void onUpgrageTo113(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        //Add action column
        addColumn(db, "catalog", "action", SqlType.INTEGER);
        addColumn(db, "catalogTranslate", "action", SqlType.INTEGER);
        addColumn(db, "user", "action", SqlType.INTEGER);
        addColumn(db, "entreprise", "action", SqlType.INTEGER);
        addColumn(db, "color", "action", SqlType.INTEGER);
        addColumn(db, "fact", "action", SqlType.INTEGER);
        addColumn(db, "enclosure", "action", SqlType.INTEGER);
        addColumn(db, "userkey", "action", SqlType.INTEGER);
        addColumn(db, "entityComment", "action", SqlType.INTEGER);
        addColumn(db, "menu", "action", SqlType.INTEGER);
        addColumn(db, "video", "action", SqlType.INTEGER);
        addColumn(db, "videoSeen", "action", SqlType.INTEGER);
        addColumn(db, "form", "action", SqlType.INTEGER);
        addColumn(db, "formField", "action", SqlType.INTEGER);
        addColumn(db, "attribute", "action", SqlType.INTEGER);
        addColumn(db, "formCatalog", "action", SqlType.INTEGER);
        addColumn(db, "formFieldTranslate", "action", SqlType.INTEGER);
        addColumn(db, "formCatalogTranslate", "action", SqlType.INTEGER);
        //Correctly named fileName in enclosure
        renameColumn(db, connectionSource, EnclosureBeans.class, "enclosure", "fileName", "currentFileName");
    }

    public void onUpgrageTo114(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
    }

    /**
     * Both columns are plain strings, added only when absent.
     */
    public void onUpgrageTo115(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        //Add originalFileName in enclosure
        addColumn(db, "enclosure", "originalFileName", SqlType.STRING);
        //Add enclosure in catalog
        addColumn(db, "catalog", "enclosure", SqlType.STRING);
    }

    public void onUpgrageTo116(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
    }

    public void onUpgrageTo117(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        //Form field makes obligatoty of each field
        addColumn(db, "formField", "inputObligatory", SqlType.LONG);

        //Staff table
        TableUtils.createTable(connectionSource, StaffBeans.class);
        //Adeli and rpps in user
        addColumn(db, "user", "adeli", SqlType.STRING);
        addColumn(db, "user", "rpps", SqlType.STRING);
    }

    public void onUpgrageTo118(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        TableUtils.createTable(connectionSource, LandBeans.class);
    }

    public void onUpgrageTo119(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        //Enclosure original file name save
        addColumn(db, "enclosure", "originalFileNameCopy", SqlType.STRING);
        //Visibility
        addColumn(db, "fact", "visible", SqlType.INTEGER);
    }

    public void onUpgrageTo120(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        //Date de changement de mot de passe
        addColumn(db, "user", "passwordInit", SqlType.DATE);
        //Entrée utilisateur possible
        addColumn(db, "formField", "input", SqlType.BOOLEAN);
        //Auteur
        addColumn(db, "fact", "auteur", SqlType.STRING);
    }

    public void onUpgrageTo121(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
    }

    public void onUpgrageTo122(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
    }

    /**
     * Adds a string attrs column to twenty-one tables. SQLite matches table names without regard
     * to case. If a named table does not exist, existsColumnInTable reports false and the ALTER
     * throws, which sends onUpgrade to reset.
     */
    public void onUpgrageTo123(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        addColumn(db, "catalog", "attrs", SqlType.STRING);
        addColumn(db, "catalogTranslate", "attrs", SqlType.STRING);
        addColumn(db, "user", "attrs", SqlType.STRING);
        addColumn(db, "entreprise", "attrs", SqlType.STRING);
        addColumn(db, "color", "attrs", SqlType.STRING);
        addColumn(db, "fact", "attrs", SqlType.STRING);
        addColumn(db, "enclosure", "attrs", SqlType.STRING);
        addColumn(db, "userkey", "attrs", SqlType.STRING);
        addColumn(db, "entityComment", "attrs", SqlType.STRING);
        addColumn(db, "menu", "attrs", SqlType.STRING);
        addColumn(db, "video", "attrs", SqlType.STRING);
        addColumn(db, "videoSeen", "attrs", SqlType.STRING);
        addColumn(db, "form", "attrs", SqlType.STRING);
        addColumn(db, "formField", "attrs", SqlType.STRING);
        addColumn(db, "attribute", "attrs", SqlType.STRING);
        addColumn(db, "fieldmonovaluebeans", "attrs", SqlType.STRING);
        addColumn(db, "fieldtextbeans", "attrs", SqlType.STRING);
        addColumn(db, "formCatalog", "attrs", SqlType.STRING);
        addColumn(db, "formFieldTranslate", "attrs", SqlType.STRING);
        addColumn(db, "formCatalogTranslate", "attrs", SqlType.STRING);
        addColumn(db, "land", "attrs", SqlType.STRING);
    }

    /* DOWNGRADE */
    public void onDowngradeTo102(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        // Undoes step 102 by rebuilding each table from its current class, not by dropping the
        // column with SQL.
        removeColumn(db, connectionSource, CatalogBeans.class, "catalog", "orderNumber");
        // The class and the table name must describe the same table. recreateTable creates the
        // class's table and then inserts into tableName.
        removeColumn(db, connectionSource, EnterpriseBeans.class, "entreprise", "finess");
        Log.i(TAG, "Down bdd 102 réussi");
    }

    public void onDowngradeTo103(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        // dropTable is called with ignoreErrors set to true, so a table that is already gone does
        // not abort the downgrade.
        TableUtils.dropTable(connectionSource, EnclosureBeans.class, true);
        TableUtils.dropTable(connectionSource, UserKeyBeans.class, true);
        // Each call rechecks the live table, so fact is rebuilt once for every listed column still
        // present at the moment of that call.
        removeColumn(db, connectionSource, FactBeans.class, "fact", "fatherId");
        removeColumn(db, connectionSource, FactBeans.class, "fact", "fatherInternalId");
        removeColumn(db, connectionSource, FactBeans.class, "fact", "entityInternalPk");
        removeColumn(db, connectionSource, FactBeans.class, "fact", "authorPk");
        removeColumn(db, connectionSource, UserBeans.class, "user", "roleCode");
        removeColumn(db, connectionSource, CatalogBeans.class, "catalog", "upperLabel");
        removeColumn(db, connectionSource, CatalogBeans.class, "catalog", "defaultValue");
        TableUtils.dropTable(connectionSource, EntityCommentBeans.class, true);
        TableUtils.dropTable(connectionSource, MenuBeans.class, true);
        removeColumn(db, connectionSource, EnterpriseBeans.class, "entreprise", "label1");
        removeColumn(db, connectionSource, UserBeans.class, "user", "firstName");
        removeColumn(db, connectionSource, UserBeans.class, "user", "adr1");
        removeColumn(db, connectionSource, UserBeans.class, "user", "adr2");
        removeColumn(db, connectionSource, UserBeans.class, "user", "phone");
        removeColumn(db, connectionSource, UserBeans.class, "user", "phonePortable");
        removeColumn(db, connectionSource, UserBeans.class, "user", "mail");
        removeColumn(db, connectionSource, UserBeans.class, "user", "fonctionId");
        removeColumn(db, connectionSource, UserBeans.class, "user", "sex");
        removeColumn(db, connectionSource, UserBeans.class, "user", "birthday");
        removeColumn(db, connectionSource, UserBeans.class, "user", "prefixId");
        removeColumn(db, connectionSource, UserBeans.class, "user", "maritalStatusId");
        removeColumn(db, connectionSource, UserBeans.class, "user", "nationality");
        removeColumn(db, connectionSource, UserBeans.class, "user", "rootApplicationId");
        removeColumn(db, connectionSource, UserBeans.class, "user", "externalId");
        removeColumn(db, connectionSource, UserBeans.class, "user", "postCode");
        removeColumn(db, connectionSource, UserBeans.class, "user", "postCodeBirthPlace");
        removeColumn(db, connectionSource, UserBeans.class, "user", "phonePersonal");
        removeColumn(db, connectionSource, UserBeans.class, "user", "mailPersonal");
        removeColumn(db, connectionSource, UserBeans.class, "user", "maritalStatusBeginDate");
        removeColumn(db, connectionSource, UserBeans.class, "user", "fax");
        removeColumn(db, connectionSource, UserBeans.class, "user", "birthTown");
        removeColumn(db, connectionSource, UserBeans.class, "user", "nationalNumber");
        removeColumn(db, connectionSource, UserBeans.class, "user", "qualificationLine1");
        removeColumn(db, connectionSource, UserBeans.class, "user", "qualificationLine2");
        removeColumn(db, connectionSource, UserBeans.class, "user", "qualificationLine3");
        removeColumn(db, connectionSource, UserBeans.class, "user", "qualificationLine4");

        onDowngradeAbstractTo103(db, "catalog");
        onDowngradeAbstractTo103(db, "user");
        onDowngradeAbstractTo103(db, "entreprise");
        onDowngradeAbstractTo103(db, "color");
        onDowngradeAbstractTo103(db, "fact");
    }

    public void onDowngradeTo104(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
    }

    public void onDowngradeTo105(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
    }

    public void onDowngradeTo106(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
    }

    public void onDowngradeTo107(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
    }

    public void onDowngradeTo108(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        removeColumn(db, connectionSource, UserKeyBeans.class, "userkey", "dataId");
        removeColumn(db, connectionSource, UserKeyBeans.class, "userkey", "dataDate");
        removeColumn(db, connectionSource, UserKeyBeans.class, "userkey", "dataStr");
        removeColumn(db, connectionSource, UserKeyBeans.class, "userkey", "formFieldId");
        // Video
        TableUtils.dropTable(connectionSource, VideoBeans.class, true);
        TableUtils.dropTable(connectionSource, VideoSeenBeans.class, true);
        // Town
        removeColumn(db, connectionSource, UserBeans.class, "user", "town");
    }

    public void onDowngradeTo109(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
    }

    public void onDowngradeTo110(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        // Drop tables
        TableUtils.dropTable(connectionSource, CatalogTranslateBeans.class, true);
    }

    public void onDowngradeTo111(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
    }

    /**
     * Reverses step 112: it drops the eight form tables, then rebuilds menu, catalog,
     * catalogTranslate and enclosure through removeColumn.
     */
    public void onDowngradeTo112(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        // Drop tables
        TableUtils.dropTable(connectionSource, FormBeans.class, true);
        TableUtils.dropTable(connectionSource, FormFieldBeans.class, true);
        TableUtils.dropTable(connectionSource, AttributeBeans.class, true);
        TableUtils.dropTable(connectionSource, FieldMonoValueBeans.class, true);
        TableUtils.dropTable(connectionSource, FieldTextBeans.class, true);
        TableUtils.dropTable(connectionSource, FormCatalogBeans.class, true);
        TableUtils.dropTable(connectionSource, FormFieldTranslateBeans.class, true);
        TableUtils.dropTable(connectionSource, FormCatalogTranslateBeans.class, true);
        // Alter Menu
        removeColumn(db, connectionSource, MenuBeans.class, "menu", "mnemonic");
        // Alter Catalog
        removeColumn(db, connectionSource, CatalogBeans.class, "catalog", "ordr");
        // Alter CatalogTranslate
        removeColumn(db, connectionSource, CatalogTranslateBeans.class, "catalogTranslate", "ordr");
        // Alter Enclosure
        removeColumn(db, connectionSource, EnclosureBeans.class, "enclosure", "documentTypeId");
        removeColumn(db, connectionSource, EnclosureBeans.class, "enclosure", "formatId");
        removeColumn(db, connectionSource, EnclosureBeans.class, "enclosure", "label");
    }

    /**
     * Reverses step 113 on the same eighteen tables, then turns currentFileName back into
     * fileName.
     */
    public void onDowngradeTo113(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        removeColumn(db, connectionSource, CatalogBeans.class, "catalog", "action");
        removeColumn(db, connectionSource, CatalogTranslateBeans.class, "catalogTranslate", "action");
        removeColumn(db, connectionSource, UserBeans.class, "user", "action");
        removeColumn(db, connectionSource, EnterpriseBeans.class, "entreprise", "action");
        removeColumn(db, connectionSource, ColorBeans.class, "color", "action");
        removeColumn(db, connectionSource, FactBeans.class, "fact", "action");
        removeColumn(db, connectionSource, EnclosureBeans.class, "enclosure", "action");
        removeColumn(db, connectionSource, UserKeyBeans.class, "userkey", "action");
        removeColumn(db, connectionSource, EntityCommentBeans.class, "entityComment", "action");
        removeColumn(db, connectionSource, MenuBeans.class, "menu", "action");
        removeColumn(db, connectionSource, VideoBeans.class, "video", "action");
        removeColumn(db, connectionSource, VideoSeenBeans.class, "videoSeen", "action");
        removeColumn(db, connectionSource, FormBeans.class, "form", "action");
        removeColumn(db, connectionSource, FormFieldBeans.class, "formField", "action");
        removeColumn(db, connectionSource, AttributeBeans.class, "attribute", "action");
        removeColumn(db, connectionSource, FormCatalogBeans.class, "formCatalog", "action");
        removeColumn(db, connectionSource, FormFieldTranslateBeans.class, "formFieldTranslate", "action");
        removeColumn(db, connectionSource, FormCatalogTranslateBeans.class, "formCatalogTranslate", "action");
        //Correctly named fileName in enclosure
        removeColumn(db, connectionSource, EnclosureBeans.class, "enclosure", "currentFileName");
        // renameColumn acts only if currentFileName still exists and fileName does not. Whether it
        // does anything therefore depends on the schema that the removeColumn rebuild above just
        // produced from EnclosureBeans.
        renameColumn(db, connectionSource, EnclosureBeans.class, "enclosure", "currentFileName", "fileName");
    }

    public void onDowngradeTo114(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
    }

    public void onDowngradeTo115(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        //Remove originalFileName in enclosure
        removeColumn(db, connectionSource, EnclosureBeans.class, "enclosure", "originalFileName");
        //Remove enclosure in catalog
        removeColumn(db, connectionSource, CatalogBeans.class, "catalog", "enclosure");
    }

    public void onDowngradeTo116(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
    }

    public void onDowngradeTo117(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        //Form field makes obligatoty of each field
        removeColumn(db, connectionSource, FormFieldBeans.class, "formField", "inputObligatory");

        //Staff table
        TableUtils.dropTable(connectionSource, StaffBeans.class, true);

        //Remove adeli and rpps in user
        removeColumn(db, connectionSource, UserBeans.class, "user", "adeli");
        removeColumn(db, connectionSource, UserBeans.class, "user", "rpps");

    }

    public void onDowngradeTo118(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        TableUtils.dropTable(connectionSource, LandBeans.class, true);
    }

    public void onDowngradeTo119(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        //Enclosure original file name save
        removeColumn(db, connectionSource, EnclosureBeans.class, "enclosure", "originalFileNameCopy");
        //Visibility
        removeColumn(db, connectionSource, FactBeans.class, "fact", "visible");
    }

    public void onDowngradeTo120(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        //Date de changement de mot de passe
        removeColumn(db, connectionSource, UserBeans.class, "user", "passwordInit");
        //Entrée utilisateur possible
        removeColumn(db, connectionSource, FormFieldBeans.class, "formField", "input");
        //Auteur
        removeColumn(db, connectionSource, FactBeans.class, "fact", "auteur");
    }

    public void onDowngradeTo121(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
    }

    public void onDowngradeTo122(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
    }

    /**
     * Reverses step 123 table by table. Each removeColumn call copies all of that table's rows
     * whenever the column exists.
     */
    public void onDowngradeTo123(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        removeColumn(db, connectionSource, CatalogBeans.class, "catalog", "attrs");
        removeColumn(db, connectionSource, CatalogTranslateBeans.class, "catalogTranslate", "attrs");
        removeColumn(db, connectionSource, UserBeans.class, "user", "attrs");
        removeColumn(db, connectionSource, EnterpriseBeans.class, "entreprise", "attrs");
        removeColumn(db, connectionSource, ColorBeans.class, "color", "attrs");
        removeColumn(db, connectionSource, FactBeans.class, "fact", "attrs");
        removeColumn(db, connectionSource, EnclosureBeans.class, "enclosure", "attrs");
        removeColumn(db, connectionSource, UserKeyBeans.class, "userkey", "attrs");
        removeColumn(db, connectionSource, EntityCommentBeans.class, "entityComment", "attrs");
        removeColumn(db, connectionSource, MenuBeans.class, "menu", "attrs");
        removeColumn(db, connectionSource, VideoBeans.class, "video", "attrs");
        removeColumn(db, connectionSource, VideoSeenBeans.class, "videoSeen", "attrs");
        removeColumn(db, connectionSource, FormBeans.class, "form", "attrs");
        removeColumn(db, connectionSource, FormFieldBeans.class, "formField", "attrs");
        removeColumn(db, connectionSource, AttributeBeans.class, "attribute", "attrs");
        removeColumn(db, connectionSource, FieldMonoValueBeans.class, "fieldmonovaluebeans", "attrs");
        removeColumn(db, connectionSource, FieldTextBeans.class, "fieldtextbeans", "attrs");
        removeColumn(db, connectionSource, FormCatalogBeans.class, "formCatalog", "attrs");
        removeColumn(db, connectionSource, FormFieldTranslateBeans.class, "formFieldTranslate", "attrs");
        removeColumn(db, connectionSource, FormCatalogTranslateBeans.class, "formCatalogTranslate", "attrs");
        removeColumn(db, connectionSource, LandBeans.class, "land", "attrs");
    }

    /* COMMUN */
    protected final void onUpgrageAbstractTo103(SQLiteDatabase db, String tableName) {
        // Adds seven shared columns to the named table. Each is skipped if already present, so
        // calling this twice for the same table is harmless.
        addColumn(db, tableName, "dateC", SqlType.DATE);
        addColumn(db, tableName, "dateM", SqlType.DATE);
        addColumn(db, tableName, "userC", SqlType.STRING);
        addColumn(db, tableName, "userM", SqlType.STRING);
        addColumn(db, tableName, "modify", SqlType.BOOLEAN);
        addColumn(db, tableName, "del", SqlType.BOOLEAN);
        addColumn(db, tableName, "uuid", SqlType.STRING);
    }

    protected final void onDowngradeAbstractTo103(SQLiteDatabase db, String tableName) {
    }

    /**
     * This is the second step of the upgrade chain, even though it sits after step 123 in the
     * file. The order comes only from the guards in onUpgrade.
     */
    public void onUpgrageTo102(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        addColumn(db, "catalog", "orderNumber", SqlType.STRING);
        addColumn(db, "entreprise", "finess", SqlType.STRING);
        Log.i(TAG, "MAJ bdd 102 réussi");
    }

    /**
     * Creates four tables and adds many columns. The five tables at the end then receive the
     * shared columns through onUpgrageAbstractTo103.
     */
    public void onUpgrageTo103(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        // Create tables
        TableUtils.createTable(connectionSource, EnclosureBeans.class);
        TableUtils.createTable(connectionSource, UserKeyBeans.class);
        addColumn(db, "fact", "fatherId", SqlType.STRING);
        addColumn(db, "fact", "fatherInternalId", SqlType.STRING);
        addColumn(db, "fact", "entityInternalPk", SqlType.STRING);
        addColumn(db, "fact", "authorPk", SqlType.STRING);
        addColumn(db, "user", "roleCode", SqlType.STRING);
        addColumn(db, "catalog", "upperLabel", SqlType.STRING);
        addColumn(db, "catalog", "defaultValue", SqlType.STRING);
        TableUtils.createTable(connectionSource, EntityCommentBeans.class);
        TableUtils.createTable(connectionSource, MenuBeans.class);
        // Alter table
        addColumn(db, "entreprise", "label1", SqlType.STRING);
        addColumn(db, "user", "firstName", SqlType.STRING);
        addColumn(db, "user", "adr1", SqlType.STRING);
        addColumn(db, "user", "adr2", SqlType.STRING);
        addColumn(db, "user", "phone", SqlType.STRING);
        addColumn(db, "user", "phonePortable", SqlType.STRING);
        addColumn(db, "user", "mail", SqlType.STRING);
        addColumn(db, "user", "fonctionId", SqlType.LONG_STRING);
        addColumn(db, "user", "sex", SqlType.STRING);
        addColumn(db, "user", "birthday", SqlType.DATE);
        addColumn(db, "user", "prefixId", SqlType.LONG_STRING);
        addColumn(db, "user", "maritalStatusId", SqlType.LONG_STRING);
        addColumn(db, "user", "nationality", SqlType.STRING);
        addColumn(db, "user", "rootApplicationId", SqlType.STRING);
        addColumn(db, "user", "externalId", SqlType.STRING);
        addColumn(db, "user", "postCode", SqlType.STRING);
        addColumn(db, "user", "postCodeBirthPlace", SqlType.STRING);
        addColumn(db, "user", "phonePersonal", SqlType.STRING);
        addColumn(db, "user", "mailPersonal", SqlType.STRING);
        addColumn(db, "user", "maritalStatusBeginDate", SqlType.DATE);
        addColumn(db, "user", "fax", SqlType.STRING);
        addColumn(db, "user", "birthTown", SqlType.STRING);
        addColumn(db, "user", "nationalNumber", SqlType.STRING);
        addColumn(db, "user", "qualificationLine1", SqlType.STRING);
        addColumn(db, "user", "qualificationLine2", SqlType.STRING);
        addColumn(db, "user", "qualificationLine3", SqlType.STRING);
        addColumn(db, "user", "qualificationLine4", SqlType.STRING);
        //common
        onUpgrageAbstractTo103(db, "catalog");
        onUpgrageAbstractTo103(db, "user");
        onUpgrageAbstractTo103(db, "entreprise");
        onUpgrageAbstractTo103(db, "color");
        onUpgrageAbstractTo103(db, "fact");
    }

    /**
     * First step of the chain. Besides the schema changes, it empties the Synchronize table,
     * deleting its rows but keeping the table.
     */
    public void onUpgrageTo101(final SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        // Create table
        TableUtils.createTable(connectionSource, FactBeans.class);
        // Alter std tables
        addColumn(db, "catalog", "shortLabel", SqlType.STRING);
        addColumn(db, "user", "merge", SqlType.BOOLEAN);
        addColumn(db, "entreprise", "natureId", SqlType.LONG);
        addColumn(db, "entreprise", "merge", SqlType.BOOLEAN);
        addColumn(db, "color", "orderNumber", SqlType.STRING);
        // Clear sync Table
        TableUtils.clearTable(connectionSource, Synchronize.class);
    }

    /**
     * Undoes step 101 and, like that step, empties the Synchronize table.
     */
    public void onDowngradeTo101(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException, android.database.SQLException {
        // Drop table
        TableUtils.dropTable(connectionSource, FactBeans.class, true);
        // Alter std tables
        removeColumn(db, connectionSource, CatalogBeans.class, "catalog", "shortLabel");
        removeColumn(db, connectionSource, UserBeans.class, "user", "merge");
        removeColumn(db, connectionSource, EnterpriseBeans.class, "entreprise", "natureId");
        removeColumn(db, connectionSource, EnterpriseBeans.class, "entreprise", "merge");
        removeColumn(db, connectionSource, ColorBeans.class, "color", "orderNumber");
        // Clear sync Table
        TableUtils.clearTable(connectionSource, Synchronize.class);
    }

    /**
     * Idempotent: the ALTER runs only when the column is missing. The type is written from the
     * SqlType constant, so addColumn(db, "user", "town", SqlType.STRING) runs ALTER TABLE 'user'
     * ADD COLUMN town STRING. Existing rows get NULL in the new column.
     */
    public final void addColumn(SQLiteDatabase db, String tableName, String columnName, SqlType sqlType) {
        if (!existsColumnInTable(db, tableName, columnName)) {
            db.execSQL(String.format(ALTER_TABLE_ADD_COLUMN, tableName, columnName, sqlType));
        }
    }

    /**
     * Issues no column drop. When the column exists, it rebuilds the whole table from clazz
     * through recreateTable, so the resulting columns are the ones clazz's create statement
     * defines. When the column is absent, nothing happens.
     */
    public final void removeColumn(SQLiteDatabase db, ConnectionSource connectionSource, Class<?> clazz, String tableName, String columnName)
            throws SQLException {
        if (existsColumnInTable(db, tableName, columnName)) {
            recreateTable(db, connectionSource, clazz, tableName);
        }
    }

    public final void renameColumn(SQLiteDatabase db, ConnectionSource connectionSource, Class<? extends AbstractBeans> clazz,
                              String tableName, String oldColumnName, String newColumnName) throws SQLException, android.database.SQLException {
        // Both checks make the call repeatable. After the rename has happened, or when the old
        // column never existed, nothing is touched.
        if (existsColumnInTable(db, tableName, oldColumnName) && !existsColumnInTable(db, tableName, newColumnName)) {
            // A leftover table with this name would make the rename fail. Only the first statement
            // ORMLite generates for clazz is run, so the new table has the class's columns under
            // their current names.
            String sqlTmp = tableName + "_old";
            //Rename to temp table
            db.execSQL(String.format(ALTER_TABLE_RENAME, tableName, sqlTmp));
            //Create new table
            db.execSQL(TableUtils.getCreateTableStatements(connectionSource, clazz).get(0));
            //Copy data
            String columns = TextUtils.join(",", getTableColumns(db, sqlTmp));
            // The column list is read from the old table. The insert list maps the old name to the
            // new one with a plain text replace. For example, "id,fileName" becomes
            // "id,currentFileName", so the old data lands in the renamed column.
            db.execSQL(String.format(INSERT_FROM_SELECT, tableName, columns.replace(oldColumnName, newColumnName), columns, sqlTmp));
            //Drop tmp table
            db.execSQL(String.format(DROP_TABLE, sqlTmp));
        }
    }

    /**
     * Rebuilds tableName from clazz's current definition and copies every row back. Example: a
     * table with columns id and label is copied with INSERT INTO t (id,label) SELECT id,label FROM
     * t_old. Every column of the old table must therefore also exist in the new definition.
     */
    public final void recreateTable(SQLiteDatabase db, ConnectionSource connectionSource, Class<?> clazz, String tableName)
            throws SQLException, android.database.SQLException {
        // Read first from the live table, because after the rename only the _old copy carries
        // these columns.
        String columns = TextUtils.join(",", getTableColumns(db, tableName));
        String sqlTmp = tableName + "_old";
        //Rename to temp table
        db.execSQL(String.format(ALTER_TABLE_RENAME, tableName, sqlTmp));
        //Create new table
        db.execSQL(TableUtils.getCreateTableStatements(connectionSource, clazz).get(0));
        //Copy data
        db.execSQL(String.format(INSERT_FROM_SELECT, tableName, columns, columns, sqlTmp));
        //Drop tmp table
        db.execSQL(String.format(DROP_TABLE, sqlTmp));
    }

    private List<String> getTableColumns(SQLiteDatabase db, String tableName) {
        ArrayList<String> columns = new ArrayList<>();
        String cmd = "pragma table_info(" + tableName + ");";
        Cursor cur = db.rawQuery(cmd, null);

        while (cur.moveToNext()) {
            columns.add(cur.getString(cur.getColumnIndex("name")));
        }
        cur.close();

        return columns;
    }

    /**
     * Check if a column exists in a table.
     *
     * @param db         The database.
     * @param tableName  The table name.
     * @param columnName The column to find.
     * @return true if the column exists in the table.
     */
    private boolean existsColumnInTable(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the column names, so the check
            // reads no data.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            // getColumnIndex gives -1 for a name the result does not contain.
            return cursor.getColumnIndex(columnName) != -1;
        } catch (Exception e) {
            // Any failure, such as a table that does not exist, counts as a missing column.
            // addColumn would then attempt the ALTER, and removeColumn and renameColumn would do
            // nothing.
            return false;
        } finally {
            // Closed on every path, including the early return inside try.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Cette méthode va supprimer les tables et les recréer
     */
    public void reset() {
        // Each class is dropped and then created, so every listed table ends up empty with the
        // current schema.
        try {
            for (Class<?> clazz : getClasses()) {
                // ignoreErrors set to true lets a missing table pass, so reset also works on a
                // partly built schema.
                TableUtils.dropTable(connectionSource, clazz, true);
                TableUtils.createTable(connectionSource, clazz);
            }
        } catch (SQLException | android.database.SQLException e) {
            // Wrapped unchecked. When reset is called from onUpgrade or onDowngrade, this escapes
            // their catch and fails the database open.
            throw new RuntimeException(e);
        }
    }

}
