/*
 * Hands out an ICameraInterceptor by calling SdkAppModule.provideCameraInterceptor with no inputs.
 * get() and the static provideCameraInterceptor share one path, and that path checks for null. The
 * factory stores only the module reference.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.sdk.module.camera.ICameraInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SdkAppModule_ProvideCameraInterceptorFactory implements Factory<ICameraInterceptor> {
  private final SdkAppModule module;

  public SdkAppModule_ProvideCameraInterceptorFactory(SdkAppModule module) {
    this.module = module;
  }

  @Override
  public ICameraInterceptor get() {
    return provideCameraInterceptor(module);
  }

  public static SdkAppModule_ProvideCameraInterceptorFactory create(SdkAppModule module) {
    return new SdkAppModule_ProvideCameraInterceptorFactory(module);
  }

  public static ICameraInterceptor provideCameraInterceptor(SdkAppModule instance) {
    // NullPointerException with this message if the module returns null; this factory keeps no
    // result.
    return Preconditions.checkNotNull(instance.provideCameraInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
