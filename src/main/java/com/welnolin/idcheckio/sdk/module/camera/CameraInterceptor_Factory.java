/*
 * Dagger factory that builds a new CameraInterceptor on every get() or newInstance() call;
 * create() always returns the one shared, stateless factory instance.
 */
package com.welnolin.idcheckio.sdk.module.camera;

import dagger.internal.Factory;

public final class CameraInterceptor_Factory implements Factory<CameraInterceptor> {
  private static final CameraInterceptor_Factory INSTANCE = new CameraInterceptor_Factory();

  @Override
  public CameraInterceptor get() {
    return new CameraInterceptor();
  }

  public static CameraInterceptor_Factory create() {
    return INSTANCE;
  }

  public static CameraInterceptor newInstance() {
    return new CameraInterceptor();
  }
}
