/*
 * Draws nine indicator dots with the selected one highlighted and lets a tap on any dot select it,
 * publishing the choice through the selected LiveData.
 */
package delta.nitt.inductionclues

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

/**
 * Always nine dots. selected holds the selected index so that observers see taps.
 */
class IndicatorAdapter: RecyclerView.Adapter<IndicatorAdapter.MyHolder>() {
    val selected = MutableLiveData<Int>(0)
    /**
     * Sets the value, which LiveData allows only on the main thread, and rebinds every dot, so the
     * old highlight is cleared as well as the new one drawn.
     */
    fun setSelected(pos:Int){
        selected.value = pos
        notifyDataSetChanged()
    }

    class MyHolder(view: View): RecyclerView.ViewHolder(view){
        var circle: ImageView = view.findViewById(R.id.circle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.circular_indicator,parent,false)
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // With no value every dot is drawn plain; otherwise only the matching position gets the
        // selected background.
        if(selected.value==null || position!=selected.value) {
            holder.circle.setBackgroundResource(R.drawable.circle)
        }
        else holder.circle.setBackgroundResource(R.drawable.circle_selected)

        // A tap calls setSelected with this bind's position, which also emits the new index to any
        // observer of selected.
        holder.circle.setOnClickListener {
            setSelected(position)
            Log.d("BMS",position.toString())
        }
    }

    override fun getItemCount(): Int {
        return 9
    }

}
