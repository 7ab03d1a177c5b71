// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind), written for this app
// (cn.sysanex.shop); it is not the real library and only offers what the app calls.
package com.bigkoo.pickerview.listener;

/** Called after every change of any wheel, with the current index of each wheel. */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
