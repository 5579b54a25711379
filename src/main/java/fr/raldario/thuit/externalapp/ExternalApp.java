/*
 * Launches another app: create asks the subclass for an intent and fills it with extras. If no
 * intent is given, create builds a market details intent for the subclass's package id, and open
 * starts the result.
 */
package fr.raldario.thuit.externalapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public abstract class ExternalApp {

	protected abstract String getMarketId();
	protected abstract Intent getIntent(Context context);
	protected abstract void addExtras(Intent intent) throws ExternalAppException;
	
	public void open(Context context) {
		context.startActivity(create(context));
	}
	
	protected Intent create(Context context) {
	    Intent intent = getIntent(context);
		// A null intent means the target cannot be opened, so the market page is shown and
		// addExtras is never called.
		if (intent == null) {
	    	intent = new Intent(Intent.ACTION_VIEW);
	        intent.setData(Uri.parse("market://details?id=" + getMarketId()));
	        return intent;
	    }
		// ExternalAppException is unchecked, so if addExtras throws it, the exception passes
		// through open to its caller.
		addExtras(intent);
		return intent;
	}
	
}
