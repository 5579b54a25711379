/*
 * Yields an IFileUtils from SdkAppModule.provideFileUtils, with a Context drawn from an injected
 * provider. get() resolves the Context and passes it to the static provideFileUtils, where the
 * module call and the null check sit together. No result is cached, so each get() repeats the
 * lookup.
 */
package com.welnolin.idcheckio.di;

import android.content.Context;

import com.welnolin.idcheckio.sdk.utils.IFileUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkAppModule_ProvideFileUtilsFactory implements Factory<IFileUtils> {
  private final SdkAppModule module;

  private final Provider<Context> contextProvider;

  public SdkAppModule_ProvideFileUtilsFactory(SdkAppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IFileUtils get() {
    // The provider is queried afresh each time this runs.
    return provideFileUtils(module, contextProvider.get());
  }

  public static SdkAppModule_ProvideFileUtilsFactory create(SdkAppModule module,
      Provider<Context> contextProvider) {
    return new SdkAppModule_ProvideFileUtilsFactory(module, contextProvider);
  }

  public static IFileUtils provideFileUtils(SdkAppModule instance, Context context) {
    // A null from the module surfaces as a NullPointerException instead of reaching callers.
    return Preconditions.checkNotNull(instance.provideFileUtils(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
