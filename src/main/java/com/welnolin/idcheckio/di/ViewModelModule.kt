/*
 * Dagger bindings that put the ViewModel factory and each screen's ViewModel into the graph. Each
 * @IntoMap method adds one entry keyed by its @ViewModelKey class, building the map that
 * ViewModelFactory can receive.
 */
package com.welnolin.idcheckio.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.welnolin.idcheckio.ips.permission.IpsPermissionViewModel
import com.welnolin.idcheckio.ips.startIps.StartIpsViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Suppress("FunctionName")
@Module
interface ViewModelModule {

    @Binds
    fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    /**
     * Adding a ViewModel means adding a method like this one, and a repeated key is a Dagger
     * compile error.
     */
    @ViewModelKey(StartIpsViewModel::class)
    @Binds
    @IntoMap

    fun bindStartIpsViewModel(startIpsViewModel: StartIpsViewModel): ViewModel


    @ViewModelKey(IpsPermissionViewModel::class)
    @Binds
    @IntoMap
    fun bindIpsPermissionViewModel(ipsPermissionViewModel: IpsPermissionViewModel): ViewModel

}
