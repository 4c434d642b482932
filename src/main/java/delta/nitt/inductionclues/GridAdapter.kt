/*
 * Shows the nine quizList images as RecyclerView cards, choosing for each position one of its two
 * drawables from a flag in the caller's boolList; a tap sets that flag to true and rebinds the
 * card, so the state is held in the caller's list.
 */
package delta.nitt.inductionclues

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

class GridAdapter(private val context: Context, private val boolList: ArrayList<Boolean>):
        RecyclerView.Adapter<GridAdapter.MyHolder>() {
    class MyHolder(view: View): RecyclerView.ViewHolder(view){
        var image: ImageView = view.findViewById(R.id.image)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridAdapter.MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.grid_card,parent,false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return quizList.size
    }

    override fun onBindViewHolder(holder: GridAdapter.MyHolder, position: Int) {
        // A true flag shows deltaId and false shows quesId; boolList needs at least quizList.size
        // entries or this lookup throws.
        if(boolList[position]){
            holder.image.setImageDrawable(context.resources.getDrawable(quizList[position].deltaId))
        }else{
            holder.image.setImageDrawable(context.resources.getDrawable(quizList[position].quesId))
        }
        // The listener captures this bind's position, and a flag is never cleared here, so a
        // revealed card stays revealed and later taps only rebind it.
        holder.image.setOnClickListener{
            if(!boolList[position])
                boolList[position] = true
            notifyItemChanged(position)
        }
    }
}
