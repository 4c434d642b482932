/*
 * Pairs two Int ids; as a data class, equality compares both.
 */
package delta.nitt.inductionclues

data class quizModel(val deltaId : Int, val quesId : Int)
