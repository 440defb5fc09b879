/*
 * Runs the screen for booking a special car: the user picks a start place, an end place, a time, a
 * passenger and a car type, sees an estimated price, and submits an order. The device location
 * fills the start place and triggers a fetch of car types for that city, and the first type
 * returned is preselected. Once both ends are set, MapUtils searches a route and calls back
 * success or failed, which store distance and duration and reprice or reset the estimate. The
 * bottom button validates the inputs, reloads the user's balance, compares it with price, and then
 * either offers a top-up or calls confirmOrder. The shared state is mStartInfo, mEndInfo,
 * currentCarType, distanceStr, durationStr and price.
 */
package com.tellavel.tutu.rentcar.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import butterknife.ButterKnife
import com.baidu.location.BDLocation
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.google.gson.GsonBuilder
import com.tellavel.tutu.rentcar.APP
import com.tellavel.tutu.rentcar.MainActivity
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.api.IResultListener
import com.tellavel.tutu.rentcar.data.api.TuYueAPI
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.data.model.user.TYUser
import com.tellavel.tutu.rentcar.model.apibean.ChooseCarTypeBean
import com.tellavel.tutu.rentcar.ui.activity.order.OrderAssignActivity
import com.tellavel.tutu.rentcar.ui.activity.specialcar.AddPassagerActivity
import com.tellavel.tutu.rentcar.ui.adapter.PickCarTypeAdapter
import com.tellavel.tutu.rentcar.ui.dialog.BaseAlertDialog
import com.tellavel.tutu.rentcar.ui.dialog.BasePopupWindow
import com.tellavel.tutu.rentcar.ui.dialog.ChooseDayAndTenHourPopupWindow
import com.tellavel.tutu.rentcar.utils.ScreenManager
import com.tellavel.tutu.rentcar.utils.TimeUtils
import com.tellavel.tutu.rentcar.utils.map.MapUtils
import kotlinx.android.synthetic.main.activity_use_car.*
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

class UseCarActivity : BaseActivity(), View.OnClickListener, MapUtils.IPlanListener {
    private var mEndInfo: PoiInfo? = null
    private var mStartInfo: PoiInfo? = null
    /**
     * The three request codes let onActivityResult tell place picks from passenger picks.
     */
    private val REQUEST_START = 1201
    private val REQUEST_END = 1202
    private val REQUEST_CONTACT = 1203
    lateinit var mAdapter: PickCarTypeAdapter
    /**
     * Read from the IS_RIGHT_NOW extra. It decides whether the time row is hidden and whether
     * order_type is sent as "now" or "ordered".
     */
    var isRightNow = false
    /**
     * Holds a whole-number string once getPrePrice has run. It starts at "0", and the bottom
     * button compares it with the account balance.
     */
    var price = "0"
    /**
     * Defaults to the moment the activity was created, and is replaced only by a pick in the time
     * popup. confirmOrder sends it as use_time even for immediate orders.
     */
    var preDate = Date()
    /**
     * getPrePrice treats distanceStr as meters, since it compares it with base_mile * 1000. It
     * divides durationStr by 60 before applying minutes_price.
     */
    var distanceStr: String? = "0"
    var durationStr: String? = "0"
    var name = ""
    var tel = ""
    var msg = ""
    var isSupportRoute = false
    var currentCarType: ChooseCarTypeBean? = null
    /**
     * Sent as is_other, with "1" when true and "0" otherwise. It is set only by the passenger
     * picker result.
     */
    var isNeedMsg = false

    /**
     * The route's distance and time are kept; they are priced only once a car type is chosen.
     * Otherwise price keeps its previous value.
     */
    override fun success(time: String, distance: String) {
        isSupportRoute = true
        distanceStr = distance
        durationStr = time
        if (currentCarType != null) {
            getPrePrice(distanceStr!!, durationStr!!)
            text_precast_price.text = String.format(getString(R.string.precast_price), price)
        }
    }


