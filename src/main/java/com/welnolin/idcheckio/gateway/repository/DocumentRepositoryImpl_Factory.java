/*
 * Hands DocumentRepositoryImpl objects to Dagger, taking its ApiExecutor and CoroutineDispatcher
 * from two stored providers. Nothing is cached here, so each get call asks both providers again
 * and returns a separate repository.
 */
package com.welnolin.idcheckio.gateway.repository;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DocumentRepositoryImpl_Factory implements Factory<DocumentRepositoryImpl> {
  private final Provider<ApiExecutor> apiProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public DocumentRepositoryImpl_Factory(Provider<ApiExecutor> apiProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.apiProvider = apiProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public DocumentRepositoryImpl get() {
    // The argument order must match newInstance: the executor first, then the dispatcher.
    return newInstance(apiProvider.get(), dispatcherProvider.get());
  }

  public static DocumentRepositoryImpl_Factory create(Provider<ApiExecutor> apiProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new DocumentRepositoryImpl_Factory(apiProvider, dispatcherProvider);
  }

  public static DocumentRepositoryImpl newInstance(ApiExecutor api, CoroutineDispatcher dispatcher) {
    return new DocumentRepositoryImpl(api, dispatcher);
  }
}
