/*
 * Dagger members injector that sets IdPresentationFragment's sdkConfig field: injectMembers
 * fetches an SdkConfig from the stored provider on every call and passes it to the static
 * injectSdkConfig.
 */
package com.welnolin.idcheckio.ips.presentation.id;

import com.welnolin.idcheckio.ips.utils.SdkConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IdPresentationFragment_MembersInjector implements MembersInjector<IdPresentationFragment> {
  private final Provider<SdkConfig> sdkConfigProvider;

  public IdPresentationFragment_MembersInjector(Provider<SdkConfig> sdkConfigProvider) {
    this.sdkConfigProvider = sdkConfigProvider;
  }

  public static MembersInjector<IdPresentationFragment> create(
      Provider<SdkConfig> sdkConfigProvider) {
    return new IdPresentationFragment_MembersInjector(sdkConfigProvider);
  }

  @Override
  public void injectMembers(IdPresentationFragment instance) {
    injectSdkConfig(instance, sdkConfigProvider.get());
  }

  public static void injectSdkConfig(IdPresentationFragment instance, SdkConfig sdkConfig) {
    // Direct assignment, so the field must be reachable from this package; calling again replaces
    // the earlier SdkConfig.
    instance.sdkConfig = sdkConfig;
  }
}
