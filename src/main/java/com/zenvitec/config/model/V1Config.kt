/*
 * One config entry from the server: a key and its value as a string.
 */
package com.zenvitec.config.model

data class V1Config(val key: String, val value: String)
