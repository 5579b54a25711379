/*
 * Supplies a FileRepository from NetworkModule.provideFileRepository, which is the only method in
 * this group that takes both an ApiExecutor and an Android Context. get() pulls one value from
 * each provider and passes both to the static provide method, which rejects a null result. Neither
 * value is cached, so repeated get() calls query both providers each time.
 */
package com.welnolin.idcheckio.di;

import android.content.Context;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;
import com.welnolin.idcheckio.gateway.repository.FileRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideFileRepositoryFactory implements Factory<FileRepository> {
  private final NetworkModule module;

  private final Provider<ApiExecutor> mobileGatewayApiProvider;

  /**
   * Like the ApiExecutor provider, this one is resolved only when get() runs.
   */
  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideFileRepositoryFactory(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.mobileGatewayApiProvider = mobileGatewayApiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public FileRepository get() {
    // Java evaluates arguments left to right, so the ApiExecutor is obtained before the Context; a
    // failure in the first provider means the second is never asked.
    return provideFileRepository(module, mobileGatewayApiProvider.get(), contextProvider.get());
  }

  public static NetworkModule_ProvideFileRepositoryFactory create(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider, Provider<Context> contextProvider) {
    return new NetworkModule_ProvideFileRepositoryFactory(module, mobileGatewayApiProvider, contextProvider);
  }

  public static FileRepository provideFileRepository(NetworkModule instance, ApiExecutor mobileGatewayApi,
      Context context) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideFileRepository(mobileGatewayApi, context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
