/*
 * Builds the full URL of each server endpoint, choosing between an online root and a debug root by
 * a string resource read once when the object initializes. Endpoints that need a user go through
 * getAPIUrl, which appends the stored token as a query parameter and returns an empty string when
 * no token exists. TuYueAPI.postJSONString answers such an empty URL with an immediate failure
 * instead of a request. Registration, password reset, version check and static pages skip the
 * token. Each endpoint is a getter, so every read builds the URL anew from the token stored at
 * that moment.
 */
package com.tellavel.tutu.rentcar.data.api.urlutils

import android.text.TextUtils
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.model.user.TYToken
import com.tellavel.tutu.rentcar.utils.UtilTool

object UrlUtils {

    // The system property tutu.server (e.g. http://127.0.0.1:8080/) replaces both server roots.
    private val SERVER: String? = System.getProperty("tutu.server")
    /**
     * With tutu.server set, both roots are equal, so online and debug URLs then differ only by the
     * rent_car/ segment that the debug paths add.
     */
    private val ROOT = SERVER ?: "http://203.0.113.10:8080/"
    private val ROOT_DEBUG = SERVER ?: "http://192.168.1.77:8080/"

    /**
     * Roots must end with a slash because paths are joined by plain concatenation: online token
     * URLs look like ${ROOT}user/car/rent/list?token=abc, debug ones like
     * ${ROOT_DEBUG}rent_car/user/car/rent/list?token=abc.
     */
    private val BASE_API_URL = "${ROOT}user/"
    private val BASE_API_URL_DEBUG = "${ROOT_DEBUG}rent_car/user/"  //后台

    /**
     * Tokenless paths hang straight off the root online and off rent_car/ in debug, e.g.
     * common/register becomes ${ROOT}common/register or ${ROOT_DEBUG}rent_car/common/register.
     */
    private val BASE_API_WITHOUT_URL = ROOT
    private val BASE_API_WITHOUT_URL_DEBUG = "${ROOT_DEBUG}rent_car/"//后台

    /**
     * No stored token and a stored token with a null token value both give an empty string.
     */
    private fun checkToken(): String {
        val tyToken = TYToken.load()
        return tyToken?.token ?: ""
    }

    /**
     * The token is read on every call, so a URL built after login, or after refreshToken saves new
     * tokens, carries the current value; with no token the result is empty for either server.
     */
    fun getAPIUrl(functionName: String): String {
        val token = checkToken()
        return if (TextUtils.isEmpty(token)) {
            ""
        } else {
            if (IS_ONLINE) {
                BASE_API_URL + functionName + "?token=" + token
            } else {
                BASE_API_URL_DEBUG + functionName + "?token=" + token
            }
        }
    }


    /**
     * Never empty and independent of login state.
     */
    fun getAPIUrlWithOutToken(functionName: String): String {
        if (IS_ONLINE) {
            return BASE_API_WITHOUT_URL + functionName
        } else {
            return BASE_API_WITHOUT_URL_DEBUG + functionName
        }
    }

    /**
     * Only the exact resource value "1" selects the online server; any other value, including an
     * empty one, selects debug.
     */
    fun isOnLine(): Boolean {
        return "1".equals(UtilTool.getStrValue(R.string.configOnline))
    }

    /**
     * Read once at initialization, and it must stay declared above tokenUrl: object properties
     * initialize in order, and a Boolean read before its initializer runs is false, which would
     * fix tokenUrl to the debug address.
     */
    val IS_ONLINE = isOnLine()
    /**
     * The token endpoint is spelled out here rather than built with getAPIUrlWithOutToken, but
     * follows the same rule that debug inserts rent_car/.
     */
    val TOKENURL = "${ROOT}common/user/token"
    val TOKENURL_DEBUG = "${ROOT_DEBUG}rent_car/common/user/token"

    /**
     * Computed once, unlike the getters below; TuYueAPI.refreshToken sends its request here.
     */
    val tokenUrl: String = if (IS_ONLINE) {
        TOKENURL
    } else {
        TOKENURL_DEBUG
    }


    /********************选择车辆部分 */
    val chooseCarAPIUrl: String
        get() = getAPIUrl("car/rent/list")

    /******************车型选择部分 */
    val chooseCarTypeAPIUrl: String
        get() = getAPIUrl("car/rent/survey")

    /*****************创建自助租车订单 */
    val apiCreateRentalOrder: String
        get() = getAPIUrl("rent/order/create")


    /*****************城市列表*/
    val apiOpenCities: String
        get() = getAPIUrl("city/opens")


