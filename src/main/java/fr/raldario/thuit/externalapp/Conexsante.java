/*
 * Opens the Conexsante app with a launch intent for its package, redirected to the new-request
 * screen and filled with the patient's identity fields. If the package cannot be launched, the
 * base class sends the user to its market page instead.
 */
package fr.raldario.thuit.externalapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import fr.raldario.slc_med_core.beans.PatientBeans;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class Conexsante extends ExternalApp {

	private static final String PACKAGE = "com.conexsante.android";
	
	private final PatientBeans mPatient;
	
	public Conexsante(PatientBeans patient) {
		mPatient = patient;
	}
	
	@Override
	protected Intent getIntent(Context context) {
		// The package manager returns null when no launch intent exists for the package, and that
		// null triggers the market fallback in create.
		return context.getPackageManager().getLaunchIntentForPackage(PACKAGE);
	}
	
	@Override
	public void addExtras(Intent intent) {
	    // Setting the component sends the launch intent to the new-request activity rather than
	    // the package's default launcher activity.
	    intent.setComponent(new ComponentName("com.conexsante.android",
	    		"com.conexsante.android.feature.newrequest.NewRequestActivity"));
		intent.putExtra("PATIENT_FAMILY_NAME", mPatient.getName());
		intent.putExtra("PATIENT_GIVEN_NAME", mPatient.getFirstName());
		intent.putExtra("PATIENT_GENDER", mPatient.getSex());
		if (mPatient.getBirthday() != null) {
			// The date is formatted in UTC. For example, midnight on 1990-03-06 in UTC+1 is 23:00
			// on 1990-03-05 in UTC, so the extra is "1990-03-05".
			SimpleDateFormat birthDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			birthDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			intent.putExtra("PATIENT_BIRTH_DATE", birthDateFormat.format(mPatient.getBirthday()));
		}
		// Unlike the birth date, these extras are put even when the getter returns null.
		intent.putExtra("PATIENT_BIRTH_PLACE_NAME", mPatient.getBirthPlace());
		intent.putExtra("PATIENT_SOCIAL_SECURITY_NUMBER", mPatient.getSocialSecurity());
		intent.putExtra("PATIENT_ID", mPatient.getInsNir());
	}

	@Override
	protected String getMarketId() {
		return PACKAGE;
	}
	
	
	
}
