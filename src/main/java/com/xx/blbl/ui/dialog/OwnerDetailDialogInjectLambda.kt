package com.xx.blbl.ui.dialog

import api.ApiService

import kotlin.jvm.internal.Lambda

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class OwnerDetailDialogInjectLambda(
    val `$this_inject`: KoinComponent,
    val `$qualifier`: Qualifier?,
    val `$parameters`: ParametersDefinition?
) : Lambda<ApiService>(0), () -> ApiService {

    @OptIn(KoinInternalApi::class)
    override fun invoke(): ApiService {
        // Each invoke resolves again, since nothing here caches the ApiService.
        val component = `$this_inject`
        val qualifier = `$qualifier`
        val parameters = `$parameters`
        // Scoped components resolve from their own scope, others from the root scope
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        // Qualifier and parameters are passed through unchanged and may be null.
        return scope.get(ApiService::class, qualifier, parameters)
    }
}