    /*****************用户自助租车订单详情*/
    val apiOrderDetail: String
        get() = getAPIUrl("rent/order/info")


    /*****************用户专车包车订单详情*/
    val apiSpecialOrderDetail
        get() = getAPIUrl("special/order/info")

    /*****************用户自助租车订单列表*/
    val apiRentalOrderList: String
        get() = getAPIUrl("rent/order/mines")

    /**
     * api -- 用户专车/包车订单列表
     *
     * 获取我的订单列表
     */
    val apiSpecialOrderList: String
        get() = getAPIUrl("special/order/mines")


    /************************API 用户取消自助租车订单接口*/
    val apiOrderCancel: String
        get() = getAPIUrl("rent/order/cancel")


    /**
     *api -- 充值订单创建接口
     */
    val apiCharge: String
        get() = getAPIUrl("account/order/recharge")

    /**
     * api -- 获取用户信息接口
     */
    val apiUserInfo: String
        get() = getAPIUrl("user/self")

    /**
     *api -- 专车报价
     */
    val apiGetSpecialCar: String
        get() = getAPIUrl("car/special/price")

    /**
     * 专车/包车订单创建
     */
    val apiCreateSpecialOrder: String
        get() = getAPIUrl("special/order/create")

    /**
     * 取消专车/包车订单
     */
    val apiSpecialOrderCancel: String
        get() = getAPIUrl("special/order/cancel")

    /**
     * 专车/包车订单支付
     */
    val apiPaySpecialOrder: String
        get() = getAPIUrl("special/order/charge")


    /**
     * 评价司机
     */
    val apiEvaluateOrder: String
        get() = getAPIUrl("special/order/evaluate")

    /**
     * 用户加油卡信息
     */
    val apiFuelInfo: String
        get() = getAPIUrl("user/fuel_info")

    /**
     * 加油卡充值
     */
    val apiFuelCharge: String
        get() = getAPIUrl("order/fuel/create")

    /**
     * 加油卡充值记录
     */
    val apiFuelList: String
        get() = getAPIUrl("order/fuel/list")

    /**
     * 乘客联系人列表
     */
    val apiPassengerList: String
        get() = getAPIUrl("user_linkman/list")

    /**
     * 保存乘客联系人
     */
    val apiAddPassenger: String
        get() = getAPIUrl("user_linkman/save")

    /**
     * 删除乘客联系人
     */
    val apiDeletePassenger: String
        get() = getAPIUrl("user_linkman/delete")


    /**
     * Like every getAPIUrl getter, reading it with no stored token gives an empty string, which
     * postJSONString turns into failed(-1, "UFO error").
     */
    val qnTokenUrl: String
        get() = getAPIUrl("user/uptoken")

    val changeUserInfoUrl: String
        get() = getAPIUrl("user/update_info")

    /**
     * api -- 用户常用地址接口
     */
    val userCommonAddress: String
        get() = getAPIUrl("address/list")


    /*******************************************发票部分开始*/
    val invoiceInfoGet: String
        get() = getAPIUrl("invoice/info/default")

    /**
     * A value a caller reads and keeps does not follow later token changes; reading the property
     * again picks up the token saved by a refresh.
     */
    val invoiceSave: String
        get() = getAPIUrl("invoice/save")

    val invoiceInfoSave: String
        get() = getAPIUrl("invoice/info/save")

    val invoiceInfoUpdate: String
        get() = getAPIUrl("invoice/info/update")

    val invoiceOnRouteOrderGet: String
        get() = getAPIUrl("invoice/tripList")

    val invoiceHistoryGet: String
        get() = getAPIUrl("invoice/list")

    /************************************************发票部分结束 */


    /*****************消息中心部分开始 */
    val msgPushListGet: String
        get() = getAPIUrl("pushmsg/list")


    /***********************************用户修改密码*/
    val modifyUserLoginPwd: String
        get() = getAPIUrl("user/update_pwd")


    /***********************************拼车相关api*/
    /************************拼车城市列表开始*/
    val startCityList: String
        get() = getAPIUrl("busline/up_area")

    /**
     * Pairs with startCityList; both lists sit under busline/ and need a token.
     */
    val downCityList: String
        get() = getAPIUrl("busline/down_area")
    /*************************************拼车相关api结束*/


    /***********************************拼车相关api*/
    /************拼车线路详情*/
    val detailPieceLinsInfo: String
        get() = getAPIUrl("busline/info/piece")

    /************包车线路详情*/
    val detailCharterLinsInfo: String
        get() = getAPIUrl("busline/info/charter")

