package fr.raldario.thuit.externalapp;

import android.content.Context;
import android.content.Intent;

import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit_core.environment.Environment;

public class AvalunAppointment extends Avalun {
	
	public AvalunAppointment(Environment environment, SampleRecord sampleRecord) {
		super(environment, sampleRecord);
	}
	
	@Override
	protected Intent getIntent(Context context) {
		// An action intent is built and kept only if an app handles it. The market
		// fallback in create only runs for a null intent, which is returned otherwise.
		Intent intent = new Intent("fr.raldario.nomPackageAvalun.appointment");
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			return null;
		}
		return intent;
	}
	
	@Override
	protected void addExtras(Intent intent) throws ExternalAppException {
		
		// Interface VS (toujours à 1)
		intent.putExtra("vs", 1);
		
		intent.putExtra("datas",
				"e3da8462fda11509f80436ba22a55c1ea6375edf0b8fad823e63a4a4a98243c055412218dbb69bd6582321159c662f035605c3fa7c083a9149b63648287263a3c2564cd4a24457b68099e29458443347b4b29369e1928907fdae4bdc08d292aeb2d50093ba1397383d4ee4bf8bdcdd19");
	}
	
}
