/*
 * Declares Retrofit suspend endpoints for the account side: SMS verification, login, activation,
 * password and profile changes, avatar upload, logout, version check, wallet and recharge history,
 * and offline payment. Each call suspends until the response body is decoded into BaseResponse,
 * SimpleResponse or SimplePageResponse, and Retrofit throws instead of returning when the HTTP
 * status is not successful. No path starts with a slash, so each one resolves under the base URL
 * of the Retrofit instance that creates this interface.
 */
package cn.sysanex.shop.api.interfaces

import cn.sysanex.shop.api.BaseResponse
import cn.sysanex.shop.api.SimplePageResponse
import cn.sysanex.shop.api.SimpleResponse
import cn.sysanex.shop.api.bean.UserInfo
import cn.sysanex.shop.api.bean.VersionInfo
import cn.sysanex.shop.api.bean.account.ConsumeRecordInfo
import cn.sysanex.shop.api.bean.account.OfflinePayDetail
import cn.sysanex.shop.api.bean.account.PayCodeInfo
import cn.sysanex.shop.api.bean.account.PayResultInfo
import cn.sysanex.shop.api.bean.account.ProvideRecordInfo
import cn.sysanex.shop.api.business.LoginReq
import cn.sysanex.shop.api.business.LoginToken
import cn.sysanex.shop.api.business.SendVerifyReq
import cn.sysanex.shop.api.business.UpdatePwdReq
import cn.sysanex.shop.api.business.UpdateUserReq
import cn.sysanex.shop.api.business.UploadPhotoResp
import cn.sysanex.shop.api.business.VerifyReq

import com.lanravio.lib.base.BaseConfigs
import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface IAccountApi {

    @POST("android/sms/verificationcode")
    suspend fun sendVerify(@Body req: SendVerifyReq): BaseResponse

    @POST("android/auth/login")
    suspend fun login(@Body req: LoginReq): SimpleResponse<LoginToken>

    @POST("android/user/account/active")
    suspend fun activeAccount(@Body req: VerifyReq): BaseResponse

    /**
     * forgetPwd uses the same method, path and body type as updatePwd, so at the HTTP level the
     * server cannot tell the two calls apart.
     */
    @PUT("android/user/password/change")
    suspend fun forgetPwd(@Body req: UpdatePwdReq): BaseResponse

    @GET("android/auth/me")
    suspend fun userInfo(): SimpleResponse<UserInfo>

    @POST("android/upload/avatar")
    @Multipart
    suspend fun uploadPhoto(@Part files:List<MultipartBody.Part>): SimpleResponse<UploadPhotoResp>

    @PUT("android/user/info/change")
    suspend fun updateUser(@Body req: UpdateUserReq): BaseResponse

    @PUT("android/user/password/change")
    suspend fun updatePwd(@Body req: UpdatePwdReq): BaseResponse

    @POST("android/auth/logout")
    suspend fun logout(): BaseResponse

    @GET("android/version/latest")
    suspend fun checkVersion(): SimpleResponse<VersionInfo>

    @GET("android/order/offline/{id}")
    suspend fun offlinePayDetail(@Path("id") id: Long): SimpleResponse<OfflinePayDetail>

    /**
     * Only page is required, and limit falls back to BaseConfigs.PAGE_SIZE. Both go into the query
     * string, so page 2 is sent as page=2 plus the limit.
     */
    @GET("android/account/wallet/records")
    suspend fun consumeRecords(
        @Query("page") page: Int,
        @Query("limit") limit: Int = BaseConfigs.PAGE_SIZE
    ): SimplePageResponse<ConsumeRecordInfo>

    @GET("android/account/recharge/records")
    suspend fun rechargeRecords(
        @Query("page") page: Int,
        @Query("limit") limit: Int = BaseConfigs.PAGE_SIZE
    ): SimplePageResponse<ProvideRecordInfo>

    /**
     * payQrCode takes no arguments, and payStatus looks a payment up only by the token string
     * passed to it, sent as ?token=<value>.
     */
    @GET("android/account/offlinepay/qrcode")
    suspend fun payQrCode(): SimpleResponse<PayCodeInfo>

    @GET("android/account/offlinepay/status")
    suspend fun payStatus(@Query("token") token: String): SimpleResponse<PayResultInfo>

}
