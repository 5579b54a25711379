/*
 * Builds ApiExecutor objects for Dagger from one MobileGatewayApi provider, which supplies both
 * constructor arguments.
 */
package com.welnolin.idcheckio.gateway.api;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiExecutor_Factory implements Factory<ApiExecutor> {
  private final Provider<MobileGatewayApi> apiAndApiDevProvider;

  public ApiExecutor_Factory(Provider<MobileGatewayApi> apiAndApiDevProvider) {
    this.apiAndApiDevProvider = apiAndApiDevProvider;
  }

  @Override
  public ApiExecutor get() {
    // The provider is asked twice, once for api and once for apiDev; they are one object only if
    // that provider returns the same instance on each call.
    return newInstance(apiAndApiDevProvider.get(), apiAndApiDevProvider.get());
  }

  public static ApiExecutor_Factory create(Provider<MobileGatewayApi> apiAndApiDevProvider) {
    return new ApiExecutor_Factory(apiAndApiDevProvider);
  }

  public static ApiExecutor newInstance(MobileGatewayApi api, MobileGatewayApi apiDev) {
    return new ApiExecutor(api, apiDev);
  }
}
