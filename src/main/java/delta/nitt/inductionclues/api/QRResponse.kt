/*
 * Holds whether the verify call judged the posted user id valid.
 */
package delta.nitt.inductionclues.api

data class QRResponse(
    val valid: Boolean = false
)
