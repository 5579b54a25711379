/*
 * Dagger factory for IpsPermissionViewModel: get pulls an SdkConfig and then a Context from the
 * stored providers and hands them to newInstance, which calls the constructor, so every get
 * returns a new view model. create wires the providers, and newInstance builds one from ready
 * values.
 */
package com.welnolin.idcheckio.ips.permission;

import android.content.Context;

import com.welnolin.idcheckio.ips.utils.SdkConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IpsPermissionViewModel_Factory implements Factory<IpsPermissionViewModel> {
  private final Provider<SdkConfig> sdkConfigProvider;

  private final Provider<Context> contextProvider;

  public IpsPermissionViewModel_Factory(Provider<SdkConfig> sdkConfigProvider,
      Provider<Context> contextProvider) {
    this.sdkConfigProvider = sdkConfigProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public IpsPermissionViewModel get() {
    return newInstance(sdkConfigProvider.get(), contextProvider.get());
  }

  public static IpsPermissionViewModel_Factory create(Provider<SdkConfig> sdkConfigProvider,
      Provider<Context> contextProvider) {
    return new IpsPermissionViewModel_Factory(sdkConfigProvider, contextProvider);
  }

  public static IpsPermissionViewModel newInstance(SdkConfig sdkConfig, Context context) {
    return new IpsPermissionViewModel(sdkConfig, context);
  }
}
