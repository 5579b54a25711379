/*
 * Provides the SdkConfig held by SdkAppModule through provideSdkConfig, which takes no arguments.
 * get() forwards to the static method, so direct callers of provideSdkConfig get the same null
 * check.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.ips.utils.SdkConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SdkAppModule_ProvideSdkConfigFactory implements Factory<SdkConfig> {
  private final SdkAppModule module;

  public SdkAppModule_ProvideSdkConfigFactory(SdkAppModule module) {
    this.module = module;
  }

  @Override
  public SdkConfig get() {
    return provideSdkConfig(module);
  }

  public static SdkAppModule_ProvideSdkConfigFactory create(SdkAppModule module) {
    return new SdkAppModule_ProvideSdkConfigFactory(module);
  }

  public static SdkConfig provideSdkConfig(SdkAppModule instance) {
    // A null SdkConfig from the module is turned into a NullPointerException.
    return Preconditions.checkNotNull(instance.provideSdkConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
