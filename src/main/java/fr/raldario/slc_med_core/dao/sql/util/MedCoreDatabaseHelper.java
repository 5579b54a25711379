/*
 * Extends the shared database helper with this module's seven bean tables and its per-version
 * schema steps. getClasses adds the module's bean classes to the parent's collection. Each
 * onUpgrageToN or onDowngradeToN override first calls the parent's hook for the same version and
 * then changes this module's tables, so the parent's schema for that version is in place first.
 * Downgrade hooks undo the matching upgrade: added columns are removed, created tables are dropped
 * and renames are reversed. Versions 121 and 122 have upgrade overrides only.
 */
package fr.raldario.slc_med_core.dao.sql.util;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.utils.DatabaseHelper;
import fr.raldario.slc_med_core.beans.BiologicalAnalysisControlBeans;
import fr.raldario.slc_med_core.beans.BiologicalAnalysisTubeBeans;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.beans.CityDoctorBeans;
import fr.raldario.slc_med_core.beans.MedicationBeans;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.beans.TubeBeans;

import java.util.Collection;

public class MedCoreDatabaseHelper extends DatabaseHelper {
	
	/**
	 * Protected, so it is created from this package or by a subclass. All four arguments go
	 * straight to the parent helper.
	 */
	protected MedCoreDatabaseHelper(final Context context, final Environment environment, final String name, final int version) {
		super(context, environment, name, version);
	}

	/**
	 * Adds the seven module beans to the collection the parent returned and returns that same
	 * object, so the parent's classes come first.
	 */
	@Override
	public Collection<Class<?>> getClasses() {
		    	
    	final Collection<Class<?>> classes = super.getClasses();
		
		classes.add(PatientBeans.class);
		classes.add(BiologyAnalysisBeans.class);
		classes.add(MedicationBeans.class);
		classes.add(BiologicalAnalysisTubeBeans.class);
		classes.add(TubeBeans.class);
		classes.add(BiologicalAnalysisControlBeans.class);
		classes.add(CityDoctorBeans.class);

    	return classes;
	}

	/**
	 * Version 123 adds a string attrs column to each of the seven module tables, after the
	 * parent's own step.
	 */
	@Override
	public void onUpgrageTo123(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onUpgrageTo123(database, source);

		addColumn(database, "patient", "attrs", SqlType.STRING);
		addColumn(database, "biologyAnalysis", "attrs", SqlType.STRING);
		addColumn(database, "medication", "attrs", SqlType.STRING);
		addColumn(database, "biologicalAnalysisTube", "attrs", SqlType.STRING);
		addColumn(database, "tube", "attrs", SqlType.STRING);
		addColumn(database, "biologicalAnalysisControl", "attrs", SqlType.STRING);
		addColumn(database, "cityDoctor", "attrs", SqlType.STRING);
	}

	/**
	 * Removes attrs from the same seven tables. Each removeColumn call also gets the bean class
	 * that maps the table.
	 */
	@Override
	public void onDowngradeTo123(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onDowngradeTo123(database, source);

		removeColumn(database, source, PatientBeans.class, "patient", "attrs");
		removeColumn(database, source, BiologyAnalysisBeans.class, "biologyAnalysis", "attrs");
		removeColumn(database, source, MedicationBeans.class, "medication", "attrs");
		removeColumn(database, source, BiologicalAnalysisTubeBeans.class, "biologicalAnalysisTube", "attrs");
		removeColumn(database, source, TubeBeans.class, "tube", "attrs");
		removeColumn(database, source, BiologicalAnalysisControlBeans.class, "biologicalAnalysisControl", "attrs");
		removeColumn(database, source, CityDoctorBeans.class, "cityDoctor", "attrs");
	}

	/**
	 * Version 122 rebuilds the whole patient table from PatientBeans instead of altering single
	 * columns. This class defines no onDowngradeTo122.
	 */
	@Override
	public void onUpgrageTo122(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onUpgrageTo122(database, source);

		recreateTable(database, source, PatientBeans.class, "patient");
	}

	/**
	 * The index on patient.externalPk is dropped and created again. IF EXISTS and IF NOT EXISTS
	 * keep each statement from failing, whether or not the index is already there, so the step can
	 * be run more than once.
	 */
	@Override
	public void onUpgrageTo121(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onUpgrageTo121(database, source);

		database.execSQL("DROP INDEX IF EXISTS patient_externalPk_idx");
		database.execSQL("CREATE INDEX IF NOT EXISTS patient_externalPk_idx ON patient (externalPk)");
	}

