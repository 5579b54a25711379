/*
 * Dagger map key that tags a binding with a ViewModel class, so bindings marked with it are
 * collected into a map keyed by that class.
 */
package com.welnolin.idcheckio.di

import androidx.lifecycle.ViewModel
import dagger.MapKey
import kotlin.annotation.AnnotationTarget
import kotlin.reflect.KClass

@Target(
    AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.FUNCTION
)
@Retention(AnnotationRetention.RUNTIME)
@MapKey
internal annotation class ViewModelKey(
    val value: KClass<out ViewModel>
)
