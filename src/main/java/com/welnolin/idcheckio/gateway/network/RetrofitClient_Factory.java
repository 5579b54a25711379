/*
 * Creates RetrofitClient objects for Dagger, each built from a Context that is fetched from the
 * provider only when get is called.
 */
package com.welnolin.idcheckio.gateway.network;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RetrofitClient_Factory implements Factory<RetrofitClient> {
  private final Provider<Context> contextProvider;

  public RetrofitClient_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RetrofitClient get() {
    return newInstance(contextProvider.get());
  }

  public static RetrofitClient_Factory create(Provider<Context> contextProvider) {
    return new RetrofitClient_Factory(contextProvider);
  }

  /**
   * Builds straight from a given Context with no provider involved, so callers that already hold
   * one can skip the factory.
   */
  public static RetrofitClient newInstance(Context context) {
    return new RetrofitClient(context);
  }
}
