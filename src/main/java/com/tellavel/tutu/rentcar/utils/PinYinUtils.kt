package com.tellavel.tutu.rentcar.utils

import net.sourceforge.pinyin4j.PinyinHelper

/**
 * Index letters for names, by pinyin (pinyin4j).
 */
object PinYinUtils {
    /**
     * The upper-case first letter of the name: of the pinyin of its first character, or the
     * character itself when that is a Latin letter; "#" when there is none.
     */
    fun getFirstCharacter(name: String?): String {
        if (name.isNullOrEmpty()) return "#"
        val first = name[0]
        if (first in 'a'..'z' || first in 'A'..'Z') return first.uppercaseChar().toString()
        val pinyin = PinyinHelper.toHanyuPinyinStringArray(first)
        if (pinyin == null || pinyin.isEmpty() || pinyin[0].isEmpty()) return "#"
        return pinyin[0][0].uppercaseChar().toString()
    }
}
