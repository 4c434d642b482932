/*
 * RecyclerView adapter that shows each entry of questionList as a card with a question and four
 * option buttons. Tapping an option opens a confirmation dialog. Confirming reports the attempt to
 * the listener, and also reports the position when the chosen text matches the stored answer.
 * Cards whose positions are in answered are shown with every option disabled.
 */
package delta.nitt.inductionclues

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

class QuizAdapter(val context: Context, private val adapterCountUpdateListener: AdapterCountUpdateListener) : RecyclerView.Adapter<QuizAdapter.MyHolder>() {
    /**
     * Nothing in this class adds to this list, so its owner must fill it and rebind the item for a
     * card to lock.
     */
    var answered = arrayListOf<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.question_card, parent, false)
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // Position 0 is shown with the prefix "1 ) ", so numbering starts at one.
        holder.question.text = (position + 1).toString() + " ) " + questionList[position].question
        holder.option1.text = questionList[position].option1
        holder.option2.text = questionList[position].option2
        holder.option3.text = questionList[position].option3
        holder.option4.text = questionList[position].option4

        // Both branches set the enabled state because holders are recycled, and a reused card
        // could otherwise keep the disabled state of another question.
        if (answered.contains(position)) {
            holder.option1.isEnabled = false
            holder.option2.isEnabled = false
            holder.option3.isEnabled = false
            holder.option4.isEnabled = false
        } else {
            holder.option1.isEnabled = true
            holder.option2.isEnabled = true
            holder.option3.isEnabled = true
            holder.option4.isEnabled = true
        }

        // Each handler passes the option's text rather than its index, so the answer check is a
        // string comparison.
        holder.option1.setOnClickListener {
            dialog(questionList[position].option1, position)
        }
        holder.option2.setOnClickListener {
            dialog(questionList[position].option2, position)
        }
        holder.option3.setOnClickListener {
            dialog(questionList[position].option3, position)
        }
        holder.option4.setOnClickListener {
            dialog(questionList[position].option4, position)
        }

    }

    private fun dialog(content: String, pos: Int) {
        val builder = AlertDialog.Builder(context, R.style.Theme_MaterialComponents_DayNight_Dialog_Alert)
        builder.setTitle("Confirm")
        builder.setMessage("Are u sure that \"$content\" is the right answer")
        // updateAttemptCount runs on every confirmation, right or wrong, and updateQuizAns runs
        // only on an exact text match.
        builder.setPositiveButton("Sure") { di, _ ->
            if (questionList[pos].answer == content) {
                adapterCountUpdateListener.updateQuizAns(pos)
                Log.d("VMS R@", pos.toString())
            }
            adapterCountUpdateListener.updateAttemptCount()
            di.dismiss()
        }
        // Cancelling reports nothing to the listener, so the question stays open.
        builder.setNegativeButton("No") { di, _ ->
            di.cancel()
        }
        val dialog = builder.create()
        dialog.show()
    }

    override fun getItemCount(): Int {
        return questionList.size
    }

    class MyHolder(view: View) : RecyclerView.ViewHolder(view) {
        var question: TextView = view.findViewById(R.id.question)
        var option1: Button = view.findViewById(R.id.op1)
        var option2: Button = view.findViewById(R.id.op2)
        var option3: Button = view.findViewById(R.id.op3)
        var option4: Button = view.findViewById(R.id.op4)
    }

    /**
     * updateQuizAns receives the adapter position of the question that was answered correctly.
     */
    interface AdapterCountUpdateListener {
        fun updateAttemptCount()
        fun updateQuizAns(element: Int)
    }
}
