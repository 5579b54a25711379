/*
 * Injects an IpsManager with an IpsRepository and a TokenRepository. Both providers are kept from
 * construction, and injectMembers fetches ipsRepository first, then tokenRepository, handing each
 * to its own static setter that writes the field on the instance.
 */
package com.welnolin.idcheckio.sdk.manager.ips;

import com.welnolin.idcheckio.gateway.repository.IpsRepository;
import com.welnolin.idcheckio.gateway.repository.TokenRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IpsManager_MembersInjector implements MembersInjector<IpsManager> {
  private final Provider<IpsRepository> ipsRepositoryProvider;

  private final Provider<TokenRepository> tokenRepositoryProvider;

  public IpsManager_MembersInjector(Provider<IpsRepository> ipsRepositoryProvider,
      Provider<TokenRepository> tokenRepositoryProvider) {
    this.ipsRepositoryProvider = ipsRepositoryProvider;
    this.tokenRepositoryProvider = tokenRepositoryProvider;
  }

  public static MembersInjector<IpsManager> create(Provider<IpsRepository> ipsRepositoryProvider,
      Provider<TokenRepository> tokenRepositoryProvider) {
    return new IpsManager_MembersInjector(ipsRepositoryProvider, tokenRepositoryProvider);
  }

  @Override
  public void injectMembers(IpsManager instance) {
    injectIpsRepository(instance, ipsRepositoryProvider.get());
    // The token repository is requested only after ipsRepository is already assigned. A failure
    // here leaves the manager with a new ipsRepository but its old tokenRepository.
    injectTokenRepository(instance, tokenRepositoryProvider.get());
  }

  public static void injectIpsRepository(IpsManager instance, IpsRepository ipsRepository) {
    instance.ipsRepository = ipsRepository;
  }

  public static void injectTokenRepository(IpsManager instance, TokenRepository tokenRepository) {
    instance.tokenRepository = tokenRepository;
  }
}