	/**
	 * Version 120 adds four numeric and two string columns to biologyAnalysis and three string
	 * columns to patient. onDowngradeTo120 removes the same nine.
	 */
	@Override
	public void onUpgrageTo120(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onUpgrageTo120(database, source);

		addColumn(database, "biologyAnalysis", "resultId", SqlType.LONG);
		addColumn(database, "biologyAnalysis", "sendSidepId", SqlType.LONG);
		addColumn(database, "biologyAnalysis", "inputModeResultId", SqlType.LONG);
		addColumn(database, "biologyAnalysis", "minimumWaitingTime", SqlType.INTEGER);

		addColumn(database, "biologyAnalysis", "labelUpper", SqlType.STRING);
		addColumn(database, "biologyAnalysis", "synonymousUpper", SqlType.STRING);

		addColumn(database, "patient", "birthFirstNameAll", SqlType.STRING);
		addColumn(database, "patient", "upperBirthFirstNameAll", SqlType.STRING);
		addColumn(database, "patient", "insNir", SqlType.STRING);
	}

	@Override
	public void onDowngradeTo120(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onDowngradeTo120(database, source);

		removeColumn(database, source, BiologyAnalysisBeans.class, "biologyAnalysis", "resultId");
		removeColumn(database, source, BiologyAnalysisBeans.class, "biologyAnalysis", "sendSidepId");
		removeColumn(database, source, BiologyAnalysisBeans.class, "biologyAnalysis", "inputModeResultId");
		removeColumn(database, source, BiologyAnalysisBeans.class, "biologyAnalysis", "minimumWaitingTime");

		removeColumn(database, source, BiologyAnalysisBeans.class, "biologyAnalysis", "labelUpper");
		removeColumn(database, source, BiologyAnalysisBeans.class, "biologyAnalysis", "synonymousUpper");

		removeColumn(database, source, PatientBeans.class, "patient", "birthFirstNameAll");
		removeColumn(database, source, PatientBeans.class, "patient", "upperBirthFirstNameAll");
		removeColumn(database, source, PatientBeans.class, "patient", "insNir");
	}

	/**
	 * Version 118 adds only the string loincCode column to biologyAnalysis.
	 */
	@Override
	public void onUpgrageTo118(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onUpgrageTo118(database, source);

		addColumn(database, "biologyAnalysis", "loincCode", SqlType.STRING);
	}

	@Override
	public void onDowngradeTo118(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onDowngradeTo118(database, source);

		removeColumn(database, source, BiologyAnalysisBeans.class, "biologyAnalysis", "loincCode");
	}

	/**
	 * Version 117 creates the tables for BiologicalAnalysisControlBeans and CityDoctorBeans from
	 * their bean mappings. It also adds referringDoctor, a long, and birthPlace, a string, to
	 * patient.
	 */
	@Override
	public void onUpgrageTo117(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onUpgrageTo117(database, source);

		TableUtils.createTable(source, BiologicalAnalysisControlBeans.class);
		TableUtils.createTable(source, CityDoctorBeans.class);

		addColumn(database, "patient", "referringDoctor", SqlType.LONG);
		addColumn(database, "patient", "birthPlace", SqlType.STRING);
	}

	/**
	 * Drops those two tables with ignoreErrors false, so an error while dropping, such as an
	 * absent table, reaches the caller. The version 110 and 103 downgrades pass true instead.
	 */
	@Override
	public void onDowngradeTo117(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onDowngradeTo117(database, source);

		TableUtils.dropTable(source, BiologicalAnalysisControlBeans.class, false);
		TableUtils.dropTable(source, CityDoctorBeans.class, false);

		removeColumn(database, source, PatientBeans.class, "patient", "referringDoctor");
		removeColumn(database, source, PatientBeans.class, "patient", "birthPlace");
	}

	/**
	 * Version 116 adds the integer orderInt column to tube and medication. TubeDaoImpl.findSamples
	 * sorts tubes by orderInt, so that query needs this step to have run.
	 */
	@Override
	public void onUpgrageTo116(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onUpgrageTo116(database, source);

		addColumn(database, "tube", "orderInt", SqlType.INTEGER);
		addColumn(database, "medication", "orderInt", SqlType.INTEGER);
	}

