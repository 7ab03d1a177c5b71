/*
 * Base for fragments: a subclass supplies a layout id and initViews and may override
 * onUserVisible. Coroutines launched from the fragment run on the main dispatcher and are
 * cancelled in onDestroy.
 */
package com.lanravio.lib.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * Inflates contentViewLayoutId, then initViews runs on the new view; onUserVisible runs each time
 * the fragment is shown to the user once its view exists.
 */
abstract class BaseFragment : Fragment(), CoroutineScope by MainScope() {

    abstract fun contentViewLayoutId(): Int

    abstract fun initViews(rootView: View)

    open fun onUserVisible() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(contentViewLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // Covers a visibility hint set to true before the view existed; setUserVisibleHint skipped
        // the call in that case.
        if (userVisibleHint) {
            onUserVisible()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && view != null) {
            onUserVisible()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }
}
