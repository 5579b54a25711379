/*
 * Dagger members injector for UIModule that fills its view size interceptor field from a provider.
 * injectMembers asks the provider for an instance on every call and passes it to the static
 * injectViewSizeInterceptor, which components can also call directly.
 */
package com.welnolin.idcheckio.sdk.module.ui;

import com.welnolin.idcheckio.sdk.module.ui.viewsizeinterceptor.IViewSizeInterceptor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UIModule_MembersInjector implements MembersInjector<UIModule> {
  private final Provider<IViewSizeInterceptor> viewSizeInterceptorProvider;

  public UIModule_MembersInjector(Provider<IViewSizeInterceptor> viewSizeInterceptorProvider) {
    this.viewSizeInterceptorProvider = viewSizeInterceptorProvider;
  }

  public static MembersInjector<UIModule> create(
      Provider<IViewSizeInterceptor> viewSizeInterceptorProvider) {
    return new UIModule_MembersInjector(viewSizeInterceptorProvider);
  }

  @Override
  public void injectMembers(UIModule instance) {
    injectViewSizeInterceptor(instance, viewSizeInterceptorProvider.get());
  }

  public static void injectViewSizeInterceptor(
      UIModule instance, IViewSizeInterceptor viewSizeInterceptor) {
    // The field is assigned directly, so UIModule must keep it accessible from this package.
    instance.viewSizeInterceptor = viewSizeInterceptor;
  }
}
