/*
 * Builds an IDeviceCapabilitiesBuilder through SdkAppModule.provideDeviceCapabilitiesBuilder,
 * passing an Android Context obtained from a provider. get() resolves the Context at call time,
 * then runs the static provide method, which rejects a null result. Nothing is cached, so every
 * get() asks the provider and the module again.
 */
package com.welnolin.idcheckio.di;

import android.content.Context;

import com.welnolin.idcheckio.sdk.utils.IDeviceCapabilitiesBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkAppModule_ProvideDeviceCapabilitiesBuilderFactory implements Factory<IDeviceCapabilitiesBuilder> {
  private final SdkAppModule module;

  /**
   * Read only in get(), so no Context needs to be available when the factory is constructed.
   */
  private final Provider<Context> contextProvider;

  public SdkAppModule_ProvideDeviceCapabilitiesBuilderFactory(SdkAppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IDeviceCapabilitiesBuilder get() {
    return provideDeviceCapabilitiesBuilder(module, contextProvider.get());
  }

  public static SdkAppModule_ProvideDeviceCapabilitiesBuilderFactory create(SdkAppModule module,
      Provider<Context> contextProvider) {
    return new SdkAppModule_ProvideDeviceCapabilitiesBuilderFactory(module, contextProvider);
  }

  public static IDeviceCapabilitiesBuilder provideDeviceCapabilitiesBuilder(SdkAppModule instance,
      Context context) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideDeviceCapabilitiesBuilder(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
