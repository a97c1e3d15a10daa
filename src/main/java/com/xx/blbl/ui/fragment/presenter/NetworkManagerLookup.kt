/*
 * Fetches a NetworkManager from the Koin root scope on every call, passing the stored qualifier
 * and optional parameter factory along, so it can serve wherever a () -> NetworkManager supplier
 * is expected.
 */
package com.xx.blbl.ui.fragment.presenter

import com.xx.blbl.network.NetworkManager
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class NetworkManagerLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> NetworkManager {
    override fun invoke(): NetworkManager {
        val scopeRegistry = component.getKoin().scopeRegistry
        val rootScope = scopeRegistry.rootScope
        return rootScope.get(NetworkManager::class, qualifier, parameters)
    }
}