    /*************获取热门拼车线路*/
    val hotBusLine: String
        get() = getAPIUrl("busline/hot_bus_line")

    /********************创建拼车订单*/
    val createPickRideOrder: String
        get() = getAPIUrl("busline/order/create/piece")

    /**************包车订单创建*/
    val createCharterOrder: String
        get() = getAPIUrl("busline/order/create/charter")

    /**************拼车订单列表*/
    val getPieceOrderList: String
        get() = getAPIUrl("busline/order/list/piece")

    /**************包车订单列表*/
    val getCharterOrderList: String
        get() = getAPIUrl("busline/order/list/charter")


    /**************拼车订单详情*/
    val getPieceOrderDetail: String
        get() = getAPIUrl("busline/order/info/piece")

    /*************包车订单详情*/
    val getCharterOrderDetail: String
        get() = getAPIUrl("busline/order/info/charter")


    /****************取消拼车订单*/
    val canclePieceOrder: String
        get() = getAPIUrl("busline/order/cancel/piece")

    /*****************取消包车订单*/
    val cancleCharterOrder: String
        get() = getAPIUrl("busline/order/cancel/charter")

    /************取消定制包车订单*/
    val cancleSpecilLineOrder: String
        get() = getAPIUrl("busline/order/cancel/static")


    /************拼车订单评价*/
    val giveCommentPieceOrder: String
        get() = getAPIUrl("busline/order/evaluate/piece")

    /************包车订单评价*/
    val giveCommentCharterder: String
        get() = getAPIUrl("busline/order/evaluate/charter")


    /************司机评价*/
    val giveCommentSpecialLine: String
        get() = getAPIUrl("busline/order/evaluate/static")


    /*****************广大bk统一支付**/
    val guangDaBankUninPay: String
        get() = getAPIUrl("guangdapay/payurl")

    /*****************账户余额支付**/
    val accountBalancePay: String
        get() = getAPIUrl("account/order/pay")


    //********************(以下是拼车)获取单个定制定制包车线路接口
    val specialLineInfo: String
        get() = getAPIUrl("busline/info/static")


    //********************(以下是拼车)创建定制包车订单接口
    val creatSpecialLineOrder: String
        get() = getAPIUrl("busline/order/create/static")


    //********************(以下是拼车)获取定制包车订单列表接口
    val getSpecialLineOrderList: String
        get() = getAPIUrl("busline/order/list/static")


    //********************(以下是拼车)获取定制包车订单详情接口
    val getSpecialLineOrderDetail: String
        get() = getAPIUrl("busline/order/info/static")


    /**
     * The path already starts with user/, so online this becomes ${ROOT}user/user/area;
     * apiUserInfo and the other user/... paths double the segment the same way.
     */
    val cityList: String
        get() = getAPIUrl("user/area")


    /**
     * api -- 用户修改密码
     */
    val modifyUserLoginPwdForForget: String
        get() = getAPIUrlWithOutToken("common/user/update_pwd")

    /**
     * api -- 用户获取忘记密码验证码
     */
    val phoneCodeForFotget: String
        get() = getAPIUrlWithOutToken("common/user/send_forgetpwd_code")


    /******************************检查app版本 */
    val checkVersion: String
        get() = getAPIUrlWithOutToken("common/user/check_version")


    /******************************注册相关,获取验证码等 */
    val regUrl: String
        get() = getAPIUrlWithOutToken("common/register")

    /**
     * api -- 通用注册获取验证码接口
     */
    val sendPhoneCodeUrl: String
        get() = getAPIUrlWithOutToken("common/send_register_code")


    /***********************************服务端定制其他页面 */
    /**
     * api -- 获取服务端定制数据
     */
    val homePageCustom: String
        get() = getAPIUrlWithOutToken("common/user/model")




    /**
     * api -- 获取首页实际Banner
     */
    val getBannerData: String
        get() = getAPIUrlWithOutToken("common/user/background/car")


    /************************OtherUrl */
    val refundDtail_TakeCar: String
        get() = getAPIUrlWithOutToken("mobile/refund.html")

    /**
     * Static pages use the tokenless builder, giving ${ROOT}mobile/refund_static.html online and
     * ${ROOT_DEBUG}rent_car/mobile/refund_static.html in debug.
     */
    val refundDtail_SpecialLine: String
        get() = getAPIUrlWithOutToken("mobile/refund_static.html")

    /**
     * Built without a token, so it resolves even when nothing is stored.
     */
    val userPrivacyPolicy: String
        get() = getAPIUrlWithOutToken("mobile/agreement.html")




}