    /**
     * Requires currentCarType to be non-null and both arguments to parse as floats. With
     * base_price 10, base_mile 3, minutes_price 0.5, mile_price 2, distance 5000 and time 600, the
     * result is 10 + 10*0.5 + (5-3)*2 = 19.
     */
    private fun getPrePrice(distance: String, time: String) {
        if (distance.toFloat() < currentCarType!!.base_mile.toFloat() * 1000) {
            price = (currentCarType!!.base_price.toInt().toFloat() + (time.toFloat() / 60) * currentCarType!!.minutes_price.toFloat()).toString()
        } else {
            price = (currentCarType!!.base_price.toInt().toFloat() + (time.toFloat() / 60) * currentCarType!!.minutes_price.toFloat() + (distance.toFloat() / 1000 - currentCarType!!.base_mile.toFloat()) * currentCarType!!.mile_price.toFloat()).toString()
        }
        // Adds a long-distance charge per started kilometer beyond long_mile. With long_mile 20,
        // long_price 1 and distance 25000, it adds 1 * ((25000-20000)/1000 + 1) = 6 on top of the
        // base total.
        if (distance.toFloat() > currentCarType!!.long_mile.toFloat() * 1000) {
            price = (price.toFloat() + currentCarType!!.long_price.toFloat() * ((distance.toFloat() - currentCarType!!.long_mile.toFloat() * 1000) / 1000 + 1)).toString()
        }
        // Drops the fractional part rather than rounding, so "19.9" becomes "19".
        price = price.substring(0, price.indexOf("."))
    }

    override fun failed() {
        // The last route's distance and price do not hold for the new ends.
        isSupportRoute = false
        distanceStr = "0"
        durationStr = "0"
        price = "0"
        text_precast_price.text = String.format(getString(R.string.precast_price), price)
    }

