/*
 * Supplies the cart row callbacks as lambdas that also receive the adapter position of the shop
 * row. Selection changes set the model flags directly and then refresh that row through the view.
 * Quantity changes and deletions are handed to the presenter, and a deletion happens only after
 * the user confirms it in a dialog.
 */
package cn.sysanex.shop.cart

import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.goods.CardProduct
import cn.sysanex.shop.api.bean.goods.CartInfo
import cn.sysanex.shop.api.utils.CartUtils
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.views.DialogWrapper

class CartActions(private val cartView: ICartView, private val presenter: ICartPresenter) : ICartActions {
    override fun onClickShopAction(): (info: CartInfo, isSelected: Boolean, parentPos: Int) -> Unit {
        return { info, isSelected, parentPos ->
            with(CartUtils) { info.selectAllProduct(isSelected) }
            // Only the shop row is refreshed, because the shop and all its products are drawn as
            // that one adapter item.
            cartView.updateAdapter(parentPos)
        }
    }

    override fun onClickProductAction(): (product: CardProduct, isSelected: Boolean, parentPos: Int) -> Unit {
        return { product, isSelected, parentPos ->
            product.isSelected = isSelected
            cartView.updateAdapter(parentPos)
        }
    }

    override fun onProductNumChangeAction(): (product: CardProduct, num: Int, parentPos: Int) -> Unit {
        return { product, num, parentPos ->
            presenter.updateCartProduct(product, num, parentPos)
        }
    }

    override fun onProductDeleteAction(): (info: CartInfo, product: CardProduct, parentPos: Int) -> Boolean {
        return { info, product, parentPos ->
            DialogWrapper.Builder(cartView.getActivity(),
                    title = RWrapper.getString(R.string.delete_goods_hint),
                    sureText = RWrapper.getString(R.string.delete),
                    sureAction = {
                        presenter.deleteProduct(info, product, parentPos)
                    }).show()

            // This returns true at once, before the dialog is answered, and the removal itself
            // runs only in sureAction.
            true
        }
    }
}
