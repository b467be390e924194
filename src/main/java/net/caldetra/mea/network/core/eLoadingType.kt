package net.caldetra.mea.network.core

/**
 * How a request shows that it is running: not at all, or with the launcher activity's loading
 * indicator.
 */
enum class eLoadingType {
    NONE,
    VIEW
}
