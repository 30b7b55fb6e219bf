/*
 * Pairs an error code with its message; VastAd prints the full ad only for code "E000".
 */
package vast.model

data class VastAdError(
    var errorCode: String,
    var errorMessage: String
)
