package com.zenvitec.lib.apiclient

/**
 * The server answered with a status outside 2xx; code is that status, message its body.
 */
class ApiClientException(val code: Int, message: String) : RuntimeException(message)
