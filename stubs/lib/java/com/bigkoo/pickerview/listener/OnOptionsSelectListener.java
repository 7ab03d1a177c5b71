// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind), written for this app
// (cn.sysanex.shop); it is not the real library and only offers what the app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Called when the picker's submit button is pressed, with the chosen index of each wheel. */
public interface OnOptionsSelectListener {
    /** {@code v} is the submit button; an unused or empty wheel reports 0. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
