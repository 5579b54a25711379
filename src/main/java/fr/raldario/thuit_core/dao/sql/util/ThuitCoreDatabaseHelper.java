/*
 * Builds the SQLite schema helper for this module on top of MedCoreDatabaseHelper: it names the
 * database file after the environment's client, registers the bean classes whose tables this
 * module owns, and supplies the upgrade and downgrade steps up to schema version 123. Each
 * onUpgrageToN and onDowngradeToN override calls the matching super method first, so the base
 * helper's changes for that step run before this module's own column and table changes. Columns
 * are changed through the inherited addColumn, removeColumn and renameColumn helpers, using
 * literal table and column names. Whole tables are created and dropped through ORMLite TableUtils.
 * The private existsColumnInTable probe guards the one step that has to cope with a column that
 * may already be present.
 */
package fr.raldario.thuit_core.dao.sql.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.slc_med_core.dao.sql.util.MedCoreDatabaseHelper;
import fr.raldario.thuit_core.beans.AesBeans;
import fr.raldario.thuit_core.beans.AnalysisBeans;
import fr.raldario.thuit_core.beans.AnalysisResultBeans;
import fr.raldario.thuit_core.beans.AnalysisResultHeaderBeans;
import fr.raldario.thuit_core.beans.AppointmentAttachmentBeans;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.AppointmentPrescriptionBeans;
import fr.raldario.thuit_core.beans.ArticleBeans;
import fr.raldario.thuit_core.beans.BarCodeBeans;
import fr.raldario.thuit_core.beans.BarCodeParamBeans;
import fr.raldario.thuit_core.beans.ContenerBeans;
import fr.raldario.thuit_core.beans.DeviceBeans;
import fr.raldario.thuit_core.beans.DiscountBeans;
import fr.raldario.thuit_core.beans.DmdivResultBeans;
import fr.raldario.thuit_core.beans.DriverBeans;
import fr.raldario.thuit_core.beans.DrugBeans;
import fr.raldario.thuit_core.beans.EstablishmentBarCodeParamBeans;
import fr.raldario.thuit_core.beans.EstablishmentSampleBeans;
import fr.raldario.thuit_core.beans.OrderHeaderBeans;
import fr.raldario.thuit_core.beans.OrderLineBeans;
import fr.raldario.thuit_core.beans.PasserelleParamsBeans;
import fr.raldario.thuit_core.beans.PatientSamplerBeans;
import fr.raldario.thuit_core.beans.PrescriptionBeans;
import fr.raldario.thuit_core.beans.RacingBeans;
import fr.raldario.thuit_core.beans.RacingDepositBeans;
import fr.raldario.thuit_core.beans.SampleBeans;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.beans.SamplerEstablishmentBeans;
import fr.raldario.thuit_core.beans.SamplerPasserelleBeans;
import fr.raldario.thuit_core.beans.SentenceBeans;
import fr.raldario.thuit_core.beans.ThuitParamsBeans;
import fr.raldario.thuit_core.beans.TourBagBeans;
import fr.raldario.thuit_core.beans.TourBeans;
import fr.raldario.thuit_core.beans.TourContenerBeans;
import fr.raldario.thuit_core.beans.TourDepositBeans;
import fr.raldario.thuit_core.beans.VehicleBeans;

import java.util.Collection;

public class ThuitCoreDatabaseHelper extends MedCoreDatabaseHelper {
	/**
	 * Stores a new helper in the inherited static instance field, replacing any helper stored by
	 * an earlier call. It passes the application context rather than the caller's context, so the
	 * long-lived helper does not keep an Activity or other short-lived context alive. The file
	 * name comes from the environment's client: a client value of "abc" gives the database file
	 * "abc.sqlite".
	 */
	public static void init(Context context, Environment environment) {
		// String concatenation turns a null client into the text "null", so a missing client still
		// yields a file name, "null.sqlite", rather than an exception at this point.
		ThuitCoreDatabaseHelper.instance = new ThuitCoreDatabaseHelper(context.getApplicationContext(), environment,
				environment.getClient() + ".sqlite");
	}

	/**
	 * 123 is the schema version this helper targets, and it matches onUpgrageTo123, the newest
	 * step overridden below. Moving to a newer schema means raising this number and adding the
	 * next upgrade and downgrade pair here and in the base class. The constructor is protected, so
	 * outside this class hierarchy and its package the helper is obtained through init.
	 */
	protected ThuitCoreDatabaseHelper(Context context, Environment environment, String dbName) {
		super(context, environment, dbName, 123);
	}

