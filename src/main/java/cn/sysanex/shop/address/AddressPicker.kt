/*
 * Builds a three-level province, city and area wheel picker from the province.json asset.
 * initPicker must finish first: it fills three index-aligned name lists on the IO dispatcher, and
 * addressPicker refuses to build until they hold data. The picker reports three wheel positions,
 * which index straight back into the same lists to form an AddressOperate for the caller's
 * callback. The index helpers find the positions of known names. One shared instance is created
 * lazily.
 */
package cn.sysanex.shop.address

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.widget.FrameLayout
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.lanravio.lib.base.BaseApp
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.utils.JsonUtils
import cn.sysanex.shop.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException

/**
 * The three lists are index-aligned. cities[i] belongs to provinceNames[i], and areas[i][j] to
 * cities[i][j].
 */
class AddressPicker {
    private val provinceNames: MutableList<String> = mutableListOf<String>()
    private val cities: MutableList<MutableList<String>> = mutableListOf<MutableList<String>>()
    private val areas: MutableList<MutableList<MutableList<String>>> = mutableListOf<MutableList<MutableList<String>>>()

    /**
     * Returns true only when the whole asset parsed without a JSONException; other exceptions
     * propagate. Entries are appended without clearing, so each successful call adds the full data
     * again. A failure midway keeps the entries already added.
     */
    suspend fun initPicker(): Boolean = withContext(Dispatchers.IO) {
        var result = false
        try {
            val json = JsonUtils.readAssetsJson2String(BaseApp.instance, "province.json")
            val jsonArray = JSONArray(json)
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.optJSONObject(i)
                // Each array element is serialized again and parsed into a ProvinceInfo. Its city
                // list supplies one city name and one area-name list per city, which keeps
                // positions aligned across the three lists.
                val provinceInfo = JsonUtils.parse(jsonObject.toString(), ProvinceInfo::class.java)
                provinceNames.add(provinceInfo.name)
                val city = mutableListOf<String>()
                val area = mutableListOf<MutableList<String>>()
                provinceInfo.city.forEach { info ->
                    city.add(info.name)
                    val areaNames = mutableListOf<String>()
                    for (i in info.area.indices) {
                        areaNames.add(info.area[i])
                    }
                    area.add(areaNames)
                }
                cities.add(city)
                areas.add(area)
            }
            result = true
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        result
    }

    fun isInitPicker(): Boolean {
        // Checks only that the lists are non-empty, so it also holds after a partial load.
        return provinceNames.isNotEmpty() && cities.isNotEmpty() && areas.isNotEmpty()
    }

    private fun getProvinceIndex(province: String?): Int {
        if (TextUtils.isEmpty(province)) {
            return -1
        }
        return provinceNames.indexOf(province)
    }

    /**
     * Returns -1 for an empty name, an out-of-range province index or an unknown city. For
     * example, a provinceIndex of -1 from an unknown province yields -1.
     */
    fun getCityIndex(provinceIndex: Int, city: String): Int {
        if (TextUtils.isEmpty(city)) {
            return -1
        }
        if (provinceIndex < 0 || provinceIndex >= cities.size) {
            return -1
        }
        return cities[provinceIndex].indexOf(city)
    }

    /**
     * Unlike getCityIndex, the indices are not range-checked, so a -1 from the other lookups
     * throws IndexOutOfBoundsException here. Only an empty area name returns -1.
     */
    fun getAreaIndex(provinceIndex: Int, cityIndex: Int, area: String?): Int {
        if (TextUtils.isEmpty(area)) {
            return -1
        }
        return areas[provinceIndex][cityIndex].indexOf(area)
    }

    fun addressPicker(context: Context, selectAction: (operate: AddressOperate) -> Unit): OptionsPickerView<String> {
        if (!isInitPicker()) {
            throw IllegalStateException("please init picker first!!!")
        }
        // The select listener maps wheel positions back through the aligned lists: positions (1,
        // 2, 0) give provinceNames[1], cities[1][2] and areas[1][2][0].
        val pvCustomOptions =
            OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
                val province = provinceNames[options1]
                val city = cities[options1][options2]
                val area = areas[options1][options2][options3]
                selectAction.invoke(AddressOperate(province, city, area))
            })
                .setTitleText(RWrapper.getString(R.string.select_address))
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSelectOptions(0)//默认选中项
                .setBgColor(Color.WHITE)
                .setTitleBgColor(RWrapper.getColor(R.color.bg_gray))
                .setTitleColor(RWrapper.getColor(R.color.red))
                .setCancelColor(RWrapper.getColor(R.color.text_gray))
                .setSubmitColor(RWrapper.getColor(R.color.red))
                .setTextColorCenter(RWrapper.getColor(R.color.red))
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideColor(0x00000000) //设置外部遮罩颜色
                .setOptionsSelectChangeListener(OnOptionsSelectChangeListener { options1, options2, options3 ->
                    Log.e("pickerView", " onOptionsSelectChanged - $options1")
                })
                .build()

        // Passing all three lists links the wheels, so the city and area wheels follow the
        // selected province and city.
        pvCustomOptions.setPicker(provinceNames, cities, areas)
        val dialog = pvCustomOptions.dialog
        // The layout and window changes apply only when the picker has a dialog. Otherwise it is
        // returned as built.
        if (dialog != null) {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            // The container spans the full width and is anchored to the bottom, matching the
            // window gravity set next.
            pvCustomOptions.getDialogContainerLayout()?.setLayoutParams(params)
            val dialogWindow = dialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f)
            }
        }
        return pvCustomOptions
    }

    companion object{
        val instance by lazy {
            AddressPicker()
        }
    }
}
