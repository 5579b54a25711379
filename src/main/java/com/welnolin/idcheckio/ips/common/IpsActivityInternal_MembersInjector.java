/*
 * Dagger members injector that sets the sdkConfig field of IpsActivityInternal: injectMembers asks
 * the stored provider for an SdkConfig on every call and passes it to the static injectSdkConfig.
 */
package com.welnolin.idcheckio.ips.common;

import com.welnolin.idcheckio.ips.utils.SdkConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IpsActivityInternal_MembersInjector implements MembersInjector<IpsActivityInternal> {
  private final Provider<SdkConfig> sdkConfigProvider;

  public IpsActivityInternal_MembersInjector(Provider<SdkConfig> sdkConfigProvider) {
    this.sdkConfigProvider = sdkConfigProvider;
  }

  public static MembersInjector<IpsActivityInternal> create(
      Provider<SdkConfig> sdkConfigProvider) {
    return new IpsActivityInternal_MembersInjector(sdkConfigProvider);
  }

  @Override
  public void injectMembers(IpsActivityInternal instance) {
    injectSdkConfig(instance, sdkConfigProvider.get());
  }

  public static void injectSdkConfig(IpsActivityInternal instance, SdkConfig sdkConfig) {
    // Plain field assignment, so the field needs package or wider visibility; a second call
    // replaces the earlier value.
    instance.sdkConfig = sdkConfig;
  }
}
