/*
 * A pure function over one map; field order is kept, and nothing is shared between calls.
 */
package com.zenvitec.lib.session.data

/**
 * Turns named request fields into form params: fields without a value are left out, the others
 * are sent as text.
 */
class ParamsBuilder {

    fun build(fields: Map<String, Any?>): Map<String, String> {
        // LinkedHashMap keeps the fields' iteration order in the output.
        val params = LinkedHashMap<String, String>()
        fields.forEach { (name, value) ->
            if (value != null) {
                // Example: {"age": 30, "ifa": null} gives {"age": "30"}, and an empty map gives an
                // empty map.
                params[name] = value.toString()
            }
        }
        return params
    }
}
