/*
 * Runs a nine-question quiz screen made of a horizontally snapping RecyclerView of questions, a
 * separate indicator list kept in step with it, an attempts label and a 3x3 grid of image cells.
 * Answers and attempts go to MainViewModel through the quiz adapter's listener. The fragment then
 * reacts to the view model's LiveData by decoding the stored answer list from JSON, flipping the
 * matching grid cells and showing a winner dialog once nine answers are stored. The indicator and
 * the quiz list drive each other: a settled scroll updates the indicator, and an indicator
 * selection scrolls the quiz.
 */
package delta.nitt.inductionclues

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import delta.nitt.inductionclues.repository.DataStoreRepository
import delta.nitt.inductionclues.viewmodels.MainViewModel
import delta.nitt.inductionclues.viewmodels.MainViewModelFactory

class QuizFragment : Fragment() {
    /**
     * Lazy, so the application context is only requested once the fragment is attached and the
     * view model is first used.
     */
    private val dataStoreRepository: DataStoreRepository by lazy {
        DataStoreRepository.getInstance(
            requireActivity().applicationContext
        )
    }
    private val mainViewModelFactory: MainViewModelFactory by lazy {
        MainViewModelFactory(dataStoreRepository)
    }

    /**
     * viewModels scopes the view model to this fragment and builds it with the factory above on
     * first access, so repository, factory and view model resolve in that order.
     */
    private val viewModel: MainViewModel by viewModels { mainViewModelFactory }

    lateinit var root:View
    lateinit var attempts:TextView
    lateinit var gridLayout:GridLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view=inflater.inflate(R.layout.fragment_quiz, container, false)
        attempts=view.findViewById(R.id.attempts)
        // This is the activity's content view, not the fragment's own inflated view.
        root=requireActivity().window.decorView.findViewById(android.R.id.content)
        gridLayout=view.findViewById(R.id.grid)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Square grid side: half the screen height minus the attempts label and top margins, capped at the screen width
        // The label is not laid out yet, so its height is measured here.
        attempts.measure(0, 0)
       // Worked example: height 1920, measured label 60 and top margins 20 and 16 give 960 - 60 -
       // 20 - 16 = 864. A view whose params are not MarginLayoutParams contributes 0.
       val sideLength=(resources.displayMetrics.heightPixels/2)-(this.attempts.measuredHeight)-((gridLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin?:0)-((attempts.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin?:0)
       // On a 720-pixel-wide screen the 864 from above becomes 720, which keeps the square grid
       // inside the screen width.
       val finalSideLength:Int=if ((sideLength)>resources.displayMetrics.widthPixels){
            resources.displayMetrics.widthPixels
        } else{
           sideLength
       }

        // This runs before the first layout pass, so editing the existing params in place is
        // picked up without a separate layout request.
        gridLayout.layoutParams.height=finalSideLength
        gridLayout.layoutParams.width=finalSideLength
        gridLayout.columnCount=3
        gridLayout.rowCount=3
        gridLayout.setColumnOrderPreserved(true)
        gridLayout.setRowOrderPreserved(true)

        val recyclerView = view.findViewById<RecyclerView>(R.id.quiz)
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        val indicatorRecyclerView = view.findViewById<RecyclerView>(R.id.indicator)
        val adapter = QuizAdapter(requireContext(), object : QuizAdapter.AdapterCountUpdateListener {
            override fun updateAttemptCount() {
                viewModel.incrementAttemptCount()
            }

            // After the answer is stored, both lists move to the following question. On the last
            // question the next position equals questionList.size, so nothing moves.
            override fun updateQuizAns(element: Int) {
                viewModel.updateQuizAns(element)
                var position=element+1
                if (position<questionList.size){
                recyclerView.scrollToPosition(position)
                    (indicatorRecyclerView.adapter as IndicatorAdapter).setSelected(position)
                }
            }
        })
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        val linearSnapHelper = LinearSnapHelper()
        linearSnapHelper.attachToRecyclerView(recyclerView)
        linearSnapHelper.findSnapView(layoutManager)
        val adapterIndicator = IndicatorAdapter()

        indicatorRecyclerView.adapter = adapterIndicator
        // Observed with the view lifecycle owner, so selections stop driving the quiz list once
        // the view is destroyed.
        adapterIndicator.selected.observe(this.viewLifecycleOwner){
                recyclerView.scrollToPosition(it)
        }
        viewModel.currentAttemptLiveData.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(integer: Int?) {
                // A null count shows as 0.
                attempts.text="Attempts:${integer?:0}"
            }
        })
        viewModel.quizAnsLiveData.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(s: String?) {
                if (s!=null){
                    val gson = Gson()
                    val listType = object : TypeToken<ArrayList<Int>>() {}.type
                    Log.d("Hello", s)
                    // For example, "[0,4,8]" yields indices 0, 4 and 8, and a null parse result
                    // becomes an empty list. Each index serves both as the grid cell's tag, in
                    // string form, and as the index into quizList.
                    val data: ArrayList<Int> = gson.fromJson(s, listType)?: ArrayList()
                    adapter.answered = data
                    adapter.notifyDataSetChanged()
                    // Every stored index is animated on each emission, including cells already
                    // flipped earlier. Each cell spins four full turns over two seconds before its
                    // image is swapped and stretched to fill the cell.
                    for (i in data){
                        val cell=gridLayout.findViewWithTag<ImageView>(i.toString())
                        cell.animate().rotationY(1440f).setDuration(2000).withEndAction {

                            cell.setImageResource(quizList[i].deltaId)
                            cell.setPadding(0,0,0,0)
                            cell.scaleType=ImageView.ScaleType.FIT_XY

                        }
                    }
                    // Nine answers means every cell of the 3x3 grid is filled.
                    if (data.size==9){
                        winnerDialog()
                    }
                }
            }
        })
        recyclerView.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState==RecyclerView.SCROLL_STATE_IDLE){
                    val linearLayoutManager=recyclerView.layoutManager as LinearLayoutManager
                    // Only a fully visible item counts. The call returns -1 while no item is fully
                    // visible, and that case is skipped.
                    val position= linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                    if (position>= 0){
                        Log.d("VMS",position.toString())
                    adapterIndicator.setSelected(position)
                    }
                }
            }
        })
    }
   private fun winnerDialog(){
       // Skips the dialog when the fragment has no context, since requireContext would throw.
       if (context!=null){
           val builder=AlertDialog.Builder(requireContext(),R.style.Theme_MaterialComponents_DayNight_Dialog_Alert)
           builder.setTitle("Congratulations")
           builder.setMessage("You have Successfully completed the challenge")
           builder.setPositiveButton("Continue"){dialog,_->
               dialog.dismiss()
           }
           // Any dismissal, whether by the Continue button or by a back-key cancel, records
           // challenge 7 and pops back to narationFragment2, keeping that destination. Outside
           // touches cannot dismiss the dialog because of the setting below.
           builder.setOnDismissListener(object :DialogInterface.OnDismissListener{
               override fun onDismiss(dialogInterface: DialogInterface?) {
                   viewModel.updateCurrentChallenge(7)
                   view?.findNavController()?.popBackStack(R.id.narationFragment2,false)
               }
           })
           val winnerDialogAlert=builder.create()
           winnerDialogAlert.setCanceledOnTouchOutside(false)
           winnerDialogAlert.show()
       }
   }

}
