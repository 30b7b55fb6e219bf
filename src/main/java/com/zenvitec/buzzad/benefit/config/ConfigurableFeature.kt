/*
 * Lists the two features an app configures separately from its units.
 */
package com.zenvitec.buzzad.benefit.config

/** The parts of the component an app can set up beside its units, each with its own config. */
enum class ConfigurableFeature {
    AD,
    EXTAUTH_PROVIDER,
}
