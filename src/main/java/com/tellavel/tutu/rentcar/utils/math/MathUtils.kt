/*
 * Cuts numbers at the decimal point in their string form instead of rounding them.
 */
package com.tellavel.tutu.rentcar.utils.math

object MathUtils {

    /**
     * 保留小数点后1位
     */
    fun baoLiuLiangWeiXiaoShu(number: Any): String {
        var price = number.toString()
        // For example, 3.456 becomes "3.4". A string with no dot, or nothing after its dot, comes
        // back unchanged.
        if (price.indexOf(".") >= 0 && price.indexOf(".") + 2 <= price.length) {
            price = price.substring(0, price.indexOf(".") + 2)
        }
        return price
    }

    /**
     * 取整
     */
    fun quZheng(number: Any): String {
        var price = number.toString()
        if (price.indexOf(".") > 0) {
            price = price.substring(0, price.indexOf("."))
        }

        var result = Integer.parseInt(price)

        // One is added after truncation, so 2.0 and 2.3 both give "3".
        return (result + 1).toString()
    }

    /**
     * This uses the same truncation without adding one, so 2.7 gives "2".
     */
    fun quZhengBuJiaYi(number: Any): String {
        var price = number.toString()
        if (price.indexOf(".") > 0) {
            price = price.substring(0, price.indexOf("."))
        }

        var result = Integer.parseInt(price)

        return result.toString()
    }
}