	/**
	 * Extends the base helper's list of managed bean classes with this module's 36 classes and
	 * returns the same collection object, not a copy.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Collection<Class<?>> getClasses() {
		// The collection returned by super is changed in place by the add calls below, so it must
		// be modifiable. An unmodifiable collection would make the first add throw
		// UnsupportedOperationException.
		Collection<Class<?>> list = super.getClasses();
		// The first thirty classes, down to VehicleBeans, are in alphabetical order. The six after
		// them follow the order in which their tables first appear in the steps below: four are
		// created in onUpgrageTo110, DeviceBeans in onUpgrageTo116 and
		// AppointmentPrescriptionBeans in onUpgrageTo120.
		list.add(AesBeans.class);
		list.add(AnalysisBeans.class);
		list.add(AnalysisResultBeans.class);
		list.add(AnalysisResultHeaderBeans.class);
		list.add(AppointmentBeans.class);
		list.add(ArticleBeans.class);
		list.add(BarCodeBeans.class);
		list.add(ContenerBeans.class);
		list.add(DiscountBeans.class);
		list.add(DriverBeans.class);
		list.add(DrugBeans.class);
		list.add(EstablishmentSampleBeans.class);
		list.add(OrderHeaderBeans.class);
		list.add(OrderLineBeans.class);
		list.add(PasserelleParamsBeans.class);
		list.add(PatientSamplerBeans.class);
		list.add(PrescriptionBeans.class);
		list.add(RacingBeans.class);
		list.add(RacingDepositBeans.class);
		list.add(SampleBeans.class);
		list.add(SamplerBeans.class);
		list.add(SamplerEstablishmentBeans.class);
		list.add(SamplerPasserelleBeans.class);
		list.add(SentenceBeans.class);
		list.add(ThuitParamsBeans.class);
		list.add(TourBagBeans.class);
		list.add(TourBeans.class);
		list.add(TourContenerBeans.class);
		list.add(TourDepositBeans.class);
		list.add(VehicleBeans.class);
		// Each class from here on is created as a table by one of the later upgrade steps rather
		// than existing from the earliest versions.
		list.add(AppointmentAttachmentBeans.class);
		list.add(EstablishmentBarCodeParamBeans.class);
		list.add(DmdivResultBeans.class);
		list.add(BarCodeParamBeans.class);
		list.add(DeviceBeans.class);
		list.add(AppointmentPrescriptionBeans.class);
		return list;
	}

	/**
	 * Brings the module's tables to version 123. Most of the work adds a text column named attrs
	 * to each of the 36 tables registered in getClasses, in the same order as that list. After
	 * that come single columns on a few tables, among them OCR fields on analysis and prescription
	 * and extra parameter columns on thuitparams.
	 */
	@Override
	public void onUpgrageTo123(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
			java.sql.SQLException {
		// Runs the base helper's version 123 changes before this module's columns are added.
		super.onUpgrageTo123(sqLiteDatabase, connectionSource);
		// appointment gains a long laboratoryPerformerId column. establishmentSample already
		// received a column of the same name in onUpgrageTo117.
		addColumn(sqLiteDatabase, "appointment", "laboratoryPerformerId", SqlType.LONG);
		addColumn(sqLiteDatabase, "thuitparams", "accessToAlbum", SqlType.BOOLEAN);
		addColumn(sqLiteDatabase, "thuitparams", "teleConsultation", SqlType.INTEGER);
		// The attrs block begins here. Its first entry is aes, which AesBeans maps, and its last
		// is appointmentPrescription. Both device and appointmentPrescription are covered,
		// although their tables are created by later steps than the other tables: onUpgrageTo116
		// and onUpgrageTo120, which come before 123.
		addColumn(sqLiteDatabase, "aes", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "analysis", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "analysisResult", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "analysisResultHeader", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "appointment", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "article", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "barcode", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "contener", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "discount", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "driver", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "drug", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "establishmentSample", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "orderHeader", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "orderLine", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "passerelleparams", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "patientSampler", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "prescription", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "racing", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "racingDeposit", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "sample", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "sampler", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "samplerEstablishment", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "samplerPasserelle", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "sentence", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "thuitparams", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "tourBag", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "tour", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "tourContener", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "tourDeposit", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "vehicle", "attrs", SqlType.STRING);
		// The four tables from here through barCodeParam are created in onUpgrageTo110, device in
		// onUpgrageTo116 and appointmentPrescription in onUpgrageTo120. All of those steps are
		// older than 123, so a database being upgraded here already holds these tables when the
		// columns are added.
		addColumn(sqLiteDatabase, "appointmentAttachment", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "establishmentBarCodeParam", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "dmdivResult", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "barCodeParam", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "device", "attrs", SqlType.STRING);
		addColumn(sqLiteDatabase, "appointmentPrescription", "attrs", SqlType.STRING);
		// The per-table columns added after the attrs block: ocrCoord and ocrText are text, the id
		// columns are longs, and two thuitparams settings are stored as an integer and a long.
		addColumn(sqLiteDatabase, "analysis", "ocrCoord", SqlType.STRING);
		addColumn(sqLiteDatabase, "prescription", "ocrText", SqlType.STRING);
		addColumn(sqLiteDatabase, "prescription", "establishmentSampleId", SqlType.LONG);
		addColumn(sqLiteDatabase, "sampler", "monocerosDeviceId", SqlType.LONG);
		addColumn(sqLiteDatabase, "appointment", "monocerosAlertId", SqlType.LONG);
		addColumn(sqLiteDatabase, "thuitparams", "prescriptionPercent", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "thuitparams", "ipeBarcodeFormat", SqlType.LONG);
		// barCodeParam now has a formatId column. prescription already received a formatId column
		// in onUpgrageTo115.
		addColumn(sqLiteDatabase, "barCodeParam", "formatId", SqlType.LONG);
	}

	/**
	 * Reverses version 123 by removing columns. Unlike addColumn, removeColumn receives the bean
	 * class and the ORMLite connection source as well as the table and column names. The attrs
	 * removals follow the same table order as the upgrade.
	 */
	@Override
	public void onDowngradeTo123(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
			java.sql.SQLException {
		// The base helper's version 123 downgrade runs first, before any of this module's
		// removals.
		super.onDowngradeTo123(sqLiteDatabase, connectionSource);
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "laboratoryCareId");
		removeColumn(sqLiteDatabase, connectionSource, ThuitParamsBeans.class, "thuitparams", "accessToAlbum");
		removeColumn(sqLiteDatabase, connectionSource, ThuitParamsBeans.class, "thuitparams", "teleConsultation");
		// The attrs removals start here and cover the same 36 tables that onUpgrageTo123 extends,
		// each paired with its bean class.
		removeColumn(sqLiteDatabase, connectionSource, AesBeans.class, "aes", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, AnalysisBeans.class, "analysis", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, AnalysisResultBeans.class, "analysisResult", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, AnalysisResultHeaderBeans.class, "analysisResultHeader",
				"attrs");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, ArticleBeans.class, "article", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, BarCodeBeans.class, "barcode", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, ContenerBeans.class, "contener", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, DiscountBeans.class, "discount", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, DriverBeans.class, "driver", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, DrugBeans.class, "drug", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, EstablishmentSampleBeans.class, "establishmentSample", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, OrderHeaderBeans.class, "orderHeader", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, OrderLineBeans.class, "orderLine", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, PasserelleParamsBeans.class, "passerelleparams", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, PatientSamplerBeans.class, "patientSampler", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, RacingBeans.class, "racing", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, RacingDepositBeans.class, "racingDeposit", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, SampleBeans.class, "sample", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, SamplerBeans.class, "sampler", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, SamplerEstablishmentBeans.class, "samplerEstablishment", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, SamplerPasserelleBeans.class, "samplerPasserelle", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, SentenceBeans.class, "sentence", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, ThuitParamsBeans.class, "thuitparams", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, TourBagBeans.class, "tourBag", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, TourBeans.class, "tour", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, TourContenerBeans.class, "tourContener", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, TourDepositBeans.class, "tourDeposit", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, VehicleBeans.class, "vehicle", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentAttachmentBeans.class, "appointmentAttachment",
				"attrs");
		removeColumn(sqLiteDatabase, connectionSource, EstablishmentBarCodeParamBeans.class,
				"establishmentBarCodeParam", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, DmdivResultBeans.class, "dmdivResult", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, BarCodeParamBeans.class, "barCodeParam", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, DeviceBeans.class, "device", "attrs");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentPrescriptionBeans.class, "appointmentPrescription",
				"attrs");
		// The per-table columns from the end of onUpgrageTo123 are removed here, in the same order
		// as they were added.
		removeColumn(sqLiteDatabase, connectionSource, AnalysisBeans.class, "analysis", "ocrCoord");
		removeColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription", "ocrText");
		removeColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription", "establishmentSampleId");
		removeColumn(sqLiteDatabase, connectionSource, SamplerBeans.class, "sampler", "monocerosDeviceId");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "monocerosAlertId");
		removeColumn(sqLiteDatabase, connectionSource, ThuitParamsBeans.class, "thuitparams", "prescriptionPercent");
		removeColumn(sqLiteDatabase, connectionSource, ThuitParamsBeans.class, "thuitparams", "ipeBarcodeFormat");
		removeColumn(sqLiteDatabase, connectionSource, BarCodeParamBeans.class, "barCodeParam", "formatId");
	}

	/**
	 * Brings the module's tables to version 120. It adds appointment workflow columns, dmdivResult
	 * product columns, barcode and tour bag ids, thuitparams flags, barCodeParam ids and a block
	 * of prescription columns. At the end it creates the appointmentPrescription table.
	 */
	@Override
	public void onUpgrageTo120(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
			java.sql.SQLException {
		super.onUpgrageTo120(sqLiteDatabase, connectionSource);
		// sampler and driver both get a passwordInit column stored as a date.
		addColumn(sqLiteDatabase, "sampler", "passwordInit", SqlType.DATE);
		addColumn(sqLiteDatabase, "driver", "passwordInit", SqlType.DATE);
		addColumn(sqLiteDatabase, "appointment", "section", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "appointment", "printStatus", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "appointment", "patientModeId", SqlType.LONG);
		addColumn(sqLiteDatabase, "appointment", "preRequestId", SqlType.LONG);
		addColumn(sqLiteDatabase, "appointment", "km", SqlType.INTEGER);
		// allTaxeIncludedPrice is stored as an INTEGER, so any price kept here is a whole number
		// in whatever unit the bean uses.
		addColumn(sqLiteDatabase, "appointment", "allTaxeIncludedPrice", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "appointment", "paymentMethodId", SqlType.LONG);
		addColumn(sqLiteDatabase, "appointment", "dateValidation", SqlType.DATE);
		addColumn(sqLiteDatabase, "appointment", "qrcodeOrigin", SqlType.STRING);
		addColumn(sqLiteDatabase, "dmdivResult", "productModel", SqlType.STRING);
		addColumn(sqLiteDatabase, "dmdivResult", "enclosure", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "dmdivResult", "productExpirationDate", SqlType.DATE);
		addColumn(sqLiteDatabase, "dmdivResult", "productExternalPk", SqlType.STRING);
		addColumn(sqLiteDatabase, "barcode", "brokenGlassExecuteId", SqlType.LONG);
		addColumn(sqLiteDatabase, "tourBag", "typeId", SqlType.LONG);
		addColumn(sqLiteDatabase, "thuitparams", "coursierActive", SqlType.BOOLEAN);
		addColumn(sqLiteDatabase, "thuitparams", "sectionInput", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "sampler", "sendPadWaitingTime", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "barCodeParam", "publicId", SqlType.LONG);
		addColumn(sqLiteDatabase, "barCodeParam", "unicity", SqlType.INTEGER);
		// The prescription columns from here to analysisIdList are added one by one. All of them
		// are integers except the two dates and the text analysisIdList, which holds a list of ids
		// as a single string.
		addColumn(sqLiteDatabase, "prescription", "multipleId", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "prescription", "beginDate", SqlType.DATE);
		addColumn(sqLiteDatabase, "prescription", "endDate", SqlType.DATE);
		addColumn(sqLiteDatabase, "prescription", "multipleNumber", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "prescription", "multipleAppointmentCount", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "prescription", "multipleUsedId", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "prescription", "originalAppointmentId", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "prescription", "mainId", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "prescription", "enclosureId", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "prescription", "patientId", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "prescription", "analysisIdList", SqlType.STRING);
		// ORMLite's createTable issues a plain CREATE TABLE, unlike createTableIfNotExists, so it
		// throws java.sql.SQLException if the table already exists. The version 123 step later
		// adds attrs to this table, so the table has to exist before that step runs.
		TableUtils.createTable(connectionSource, AppointmentPrescriptionBeans.class);
	}

	/**
	 * Reverses the column additions of onUpgrageTo120, table by table, in the same order as the
	 * upgrade.
	 */
	@Override
	public void onDowngradeTo120(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
			java.sql.SQLException {
		super.onDowngradeTo120(sqLiteDatabase, connectionSource);
		// passwordInit is removed from sampler and from driver separately, because each removal
		// names its own bean class.
		removeColumn(sqLiteDatabase, connectionSource, SamplerBeans.class, "sampler", "passwordInit");
		removeColumn(sqLiteDatabase, connectionSource, DriverBeans.class, "driver", "passwordInit");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "section");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "printStatus");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "patientModeId");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "preRequestId");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "km");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "allTaxeIncludedPrice");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "paymentMethodId");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "dateValidation");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "qrcodeOrigin");
		removeColumn(sqLiteDatabase, connectionSource, DmdivResultBeans.class, "dmdivResult", "productModel");
		removeColumn(sqLiteDatabase, connectionSource, DmdivResultBeans.class, "dmdivResult", "enclosure");
		removeColumn(sqLiteDatabase, connectionSource, DmdivResultBeans.class, "dmdivResult", "productExpirationDate");
		removeColumn(sqLiteDatabase, connectionSource, DmdivResultBeans.class, "dmdivResult", "productExternalPk");
		removeColumn(sqLiteDatabase, connectionSource, BarCodeBeans.class, "barcode", "brokenGlassExecuteId");
		removeColumn(sqLiteDatabase, connectionSource, TourBagBeans.class, "tourBag", "typeId");
		removeColumn(sqLiteDatabase, connectionSource, ThuitParamsBeans.class, "thuitparams", "coursierActive");
		removeColumn(sqLiteDatabase, connectionSource, ThuitParamsBeans.class, "thuitparams", "sectionInput");
		removeColumn(sqLiteDatabase, connectionSource, SamplerBeans.class, "sampler", "sendPadWaitingTime");
		removeColumn(sqLiteDatabase, connectionSource, BarCodeParamBeans.class, "barCodeParam", "publicId");
		removeColumn(sqLiteDatabase, connectionSource, BarCodeParamBeans.class, "barCodeParam", "unicity");
		// The prescription columns removed from here to analysisIdList are the ones added together
		// at the end of onUpgrageTo120.
		removeColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription", "multipleId");
		removeColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription", "beginDate");
		removeColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription", "endDate");
		removeColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription", "multipleNumber");
		removeColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription",
				"multipleAppointmentCount");
		removeColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription", "multipleUsedId");
		removeColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription",
				"originalAppointmentId");
		removeColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription", "mainId");
		removeColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription", "enclosureId");
		removeColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription", "patientId");
		removeColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription", "analysisIdList");
	}

	/**
	 * Brings the module's tables to version 119: a result type and analysis id on dmdivResult, a
	 * model on device, three text settings on thuitparams, and phone and visibility fields on
	 * appointment.
	 */
	@Override
	public void onUpgrageTo119(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
			java.sql.SQLException {
		super.onUpgrageTo119(sqLiteDatabase, connectionSource);
		addColumn(sqLiteDatabase, "dmdivResult", "resultType1", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "dmdivResult", "analysisId", SqlType.LONG);
		// The device table exists from onUpgrageTo116 onwards, so this column is added to a table
		// created by an older step.
		addColumn(sqLiteDatabase, "device", "model", SqlType.STRING);
		addColumn(sqLiteDatabase, "thuitparams", "avalunLabpadEvolutionVersion", SqlType.STRING);
		addColumn(sqLiteDatabase, "thuitparams", "covidLoincs", SqlType.STRING);
		addColumn(sqLiteDatabase, "thuitparams", "welnolin", SqlType.STRING);
		addColumn(sqLiteDatabase, "appointment", "welnolinId", SqlType.LONG);
		addColumn(sqLiteDatabase, "appointment", "serialPhone", SqlType.STRING);
		addColumn(sqLiteDatabase, "prescription", "originalFileNameCopy", SqlType.STRING);
		// visible is stored as an INTEGER rather than a BOOLEAN, unlike the flag columns added to
		// thuitparams in other steps.
		addColumn(sqLiteDatabase, "appointment", "visible", SqlType.INTEGER);
	}

	/**
	 * Removes the columns of onUpgrageTo119, in the same order as they were added.
	 */
	@Override
	public void onDowngradeTo119(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onDowngradeTo119(sqLiteDatabase, connectionSource);
		removeColumn(sqLiteDatabase, connectionSource, DmdivResultBeans.class, "dmdivResult", "resultType1");
		removeColumn(sqLiteDatabase, connectionSource, DmdivResultBeans.class, "dmdivResult", "analysisId");
		removeColumn(sqLiteDatabase, connectionSource, DeviceBeans.class, "device", "model");
		removeColumn(sqLiteDatabase, connectionSource, ThuitParamsBeans.class, "thuitparams",
				"avalunLabpadEvolutionVersion");
		removeColumn(sqLiteDatabase, connectionSource, ThuitParamsBeans.class, "thuitparams", "covidLoincs");
		removeColumn(sqLiteDatabase, connectionSource, ThuitParamsBeans.class, "thuitparams", "welnolin");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "welnolinId");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "serialPhone");
		removeColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription",
				"originalFileNameCopy");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "visible");
	}

	/**
	 * Brings the module's tables to version 118 by adding appointment columns for work, fast-type,
	 * status and covid-related ids and texts. It also gives driver the adeli and rpps text columns
	 * that sampler received in onUpgrageTo117.
	 */
	@Override
	public void onUpgrageTo118(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onUpgrageTo118(sqLiteDatabase, connectionSource);
		// fastConsumerLaboratory is stored as text, while the other fast columns on appointment
		// are long ids.
		addColumn(sqLiteDatabase, "appointment", "fastConsumerLaboratory", SqlType.STRING);
		addColumn(sqLiteDatabase, "appointment", "workId", SqlType.LONG);
		addColumn(sqLiteDatabase, "appointment", "fastTypeId", SqlType.LONG);
		addColumn(sqLiteDatabase, "appointment", "fastStatusId", SqlType.LONG);
		addColumn(sqLiteDatabase, "appointment", "covidCountryId", SqlType.LONG);
		addColumn(sqLiteDatabase, "appointment", "covidForeignCountryId", SqlType.LONG);
		addColumn(sqLiteDatabase, "appointment", "covidScreeningCampaignNumber", SqlType.STRING);
		addColumn(sqLiteDatabase, "appointment", "covidTemporaryZipCode", SqlType.STRING);
		addColumn(sqLiteDatabase, "appointment", "covidTemporaryDepartmentId", SqlType.LONG);
		addColumn(sqLiteDatabase, "appointment", "covidTemporaryCountryId", SqlType.LONG);
		addColumn(sqLiteDatabase, "driver", "adeli", SqlType.STRING);
		addColumn(sqLiteDatabase, "driver", "rpps", SqlType.STRING);
	}

	/**
	 * Removes every column onUpgrageTo118 added, following the same table order.
	 */
	@Override
	public void onDowngradeTo118(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onDowngradeTo118(sqLiteDatabase, connectionSource);
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "fastConsumerLaboratory");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "workId");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "fastTypeId");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "fastStatusId");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "covidCountryId");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "covidForeignCountryId");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment",
				"covidScreeningCampaignNumber");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "covidTemporaryZipCode");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment",
				"covidTemporaryDepartmentId");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment",
				"covidTemporaryCountryId");
		// driver's adeli and rpps are dropped separately from sampler's columns of the same names,
		// which belong to the version 117 step.
		removeColumn(sqLiteDatabase, connectionSource, DriverBeans.class, "driver", "adeli");
		removeColumn(sqLiteDatabase, connectionSource, DriverBeans.class, "driver", "rpps");
	}

	/**
	 * Brings the module's tables to version 117 with an analysis assignment id, two
	 * establishmentSample ids, appointment patient and doctor fields, prescription doctor and date
	 * fields, and the sampler adeli and rpps columns.
	 */
	@Override
	public void onUpgrageTo117(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onUpgrageTo117(sqLiteDatabase, connectionSource);
		addColumn(sqLiteDatabase, "analysis", "rdvAssignId", SqlType.LONG);
		addColumn(sqLiteDatabase, "establishmentSample", "patientCreateModeId", SqlType.LONG);
		addColumn(sqLiteDatabase, "establishmentSample", "laboratoryPerformerId", SqlType.LONG);
		// patientHeight is an INTEGER and pregnancyDate a DATE. Both are stored per appointment
		// rather than on a patient table.
		addColumn(sqLiteDatabase, "appointment", "patientHeight", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "appointment", "pregnancyDate", SqlType.DATE);
		addColumn(sqLiteDatabase, "appointment", "referringDoctor", SqlType.LONG);
		addColumn(sqLiteDatabase, "appointment", "referringDoctorName", SqlType.STRING);
		addColumn(sqLiteDatabase, "appointment", "referringDoctorFirstName", SqlType.STRING);
		addColumn(sqLiteDatabase, "appointment", "healthProfessionnalId", SqlType.LONG);
		addColumn(sqLiteDatabase, "appointment", "covidContactId", SqlType.LONG);
		addColumn(sqLiteDatabase, "appointment", "covidHouseTypologyId", SqlType.LONG);
		addColumn(sqLiteDatabase, "appointment", "covidFirstSymptomOnsetId", SqlType.LONG);
		addColumn(sqLiteDatabase, "prescription", "prescribingDoctorName", SqlType.LONG);
		addColumn(sqLiteDatabase, "prescription", "prescribingDoctorFirstName", SqlType.LONG);
		// prescriptionDate is stored with SqlType.DATE, as are the other date columns this helper
		// adds.
		addColumn(sqLiteDatabase, "prescription", "prescriptionDate", SqlType.DATE);
		// sampler gets the adeli and rpps pair here. driver gets the same pair one version later,
		// in onUpgrageTo118.
		addColumn(sqLiteDatabase, "sampler", "adeli", SqlType.STRING);
		addColumn(sqLiteDatabase, "sampler", "rpps", SqlType.STRING);
	}

	/**
	 * Removes the version 117 columns, working through the tables in the same order as the
	 * upgrade.
	 */
	@Override
	public void onDowngradeTo117(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onDowngradeTo117(sqLiteDatabase, connectionSource);
		// The analysis assignment column is removed first, matching its position as the first
		// addition of the upgrade.
		removeColumn(sqLiteDatabase, connectionSource, AnalysisBeans.class, "analysis", "rdvAssignId");
		removeColumn(sqLiteDatabase, connectionSource, EstablishmentSampleBeans.class, "establishmentSample",
				"patientCreateModeId");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "patientHeight");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "pregnancyDate");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "referringDoctor");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "referringDoctorName");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment",
				"referringDoctorFirstName");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "healthProfessionnalId");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "covidContactId");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "covidHouseTypologyId");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment",
				"covidFirstSymptomOnsetId");
		removeColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription",
				"prescribingDoctorName");
		removeColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription",
				"prescribingDoctorFirstName");
		removeColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription", "prescriptionDate");
		removeColumn(sqLiteDatabase, connectionSource, SamplerBeans.class, "sampler", "adeli");
		removeColumn(sqLiteDatabase, connectionSource, SamplerBeans.class, "sampler", "rpps");
	}

	/**
	 * Brings the module's tables to version 116. It creates the device table, adds columns to
	 * dmdivResult, appointment, drug and thuitparams, and passes dmdivResult's resultValue1 column
	 * through two renames.
	 */
	@Override
	public void onUpgrageTo116(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onUpgrageTo116(sqLiteDatabase, connectionSource);
		// The device table is created before anything else in this step, so later steps such as
		// onUpgrageTo119 (device.model) and onUpgrageTo123 (device.attrs) have a table to alter.
		TableUtils.createTable(connectionSource, DeviceBeans.class);
		addColumn(sqLiteDatabase, "dmdivResult", "version", SqlType.STRING);
		addColumn(sqLiteDatabase, "dmdivResult", "dmdivAnalysisSecondaryCode", SqlType.STRING);
		addColumn(sqLiteDatabase, "dmdivResult", "appointmentOid", SqlType.STRING);
		// The two renames leave the column with its original name, resultValue1, so any effect
		// comes from what renameColumn does to the table along the way, given the bean class and
		// connection source. Both calls must stay together: keeping only the first would leave the
		// data under resultValue1_tmp, where DmdivResultBeans would not find it.
		renameColumn(sqLiteDatabase, connectionSource, DmdivResultBeans.class, "dmdivResult", "resultValue1",
				"resultValue1_tmp");
		renameColumn(sqLiteDatabase, connectionSource, DmdivResultBeans.class, "dmdivResult", "resultValue1_tmp",
				"resultValue1");
		// Four text columns on appointment record the smartphone and web service versions at
		// creation and at the last change of each row.
		addColumn(sqLiteDatabase, "appointment", "smartphoneVersionCreate", SqlType.STRING);
		addColumn(sqLiteDatabase, "appointment", "wsVersionCreate", SqlType.STRING);
		addColumn(sqLiteDatabase, "appointment", "smartphoneVersionModify", SqlType.STRING);
		addColumn(sqLiteDatabase, "appointment", "wsVersionModify", SqlType.STRING);
		addColumn(sqLiteDatabase, "drug", "diapasonActivationId", SqlType.LONG);
		addColumn(sqLiteDatabase, "drug", "doseNew", SqlType.STRING);
		addColumn(sqLiteDatabase, "drug", "comment", SqlType.STRING);
		// thuitparams gains one BOOLEAN flag and two text settings in this step.
		addColumn(sqLiteDatabase, "thuitparams", "avalunLabpadDataPatient", SqlType.BOOLEAN);
		addColumn(sqLiteDatabase, "thuitparams", "avalunLabpadVersion", SqlType.STRING);
		addColumn(sqLiteDatabase, "thuitparams", "qrcodeLaboratoryContent", SqlType.STRING);
	}

	/**
	 * Reverses version 116. It drops the device table, then removes the added columns table by
	 * table.
	 */
	@Override
	public void onDowngradeTo116(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onDowngradeTo116(sqLiteDatabase, connectionSource);
		// Passing true to dropTable makes ORMLite ignore errors from the drop, so a database
		// without a device table does not stop the rest of the downgrade.
		TableUtils.dropTable(connectionSource, DeviceBeans.class, true);
		removeColumn(sqLiteDatabase, connectionSource, DmdivResultBeans.class, "dmdivResult", "version");
		removeColumn(sqLiteDatabase, connectionSource, DmdivResultBeans.class, "dmdivResult",
				"dmdivAnalysisSecondaryCode");
		removeColumn(sqLiteDatabase, connectionSource, DmdivResultBeans.class, "dmdivResult", "appointmentOid");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment",
				"smartphoneVersionCreate");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "wsVersionCreate");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment",
				"smartphoneVersionModify");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "wsVersionModify");
		removeColumn(sqLiteDatabase, connectionSource, DrugBeans.class, "drug", "diapasonActivationId");
		removeColumn(sqLiteDatabase, connectionSource, DrugBeans.class, "drug", "doseNew");
		removeColumn(sqLiteDatabase, connectionSource, DrugBeans.class, "drug", "comment");
		removeColumn(sqLiteDatabase, connectionSource, ThuitParamsBeans.class, "thuitparams", "avalunLabpadDataPatient");
		removeColumn(sqLiteDatabase, connectionSource, ThuitParamsBeans.class, "thuitparams", "avalunLabpadVersion");
		removeColumn(sqLiteDatabase, connectionSource, ThuitParamsBeans.class, "thuitparams", "qrcodeLaboratoryContent");
	}

	/**
	 * Brings the module's tables to version 115. It adds a patient creation setting to thuitparams
	 * and four document columns to prescription, then renames prescription's fileName column to
	 * currentFileName.
	 */
	@Override
	public void onUpgrageTo115(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onUpgrageTo115(sqLiteDatabase, connectionSource);
		addColumn(sqLiteDatabase, "thuitparams", "patientCreate", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "prescription", "originalFileName", SqlType.STRING);
		addColumn(sqLiteDatabase, "prescription", "documentTypeId", SqlType.LONG);
		addColumn(sqLiteDatabase, "prescription", "formatId", SqlType.LONG);
		addColumn(sqLiteDatabase, "prescription", "label", SqlType.STRING);
		// Renaming rather than dropping and adding keeps each prescription row's stored file name,
		// now under currentFileName. It runs after originalFileName has been added, so the table
		// ends up with both name columns.
		renameColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription", "fileName",
				"currentFileName");
	}

	/**
	 * Reverses version 115 by removing the thuitparams and prescription columns this version
	 * added.
	 */
	@Override
	public void onDowngradeTo115(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onDowngradeTo115(sqLiteDatabase, connectionSource);
		// The thuitparams column is removed first, as it was added first in the upgrade.
		removeColumn(sqLiteDatabase, connectionSource, ThuitParamsBeans.class, "thuitparams", "patientCreate");
		removeColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription", "originalFileName");
		removeColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription", "documentTypeId");
		removeColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription", "formatId");
		removeColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription", "label");
		renameColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription", "fileName",
				"originalFileName");
	}

	/**
	 * Brings the module's tables to version 114 with two drug status ids and a batch number on
	 * dmdivResult.
	 */
	@Override
	public void onUpgrageTo114(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onUpgrageTo114(sqLiteDatabase, connectionSource);
		addColumn(sqLiteDatabase, "drug", "treatmentStatusId", SqlType.LONG);
		addColumn(sqLiteDatabase, "drug", "cibleId", SqlType.LONG);
		// batchNumber is stored as text, so batch values with letters or leading zeros keep their
		// exact form.
		addColumn(sqLiteDatabase, "dmdivResult", "batchNumber", SqlType.STRING);
	}

	/**
	 * Removes the three columns of onUpgrageTo114, in the same order.
	 */
	@Override
	public void onDowngradeTo114(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onDowngradeTo114(sqLiteDatabase, connectionSource);
		removeColumn(sqLiteDatabase, connectionSource, DrugBeans.class, "drug", "treatmentStatusId");
		removeColumn(sqLiteDatabase, connectionSource, DrugBeans.class, "drug", "cibleId");
		removeColumn(sqLiteDatabase, connectionSource, DmdivResultBeans.class, "dmdivResult", "batchNumber");
	}

	/**
	 * Brings the module's tables to version 113 by adding an INTEGER column named action to 34
	 * tables. These are all the getClasses tables except device and appointmentPrescription, which
	 * do not exist until onUpgrageTo116 and onUpgrageTo120.
	 */
	@Override
	public void onUpgrageTo113(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onUpgrageTo113(sqLiteDatabase, connectionSource);
		// The order matches getClasses down to vehicle. After it come the four tables created in
		// onUpgrageTo110, which by this version already exist.
		addColumn(sqLiteDatabase, "aes", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "analysis", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "analysisResult", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "analysisResultHeader", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "appointment", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "article", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "barcode", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "contener", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "discount", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "driver", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "drug", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "establishmentSample", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "orderHeader", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "orderLine", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "passerelleparams", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "patientSampler", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "prescription", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "racing", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "racingDeposit", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "sample", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "sampler", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "samplerEstablishment", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "samplerPasserelle", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "sentence", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "thuitparams", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "tourBag", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "tour", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "tourContener", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "tourDeposit", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "vehicle", "action", SqlType.INTEGER);
		// appointmentAttachment, establishmentBarCodeParam, dmdivResult and barCodeParam were
		// created in onUpgrageTo110, three versions earlier, so they already exist when this
		// column is added.
		addColumn(sqLiteDatabase, "appointmentAttachment", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "establishmentBarCodeParam", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "dmdivResult", "action", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "barCodeParam", "action", SqlType.INTEGER);
	}

	/**
	 * Removes the action column from the same tables, in the same order, so each table is left as
	 * it was before version 113.
	 */
	@Override
	public void onDowngradeTo113(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onDowngradeTo113(sqLiteDatabase, connectionSource);
		// Each removal names the bean class that maps the table, alongside the table's string
		// name.
		removeColumn(sqLiteDatabase, connectionSource, AesBeans.class, "aes", "action");
		removeColumn(sqLiteDatabase, connectionSource, AnalysisBeans.class, "analysis", "action");
		removeColumn(sqLiteDatabase, connectionSource, AnalysisResultBeans.class, "analysisResult", "action");
		removeColumn(sqLiteDatabase, connectionSource, AnalysisResultHeaderBeans.class, "analysisResultHeader",
				"action");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "action");
		removeColumn(sqLiteDatabase, connectionSource, ArticleBeans.class, "article", "action");
		removeColumn(sqLiteDatabase, connectionSource, BarCodeBeans.class, "barcode", "action");
		removeColumn(sqLiteDatabase, connectionSource, ContenerBeans.class, "contener", "action");
		removeColumn(sqLiteDatabase, connectionSource, DiscountBeans.class, "discount", "action");
		removeColumn(sqLiteDatabase, connectionSource, DriverBeans.class, "driver", "action");
		removeColumn(sqLiteDatabase, connectionSource, DrugBeans.class, "drug", "action");
		removeColumn(sqLiteDatabase, connectionSource, EstablishmentSampleBeans.class, "establishmentSample", "action");
		removeColumn(sqLiteDatabase, connectionSource, OrderHeaderBeans.class, "orderHeader", "action");
		removeColumn(sqLiteDatabase, connectionSource, OrderLineBeans.class, "orderLine", "action");
		removeColumn(sqLiteDatabase, connectionSource, PasserelleParamsBeans.class, "passerelleparams", "action");
		removeColumn(sqLiteDatabase, connectionSource, PatientSamplerBeans.class, "patientSampler", "action");
		removeColumn(sqLiteDatabase, connectionSource, PrescriptionBeans.class, "prescription", "action");
		removeColumn(sqLiteDatabase, connectionSource, RacingBeans.class, "racing", "action");
		removeColumn(sqLiteDatabase, connectionSource, RacingDepositBeans.class, "racingDeposit", "action");
		removeColumn(sqLiteDatabase, connectionSource, SampleBeans.class, "sample", "action");
		removeColumn(sqLiteDatabase, connectionSource, SamplerBeans.class, "sampler", "action");
		removeColumn(sqLiteDatabase, connectionSource, SamplerEstablishmentBeans.class, "samplerEstablishment",
				"action");
		removeColumn(sqLiteDatabase, connectionSource, SamplerPasserelleBeans.class, "samplerPasserelle", "action");
		removeColumn(sqLiteDatabase, connectionSource, SentenceBeans.class, "sentence", "action");
		removeColumn(sqLiteDatabase, connectionSource, ThuitParamsBeans.class, "thuitparams", "action");
		removeColumn(sqLiteDatabase, connectionSource, TourBagBeans.class, "tourBag", "action");
		removeColumn(sqLiteDatabase, connectionSource, TourBeans.class, "tour", "action");
		removeColumn(sqLiteDatabase, connectionSource, TourContenerBeans.class, "tourContener", "action");
		removeColumn(sqLiteDatabase, connectionSource, TourDepositBeans.class, "tourDeposit", "action");
		removeColumn(sqLiteDatabase, connectionSource, VehicleBeans.class, "vehicle", "action");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentAttachmentBeans.class, "appointmentAttachment",
				"action");
		removeColumn(sqLiteDatabase, connectionSource, EstablishmentBarCodeParamBeans.class,
				"establishmentBarCodeParam", "action");
		removeColumn(sqLiteDatabase, connectionSource, DmdivResultBeans.class, "dmdivResult", "action");
		removeColumn(sqLiteDatabase, connectionSource, BarCodeParamBeans.class, "barCodeParam", "action");
	}

	/**
	 * Brings the module's tables to version 110. It first creates the appointment attachment,
	 * establishment bar code parameter, dmdivResult and bar code parameter tables, then adds
	 * columns to thuitparams, analysis, sample and appointment.
	 */
	@Override
	public void onUpgrageTo110(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onUpgrageTo110(sqLiteDatabase, connectionSource);
		// The four createTable calls throw java.sql.SQLException if a table already exists, which
		// stops the step before the column additions below.
		TableUtils.createTable(connectionSource, AppointmentAttachmentBeans.class);
		TableUtils.createTable(connectionSource, EstablishmentBarCodeParamBeans.class);
		TableUtils.createTable(connectionSource, DmdivResultBeans.class);
		TableUtils.createTable(connectionSource, BarCodeParamBeans.class);
		addColumn(sqLiteDatabase, "thuitparams", "appointmentControl", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "analysis", "comment", SqlType.STRING);
		// sample gains two date columns, collectionDate and percutageDate, each stored with
		// SqlType.DATE, and two long id columns.
		addColumn(sqLiteDatabase, "sample", "collectionDate", SqlType.DATE);
		addColumn(sqLiteDatabase, "sample", "conservationModeId", SqlType.LONG);
		addColumn(sqLiteDatabase, "sample", "percutageId", SqlType.LONG);
		addColumn(sqLiteDatabase, "sample", "percutageDate", SqlType.DATE);
		addColumn(sqLiteDatabase, "appointment", "foodConsumptionId", SqlType.LONG);
	}

	/**
	 * Reverses version 110. It drops the four tables this version created before removing its
	 * columns.
	 */
	@Override
	public void onDowngradeTo110(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onDowngradeTo110(sqLiteDatabase, connectionSource);
		// With the ignore-errors flag set to true, each drop goes through even when the table is
		// already absent.
		TableUtils.dropTable(connectionSource, AppointmentAttachmentBeans.class, true);
		TableUtils.dropTable(connectionSource, EstablishmentBarCodeParamBeans.class, true);
		TableUtils.dropTable(connectionSource, DmdivResultBeans.class, true);
		TableUtils.dropTable(connectionSource, BarCodeParamBeans.class, true);
		removeColumn(sqLiteDatabase, connectionSource, ThuitParamsBeans.class, "thuitparams", "appointmentControl");
		removeColumn(sqLiteDatabase, connectionSource, AnalysisBeans.class, "analysis", "comment");
		removeColumn(sqLiteDatabase, connectionSource, SampleBeans.class, "sample", "collectionDate");
		removeColumn(sqLiteDatabase, connectionSource, SampleBeans.class, "sample", "conservationModeId");
		removeColumn(sqLiteDatabase, connectionSource, SampleBeans.class, "sample", "percutageId");
		removeColumn(sqLiteDatabase, connectionSource, SampleBeans.class, "sample", "percutageDate");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment", "foodConsumptionId");
	}

	/**
	 * Brings the module's tables to version 109 with two text columns and the passerelle
	 * parameters table.
	 */
	@Override
	public void onUpgrageTo109(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onUpgrageTo109(sqLiteDatabase, connectionSource);
		addColumn(sqLiteDatabase, "thuitparams", "ipeBarcodeLaboratoryContent", SqlType.STRING);
		addColumn(sqLiteDatabase, "sampler", "patientFilterControlPK", SqlType.STRING);
		// The table is created after the two column additions. If the table already exists, the
		// exception from createTable ends the step after those columns have been added.
		TableUtils.createTable(connectionSource, PasserelleParamsBeans.class);
	}

	/**
	 * Reverses version 109, removing the two columns before dropping the passerelle parameters
	 * table.
	 */
	@Override
	public void onDowngradeTo109(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onDowngradeTo109(sqLiteDatabase, connectionSource);
		removeColumn(sqLiteDatabase, connectionSource, ThuitParamsBeans.class, "thuitparams",
				"ipeBarcodeLaboratoryContent");
		removeColumn(sqLiteDatabase, connectionSource, SamplerBeans.class, "sampler", "patientFilterControlPK");
		TableUtils.dropTable(connectionSource, PasserelleParamsBeans.class, true);
	}

	/**
	 * Brings the module's tables to version 108, the largest structural step. It creates 17 tables
	 * for orders, articles, sampler links, discounts, containers, drivers, racing, tours and
	 * vehicles, and adds columns to sampler, appointment, establishmentSample and thuitparams.
	 */
	@Override
	public void onUpgrageTo108(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onUpgrageTo108(sqLiteDatabase, connectionSource);
		// Order header, order line and article tables are created together at the start of this
		// step.
		TableUtils.createTable(connectionSource, OrderHeaderBeans.class);
		TableUtils.createTable(connectionSource, OrderLineBeans.class);
		TableUtils.createTable(connectionSource, ArticleBeans.class);
		// sampler gets a town text column, while appointment and establishmentSample each get a
		// long id.
		addColumn(sqLiteDatabase, "sampler", "town", SqlType.STRING);
		addColumn(sqLiteDatabase, "appointment", "transmissionResultEstablishmentId", SqlType.LONG);
		addColumn(sqLiteDatabase, "establishmentSample", "depositRacingId", SqlType.LONG);
		TableUtils.createTable(connectionSource, SamplerEstablishmentBeans.class);
		TableUtils.createTable(connectionSource, PatientSamplerBeans.class);
		TableUtils.createTable(connectionSource, AesBeans.class);
		TableUtils.createTable(connectionSource, DiscountBeans.class);
		TableUtils.createTable(connectionSource, SamplerPasserelleBeans.class);
		addColumn(sqLiteDatabase, "thuitparams", "appointmentDocumentTypeIds", SqlType.STRING);
		// loginDelay and loginQuantityMax are both INTEGER settings on the thuitparams table.
		addColumn(sqLiteDatabase, "thuitparams", "loginDelay", SqlType.INTEGER);
		addColumn(sqLiteDatabase, "thuitparams", "loginQuantityMax", SqlType.INTEGER);
		// The last nine tables, from contener to vehicle, are created one after another. The
		// action and attrs columns that later steps add to them depend on these tables being
		// present.
		TableUtils.createTable(connectionSource, ContenerBeans.class);
		TableUtils.createTable(connectionSource, DriverBeans.class);
		TableUtils.createTable(connectionSource, RacingBeans.class);
		TableUtils.createTable(connectionSource, RacingDepositBeans.class);
		TableUtils.createTable(connectionSource, TourBagBeans.class);
		TableUtils.createTable(connectionSource, TourBeans.class);
		TableUtils.createTable(connectionSource, TourContenerBeans.class);
		TableUtils.createTable(connectionSource, TourDepositBeans.class);
		TableUtils.createTable(connectionSource, VehicleBeans.class);
	}

	/**
	 * Reverses version 108. It drops the 17 tables and removes the columns, broadly in the order
	 * the upgrade created and added them.
	 */
	@Override
	public void onDowngradeTo108(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onDowngradeTo108(sqLiteDatabase, connectionSource);
		// Each drop passes true to ignore errors, so a table missing from the database does not
		// stop the remaining drops and removals.
		TableUtils.dropTable(connectionSource, OrderHeaderBeans.class, true);
		TableUtils.dropTable(connectionSource, OrderLineBeans.class, true);
		TableUtils.dropTable(connectionSource, ArticleBeans.class, true);
		// Column removals are mixed in between table drops, following their positions in the
		// upgrade.
		removeColumn(sqLiteDatabase, connectionSource, SamplerBeans.class, "sampler", "town");
		removeColumn(sqLiteDatabase, connectionSource, AppointmentBeans.class, "appointment",
				"transmissionResultEstablishmentId");
		removeColumn(sqLiteDatabase, connectionSource, EstablishmentSampleBeans.class, "establishmentSample",
				"depositRacingId");
		TableUtils.dropTable(connectionSource, SamplerEstablishmentBeans.class, true);
		TableUtils.dropTable(connectionSource, PatientSamplerBeans.class, true);
		TableUtils.dropTable(connectionSource, AesBeans.class, true);
		TableUtils.dropTable(connectionSource, DiscountBeans.class, true);
		TableUtils.dropTable(connectionSource, SamplerPasserelleBeans.class, true);
		removeColumn(sqLiteDatabase, connectionSource, ThuitParamsBeans.class, "thuitparams",
				"appointmentDocumentTypeIds");
		removeColumn(sqLiteDatabase, connectionSource, ThuitParamsBeans.class, "thuitparams", "loginDelay");
		removeColumn(sqLiteDatabase, connectionSource, ThuitParamsBeans.class, "thuitparams", "loginQuantityMax");
		// The last nine drops remove the container, driver, racing, tour and vehicle tables
		// created at the end of onUpgrageTo108.
		TableUtils.dropTable(connectionSource, ContenerBeans.class, true);
		TableUtils.dropTable(connectionSource, DriverBeans.class, true);
		TableUtils.dropTable(connectionSource, RacingBeans.class, true);
		TableUtils.dropTable(connectionSource, RacingDepositBeans.class, true);
		TableUtils.dropTable(connectionSource, TourBagBeans.class, true);
		TableUtils.dropTable(connectionSource, TourBeans.class, true);
		TableUtils.dropTable(connectionSource, TourContenerBeans.class, true);
		TableUtils.dropTable(connectionSource, TourDepositBeans.class, true);
		TableUtils.dropTable(connectionSource, VehicleBeans.class, true);
	}

	/**
	 * Adds the qrcodePatientLbrtr flag to thuitparams for version 107. Any exception from
	 * addColumn is caught and dropped.
	 */
	@Override
	public void onUpgrageTo107(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onUpgrageTo107(sqLiteDatabase, connectionSource);
		// The empty catch means a failed addColumn, for example on a database where onUpgrageTo106
		// already added this column, does not abort the step. The step then completes without the
		// column being added again.
		try {
			addColumn(sqLiteDatabase, "thuitparams", "qrcodePatientLbrtr", SqlType.BOOLEAN);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDowngradeTo107(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onDowngradeTo107(sqLiteDatabase, connectionSource);
		try {
			addColumn(sqLiteDatabase, "thuitparams", "qrcodePatientLbrtr", SqlType.BOOLEAN);
		} catch (Exception e) {
		}
	}

	/**
	 * Adds the qrcodePatientLbrtr flag to thuitparams for version 106, but only when the column is
	 * not already there.
	 */
	@Override
	public void onUpgrageTo106(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onUpgrageTo106(sqLiteDatabase, connectionSource);
		// Example: if thuitparams already has qrcodePatientLbrtr, existsColumnInTable returns true
		// and no ALTER runs. If the probe fails, for instance because thuitparams is missing, it
		// returns false and addColumn is attempted.
		if (!existsColumnInTable(sqLiteDatabase, "thuitparams", "qrcodePatientLbrtr"))
			addColumn(sqLiteDatabase, "thuitparams", "qrcodePatientLbrtr", SqlType.BOOLEAN);
	}

	/**
	 * Removes qrcodePatientLbrtr for version 106, but only after the probe confirms the column is
	 * present, so a database without the column skips the removal.
	 */
	@Override
	public void onDowngradeTo106(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onDowngradeTo106(sqLiteDatabase, connectionSource);
		if (existsColumnInTable(sqLiteDatabase, "thuitparams", "qrcodePatientLbrtr"))
			removeColumn(sqLiteDatabase, connectionSource, ThuitParamsBeans.class, "thuitparams",
					"qrcodePatientLbrtr");
	}

	/**
	 * Adds the appointmentDocumentTypeIds text column to thuitparams for version 105.
	 */
	@Override
	public void onUpgrageTo105(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onUpgrageTo105(sqLiteDatabase, connectionSource);
		addColumn(sqLiteDatabase, "thuitparams", "appointmentDocumentTypeIds", SqlType.STRING);
	}

	/**
	 * Removes the appointmentDocumentTypeIds column for version 105, naming ThuitParamsBeans as
	 * the table's bean class.
	 */
	@Override
	public void onDowngradeTo105(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onDowngradeTo105(sqLiteDatabase, connectionSource);
		removeColumn(sqLiteDatabase, connectionSource, ThuitParamsBeans.class, "thuitparams",
				"appointmentDocumentTypeIds");
	}

	/**
	 * Versions 101 to 104 change none of this module's tables. Each of these overrides only
	 * forwards to the base helper, so the base class's own changes for those steps still run.
	 */
	@Override
	public void onUpgrageTo104(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onUpgrageTo104(sqLiteDatabase, connectionSource);
	}

	@Override
	public void onDowngradeTo104(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onDowngradeTo104(sqLiteDatabase, connectionSource);
	}

	@Override
	public void onUpgrageTo103(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onUpgrageTo103(sqLiteDatabase, connectionSource);
	}

	@Override
	public void onDowngradeTo103(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onDowngradeTo103(sqLiteDatabase, connectionSource);
	}

	@Override
	public void onUpgrageTo102(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onUpgrageTo102(sqLiteDatabase, connectionSource);
	}

	@Override
	public void onDowngradeTo102(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onDowngradeTo102(sqLiteDatabase, connectionSource);
	}

	/**
	 * Version 101 is the oldest step overridden here. Like 102 to 104, it only delegates to the
	 * base helper.
	 */
	@Override
	public void onUpgrageTo101(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onUpgrageTo101(sqLiteDatabase, connectionSource);
	}

	@Override
	public void onDowngradeTo101(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException,
	java.sql.SQLException {
		super.onDowngradeTo101(sqLiteDatabase, connectionSource);
	}

	/**
	 * Reports whether a column exists by opening a query on the table and checking the cursor's
	 * column names, without reading rows. onUpgrageTo106 and onDowngradeTo106 use it to decide
	 * whether to add or remove qrcodePatientLbrtr. The table name is concatenated into the SQL
	 * because SQLite cannot bind identifiers as parameters, so inTable must be a real table name.
	 */
	private boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable, String columnToCheck) {
		// The cursor is declared outside the try block so the finally block can still reach it
		// after an exception.
		Cursor cursor = null;
		// Any failure, such as a missing table, is reported as false. Callers then treat the
		// column as absent: onUpgrageTo106 goes on to addColumn, and onDowngradeTo106 skips
		// removeColumn.
		try {
			// query no rows, only the column names
			cursor = inDatabase.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null);

			// getColumnIndex() gives us the index (0 to ...) of the column -
			// otherwise we get a -1
			if (cursor.getColumnIndex(columnToCheck) != -1)
				return true;
			else
				return false;

		} catch (Exception Exp) {
			// something went wrong. Missing the database? The table?
			return false;
		} finally {
			// cursor is still null when rawQuery itself threw, so closing it only when non-null
			// releases the cursor on both return paths without a NullPointerException.
			if (cursor != null)
				cursor.close();
		}
	}
}
