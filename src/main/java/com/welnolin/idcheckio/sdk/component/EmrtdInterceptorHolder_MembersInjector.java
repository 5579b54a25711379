/*
 * Sets the emrtdSetup field of an EmrtdInterceptorHolder through Dagger's MembersInjector
 * contract. create stores the provider; injectMembers takes one IEmrtdSetup from it and hands it
 * to a static setter that writes the field directly.
 */
package com.welnolin.idcheckio.sdk.component;

import com.welnolin.idcheckio.sdk.module.nfc.IEmrtdSetup;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EmrtdInterceptorHolder_MembersInjector implements MembersInjector<EmrtdInterceptorHolder> {
  private final Provider<IEmrtdSetup> emrtdSetupProvider;

  public EmrtdInterceptorHolder_MembersInjector(Provider<IEmrtdSetup> emrtdSetupProvider) {
    this.emrtdSetupProvider = emrtdSetupProvider;
  }

  public static MembersInjector<EmrtdInterceptorHolder> create(
      Provider<IEmrtdSetup> emrtdSetupProvider) {
    return new EmrtdInterceptorHolder_MembersInjector(emrtdSetupProvider);
  }

  @Override
  public void injectMembers(EmrtdInterceptorHolder instance) {
    // The provider is queried on every call, so whether holders share one IEmrtdSetup depends on
    // how that binding is scoped.
    injectEmrtdSetup(instance, emrtdSetupProvider.get());
  }

  public static void injectEmrtdSetup(EmrtdInterceptorHolder instance,
                                      com.welnolin.idcheckio.sdk.module.nfc.IEmrtdSetup emrtdSetup) {
    instance.emrtdSetup = emrtdSetup;
  }
}
