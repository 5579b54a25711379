/*
 * Supplies SdkManager's eventRepository field. Each injectMembers call fetches a value from the
 * stored Provider<EventRepository> and passes it to the static injectEventRepository, which
 * assigns it straight onto the instance.
 */
package com.welnolin.idcheckio.sdk.manager;

import com.welnolin.idcheckio.gateway.repository.EventRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SdkManager_MembersInjector implements MembersInjector<SdkManager> {
  private final Provider<EventRepository> eventRepositoryProvider;

  public SdkManager_MembersInjector(Provider<EventRepository> eventRepositoryProvider) {
    this.eventRepositoryProvider = eventRepositoryProvider;
  }

  public static MembersInjector<SdkManager> create(
      Provider<EventRepository> eventRepositoryProvider) {
    return new SdkManager_MembersInjector(eventRepositoryProvider);
  }

  @Override
  public void injectMembers(SdkManager instance) {
    injectEventRepository(instance, eventRepositoryProvider.get());
  }

  public static void injectEventRepository(SdkManager instance,
      EventRepository eventRepository) {
    // Assigns without checks, so repeated injection overwrites the field and a null repository
    // replaces any earlier value.
    instance.eventRepository = eventRepository;
  }
}
