/*
 * Exception carrying a message for blank or malformed parser input.
 */
package covi.vast

class ConfigException(message: String) : Exception(message)
