/*
 * Drives the shopping cart screen. start binds to the host when it is a FragmentActivity and then
 * requests the cart list from the order API, reporting success or failure to the view. Deleting a
 * product and changing a quantity each launch a coroutine on mainScope and call the server. Only
 * when the response succeeds do they change the local CartInfo or CardProduct and ask the view to
 * refresh that row. Each coroutine gets a NetCoroutineException handler with toasts turned off.
 */
package cn.sysanex.shop.cart

import android.view.View

import androidx.fragment.app.FragmentActivity

import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.bean.goods.CardProduct
import cn.sysanex.shop.api.bean.goods.CartInfo
import cn.sysanex.shop.api.business.DeleteCartReq
import cn.sysanex.shop.api.business.OperateCartReq
import cn.sysanex.shop.api.interfaces.IOrderApi
import cn.sysanex.shop.api.isSuccess
import cn.sysanex.shop.api.utils.CartUtils

import com.lanravio.lib.base.interfaces.BaseNetPresenter
import com.lanravio.lib.network.NetCoroutineException
import com.lanravio.lib.views.LoadingWrapper

import kotlinx.coroutines.launch

class ShopCartPresenter(private val cartView: ICartView, private val source: Int = 0) : BaseNetPresenter(), ICartPresenter {

    /**
     * 购物车的页数页码
     */
    private var currentPage: Int = 1
    override fun cartActions(): ICartActions {
        return CartActions(cartView, this)
    }

    override fun source(): Int {
        return source
    }

    override fun page(): Int {
        return currentPage
    }

    override fun loadLocalData() {
    }

    /**
     * isRefresh is forwarded only on failure; a successful load always passes true to loadSuccess.
     */
    override fun loadServerData(isRefresh: Boolean) {
        val exceptionHandler = NetCoroutineException(
            showToast = false
        ) {
            //加载失败
            cartView.loadFail(isRefresh)
        }

        mainScope.launch(
            context = exceptionHandler
        ) {
            val response = Api.api(IOrderApi::class.java)
                .carts()
            if (response.isSuccess(true)) {
                // A successful response with null data counts as a failure on the view.
                response.data?.let { cartView.loadSuccess(true, it) } ?: cartView.loadFail(isRefresh)
            } else {
                cartView.loadFail(isRefresh)
            }
        }
    }

    override fun start() {

        // The type check lets a host that is not a FragmentActivity skip binding instead of
        // failing the cast.
        if (cartView.getActivity() is FragmentActivity) {
            bindActivity(cartView.getActivity() as FragmentActivity)
        }

        //先加载本地数据
        loadLocalData()
        loadServerData(true)
    }

    override fun clickItem(t: CartInfo) {
    }

    /**
     * 删除产品
     */
    override fun deleteProduct(cartInfo: CartInfo, product: CardProduct, position: Int) {
        // Dismissing here matters because the dismiss after the request is skipped when the delete
        // call throws.
        val handler = NetCoroutineException(
            showToast = false
        ) {
            //加载失败
            LoadingWrapper.instance.dismiss()
        }

        mainScope.launch(
            context = handler
        ) {

            LoadingWrapper.instance
                .show(cartView.getActivity() as FragmentActivity)

            val deleteResponse = Api.api(IOrderApi::class.java).deleteCart(
                DeleteCartReq(
                    listOf(product.id)
                )
            )

            LoadingWrapper.instance.dismiss()

            // && keeps the local removal from running unless the server confirmed it. The flag is
            // true when no products remain, e.g. when deleting the last product of a cart entry.
            if (deleteResponse.isSuccess(true) && with(CartUtils) { cartInfo.deleteProduct(product) }) {
                cartView.updateAdapter(position, cartInfo.products.isNullOrEmpty())
            }
        }
    }

    /**
     * 更新购物车的产品数量
     */
    override fun updateCartProduct(product: CardProduct, num: Int, position: Int) {
        val handler = NetCoroutineException(
            showToast = false
        ) {
            //加载失败
        }

        // The direction comes from comparing num with the stored quantity: with quantity 3, num 4
        // sends 1, while num 2 or 3 sends 0.
        mainScope.launch(
            context = handler
        ) {

            // 1 增加数量, 0 减少数量
            val response = Api.api(IOrderApi::class.java)
                .operateCart(
                    OperateCartReq(
                        product.id,
                        if (num > product.quantity)
                            1
                        else
                            0
                    )
                )
            // The quantity is only written after success, so a failed call leaves the old value
            // and no refresh.
            if (response.isSuccess(true)) {
                product.quantity = num
                cartView.updateAdapter(position, false)
            }

        }
    }

    override fun headerView(): View? = null
}
