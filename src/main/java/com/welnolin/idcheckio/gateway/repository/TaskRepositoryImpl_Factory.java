/*
 * Provides TaskRepositoryImpl objects to Dagger from an ApiExecutor provider and a
 * CoroutineDispatcher provider. Each get call resolves both providers at that moment and builds a
 * new repository, as the factory holds no instance.
 */
package com.welnolin.idcheckio.gateway.repository;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class TaskRepositoryImpl_Factory implements Factory<TaskRepositoryImpl> {
  private final Provider<ApiExecutor> apiProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public TaskRepositoryImpl_Factory(Provider<ApiExecutor> apiProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.apiProvider = apiProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public TaskRepositoryImpl get() {
    return newInstance(apiProvider.get(), dispatcherProvider.get());
  }

  public static TaskRepositoryImpl_Factory create(Provider<ApiExecutor> apiProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new TaskRepositoryImpl_Factory(apiProvider, dispatcherProvider);
  }

  /**
   * Builds from explicit values without providers, for callers that already have an executor and a
   * dispatcher.
   */
  public static TaskRepositoryImpl newInstance(ApiExecutor api, CoroutineDispatcher dispatcher) {
    return new TaskRepositoryImpl(api, dispatcher);
  }
}
