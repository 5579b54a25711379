/*
 * Supplies ActivationRepositoryImpl objects to Dagger by pulling an ApiExecutor and a
 * CoroutineDispatcher from their providers and passing them to the constructor. create wraps the
 * providers once, and each get call then resolves them again and builds a new repository, since
 * the factory keeps no instance of its own.
 */
package com.welnolin.idcheckio.gateway.repository;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ActivationRepositoryImpl_Factory implements Factory<ActivationRepositoryImpl> {
  private final Provider<ApiExecutor> apiProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public ActivationRepositoryImpl_Factory(Provider<ApiExecutor> apiProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.apiProvider = apiProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public ActivationRepositoryImpl get() {
    // Providers are read here rather than in the constructor, so neither binding is touched until
    // a repository is requested.
    return newInstance(apiProvider.get(), dispatcherProvider.get());
  }

  public static ActivationRepositoryImpl_Factory create(Provider<ApiExecutor> apiProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new ActivationRepositoryImpl_Factory(apiProvider, dispatcherProvider);
  }

  public static ActivationRepositoryImpl newInstance(ApiExecutor api,
      CoroutineDispatcher dispatcher) {
    return new ActivationRepositoryImpl(api, dispatcher);
  }
}
