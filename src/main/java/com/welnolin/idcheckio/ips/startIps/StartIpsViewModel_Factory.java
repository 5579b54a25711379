/*
 * Creates StartIpsViewModel instances for Dagger, implementing its Factory interface. It keeps one
 * Provider for each of the five constructor dependencies, and each get() call pulls a current
 * value from every Provider and passes them to newInstance.
 */
package com.welnolin.idcheckio.ips.startIps;

import android.content.Context;

import com.welnolin.idcheckio.gateway.repository.AuthRepository;
import com.welnolin.idcheckio.gateway.repository.IpsRepository;
import com.welnolin.idcheckio.gateway.repository.TokenRepository;
import com.welnolin.idcheckio.ips.utils.SdkConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StartIpsViewModel_Factory implements Factory<StartIpsViewModel> {
  /**
   * These fields store Providers rather than resolved values, so each get() asks the Providers
   * again. Whether a Provider returns a shared or a fresh object depends on how it was bound.
   */
  private final Provider<TokenRepository> tokenRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<IpsRepository> ipsRepositoryProvider;

  private final Provider<SdkConfig> sdkConfigProvider;

  private final Provider<Context> contextProvider;

  public StartIpsViewModel_Factory(Provider<TokenRepository> tokenRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<IpsRepository> ipsRepositoryProvider, Provider<SdkConfig> sdkConfigProvider,
      Provider<Context> contextProvider) {
    this.tokenRepositoryProvider = tokenRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.ipsRepositoryProvider = ipsRepositoryProvider;
    this.sdkConfigProvider = sdkConfigProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public StartIpsViewModel get() {
    // Builds a new view model on every call. The arguments follow the constructor's order: token,
    // auth and IPS repositories, then the config and the Context.
    return newInstance(tokenRepositoryProvider.get(), authRepositoryProvider.get(), ipsRepositoryProvider.get(), sdkConfigProvider.get(), contextProvider.get());
  }

  /**
   * A static alternative to the constructor that takes the same five Providers in the same order.
   */
  public static StartIpsViewModel_Factory create(
      Provider<TokenRepository> tokenRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<IpsRepository> ipsRepositoryProvider, Provider<SdkConfig> sdkConfigProvider,
      Provider<Context> contextProvider) {
    return new StartIpsViewModel_Factory(tokenRepositoryProvider, authRepositoryProvider, ipsRepositoryProvider, sdkConfigProvider, contextProvider);
  }

  /**
   * Constructs the view model directly from already resolved dependencies, without going through
   * any Provider.
   */
  public static StartIpsViewModel newInstance(TokenRepository tokenRepository,
      AuthRepository authRepository, IpsRepository ipsRepository, SdkConfig sdkConfig,
      Context context) {
    return new StartIpsViewModel(tokenRepository, authRepository, ipsRepository, sdkConfig, context);
  }
}
