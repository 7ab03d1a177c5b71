/*
 * Declares read-only Retrofit GET endpoints for browsing the shop: home banners, suppliers and
 * products, product and supplier details, a paged supplier list and a paged product list. Single
 * lookups take a Long id in the path, and the paged calls send page and limit as query parameters.
 */
package cn.sysanex.shop.api.interfaces

import cn.sysanex.shop.api.SimplePageResponse
import cn.sysanex.shop.api.SimpleResponse
import cn.sysanex.shop.api.bean.BannerInfo
import cn.sysanex.shop.api.bean.goods.GoodsDetailInfo
import cn.sysanex.shop.api.bean.goods.ProductInfo
import cn.sysanex.shop.api.bean.goods.ShopGoodsInfo
import cn.sysanex.shop.api.bean.goods.ShopInfo

import com.lanravio.lib.base.BaseConfigs
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface IShopApi {
    @GET("android/index/banners")
    suspend fun homeBanner(): SimpleResponse<List<BannerInfo>>

    @GET("android/index/suppliers")
    suspend fun homeSupplier(): SimpleResponse<List<ShopInfo>>

    @GET("android/index/products")
    suspend fun homeProduct(): SimpleResponse<List<ProductInfo>>

    @GET("android/product/{id}")
    suspend fun goodsDetail(@Path("id") id: Long): SimpleResponse<GoodsDetailInfo>

    @GET("android/suppliers")
    suspend fun suppliers(
        @Query("page") page: Int,
        @Query("limit") limit: Int = BaseConfigs.PAGE_SIZE
    ): SimplePageResponse<ShopInfo>

    @GET("android/supplier/{id}")
    suspend fun supplierDetail(@Path("id") id: Long): SimpleResponse<ShopInfo>


    /**
     * Callers that browse one supplier pass just supplier_id and page, because name and limit have
     * defaults. All four values are still sent as query parameters on android/products.
     */
    @GET("android/products")
    suspend fun supplierGoods(
        @Query("supplier_id") supplier_id: Long,
        @Query("page") page: Int,
        @Query("name") name: String = "",
        @Query("limit") limit: Int = BaseConfigs.PAGE_SIZE
    ): SimplePageResponse<ShopGoodsInfo>

}
