/*
 * A bottom-navigation menu id paired with the fragment it shows.
 */
package cn.sysanex.shop.home

import androidx.fragment.app.Fragment

class NavigationItem(val navigationId: Int, val fragment: Fragment)
