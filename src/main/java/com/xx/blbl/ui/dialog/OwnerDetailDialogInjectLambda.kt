package com.xx.blbl.ui.dialog

import com.xx.blbl.network.NetworkManager

import kotlin.jvm.internal.Lambda

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class OwnerDetailDialogInjectLambda(
    val component: KoinComponent,
    val qualifier: Qualifier?,
    val parameters: ParametersDefinition?
) : Lambda<NetworkManager>(0), () -> NetworkManager {

    @OptIn(KoinInternalApi::class)
    override fun invoke(): NetworkManager {
        // Each invoke resolves again, since nothing here caches the NetworkManager.
        // Scoped components resolve from their own scope, others from the root scope
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        // Qualifier and parameters are passed through unchanged and may be null.
        return scope.get(NetworkManager::class, qualifier, parameters)
    }
}
