/*
 * Sets CisManager's authRepository on an existing instance from a stored Provider<AuthRepository>.
 * The static injectAuthRepository does the actual assignment, so a component can also call it
 * without building an injector object.
 */
package com.welnolin.idcheckio.sdk.manager;

import com.welnolin.idcheckio.gateway.repository.AuthRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CisManager_MembersInjector implements MembersInjector<CisManager> {
  private final Provider<AuthRepository> authRepositoryProvider;

  public CisManager_MembersInjector(Provider<AuthRepository> authRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
  }

  public static MembersInjector<CisManager> create(Provider<AuthRepository> authRepositoryProvider) {
    return new CisManager_MembersInjector(authRepositoryProvider);
  }

  @Override
  public void injectMembers(CisManager instance) {
    injectAuthRepository(instance, authRepositoryProvider.get());
  }

  public static void injectAuthRepository(CisManager instance, AuthRepository authRepository) {
    // A plain field write with no checks: a null instance throws NullPointerException, and a null
    // repository is stored as is.
    instance.authRepository = authRepository;
  }
}
