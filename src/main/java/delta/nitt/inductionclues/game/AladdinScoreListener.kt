/*
 * Callbacks for reporting a new score and finishing the activity.
 */
package delta.nitt.inductionclues.game

interface AladdinScoreListener {
    fun updateScore(score:Int)
    fun finishAct()
}
