/*
 * Dagger bindings for the network layer: a single RetrofitClient is built from the Context, an
 * ApiExecutor is made from its two API objects, and every repository except the token one is built
 * on that shared ApiExecutor. All bindings are @Singleton, so within one SdkAppComponent each
 * repository and the HTTP client behind it exist once. The Context parameter is satisfied by
 * SdkAppModule, which the component installs next to this module.
 */
package com.welnolin.idcheckio.di

import android.content.Context
import com.welnolin.idcheckio.gateway.api.ApiExecutor
import com.welnolin.idcheckio.gateway.network.RetrofitClient
import com.welnolin.idcheckio.gateway.repository.ActivationRepository
import com.welnolin.idcheckio.gateway.repository.ActivationRepositoryImpl
import com.welnolin.idcheckio.gateway.repository.AuthRepository
import com.welnolin.idcheckio.gateway.repository.AuthRepositoryImpl
import com.welnolin.idcheckio.gateway.repository.ConfigurationRepository
import com.welnolin.idcheckio.gateway.repository.ConfigurationRepositoryImpl
import com.welnolin.idcheckio.gateway.repository.DocumentRepository
import com.welnolin.idcheckio.gateway.repository.DocumentRepositoryImpl
import com.welnolin.idcheckio.gateway.repository.EventRepository
import com.welnolin.idcheckio.gateway.repository.EventRepositoryImpl
import com.welnolin.idcheckio.gateway.repository.FileRepository
import com.welnolin.idcheckio.gateway.repository.FileRepositoryImpl
import com.welnolin.idcheckio.gateway.repository.IpsRepository
import com.welnolin.idcheckio.gateway.repository.IpsRepositoryImpl
import com.welnolin.idcheckio.gateway.repository.LivenessRepository
import com.welnolin.idcheckio.gateway.repository.LivenessRepositoryImpl
import com.welnolin.idcheckio.gateway.repository.TaskRepository
import com.welnolin.idcheckio.gateway.repository.TaskRepositoryImpl
import com.welnolin.idcheckio.gateway.repository.TokenRepository
import com.welnolin.idcheckio.gateway.repository.TokenRepositoryImpl
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class NetworkModule {
    /**
     * Needs the Context from SdkAppModule; as a singleton, every ApiExecutor consumer ends up on
     * this one client.
     */
    @Provides
    @Singleton
    fun provideRetrofitClient(
        context: Context
    ): RetrofitClient = RetrofitClient(context)

    @Provides
    @Singleton
    fun provideApiExecutor(
        retrofitClient: RetrofitClient
    ): ApiExecutor {
        // Both the api and apiDev handles go into the executor, so any choice between them is made
        // inside ApiExecutor rather than here.
        return ApiExecutor(retrofitClient.api, retrofitClient.apiDev)
    }

    /**
     * Repositories take ApiExecutor, not RetrofitClient, so they share one executor and never
     * reach the Retrofit interfaces directly.
     */
    @Provides
    @Singleton
    fun provideAuthRepository(
        mobileGatewayApi: ApiExecutor
    ): AuthRepository =
        AuthRepositoryImpl(mobileGatewayApi)

    @Provides
    @Singleton
    fun provideConfigurationRepository(
        mobileGatewayApi: ApiExecutor
    ): ConfigurationRepository =
        ConfigurationRepositoryImpl(mobileGatewayApi)

    /**
     * FileRepositoryImpl is the only repository here that also needs the Context.
     */
    @Provides
    @Singleton
    fun provideFileRepository(
        mobileGatewayApi: ApiExecutor,
        context: Context
    ): FileRepository =
        FileRepositoryImpl(mobileGatewayApi, context)

    @Provides
    @Singleton
    fun provideDocumentRepository(
        mobileGatewayApi: ApiExecutor
    ): DocumentRepository =
        DocumentRepositoryImpl(mobileGatewayApi)

    @Provides
    @Singleton
    fun provideLivenessRepository(
        mobileGatewayApi: ApiExecutor
    ): LivenessRepository =
        LivenessRepositoryImpl(mobileGatewayApi)

    @Provides
    @Singleton
    fun provideIpsRepository(
        mobileGatewayApi: ApiExecutor
    ): IpsRepository =
        IpsRepositoryImpl(mobileGatewayApi)

    @Provides
    @Singleton
    fun provideEventRepository(
        mobileGatewayApi: ApiExecutor
    ): EventRepository = EventRepositoryImpl(mobileGatewayApi)

    @Provides
    @Singleton
    fun provideTaskRepository(
        mobileGatewayApi: ApiExecutor
    ): TaskRepository =
        TaskRepositoryImpl(mobileGatewayApi)

    @Provides
    @Singleton
    fun provideActivationRepository(
        mobileGatewayApi: ApiExecutor
    ): ActivationRepository =
        ActivationRepositoryImpl(mobileGatewayApi)

    /**
     * Takes no dependencies, so TokenRepositoryImpl does not use the ApiExecutor shared by the
     * other repositories.
     */
    @Provides
    @Singleton
    fun provideTokenRepository(

    ): TokenRepository =
        TokenRepositoryImpl()
}
