/*
 * Hands out an IViewSizeInterceptor from SdkAppModule.provideViewSizeInterceptor, which takes no
 * arguments. get() delegates to the static provideViewSizeInterceptor, the single place where the
 * module is called and its result checked, so callers that skip the factory keep the same null
 * guarantee.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.sdk.module.ui.viewsizeinterceptor.IViewSizeInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SdkAppModule_ProvideViewSizeInterceptorFactory implements Factory<IViewSizeInterceptor> {
  private final SdkAppModule module;

  public SdkAppModule_ProvideViewSizeInterceptorFactory(SdkAppModule module) {
    this.module = module;
  }

  @Override
  public IViewSizeInterceptor get() {
    return provideViewSizeInterceptor(module);
  }

  public static SdkAppModule_ProvideViewSizeInterceptorFactory create(SdkAppModule module) {
    return new SdkAppModule_ProvideViewSizeInterceptorFactory(module);
  }

  public static IViewSizeInterceptor provideViewSizeInterceptor(SdkAppModule instance) {
    // A null interceptor from the module raises a NullPointerException with this message; the
    // factory stores no value between calls.
    return Preconditions.checkNotNull(instance.provideViewSizeInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
