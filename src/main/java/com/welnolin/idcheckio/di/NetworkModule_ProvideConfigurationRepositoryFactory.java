/*
 * Supplies a ConfigurationRepository to Dagger by delegating to
 * NetworkModule.provideConfigurationRepository. get() resolves an ApiExecutor from the injected
 * provider, then passes it to the static provide method, which calls the module and rejects a null
 * result. The factory caches nothing, so every get() asks the provider and the module again.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;
import com.welnolin.idcheckio.gateway.repository.ConfigurationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideConfigurationRepositoryFactory implements Factory<ConfigurationRepository> {
  private final NetworkModule module;

  /**
   * Read only inside get(), not in the constructor, so no ApiExecutor has to exist when the
   * factory is built.
   */
  private final Provider<ApiExecutor> mobileGatewayApiProvider;

  public NetworkModule_ProvideConfigurationRepositoryFactory(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider) {
    this.module = module;
    this.mobileGatewayApiProvider = mobileGatewayApiProvider;
  }

  @Override
  public ConfigurationRepository get() {
    return provideConfigurationRepository(module, mobileGatewayApiProvider.get());
  }

  public static NetworkModule_ProvideConfigurationRepositoryFactory create(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider) {
    return new NetworkModule_ProvideConfigurationRepositoryFactory(module, mobileGatewayApiProvider);
  }

  public static ConfigurationRepository provideConfigurationRepository(NetworkModule instance,
      ApiExecutor mobileGatewayApi) {
    // If the module returns null, this throws a NullPointerException with the given message, so
    // null never reaches an injection site.
    return Preconditions.checkNotNull(instance.provideConfigurationRepository(mobileGatewayApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
