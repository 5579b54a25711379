/*
 * Dagger members injector that fills FragmentWithDi's view-model factory field: injectMembers asks
 * the stored provider for one factory on each call and passes it to the static
 * injectViewModelFactory, which writes the field.
 */
package com.welnolin.idcheckio.ips.common;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentWithDi_MembersInjector implements MembersInjector<FragmentWithDi> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public FragmentWithDi_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<FragmentWithDi> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new FragmentWithDi_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(FragmentWithDi instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(FragmentWithDi instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Direct field write, so viewModelFactory must be visible from this package; the static form
    // lets a caller inject a ready factory without a provider.
    instance.viewModelFactory = viewModelFactory;
  }
}
