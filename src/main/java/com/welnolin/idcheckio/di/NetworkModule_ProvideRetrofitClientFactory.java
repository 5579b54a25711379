/*
 * Produces a RetrofitClient from NetworkModule.provideRetrofitClient, supplying an Android Context
 * taken from a provider. get() resolves the Context and routes through the static
 * provideRetrofitClient, which rejects null. No client is retained here, so every get() calls the
 * module again.
 */
package com.welnolin.idcheckio.di;

import android.content.Context;

import com.welnolin.idcheckio.gateway.network.RetrofitClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideRetrofitClientFactory implements Factory<RetrofitClient> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideRetrofitClientFactory(NetworkModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public RetrofitClient get() {
    // The Context is fetched at call time, not captured when the factory is built.
    return provideRetrofitClient(module, contextProvider.get());
  }

  public static NetworkModule_ProvideRetrofitClientFactory create(NetworkModule module,
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvideRetrofitClientFactory(module, contextProvider);
  }

  public static RetrofitClient provideRetrofitClient(NetworkModule instance, Context context) {
    // A null client from the module raises a NullPointerException instead of being injected.
    return Preconditions.checkNotNull(instance.provideRetrofitClient(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
