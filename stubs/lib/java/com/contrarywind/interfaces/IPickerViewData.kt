// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind), written for this app
// (cn.sysanex.shop); it is not the real library and only offers what the app calls.
package com.contrarywind.interfaces

/** Picker items implementing this are shown by their [getPickerViewText]; others by toString(). */
interface IPickerViewData {
    fun getPickerViewText(): String
}
