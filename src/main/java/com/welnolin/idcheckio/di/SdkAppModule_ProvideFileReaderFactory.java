/*
 * Creates an IFileReader from SdkAppModule.provideFileReader, feeding it the Android Context that
 * the stored provider returns. get() resolves that Context on each call and delegates to the
 * static provideFileReader, which rejects null. The factory caches nothing.
 */
package com.welnolin.idcheckio.di;

import android.content.Context;

import com.welnolin.idcheckio.sdk.utils.IFileReader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkAppModule_ProvideFileReaderFactory implements Factory<IFileReader> {
  private final SdkAppModule module;

  private final Provider<Context> contextProvider;

  public SdkAppModule_ProvideFileReaderFactory(SdkAppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IFileReader get() {
    // The Context is obtained now, not at construction time.
    return provideFileReader(module, contextProvider.get());
  }

  public static SdkAppModule_ProvideFileReaderFactory create(SdkAppModule module,
      Provider<Context> contextProvider) {
    return new SdkAppModule_ProvideFileReaderFactory(module, contextProvider);
  }

  public static IFileReader provideFileReader(SdkAppModule instance, Context context) {
    // Throws a NullPointerException with this message when the module yields null.
    return Preconditions.checkNotNull(instance.provideFileReader(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