    companion object {
        /**
         * Key of the boolean extra read in onCreate. When it is absent, the screen books a
         * scheduled ride.
         */
        val IS_RIGHT_NOW = "is_right_now"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_use_car)
        ButterKnife.bind(this)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // For immediate rides the time row is hidden. Otherwise the time text is made visible.
        isRightNow = intent.getBooleanExtra(IS_RIGHT_NOW, false)
        if (isRightNow) {
            time_area.visibility = View.GONE
        } else {
            time.visibility = View.VISIBLE
        }
        initViews()
        initRecylerView()
    }

    private fun initViews() {
        text_precast_price.text = String.format(getString(R.string.precast_price), price)
        above_txt.text = "上车地"
        bottom_txt.text = "下车地"
        time_area.setOnClickListener(this)
        bottom_btn.setOnClickListener(this)
        car_back_area.setOnClickListener(this)
        car_pick_area.setOnClickListener(this)
        // The picked passenger comes back under REQUEST_CONTACT and overrides the defaults from
        // TYUser.load.
        user_tel.setOnClickListener { startActivityForResult(Intent(this, AddPassagerActivity::class.java), REQUEST_CONTACT) }
        // The first two entries returned by TimeUtils form the initial time text.
        val today = TimeUtils.getTodayAndHour()
        time.text = today[0].toString() + " " + today[1]
        // Starts location updates, which arrive in onLocationGet.
        getLocation()
        back_address.text = "点击选取下车地"
        // The logged-in user is the default passenger. If loading fails, name and tel stay empty
        // and the bottom button refuses to continue.
        TYUser.load(true, object : IResultListener {
            override fun done(result: Array<Any>) {
                val user = result[0] as TYUser
                user_tel.text = user.username + " " + user.phone
                name = user.username
                tel = user.phone
            }

            override fun error(msg: String) {
            }
        })
    }

    override fun onLocationGet(location: BDLocation) {
        super.onLocationGet(location)
        // Updates stop only after a fix with positive coordinates. Until then this method may run
        // again, which repeats the car-type fetch.
        if (location.latitude > 0 && location.longitude > 0)
            stopLocation()
        pick_address.text = location.addrStr ?: getString(R.string.click_to_select_start_address)
        // A start place is built only when an address was resolved. Otherwise mStartInfo stays
        // null until the user picks one.
        if (!TextUtils.isEmpty(location.addrStr)) {
            val poi = PoiInfo()
            poi.address = location.addrStr
            poi.name = location.addrStr
            poi.location = LatLng(location.latitude, location.longitude)
            poi.city = location.city
            mStartInfo = poi
        }
        // An empty city name falls back to a fixed city, so a car-type request is sent either way.
        val city = if (!TextUtils.isEmpty(location.city)) {
            location.city
        } else {
            "昆明市"
        }
        TuYueAPI.postJSONString(UrlUtils.apiGetSpecialCar, mapOf("city" to city), object : TuYueAPI.TuYueCallBack {
            override fun failed(code: Int, msg: String) {
            }

            override fun success(obj: JSONObject?, jsonArray: JSONArray?, result: String) {
                val carTypes = mutableListOf<ChooseCarTypeBean>();
                if (jsonArray != null)
                    for (i in 0..jsonArray.length() - 1) {
                        val gson = GsonBuilder().create()
                        val carType = gson.fromJson<ChooseCarTypeBean>(jsonArray.optJSONObject(i).toString(),
                                ChooseCarTypeBean::class.java)
                        carTypes.add(carType);
                    }
                mAdapter.addDatas(carTypes, true)
                // The first returned type is shown and becomes currentCarType. If the list is
                // empty, the fee row is hidden and currentCarType keeps its earlier value, which
                // is null on first load.
                if (mAdapter.getDatas().size >= 1) {
                    val firstCarType = mAdapter.getDatas().get(0)
                    car_fee.text = String.format(getString(R.string.car_special_fee), firstCarType.base_price, firstCarType.base_mile, firstCarType.mile_price, firstCarType.minutes_price, firstCarType.long_mile, firstCarType.long_price)
                    currentCarType = firstCarType
                } else {
                    car_fee.visibility = View.GONE
                }
            }

        })
    }

    private fun initRecylerView() {
        mAdapter = object : PickCarTypeAdapter() {
            override fun onItemClicked(data: ChooseCarTypeBean?, pos: Int, adapter: RecyclerView.Adapter<*>?) {
                mPos = pos
                if (data != null) {
                    car_fee.text = String.format(getString(R.string.car_special_fee), data.base_price, data.base_mile, data.mile_price, data.minutes_price, data.long_mile, data.long_price)
                    currentCarType = data
                    // distanceStr is "0" until a route succeeds, so choosing a type before that
                    // prices a zero-length trip. Because 0 falls below base_mile * 1000, the
                    // estimate equals base_price.
                    if (!TextUtils.isEmpty(distanceStr)) {
                        getPrePrice(distanceStr!!, durationStr!!)
                        text_precast_price.text = String.format(getString(R.string.precast_price), price)
                    }
                }
                notifyDataSetChanged()
            }
        }
        airport_pick_off_cars.adapter = mAdapter
        // Car types are laid out three per row.
        airport_pick_off_cars.layoutManager = GridLayoutManager(this, 3)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.time_area -> {
                val popup = ChooseDayAndTenHourPopupWindow(window.decorView, this)
                popup.show(object : BasePopupWindow.ChooseResultListener {
                    override fun onSelected(data: Array<out Any>) {
                        // The popup returns the hour text, the day text and the chosen Date, in
                        // that order.
                        time.text = "${data[0]} ${data[1]}"
                        preDate = data[2] as Date
                    }
                })
            }
            // The checks run in order: start place, end place, passenger, then car type. The first
            // one that is missing shows its toast and stops.
            R.id.bottom_btn -> {
                if (mStartInfo == null) {
                    toast(R.string.select_start_place_please)
                    return
                } else if (mEndInfo == null) {
                    toast(R.string.select_end_place_please)
                    return
                } else if (TextUtils.isEmpty(name) || TextUtils.isEmpty(tel)) {
                    toast(R.string.select_passager_first)
                    return
                }
                if (currentCarType == null) {
                    toast(R.string.select_passager_first)
                    return
                }
                // The balance is reloaded from the network so that the check uses a current
                // account value.
                TYUser.loadFromNet(object : IResultListener {
                    override fun done(result: Array<Any>) {
                        val user = result[0] as TYUser
                        // A missing balance, or one below the estimate, opens a top-up prompt
                        // whose left button opens ChargeActivity. For example, an account of "15"
                        // against a price of "19" shows the prompt.
                        if (user.account == null || !(user.account.toFloat() >= price.toFloat())) {
                            object : BaseAlertDialog(this@UseCarActivity, R.string.need_charge) {
                                override fun onLeftClicked(data: Any?) {
                                    super.onLeftClicked(data)
                                    this@UseCarActivity.startActivity(Intent(this@UseCarActivity, ChargeActivity::class.java))
                                }
                            }.show(null)
                        } else {
                            confirmOrder()
                        }
                    }

                    override fun error(msg: String) {
                        APP.instance.showToast(msg)
                    }

                })
            }
            R.id.car_pick_area -> {
                startActivityForResult(Intent(this, LocationActivity::class.java), REQUEST_START)
            }
            R.id.car_back_area -> {
                startActivityForResult(Intent(this, LocationActivity::class.java), REQUEST_END)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Place pickers must return RESULT_OK with a PoiInfo parcelable under "data". Any other
        // result leaves the current place unchanged.
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("data")) {
            when {
                requestCode == REQUEST_START -> {
                    mStartInfo = data.getParcelableExtra<Parcelable>("data") as PoiInfo
                    pick_address.text = mStartInfo!!.address
                    if (mEndInfo != null) {
                        // A route is requested whenever both ends are known. The answer arrives in
                        // success or failed, which reprice or clear the estimate.
                        MapUtils.initMapSearch(mStartInfo!!, mEndInfo!!, this)
                    }
                }
                requestCode == REQUEST_END -> {
                    mEndInfo = data.getParcelableExtra<Parcelable>("data") as PoiInfo
                    back_address.text = mEndInfo!!.address
                    if (mStartInfo != null) {
                        MapUtils.initMapSearch(mStartInfo!!, mEndInfo!!, this)
                    }
                }
            }
        }
        // Assumes the passenger picker always returns an intent when it reports RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CONTACT) {
            name = data!!.getStringExtra("name")
            tel = data.getStringExtra("tel")
            isNeedMsg = data.getBooleanExtra("need_msg", false)
            msg = data.getStringExtra("msg")
            user_tel.text = name + " " + tel
        }
    }

    /**
     * Relies on onClick having checked that both places and currentCarType are set. The order is
     * sent only after the balance check passes.
     */
    fun confirmOrder() {
        TuYueAPI.postJSONString(UrlUtils.apiCreateSpecialOrder, mapOf(
                "linkman" to name,
                "linkphone" to tel,
                "is_other" to if (isNeedMsg) "1" else "0",
                "text" to msg,
                "start_place" to mStartInfo!!.address,
                "start_lng" to mStartInfo!!.location.longitude.toString(),
                "start_lat" to (mStartInfo!!.location.latitude.toString()),
                "dest_place" to (mEndInfo!!.address),
                "dest_lng" to mEndInfo!!.location.longitude.toString(),
                "dest_lat" to mEndInfo!!.location.latitude.toString(),
                "use_time" to TimeUtils.longToDate(preDate.time),
                "order_type" to if (isRightNow) "now" else "ordered",
                "car_category_id" to (currentCarType!!.car_category_id)
        ), object : TuYueAPI.TuYueCallBack {
            override fun success(obj: JSONObject?, jsonArray: JSONArray?, result: String) {
                if (obj != null) {
                    // Activities above MainActivity are closed first, and the next screen is
                    // started from whichever activity the screen manager reports as current.
                    ScreenManager.getScreenManager().closeUntilThisActicity(MainActivity::class.java.simpleName)
                    // Immediate orders open the assignment screen with the returned "result"
                    // value. Scheduled orders show the result screen with both places and the
                    // estimate. If obj is null, nothing happens.
                    if (isRightNow) {
                        startActivity(OrderAssignActivity.createIntent(ScreenManager.getScreenManager().currentActivity(), obj.optString("result")))
                    } else {
                        startActivity(UseCarResultActivity.createIntent(ScreenManager.getScreenManager().currentActivity(), mStartInfo, mEndInfo, price))
                    }
                }
            }

            // On failure the screen stays open and shows the server message.
            override fun failed(code: Int, msg: String) {
                APP.instance.showToast(msg)
            }

        })
    }
}
