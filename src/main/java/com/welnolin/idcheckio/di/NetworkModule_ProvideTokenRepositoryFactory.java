/*
 * Returns a TokenRepository from NetworkModule.provideTokenRepository, which takes no arguments,
 * so this factory holds only the module. Each get() calls the module through the static
 * provideTokenRepository, which rejects a null result and caches nothing.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.gateway.repository.TokenRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideTokenRepositoryFactory implements Factory<TokenRepository> {
  private final NetworkModule module;

  public NetworkModule_ProvideTokenRepositoryFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public TokenRepository get() {
    return provideTokenRepository(module);
  }

  public static NetworkModule_ProvideTokenRepositoryFactory create(NetworkModule module) {
    return new NetworkModule_ProvideTokenRepositoryFactory(module);
  }

  public static TokenRepository provideTokenRepository(NetworkModule instance) {
    // A null from the module surfaces here as a NullPointerException.
    return Preconditions.checkNotNull(instance.provideTokenRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