	@Override
	public void onDowngradeTo116(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onDowngradeTo116(database, source);

		removeColumn(database, source, TubeBeans.class, "tube", "orderInt");
		removeColumn(database, source, MedicationBeans.class, "medication", "orderInt");
	}

	/**
	 * Version 113 adds an integer action column to five tables. biologicalAnalysisControl and
	 * cityDoctor are not in the list, because their tables are only created at 117.
	 */
	@Override
	public void onUpgrageTo113(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onUpgrageTo113(database, source);

		addColumn(database, "patient", "action", SqlType.INTEGER);
		addColumn(database, "biologyAnalysis", "action", SqlType.INTEGER);
		addColumn(database, "medication", "action", SqlType.INTEGER);
		addColumn(database, "biologicalAnalysisTube", "action", SqlType.INTEGER);
		addColumn(database, "tube", "action", SqlType.INTEGER);
	}

	@Override
	public void onDowngradeTo113(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onDowngradeTo113(database, source);

		removeColumn(database, source, PatientBeans.class, "patient", "action");
		removeColumn(database, source, BiologyAnalysisBeans.class, "biologyAnalysis", "action");
		removeColumn(database, source, MedicationBeans.class, "medication", "action");
		removeColumn(database, source, BiologicalAnalysisTubeBeans.class, "biologicalAnalysisTube", "action");
		removeColumn(database, source, TubeBeans.class, "tube", "action");
	}

	/**
	 * Version 111 adds the integer lifeDay column to tube, which is created at version 110.
	 */
	@Override
	public void onUpgrageTo111(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onUpgrageTo111(database, source);

		addColumn(database, "tube", "lifeDay", SqlType.INTEGER);
	}

	@Override
	public void onDowngradeTo111(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onDowngradeTo111(database, source);

		removeColumn(database, source, TubeBeans.class, "tube", "lifeDay");
	}

	/**
	 * Version 110 creates the biologicalAnalysisTube and tube tables that TubeDaoImpl.findSamples
	 * joins. It also adds eight columns to biologyAnalysis, including platform, the '#'-delimited
	 * field that findSamples matches with LIKE, and price, stored as BIG_DECIMAL.
	 */
	@Override
	public void onUpgrageTo110(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onUpgrageTo110(database, source);

		TableUtils.createTable(source, BiologicalAnalysisTubeBeans.class);
		TableUtils.createTable(source, TubeBeans.class);

		addColumn(database, "biologyAnalysis", "titlePK", SqlType.LONG);
		addColumn(database, "biologyAnalysis", "subTitlePK", SqlType.LONG);
		addColumn(database, "biologyAnalysis", "preAnalyticAlert", SqlType.STRING);
		addColumn(database, "biologyAnalysis", "groupingPK", SqlType.LONG);
		addColumn(database, "biologyAnalysis", "valueChoice", SqlType.STRING);
		addColumn(database, "biologyAnalysis", "documentaryUrl", SqlType.STRING);
		addColumn(database, "biologyAnalysis", "platform", SqlType.STRING);
		addColumn(database, "biologyAnalysis", "price", SqlType.BIG_DECIMAL);
	}

	/**
	 * Drops both tables with ignoreErrors true, so a failed drop is not thrown, then removes the
	 * same eight biologyAnalysis columns.
	 */
	@Override
	public void onDowngradeTo110(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onDowngradeTo110(database, source);

		TableUtils.dropTable(source, BiologicalAnalysisTubeBeans.class, true);
		TableUtils.dropTable(source, TubeBeans.class, true);

		removeColumn(database, source, BiologyAnalysisBeans.class, "biologyAnalysis", "titlePK");
		removeColumn(database, source, BiologyAnalysisBeans.class, "biologyAnalysis", "subTitlePK");
		removeColumn(database, source, BiologyAnalysisBeans.class, "biologyAnalysis", "preAnalyticAlert");
		removeColumn(database, source, BiologyAnalysisBeans.class, "biologyAnalysis", "groupingPK");
		removeColumn(database, source, BiologyAnalysisBeans.class, "biologyAnalysis", "valueChoice");
		removeColumn(database, source, BiologyAnalysisBeans.class, "biologyAnalysis", "documentaryUrl");
		removeColumn(database, source, BiologyAnalysisBeans.class, "biologyAnalysis", "platform");
		removeColumn(database, source, BiologyAnalysisBeans.class, "biologyAnalysis", "price");
	}

