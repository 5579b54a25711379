/*
 * Points the market fallback at a fixed package id and keeps an environment and a sample record
 * privately. Subclasses supply the intent and its extras.
 */
package fr.raldario.thuit.externalapp;

import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit_core.environment.Environment;

public abstract class Avalun extends ExternalApp {

	private final Environment mEnvironment;
	private final SampleRecord mSampleRecord;
	
	public Avalun(Environment environment, SampleRecord sampleRecord) {
		mEnvironment = environment;
		mSampleRecord = sampleRecord;
	}

	@Override
	protected String getMarketId() {
		return "fr.raldario.nomPackageAvalun";
	}
	
}
