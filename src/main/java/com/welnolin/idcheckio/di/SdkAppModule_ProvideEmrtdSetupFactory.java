/*
 * Supplies an IEmrtdSetup by calling SdkAppModule.provideEmrtdSetup, which takes no arguments. The
 * factory holds only the module, and get() routes through the static provideEmrtdSetup, which
 * makes the null check.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.sdk.module.nfc.IEmrtdSetup;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SdkAppModule_ProvideEmrtdSetupFactory implements Factory<IEmrtdSetup> {
  private final SdkAppModule module;

  public SdkAppModule_ProvideEmrtdSetupFactory(SdkAppModule module) {
    this.module = module;
  }

  @Override
  public IEmrtdSetup get() {
    return provideEmrtdSetup(module);
  }

  public static SdkAppModule_ProvideEmrtdSetupFactory create(SdkAppModule module) {
    return new SdkAppModule_ProvideEmrtdSetupFactory(module);
  }

  public static IEmrtdSetup provideEmrtdSetup(SdkAppModule instance) {
    // A null from the module becomes a NullPointerException; no value is stored between calls.
    return Preconditions.checkNotNull(instance.provideEmrtdSetup(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
