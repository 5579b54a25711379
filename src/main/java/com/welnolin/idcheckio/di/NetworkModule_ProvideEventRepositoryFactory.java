/*
 * Builds an EventRepository through NetworkModule.provideEventRepository, feeding it the
 * ApiExecutor that the stored provider yields at call time. get() and the static
 * provideEventRepository share a single code path, so the null check applies either way. The
 * factory holds no state beyond the module and the provider.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;
import com.welnolin.idcheckio.gateway.repository.EventRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideEventRepositoryFactory implements Factory<EventRepository> {
  private final NetworkModule module;

  private final Provider<ApiExecutor> mobileGatewayApiProvider;

  public NetworkModule_ProvideEventRepositoryFactory(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider) {
    this.module = module;
    this.mobileGatewayApiProvider = mobileGatewayApiProvider;
  }

  @Override
  public EventRepository get() {
    // Each call fetches the ApiExecutor afresh; whatever scoping that provider has decides whether
    // the same executor comes back.
    return provideEventRepository(module, mobileGatewayApiProvider.get());
  }

  public static NetworkModule_ProvideEventRepositoryFactory create(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider) {
    return new NetworkModule_ProvideEventRepositoryFactory(module, mobileGatewayApiProvider);
  }

  public static EventRepository provideEventRepository(NetworkModule instance,
      ApiExecutor mobileGatewayApi) {
    // Fails fast with a NullPointerException if the module's method returns null.
    return Preconditions.checkNotNull(instance.provideEventRepository(mobileGatewayApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
