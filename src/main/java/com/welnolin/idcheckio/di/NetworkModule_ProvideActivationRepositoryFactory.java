/*
 * Turns NetworkModule.provideActivationRepository into a Factory. get() pulls an ApiExecutor from
 * its provider and calls the module every time, so this class caches nothing; the component wraps
 * it in DoubleCheck to keep a single instance.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;
import com.welnolin.idcheckio.gateway.repository.ActivationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideActivationRepositoryFactory implements Factory<ActivationRepository> {
  private final NetworkModule module;

  private final Provider<ApiExecutor> mobileGatewayApiProvider;

  public NetworkModule_ProvideActivationRepositoryFactory(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider) {
    this.module = module;
    this.mobileGatewayApiProvider = mobileGatewayApiProvider;
  }

  @Override
  public ActivationRepository get() {
    // The executor provider is asked on every call, so its own caching decides whether the
    // executor is shared.
    return provideActivationRepository(module, mobileGatewayApiProvider.get());
  }

  public static NetworkModule_ProvideActivationRepositoryFactory create(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider) {
    return new NetworkModule_ProvideActivationRepositoryFactory(module, mobileGatewayApiProvider);
  }

  /**
   * Calls the module directly; a null result throws NullPointerException with the given message
   * instead of reaching callers.
   */
  public static ActivationRepository provideActivationRepository(NetworkModule instance,
      ApiExecutor mobileGatewayApi) {
    return Preconditions.checkNotNull(instance.provideActivationRepository(mobileGatewayApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
