/*
 * Only two outcomes; after a return from the settings screen, GRANTED means the re-check no longer
 * asks for the permission.
 */
package com.zenvitec.permission

/**
 * The outcome of a permission request or of a return from the settings screen.
 */
enum class GrantStatus {
    GRANTED,
    DENIED
}
