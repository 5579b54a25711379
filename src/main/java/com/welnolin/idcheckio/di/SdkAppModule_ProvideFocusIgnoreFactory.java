/*
 * Returns an IFocusIgnore from SdkAppModule.provideFocusIgnore, which has no inputs. The factory
 * stores only the module, and get() delegates to the static provideFocusIgnore, which applies the
 * null check.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.sdk.module.camera.IFocusIgnore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SdkAppModule_ProvideFocusIgnoreFactory implements Factory<IFocusIgnore> {
  private final SdkAppModule module;

  public SdkAppModule_ProvideFocusIgnoreFactory(SdkAppModule module) {
    this.module = module;
  }

  @Override
  public IFocusIgnore get() {
    return provideFocusIgnore(module);
  }

  public static SdkAppModule_ProvideFocusIgnoreFactory create(SdkAppModule module) {
    return new SdkAppModule_ProvideFocusIgnoreFactory(module);
  }

  public static IFocusIgnore provideFocusIgnore(SdkAppModule instance) {
    // Raises a NullPointerException with this message if the module returns null; nothing is
    // cached.
    return Preconditions.checkNotNull(instance.provideFocusIgnore(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
