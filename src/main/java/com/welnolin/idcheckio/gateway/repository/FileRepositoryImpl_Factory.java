/*
 * Builds FileRepositoryImpl objects for Dagger from three providers: an ApiExecutor, an Android
 * Context and a CoroutineDispatcher. The providers are kept as given and read only inside get,
 * which fetches one value from each and constructs a new repository per call.
 */
package com.welnolin.idcheckio.gateway.repository;

import android.content.Context;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class FileRepositoryImpl_Factory implements Factory<FileRepositoryImpl> {
  private final Provider<ApiExecutor> apiProvider;

  private final Provider<Context> contextProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public FileRepositoryImpl_Factory(Provider<ApiExecutor> apiProvider,
      Provider<Context> contextProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public FileRepositoryImpl get() {
    // The values are passed in the constructor's order of executor, context, dispatcher; because
    // all three are Provider types, swapping two of them in the code would fail to compile only
    // where their types differ.
    return newInstance(apiProvider.get(), contextProvider.get(), dispatcherProvider.get());
  }

  public static FileRepositoryImpl_Factory create(Provider<ApiExecutor> apiProvider,
      Provider<Context> contextProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
    return new FileRepositoryImpl_Factory(apiProvider, contextProvider, dispatcherProvider);
  }

  public static FileRepositoryImpl newInstance(ApiExecutor api, Context context,
      CoroutineDispatcher dispatcher) {
    return new FileRepositoryImpl(api, context, dispatcher);
  }
}
