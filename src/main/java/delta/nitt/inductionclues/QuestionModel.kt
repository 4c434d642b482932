package delta.nitt.inductionclues

/**
 * Holds one question, its answer and four option strings.
 */
data class QuestionModel(
    val question: String,
    val answer: String,
    val option1: String,
    val option2: String,
    val option3: String,
    val option4: String
)
