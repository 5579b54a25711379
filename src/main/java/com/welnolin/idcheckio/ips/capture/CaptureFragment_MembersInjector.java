/*
 * Sets the sdkConfig field of a CaptureFragment, either from the stored Provider on each
 * injectMembers call or directly through the static injectSdkConfig helper.
 */
package com.welnolin.idcheckio.ips.capture;

import com.welnolin.idcheckio.ips.utils.SdkConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class CaptureFragment_MembersInjector implements MembersInjector<CaptureFragment> {
  private final Provider<SdkConfig> sdkConfigProvider;

  public CaptureFragment_MembersInjector(Provider<SdkConfig> sdkConfigProvider) {
    this.sdkConfigProvider = sdkConfigProvider;
  }

  public static MembersInjector<CaptureFragment> create(Provider<SdkConfig> sdkConfigProvider) {
    return new CaptureFragment_MembersInjector(sdkConfigProvider);
  }

  @Override
  public void injectMembers(CaptureFragment instance) {
    // The provider is queried on every call, so whether two fragments share one SdkConfig depends
    // on how that provider scopes its value.
    injectSdkConfig(instance, sdkConfigProvider.get());
  }

  public static void injectSdkConfig(CaptureFragment instance, SdkConfig sdkConfig) {
    instance.sdkConfig = sdkConfig;
  }
}
