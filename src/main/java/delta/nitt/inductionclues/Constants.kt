/*
 * Holds fixed data for the app: three distinct request codes, nine quiz questions, and nine image
 * pairs kept both as a flat list and as a 3×3 grid. In each QuestionModel the second string
 * repeats one of the four strings after it. quizList and boxList are built from separate quizModel
 * instances with the same drawable pairs in the same order, so they match by index but share no
 * objects.
 */
package delta.nitt.inductionclues

/**
 * The three codes differ (0, 1, 2), so a result callback can tell which request it is answering;
 * giving two of them the same value would make those requests indistinguishable.
 */
object Constants {
    const val CAMERA_PERMISSION_REQUEST_CODE = 0
    const val GALLERY_INTENT_REQUEST_CODE = 1
    const val READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2
}

/**
 * Nine entries. Each passes the question first, then a string equal to one of the four options
 * that follow; the first entry's "68" matches its second option. A new entry must keep that match,
 * since nothing here checks it.
 */
val questionList = arrayListOf(
        QuestionModel(
                "Number of present members in Delta Force?",
                "68",
                "69",
                "70",
                "68",
                "71"
        ),
        QuestionModel(
                "DWOC stands for...?",
                "Delta Winter of Code",
                "Delta Web Ops Contest",
                "Delta Web of Coding",
                "Delta Winter of Coding",
                "Delta Winter of Code"
        ),
        QuestionModel(
                "Name of the Festember WebOps head is...",
                "Arjun",
                "Luigi",
                "Kiran",
                "Arjun",
                "Mario"
        ),
        QuestionModel(
                "When was Delta Force Formed?",
                "2003-2004",
                "2001-2002",
                "2002-2003",
                "2003-2004",
                "2004-2005"
        ),
        QuestionModel(
                "Which of the following fests does Delta Force NOT work on?",
                "SportsFete",
                "Aaveg",
                "Festember",
                "SportsFete",
                "Pragyan"
        ),
        QuestionModel(
                "Which of the following Pragyan events does not come under \"MANIGMA\" ?",
                "Code-Char",
                "Beer Factory",
                "PPL",
                "Dalal Street",
                "Code-Char"
        ),
        QuestionModel(
                "What was the title of the First Medium blog from Delta Force?",
                "Outsourced verifiable computation",
                "Introduction to App development",
                "Introduction to Web development",
                "Privacy Issues in the Public Web",
                "Outsourced verifiable computation"
        ),
        QuestionModel(
                "How many pragyan events did Delta Force organise this year ?",
                "6",
                "4",
                "5",
                "6",
                "7"
        ),
        QuestionModel(
                "How many domains were there in Delta Force inductions last year?",
                "4",
                "2",
                "3",
                "4",
                "5"
        )
)

/**
 * GridAdapter takes its item count from this list and indexes it by position, so its size (nine)
 * also sets how many flags the adapter's boolean list must hold.
 */
val quizList = arrayListOf(
        quizModel(R.drawable.delta1,R.drawable.default1),
        quizModel(R.drawable.delta2,R.drawable.default2),
        quizModel(R.drawable.delta3,R.drawable.default3),
        quizModel(R.drawable.delta4,R.drawable.default4),
        quizModel(R.drawable.delta5,R.drawable.default5),
        quizModel(R.drawable.delta6,R.drawable.default6),
        quizModel(R.drawable.delta7,R.drawable.default7),
        quizModel(R.drawable.delta8,R.drawable.default8),
        quizModel(R.drawable.delta9,R.drawable.default9),
)

/**
 * Rows hold the same pairs as quizList in groups of three: row r, column c matches quizList[3*r +
 * c], so row2[2] (r=1, c=2) pairs delta6 with default6 like quizList[5].
 */
val row1 = arrayOf(
        quizModel(R.drawable.delta1,R.drawable.default1),
        quizModel(R.drawable.delta2,R.drawable.default2),
        quizModel(R.drawable.delta3,R.drawable.default3)
)

val row2 = arrayOf(
        quizModel(R.drawable.delta4,R.drawable.default4),
        quizModel(R.drawable.delta5,R.drawable.default5),
        quizModel(R.drawable.delta6,R.drawable.default6)
)

val row3 = arrayOf(
        quizModel(R.drawable.delta7,R.drawable.default7),
        quizModel(R.drawable.delta8,R.drawable.default8),
        quizModel(R.drawable.delta9,R.drawable.default9)
)

/**
 * The outer index picks the row and the inner index the column; changing quizList does not change
 * these arrays, because they are built separately.
 */
val boxList = arrayOf(row1,row2,row3)
