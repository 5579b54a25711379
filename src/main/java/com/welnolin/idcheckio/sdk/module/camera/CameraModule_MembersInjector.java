/*
 * Dagger members injector for CameraModule that holds providers for the camera interceptor and the
 * focus-ignore dependency. On injectMembers it takes one instance from each provider and writes it
 * straight into the module's fields. The static inject methods let generated components set either
 * field directly, without going through a provider.
 */
package com.welnolin.idcheckio.sdk.module.camera;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CameraModule_MembersInjector implements MembersInjector<CameraModule> {
  private final Provider<ICameraInterceptor> cameraInterceptorProvider;

  private final Provider<IFocusIgnore> focusIgnoreProvider;

  public CameraModule_MembersInjector(
      Provider<ICameraInterceptor> cameraInterceptorProvider,
      Provider<IFocusIgnore> focusIgnoreProvider) {
    this.cameraInterceptorProvider = cameraInterceptorProvider;
    this.focusIgnoreProvider = focusIgnoreProvider;
  }

  public static MembersInjector<CameraModule> create(
      Provider<ICameraInterceptor> cameraInterceptorProvider,
      Provider<IFocusIgnore> focusIgnoreProvider) {
    return new CameraModule_MembersInjector(cameraInterceptorProvider, focusIgnoreProvider);
  }

  @Override
  public void injectMembers(CameraModule instance) {
    // get() is called afresh on each injection, so whether modules share an instance depends on
    // how the providers are scoped.
    injectCameraInterceptor(instance, cameraInterceptorProvider.get());
    injectFocusIgnore(instance, focusIgnoreProvider.get());
  }

  public static void injectCameraInterceptor(
      CameraModule instance, ICameraInterceptor cameraInterceptor) {
    instance.cameraInterceptor = cameraInterceptor;
  }

  public static void injectFocusIgnore(CameraModule instance, IFocusIgnore focusIgnore) {
    instance.focusIgnore = focusIgnore;
  }
}
