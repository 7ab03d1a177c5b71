/*
 * Calls the API interfaces directly, without screens. The tests check what login stores, reading
 * an address by its id, the isSuccess rule for response codes, SMS activation and the answer to an
 * unknown token. In tests that need a member, autoLogin runs first because it saves the token that
 * later calls send.
 */
package cn.sysanex.shop.api

import cn.sysanex.shop.R
import cn.sysanex.shop.ShopTest
import cn.sysanex.shop.account.AccountWrapper
import cn.sysanex.shop.api.business.AddAddressReq
import cn.sysanex.shop.api.business.SendVerifyReq
import cn.sysanex.shop.api.business.VerifyReq
import cn.sysanex.shop.api.configs.Configs
import cn.sysanex.shop.api.interfaces.IAccountApi
import cn.sysanex.shop.api.interfaces.IAddressApi
import com.lanravio.lib.base.wrapper.PreWrapper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

class ApiTest : ShopTest() {

    /**
     * Read through a getter, so each use asks Api.api anew rather than holding one instance.
     */
    private val account get() = Api.api(IAccountApi::class.java)

    /**
     * autoLogin must store a non-empty token and the login name, and fill UserInfoManager with the
     * member's phone.
     */
    @Test
    fun autoLoginSavesTheTokenThenReadsTheMember() = runBlocking {
        assertTrue(AccountWrapper.getInstance().autoLogin(MEMBER, PASSWORD))
        assertTrue(PreWrapper.getString(Configs.SP_NAME, Configs.KEY_LOGIN_TOKEN).isNotEmpty())
        assertEquals(MEMBER, UserInfoManager.instance.userInfo!!.telephone)
        assertEquals(MEMBER, PreWrapper.getString(Configs.SP_NAME, "KeyLoginName"))
        // writeObject throws if the user info or its fields are not Serializable, so this line
        // checks that it can be stored that way.
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(UserInfoManager.instance.userInfo)
    }

    @Test
    fun anAddressIsReadByItsIdAndKept() = runBlocking {
        assertTrue(AccountWrapper.getInstance().autoLogin(MEMBER, PASSWORD))
        val addresses = Api.api(IAddressApi::class.java)
        val id = addresses.addAddress(AddAddressReq("张三", "13912345678", "广东省", "广州市", "天河区", "体育西路 1 号", 1)).data.id
        assertEquals("体育西路 1 号", addresses.addressDetail(id).data.address)
        assertEquals(listOf(id), addresses.addresses().data.map { it.id })
    }

    /**
     * Only code 2000 is success. A failure shows a toast only when isSuccess is passed true. The
     * toast is the server's message if there is one, otherwise server_data_error, as with 5000. A
     * value that is not a response, here a String, is not success.
     */
    @Test
    fun isSuccessAcceptsOnlyCode2000AndToastsOtherwise() {
        assertTrue(BaseResponse(2000).isSuccess(true))
        assertNull(toast())
        assertFalse(BaseResponse(2001, message = "库存不足").isSuccess())
        assertNull(toast())
        assertFalse(BaseResponse(4001, message = "库存不足").isSuccess(true))
        assertEquals("库存不足", toast())
        assertFalse(BaseResponse(5000).isSuccess(true))
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_data_error), toast())
        assertFalse("2000".isSuccess(true))
    }

    @Test
    fun aWrongSmsCodeIsRefused() = runBlocking {
        assertTrue(AccountWrapper.getInstance().autoLogin(INACTIVE, PASSWORD))
        assertTrue(account.sendVerify(SendVerifyReq(INACTIVE, 1)).isSuccess())
        val code = smsCode(INACTIVE, 1)
        // The wrong code is picked so that it can never equal the sent one.
        val wrong = if (code == "000000") "111111" else "000000"
        // A refused code must leave status at 0. The right code then moves it to 1.
        assertFalse(account.activeAccount(VerifyReq(wrong)).isSuccess())
        assertEquals(0, account.userInfo().data.status)
        assertTrue(account.activeAccount(VerifyReq(code)).isSuccess())
        assertEquals(1, account.userInfo().data.status)
    }

    @Test
    fun anUnknownTokenIsAnswered4002() = runBlocking {
        // Storing an arbitrary token makes the next request carry it, and the server answers 4002.
        PreWrapper.putString(Configs.SP_NAME, Configs.KEY_LOGIN_TOKEN, "not-a-token")
        assertEquals(4002, account.userInfo().code)
    }
}
