/*
 * Dagger module for application-level bindings: it exposes the Application as the graph's Context
 * and binds SDK interfaces (file access, camera, view sizing, NFC setup, step creation, device
 * capabilities, configuration) to default implementations. Everything is @Singleton, so consumers
 * share one instance per component. Most provider methods are open, letting a subclass swap
 * implementations while NetworkModule and other consumers keep asking for the same interfaces.
 */
package com.welnolin.idcheckio.di

import android.app.Application
import android.content.Context
import com.welnolin.idcheckio.ips.utils.SdkConfig
import com.welnolin.idcheckio.sdk.manager.steps.IStepFactory
import com.welnolin.idcheckio.sdk.manager.steps.StepFactory
import com.welnolin.idcheckio.sdk.module.camera.CameraInterceptor
import com.welnolin.idcheckio.sdk.module.camera.FocusNotIgnored
import com.welnolin.idcheckio.sdk.module.camera.ICameraInterceptor
import com.welnolin.idcheckio.sdk.module.camera.IFocusIgnore
import com.welnolin.idcheckio.sdk.module.nfc.EmrtdSetup
import com.welnolin.idcheckio.sdk.module.nfc.IEmrtdSetup
import com.welnolin.idcheckio.sdk.module.ui.viewsizeinterceptor.IViewSizeInterceptor
import com.welnolin.idcheckio.sdk.module.ui.viewsizeinterceptor.ViewSizeInterceptor
import com.welnolin.idcheckio.sdk.utils.DeviceCapabilitiesBuilder
import com.welnolin.idcheckio.sdk.utils.FileReader
import com.welnolin.idcheckio.sdk.utils.FileUtils
import com.welnolin.idcheckio.sdk.utils.IDeviceCapabilitiesBuilder
import com.welnolin.idcheckio.sdk.utils.IFileReader
import com.welnolin.idcheckio.sdk.utils.IFileUtils
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
open class SdkAppModule(private val app: Application) {

    @Provides
    @Singleton
    fun provideContext(): Context {
        // Returning the Application rather than an Activity keeps every Context-based singleton
        // off any one screen's lifecycle.
        return app
    }

    @Provides
    @Singleton
    fun provideFileUtils(context: Context): IFileUtils {
        return FileUtils(context)
    }

    @Provides
    @Singleton
    fun provideFileReader(context: Context): IFileReader {
        return FileReader(context)
    }

    @Provides
    @Singleton
    open fun provideCameraInterceptor(): ICameraInterceptor {
        return CameraInterceptor()
    }

    @Provides
    @Singleton
    open fun provideViewSizeInterceptor(): IViewSizeInterceptor {
        return ViewSizeInterceptor()
    }

    @Provides
    @Singleton
    open fun provideFocusIgnore(): IFocusIgnore {
        // By default the focus check is not skipped; a subclass can return another IFocusIgnore to
        // change that.
        return FocusNotIgnored()
    }

    @Provides
    @Singleton
    open fun provideEmrtdSetup(): IEmrtdSetup {
        return EmrtdSetup()
    }

    @Provides
    @Singleton
    open fun provideStepFactory(): IStepFactory {
        return StepFactory()
    }

    @Provides
    @Singleton
    open fun provideDeviceCapabilitiesBuilder(context: Context): IDeviceCapabilitiesBuilder {
        return DeviceCapabilitiesBuilder(context)
    }

    @Provides
    @Singleton
    open fun provideSdkConfig(): SdkConfig {
        // A single SdkConfig is shared, so any value written on it is seen by every class that
        // injects it from this component.
        return SdkConfig()
    }


}
