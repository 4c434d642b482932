package delta.nitt.inductionclues.api

//The request body containing the userId.
data class QRRequest(
    val UserId: String
)
