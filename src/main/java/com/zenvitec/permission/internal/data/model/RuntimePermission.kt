/*
 * Any manifest permission given by name, checked only with the base class's granted test.
 */
package com.zenvitec.permission.internal.data.model

internal class RuntimePermission(override val manifestPermission: String) : Permission()
