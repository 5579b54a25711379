/*
 * Creates an IpsRepository by handing an ApiExecutor from the stored provider to
 * NetworkModule.provideIpsRepository. The flow runs from get() to the static provideIpsRepository,
 * which calls the module and checks the result for null. Nothing is memoized, so each get()
 * repeats the whole lookup.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;
import com.welnolin.idcheckio.gateway.repository.IpsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideIpsRepositoryFactory implements Factory<IpsRepository> {
  private final NetworkModule module;

  private final Provider<ApiExecutor> mobileGatewayApiProvider;

  public NetworkModule_ProvideIpsRepositoryFactory(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider) {
    this.module = module;
    this.mobileGatewayApiProvider = mobileGatewayApiProvider;
  }

  @Override
  public IpsRepository get() {
    // The ApiExecutor is obtained now rather than at construction, so the provider may produce a
    // different instance per call.
    return provideIpsRepository(module, mobileGatewayApiProvider.get());
  }

  public static NetworkModule_ProvideIpsRepositoryFactory create(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider) {
    return new NetworkModule_ProvideIpsRepositoryFactory(module, mobileGatewayApiProvider);
  }

  public static IpsRepository provideIpsRepository(NetworkModule instance, ApiExecutor mobileGatewayApi) {
    // A null repository from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNull(instance.provideIpsRepository(mobileGatewayApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
