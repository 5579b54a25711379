/*
 * Dagger members injector for NfcService: it keeps a provider of IEmrtdSetup and, when
 * injectMembers runs, takes one value from it and writes it straight into the service's emrtdSetup
 * field.
 */
package com.welnolin.idcheckio.sdk.service.nfc;

import com.welnolin.idcheckio.sdk.module.nfc.IEmrtdSetup;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills emrtdSetup on an existing NfcService; NfcService asks for it from its constructor.
 */
public final class NfcService_MembersInjector implements MembersInjector<NfcService> {
  private final Provider<IEmrtdSetup> emrtdSetupProvider;

  public NfcService_MembersInjector(Provider<IEmrtdSetup> emrtdSetupProvider) {
    this.emrtdSetupProvider = emrtdSetupProvider;
  }

  public static MembersInjector<NfcService> create(Provider<IEmrtdSetup> emrtdSetupProvider) {
    return new NfcService_MembersInjector(emrtdSetupProvider);
  }

  @Override
  public void injectMembers(NfcService instance) {
    // The provider is asked again on each call, so whether every injection gets the same
    // IEmrtdSetup depends on how it is bound.
    injectEmrtdSetup(instance, emrtdSetupProvider.get());
  }

  /**
   * Static so that component code can set the field with a value it already has, without building
   * an injector.
   */
  public static void injectEmrtdSetup(NfcService instance, IEmrtdSetup emrtdSetup) {
    instance.emrtdSetup = emrtdSetup;
  }
}
