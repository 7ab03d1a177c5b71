/*
 * Declares Retrofit suspend calls that list, create, read, update and delete delivery addresses.
 * Create and update send the same AddAddressReq body, and the id in the path picks the record.
 */
package cn.sysanex.shop.api.interfaces

import cn.sysanex.shop.api.SimpleResponse
import cn.sysanex.shop.api.bean.address.AddressInfo
import cn.sysanex.shop.api.business.AddAddressReq

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface IAddressApi {

    @GET("android/deliveries")
    suspend fun addresses(): SimpleResponse<List<AddressInfo>>

    @POST("android/delivery")
    suspend fun addAddress(@Body req: AddAddressReq): SimpleResponse<AddressInfo>

    /**
     * Reads one address; the same path with DELETE is deleteAddress.
     */
    @GET("android/delivery/{id}")
    suspend fun addressDetail(@Path("id") id: Long): SimpleResponse<AddressInfo>

    /**
     * Update returns only a Boolean instead of the edited AddressInfo, so updated fields have to
     * be read again through addressDetail or addresses.
     */
    @PUT("android/delivery/{id}")
    suspend fun updateAddress(
        @Path("id") id: Long,
        @Body req: AddAddressReq
    ): SimpleResponse<Boolean>

    @DELETE("android/delivery/{id}")
    suspend fun deleteAddress(@Path("id") id: Long): SimpleResponse<Boolean>

}
