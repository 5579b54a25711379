/*
 * Dagger members injector for ActivationService that sets its activationRepository field. The
 * provider is stored at construction, and each injectMembers call takes one repository from it and
 * assigns it through the static injectActivationRepository, which can also be used without a
 * provider.
 */
package com.welnolin.idcheckio.sdk.service.activation;

import com.welnolin.idcheckio.gateway.repository.ActivationRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivationService_MembersInjector implements MembersInjector<ActivationService> {
  private final Provider<ActivationRepository> activationRepositoryProvider;

  public ActivationService_MembersInjector(
      Provider<ActivationRepository> activationRepositoryProvider) {
    this.activationRepositoryProvider = activationRepositoryProvider;
  }

  public static MembersInjector<ActivationService> create(
      Provider<ActivationRepository> activationRepositoryProvider) {
    return new ActivationService_MembersInjector(activationRepositoryProvider);
  }

  @Override
  public void injectMembers(ActivationService instance) {
    // The service must already exist; injection only fills the field after construction.
    injectActivationRepository(instance, activationRepositoryProvider.get());
  }

  public static void injectActivationRepository(
      ActivationService instance, ActivationRepository activationRepository) {
    instance.activationRepository = activationRepository;
  }
}