	/**
	 * Versions 109 and 104 to 107 make no module changes. These overrides only forward to the
	 * parent, so the parent's steps for those versions still run.
	 */
	@Override
	public void onUpgrageTo109(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onUpgrageTo109(database, source);
	}

	@Override
	public void onDowngradeTo109(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onDowngradeTo109(database, source);
	}

	@Override
	public void onUpgrageTo108(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onUpgrageTo108(database, source);

		addColumn(database, "biologyAnalysis", "resultDelay", SqlType.STRING);
	}

	@Override
	public void onDowngradeTo108(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onDowngradeTo108(database, source);

		removeColumn(database, source, BiologyAnalysisBeans.class, "biologyAnalysis", "resultDelay");
	}

	@Override
	public void onUpgrageTo107(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onUpgrageTo107(database, source);

	}

	@Override
	public void onDowngradeTo107(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onDowngradeTo107(database, source);
	}

	@Override
	public void onUpgrageTo106(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onUpgrageTo106(database, source);
	}

	@Override
	public void onDowngradeTo106(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onDowngradeTo106(database, source);
	}

	@Override
	public void onUpgrageTo105(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onUpgrageTo105(database, source);
	}

	@Override
	public void onDowngradeTo105(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onDowngradeTo105(database, source);
	}

	@Override
	public void onUpgrageTo104(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onUpgrageTo104(database, source);
	}

	@Override
	public void onDowngradeTo104(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onDowngradeTo104(database, source);
	}

	/**
	 * Version 103 creates the medication table from MedicationBeans. It then runs the parent's
	 * onUpgrageAbstractTo103 step on patient and biologyAnalysis, named by table.
	 */
	@Override
	public void onUpgrageTo103(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onUpgrageTo103(database, source);

		TableUtils.createTable(source, MedicationBeans.class);

		onUpgrageAbstractTo103(database, "patient");
		onUpgrageAbstractTo103(database, "biologyAnalysis");
	}

	/**
	 * Drops medication with ignoreErrors true, then runs the parent's matching downgrade step on
	 * the same two tables.
	 */
	@Override
	public void onDowngradeTo103(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onDowngradeTo103(database, source);

		TableUtils.dropTable(source, MedicationBeans.class, true);

		onDowngradeAbstractTo103(database, "patient");
		onDowngradeAbstractTo103(database, "biologyAnalysis");
	}

	/**
	 * Version 102 adds the string birthdayString column to patient.
	 */
	@Override
	public void onUpgrageTo102(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onUpgrageTo102(database, source);

		addColumn(database, "patient", "birthdayString", SqlType.STRING);
	}

	@Override
	public void onDowngradeTo102(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onDowngradeTo102(database, source);

		removeColumn(database, source, PatientBeans.class, "patient", "birthdayString");
	}

	/**
	 * Version 101 adds upperFirstName and the boolean merge to patient and colorCodedTube_id to
	 * biologyAnalysis. It also renames biologyAnalysis.paidAnalysisPk to refundPK.
	 */
	@Override
	public void onUpgrageTo101(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onUpgrageTo101(database, source);

		addColumn(database, "patient", "upperFirstName", SqlType.STRING);
		addColumn(database, "patient", "merge", SqlType.BOOLEAN);

		addColumn(database, "biologyAnalysis", "colorCodedTube_id", SqlType.STRING);
		renameColumn(database, source, BiologyAnalysisBeans.class, "biologyAnalysis", "paidAnalysisPk", "refundPK");
	}

	/**
	 * Removes the three added columns and renames refundPK back to paidAnalysisPk. The old and new
	 * names are swapped compared with the upgrade call, so the column ends up under its
	 * version-100 name.
	 */
	@Override
	public void onDowngradeTo101(final SQLiteDatabase database, final ConnectionSource source) throws SQLException, java.sql.SQLException {
		super.onDowngradeTo101(database, source);

		removeColumn(database, source, PatientBeans.class, "patient", "upperFirstName");
		removeColumn(database, source, PatientBeans.class, "patient", "merge");
		removeColumn(database, source, BiologyAnalysisBeans.class, "biologyAnalysis", "colorCodedTube_id");
		renameColumn(database, source, BiologyAnalysisBeans.class, "biologyAnalysis", "refundPK", "paidAnalysisPk");
	}
}
