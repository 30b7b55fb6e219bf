/*
 * Three exceptions named after the non-timeout ErrorType kinds; each carries only a message.
 */
package com.zenvitec.lib.covi.internal.domain.model

class VideoAdInvalidParameterException(message: String) : Exception(message)

class VideoAdNoFillException(message: String) : Exception(message)

class VideoAdUnknownException(message: String) : Exception(message)
