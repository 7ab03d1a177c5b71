/*
 * Covers the address book through its list and edit screens and checks each result on the server
 * via IAddressApi. fill drives the edit form and the three-wheel area picker dialog, and the row
 * helpers read receiver names from the list on the top screen. The tests add an address, set the
 * default, edit, delete from both screens, check missing fields in order, and read the bundled
 * province data through AddressPicker.
 */
package cn.sysanex.shop.address

import android.app.Dialog
import android.widget.Button
import android.widget.CheckBox
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.sysanex.shop.R
import cn.sysanex.shop.ShopTest
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.bean.address.AddressInfo
import cn.sysanex.shop.api.interfaces.IAddressApi
import com.lanravio.lib.views.EmptyView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** J12: addresses listed, added with the area picker, edited, deleted, one default. */
class AddressTest : ShopTest() {

    /**
     * Reads the address list straight from the server, so assertions do not depend on what the
     * screen shows.
     */
    private fun serverAddresses(): List<AddressInfo> = runBlocking { Api.api(IAddressApi::class.java).addresses().data }

    private fun list() = host.top!!.findViewById<RecyclerView>(R.id.rv_address)

    /**
     * Rows without a name view, such as the empty placeholder, are skipped, so an empty list gives
     * an empty result. Each name text is the receiver and the phone joined by spaces.
     */
    private fun rows(): List<String> = rows(list()).mapNotNull { it.findViewById<TextView>(R.id.tv_address_name)?.text?.toString() }

    private fun row(name: String) = row(list(), R.id.tv_address_name, name)

    /** Fills the edit screen and picks province, city and area by wheel position. */
    private fun fill(name: String, phone: String, wheels: IntArray, detail: String) {
        type(R.id.xet_people, name)
        type(R.id.xet_phone, phone)
        tap(R.id.view_area)
        // Waits until the picker's first wheel is shown, because the dialog can appear after the
        // tap returns. That dialog is then read once.
        host.runUntil { ShadowDialog.getLatestDialog()?.findViewById<NumberPicker>(R.id.pickerview_options1)?.isShown == true }
        val picker: Dialog = ShadowDialog.getLatestDialog()
        // Wheel values are positions, not names. wheels[0] picks the province, wheels[1] the city
        // within it and wheels[2] the area within that city. For example, 1, 0, 2 gives the area
        // text checked in the first test.
        listOf(R.id.pickerview_options1, R.id.pickerview_options2, R.id.pickerview_options3).forEachIndexed { i, id ->
            picker.findViewById<NumberPicker>(id).value = wheels[i]
        }
        tap(picker.findViewById<TextView>(R.id.pickerview_submit))
        type(R.id.xet_detail, detail)
    }

    @Test
    fun anAddressIsAddedWithThePickedAreaAndListed() {
        loggedIn()
        open(AddressesActivity::class.java)
        host.run(200)
        // host.run(200) lets the first load finish. An empty address list shows a ViewGroup whose
        // first child is an EmptyView.
        assertTrue(list().getChildAt(0).let { it is android.view.ViewGroup && it.getChildAt(0) is EmptyView })
        tap(R.id.btn_add_address)
        assertTrue(host.top is EditAddressActivity)
        fill("张三", "13912345678", intArrayOf(1, 0, 2), "文三路 1 号")
        // The area label starts with a space and separates the three parts with two spaces.
        assertEquals(" 浙江省  杭州市  西湖区", host.top!!.findViewById<TextView>(R.id.tv_area).text.toString())
        tap(R.id.btn_sure)
        host.runUntil { host.top is AddressesActivity && rows().isNotEmpty() }
        assertEquals(listOf("张三   13912345678"), rows())
        // single() also proves that exactly one address was saved, with province, city, area and
        // street stored separately.
        val saved = serverAddresses().single()
        assertEquals(listOf("浙江省", "杭州市", "西湖区", "文三路 1 号"), listOf(saved.province, saved.city, saved.area, saved.address))
    }

    @Test
    fun addressesAreEditedDeletedAndOneIsDefault() {
        loggedIn()
        // Two addresses are created through the API. The last argument 1 marks the first as
        // default and 0 leaves the second plain, so the screen starts from a known default.
        runBlocking {
            val api = Api.api(IAddressApi::class.java)
            api.addAddress(cn.sysanex.shop.api.business.AddAddressReq("李四", "13912345670", "广东省", "广州市", "天河区", "体育西路 2 号", 1))
            api.addAddress(cn.sysanex.shop.api.business.AddAddressReq("王五", "13912345671", "四川省", "成都市", "武侯区", "人民南路 3 号", 0))
        }
        open(AddressesActivity::class.java)
        host.runUntil { rows().size == 2 }
        tap(row("王五").findViewById<CheckBox>(R.id.cb_address_default))
        // Ticking the second receiver's default box must move the only default on the server to
        // that receiver. loadAddress(true) then reloads AddressManager so that its default agrees.
        host.runUntil { serverAddresses().single { it.is_default == 1 }.receiver == "王五" }
        assertEquals("王五", runBlocking { AddressManager.instance.loadAddress(true); AddressManager.instance.getDefaultAddress() }!!.receiver)

        tap(row("李四").findViewById<android.view.View>(R.id.imv_edit))
        assertTrue(host.top is EditAddressActivity)
        type(R.id.xet_people, "李四四")
        tap(R.id.btn_sure)
        host.runUntil { host.top is AddressesActivity && rows().any { it.startsWith("李四四") } }

        // Deleting from the list needs the confirm dialog. Afterwards only the renamed receiver
        // remains, compared by the text before the first space.
        tap(row("王五").findViewById<android.view.View>(R.id.imv_delete))
        tap(ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_sure))
        host.runUntil { serverAddresses().size == 1 }
        assertEquals(listOf("李四四"), rows().map { it.substringBefore(" ") })

        // The last address is deleted from its edit screen, after which the list must be empty
        // both on screen and on the server.
        tap(row("李四四").findViewById<android.view.View>(R.id.imv_edit))
        tap(R.id.btn_delete)
        tap(ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_cancel))
        host.runUntil { host.top is AddressesActivity && rows().isEmpty() }
        assertTrue(serverAddresses().isEmpty())
    }

    @Test
    fun eachMissingFieldIsNamed() {
        loggedIn()
        open(EditAddressActivity::class.java)
        tap(R.id.btn_sure)
        assertEquals(str(R.string.address_name_hint), toast())
        type(R.id.xet_people, "张三")
        tap(R.id.btn_sure)
        assertEquals(str(R.string.address_phone_hint), toast())
        type(R.id.xet_phone, "1391234567")
        tap(R.id.btn_sure)
        assertEquals(str(R.string.account_account_correct_hint), toast())
        type(R.id.xet_phone, "13912345678")
        tap(R.id.btn_sure)
        assertEquals(str(R.string.address_area_hint), toast())
        fill("张三", "13912345678", intArrayOf(0, 1, 1), "")
        tap(R.id.btn_sure)
        assertEquals(str(R.string.address_detail_hint), toast())
        assertTrue(serverAddresses().isEmpty())
    }

    @Test
    fun thePickerReadsProvinceJson() = runBlocking {
        val picker = AddressPicker()
        assertTrue(picker.initPicker())
        assertTrue(picker.isInitPicker())
        val sichuan = 2
        assertEquals(2, picker.getCityIndex(sichuan, "乐山市"))
        assertEquals(1, picker.getAreaIndex(sichuan, 2, "五通桥区"))
        assertEquals(-1, picker.getCityIndex(sichuan, "杭州市"))
    }
}
