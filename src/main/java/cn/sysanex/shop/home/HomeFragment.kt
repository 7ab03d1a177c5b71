/*
 * Home tab that hosts a GoodsListFragment and gives it a HomeGoodsPresenter.
 */
package cn.sysanex.shop.home

import android.view.View
import cn.sysanex.shop.R
import cn.sysanex.shop.goods.GoodsListFragment
import com.lanravio.lib.base.BaseFragment

/**
 * Home tab: the goods list with the banner and shop header of HomeGoodsPresenter.
 */
class HomeFragment : BaseFragment() {

    override fun contentViewLayoutId() = R.layout.fragment_home

    override fun initViews(rootView: View) {
        val fragment = GoodsListFragment.newInstance()
        // The presenter is set before the transaction is committed, so it is in place before the
        // child fragment builds its views.
        fragment.setPresenter(HomeGoodsPresenter(fragment))
        childFragmentManager.beginTransaction().replace(R.id.content_fragment, fragment).commitAllowingStateLoss()
    }

    companion object {
        @JvmStatic
        fun newInstance(): HomeFragment = HomeFragment()
    }
}
