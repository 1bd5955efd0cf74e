/*
 * A module exposing one AnalyticsProviderAdapter, which Analytics obtains through
 * getProviderModuleInstance.
 */
package com.galvivo.analytics

import com.galvivo.analytics.provider.AnalyticsProviderAdapter

/** An analytics provider module; Analytics finds it among the discovered modules. */
interface AnalyticsModule {
    fun getProviderModuleInstance(): AnalyticsProviderAdapter
}
