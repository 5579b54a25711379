/*
 * Supplies an IStepFactory by calling SdkAppModule.provideStepFactory with no inputs. The factory
 * keeps only the module reference, and get() routes through the static provideStepFactory, which
 * rejects a null result.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.sdk.manager.steps.IStepFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SdkAppModule_ProvideStepFactoryFactory implements Factory<IStepFactory> {
  private final SdkAppModule module;

  public SdkAppModule_ProvideStepFactoryFactory(SdkAppModule module) {
    this.module = module;
  }

  @Override
  public IStepFactory get() {
    return provideStepFactory(module);
  }

  public static SdkAppModule_ProvideStepFactoryFactory create(SdkAppModule module) {
    return new SdkAppModule_ProvideStepFactoryFactory(module);
  }

  public static IStepFactory provideStepFactory(SdkAppModule instance) {
    // Throws a NullPointerException with this message on null; every get() calls the module again.
    return Preconditions.checkNotNull(instance.provideStepFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
