/*
 * Tells the two native ad paths apart so shared code can branch.
 */
package com.zenvitec.buzzad.benefit.nativead.domain

/** Which native ad API a view serves: the standard one or the second one (nativead2). */
enum class NativeType {
    STANDARD,
    NATIVE2,
}
