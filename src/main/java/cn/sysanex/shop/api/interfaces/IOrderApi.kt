/*
 * Declares Retrofit suspend endpoints for the cart and for orders: adding, changing, listing and
 * removing cart entries, creating an order, paying or repaying it, and listing online and offline
 * orders with their details. Cart and payment calls return small Boolean or Int results in
 * SimpleResponse, while the two order lists are paged through SimplePageResponse. Creating an
 * order and paying for it are separate requests, with createOrder returning PayOrderInfo and
 * payOrder sending a PayOrderReq.
 */
package cn.sysanex.shop.api.interfaces

import cn.sysanex.shop.api.SimplePageResponse
import cn.sysanex.shop.api.SimpleResponse
import cn.sysanex.shop.api.bean.goods.CartInfo
import cn.sysanex.shop.api.bean.order.OfflineOrderInfo
import cn.sysanex.shop.api.bean.order.OnlineOrderDetail
import cn.sysanex.shop.api.bean.order.OnlineOrderInfo
import cn.sysanex.shop.api.bean.order.PayOrderInfo
import cn.sysanex.shop.api.business.AddCartReq
import cn.sysanex.shop.api.business.CreateOrderReq
import cn.sysanex.shop.api.business.DeleteCartReq
import cn.sysanex.shop.api.business.OnlineRePayReq
import cn.sysanex.shop.api.business.OperateCartReq
import cn.sysanex.shop.api.business.PayOrderReq

import com.lanravio.lib.base.BaseConfigs
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface IOrderApi {

    @POST("android/cart")
    suspend fun addCart(@Body req: AddCartReq): SimpleResponse<Boolean>

    /**
     * operateCart and deleteCart both target android/cart and return an Int, while addCart uses
     * POST on the same path and returns a Boolean.
     */
    @PUT("android/cart")
    suspend fun operateCart(@Body req: OperateCartReq): SimpleResponse<Int>

    @GET("android/carts")
    suspend fun carts(): SimpleResponse<List<CartInfo>>

    @HTTP(method = "DELETE", path = "android/cart", hasBody = true)
    suspend fun deleteCart(@Body req: DeleteCartReq): SimpleResponse<Int>

    @POST("android/order/create")
    suspend fun createOrder(@Body req: CreateOrderReq): SimpleResponse<PayOrderInfo>

    @GET("android/order/payment/{id}")
    suspend fun onlineOrderPayDetail(@Path("id") id: Long): SimpleResponse<OnlineOrderInfo>

    @POST("android/account/onlinepay")
    suspend fun payOrder(@Body req: PayOrderReq): SimpleResponse<Boolean>


    @GET("android/orders/online")
    suspend fun onlineOrders(
        @Query("page") page: Int,
        @Query("limit") limit: Int = BaseConfigs.PAGE_SIZE
    ): SimplePageResponse<OnlineOrderInfo>

    @GET("android/orders/offline")
    suspend fun offlineOrders(
        @Query("page") page: Int,
        @Query("limit") limit: Int = BaseConfigs.PAGE_SIZE
    ): SimplePageResponse<OfflineOrderInfo>

    @GET("android/order/online/{id}")
    suspend fun onlineOrderDetail(@Path("id") id: Long): SimpleResponse<OnlineOrderDetail>

    /**
     * Repayment posts OnlineRePayReq to its own endpoint instead of reusing payOrder and its
     * PayOrderReq.
     */
    @POST("android/account/onlinerepay")
    suspend fun onlineRepay(@Body req: OnlineRePayReq): SimpleResponse<Boolean>
}
