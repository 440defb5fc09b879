/*
 * An EditText that marks its text as verified and shows a check picture at its right edge.
 * isVertifyValue chooses between two rules. In equality mode, set by setVertifyRulesEqual, the
 * text passes only when it parses to an Int equal to vertifyValue. Otherwise the text passes once
 * its length reaches vertifyLength. Every constructor calls init, which installs the TextWatcher
 * that re-checks after each edit, so vertified reflects the last edit and not a rule changed
 * afterwards.
 */
package com.tellavel.tutu.rentcar.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.utils.TextViewUtils

class VertifyEditText : EditText {
    /**
     * Selects the rule: true compares the text with vertifyValue, false checks only its length.
     */
    private var isVertifyValue: Boolean = false
    var vertified: Boolean = false
    var vertifyValue: Int = 0
    /**
     * Minimum length for length mode. With the default of 2, "12" passes but "1" does not.
     */
    var vertifyLength: Int = 2

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    //当前验证码的最小长度
    fun setVertifyRulesLengthThan(length: Int) {
        vertifyLength = length
    }

    fun isVertifyed(): Boolean {
        return vertified
    }

    fun init() {
        addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (isVertifyValue) {
                    if (s.length > 0) {
                        // toIntOrNull gives null for non-numeric text or text outside the Int
                        // range, and null never equals an Int, so such text fails. Example: with
                        // vertifyValue 1234, "1234" passes, "01234" also parses to 1234 and
                        // passes, and "12a4" fails.
                        if (s.toString().toIntOrNull() == vertifyValue) {
                            TextViewUtils.setAroundPic(this@VertifyEditText, TextViewUtils.Position.Right, R.mipmap.selectimg_ok, R.dimen.icon_medium, R.dimen.common_padding_0)
                            vertified = true
                        } else {
                            vertified = false
                            // Every failing path passes -1 instead of R.mipmap.selectimg_ok as the
                            // picture argument.
                            TextViewUtils.setAroundPic(this@VertifyEditText, TextViewUtils.Position.Right, -1, R.dimen.icon_medium, R.dimen.common_padding_0)
                        }
                    } else {
                        vertified = false
                        TextViewUtils.setAroundPic(this@VertifyEditText, TextViewUtils.Position.Right, -1, R.dimen.icon_medium, R.dimen.common_padding_0)
                    }

                } else {
                    // Length mode ignores content, so any characters count toward vertifyLength.
                    if (s.length >= vertifyLength) {
                        TextViewUtils.setAroundPic(this@VertifyEditText, TextViewUtils.Position.Right, R.mipmap.selectimg_ok, R.dimen.icon_medium, R.dimen.common_padding_0)
                        vertified = true
                    } else {
                        vertified = false
                        TextViewUtils.setAroundPic(this@VertifyEditText, TextViewUtils.Position.Right, -1, R.dimen.icon_medium, R.dimen.common_padding_0)

                    }
                }
            }
        })
    }

    fun isVertifyValue(): Boolean {
        return isVertifyValue
    }

    /**
     * Passing false returns to length mode and keeps vertifyValue for later use.
     */
    fun setVertifyValue(isVertifyValue: Boolean) {
        this.isVertifyValue = isVertifyValue
    }

    /**
     * Switches to equality mode. vertified does not change until the text is next edited.
     */
    fun setVertifyRulesEqual(vertifyCode: Int) {
        this.isVertifyValue = true
        this.vertifyValue = vertifyCode
    }
}
