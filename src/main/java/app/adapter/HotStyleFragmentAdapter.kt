/*
 * Feeds ViewPager2 one MovieFragment per type, built from the type's typeId and its position. It
 * also remembers each created fragment by position.
 */
package app.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ralvemex.miaoquplaylet.mvp.model.HotStyleTypesBean
import com.ralvemex.miaoquplaylet.ui.fragment.MovieFragment

class HotStyleFragmentAdapter(private val types: List<HotStyleTypesBean>, fragment: Fragment): FragmentStateAdapter(fragment) {

    private val fragmentMap = mutableMapOf<Int, Fragment>()

    /**
     * Matches the id against every type's torder, the same value getItemId returns. A page is kept
     * only while its type is still in the list.
     */
    override fun containsItem(itemId: Long): Boolean {
        types.forEach {
            if (it.torder == itemId) {
                return true
            }
        }
        return false
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = MovieFragment.newInstance(types[position].typeId, position)
        fragmentMap[position] = fragment
        return fragment
    }

    fun getFragmentMap(): MutableMap<Int, Fragment>{
        return  fragmentMap
    }

    override fun getItemCount() = types.size

    /**
     * Ids come from torder, so two types with equal torder would share one id.
     */
    override fun getItemId(position: Int) = types[position].torder
}
