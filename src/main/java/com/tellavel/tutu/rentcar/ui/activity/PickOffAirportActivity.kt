/*
 * Books an airport car trip in one of two directions, picked by two radio tabs: from the airport
 * on the first tab and to the airport on the second. One end is fixed to a built-in airport point,
 * and the user picks the other end in LocationActivity, which returns a PoiInfo. Once both ends
 * are set, MapUtils plans a route and calls back success or failed with a time and a distance.
 * These, with the selected car type, give an estimated price. Car types load from the server for
 * the city of the device's location. Submitting checks the inputs and the user's balance, then
 * either asks the user to top up or posts the order.
 */
package com.tellavel.tutu.rentcar.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton

import butterknife.ButterKnife

import com.baidu.location.BDLocation
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.google.gson.GsonBuilder
import com.tellavel.tutu.rentcar.MainActivity
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.api.IResultListener
import com.tellavel.tutu.rentcar.data.api.TuYueAPI
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.data.model.user.TYUser
import com.tellavel.tutu.rentcar.model.apibean.ChooseCarTypeBean
import com.tellavel.tutu.rentcar.ui.activity.specialcar.AddPassagerActivity
import com.tellavel.tutu.rentcar.ui.adapter.PickCarTypeAdapter
import com.tellavel.tutu.rentcar.ui.dialog.BaseAlertDialog
import com.tellavel.tutu.rentcar.ui.dialog.BasePopupWindow
import com.tellavel.tutu.rentcar.ui.dialog.ChooseDayAndTenHourPopupWindow
import com.tellavel.tutu.rentcar.utils.ScreenManager
import com.tellavel.tutu.rentcar.utils.TimeUtils
import com.tellavel.tutu.rentcar.utils.map.MapUtils

import java.util.Date

import kotlinx.android.synthetic.main.activity_pick_off_airport.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as the listener for the tab radios, for its own click targets and for route-planning
 * results, so these callbacks all share the trip state held in the fields below.
 */
class PickOffAirportActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener, View.OnClickListener, MapUtils.IPlanListener {


    /**
     * Both radios report here, but only the one becoming checked does anything, so each tab switch
     * runs a single branch.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            text_precast_price.text = "预估价"
            // On the pick-up tab the airport is the start. On the other tab it is the destination.
            // The other end is cleared, so the user picks it again for the new direction.
            if (buttonView!!.id == R.id.radio_tab1) {
                flight_area.visibility = View.VISIBLE
                flight_area_divider.visibility = View.VISIBLE
                mStartPOI = PoiInfo()
                mStartPOI!!.name = "长水国际机场"
                mStartPOI!!.address = "长水国际机场"
                mStartPOI!!.location = LatLng(25.094682246268597, 102.92850498413087)
                mStartPOI!!.city = "昆明"
                pick_address.text = mStartPOI!!.name
                mEndPOI = null
                back_address.text = "请点击选择您的目的地"
                isPickUp = true
            } else {
                flight_area.visibility = View.GONE
                flight_area_divider.visibility = View.GONE
                mEndPOI = PoiInfo()
                mEndPOI!!.name = "长水国际机场"
                mEndPOI!!.address = "长水国际机场"
                mEndPOI!!.location = LatLng(25.094682246268597, 102.92850498413087)
                mEndPOI!!.city = "昆明"
                back_address.text = mEndPOI!!.name
                mStartPOI = null
                pick_address.text = "请点击选择您当前位置"
                isPickUp = false
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.pick_time_area -> {
                ChooseDayAndTenHourPopupWindow(
                        this.window.decorView,
                        this
                ).show(
                        object : BasePopupWindow.ChooseResultListener {
                            override fun onSelected(data: Array<Any>) {
                                pick_time.text = "${data[0]} ${data[1]}"
                                preDate = data[2] as Date
                            }
                        }
                )
            }
            // The request code tells onActivityResult which end the returned place fills.
            R.id.car_pick_area -> {
                startActivityForResult(Intent(this, LocationActivity::class.java), REQUEST_START)
            }
            R.id.car_back_area -> {
                startActivityForResult(Intent(this, LocationActivity::class.java), REQUEST_END)
            }

            // Checks run in a fixed order and each failure shows a toast and returns, so only the
            // first missing item is reported. The flight number is required only on the pick-up
            // tab.
            R.id.bottom_btn -> {
                if (isPickUp) {
                    val flightNo = edt_flight_no.text.toString()
                    if (TextUtils.isEmpty(flightNo)) {
                        toast(R.string.input_flight_no)
                        return
                    }
                }
                if (mStartPOI == null) {
                    toast(R.string.select_start_place_please)
                    return
                }
                if (mEndPOI == null) {
                    toast(R.string.select_end_place_please)
                    return
                }
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(tel)) {
                    toast(R.string.select_passager_first)
                    return
                }
                if (currentCarType == null) {
                    toast(R.string.car_type_error)
                    return
                }

                // The order goes through only when the balance covers the estimated price. For
                // example, with account "50" and price "65" the dialog opens and no order is sent.
                // A null account also opens the dialog.
                TYUser.loadFromNet(object : IResultListener {
                    override fun done(result: Array<Any>) {
                        val user = result[0] as TYUser
                        val account = user.account
                        //余额不足
                        if (account == null || account.toFloat() < price.toFloat()) {
                            object : BaseAlertDialog(this@PickOffAirportActivity, R.string.need_charge) {
                                override fun onLeftClicked(data: Any?) {
                                    super.onLeftClicked(data)
                                    val intent = Intent(this@PickOffAirportActivity, ChargeActivity::class.java)
                                    this@PickOffAirportActivity.startActivity(intent)
                                }
                            }.show(null)

                            return
                        }
                        confirmOrder()
                    }

                    // On error nothing is shown and no order is sent.
                    override fun error(msg: String) {

                    }
                })

            }
        }
    }

    override fun onLocationGet(location: BDLocation) {
        super.onLocationGet(location)
        // Location updates stop only once a fix with positive latitude and longitude arrives, so
        // earlier fixes keep locating while still loading car types.
        if (location.latitude > 0 && location.longitude > 0) {
            stopLocation()
        }

        var cityName = location.city
        if (TextUtils.isEmpty(cityName)) {
            // An empty city falls back to a fixed city name, so car types are always requested.
            cityName = "昆明市"
        }
        TuYueAPI.postJSONString(
                UrlUtils.apiGetSpecialCar,
                mapOf(
                        Pair("city", cityName)
                ),
                object : TuYueAPI.TuYueCallBack {
                    override fun success(obj: JSONObject?, jsonArray: JSONArray?, result: String) {
                        val dataList: MutableList<ChooseCarTypeBean> = mutableListOf()
                        // An empty or missing list returns early, leaving the adapter and
                        // currentCarType as they were.
                        if (jsonArray == null || jsonArray.length() == 0) {
                            return
                        }
                        for (i in 0..jsonArray.length() - 1) {
                            val gson = GsonBuilder().create()
                            // Each array element is parsed separately by Gson into a
                            // ChooseCarTypeBean.
                            val data = gson.fromJson<ChooseCarTypeBean>(jsonArray.optJSONObject(i).toString(), ChooseCarTypeBean::class.java)
                            dataList.add(data)
                        }
                        mAdapter.addDatas(dataList, true)
                        if (mAdapter.datas.size < 1) {
                            car_fee.visibility = View.GONE
                        } else {
                            car_fee.text = String.format(getString(R.string.car_special_fee), mAdapter.datas[0].base_price, mAdapter.datas[0].base_mile, mAdapter.datas[0].mile_price, mAdapter.datas[0].minutes_price, mAdapter.datas[0].long_mile, mAdapter.datas[0].long_price)

                            // The first car type becomes the default selection. Setting it here
                            // does not run getPrePrice, so a route planned before this point is
                            // priced only when a car type is tapped.
                            currentCarType = mAdapter.datas[0]
                        }
                    }

                    override fun failed(code: Int, msg: String) {
                    }

                }
        )
    }

    /**
     * Late-initialised in initRecylerView, which onCreate runs before getLocation, because
     * onLocationGet writes to it.
     */
    lateinit var mAdapter: PickCarTypeAdapter

    /**
     * Request codes for the start place, end place and passenger screens, which only need to be
     * distinct.
     */
    private val REQUEST_START = 1201
    private val REQUEST_END = 1202
    private val REQUEST_CONTACT = 1203
    /**
     * A null end means it has not been chosen. On the pick-up tab the start is the airport, and on
     * the other tab the end is.
     */
    var mStartPOI: PoiInfo? = null
    var mEndPOI: PoiInfo? = null

    /**
     * Defaults to the current moment and is replaced by the time chooser. confirmOrder sends it as
     * use_time.
     */
    var preDate: Date = Date()

    var currentPosition: PoiInfo? = null


    private fun initTitles() {
        radio_tab1.setText(R.string.pick_plane)
        radio_tab2.setText(R.string.send_plane)
    }

    private fun initRecylerView() {

        mAdapter = object : PickCarTypeAdapter() {

            override fun onItemClicked(data: ChooseCarTypeBean?, pos: Int, adapter: RecyclerView.Adapter<*>?) {
                // The tapped position is stored in the adapter, and notifyDataSetChanged at the
                // end redraws every item.
                mPos = pos
                if (data != null) {
                    car_fee.text = String.format(getString(R.string.car_special_fee), data.base_price, data.base_mile, data.mile_price, data.minutes_price, data.long_mile, data.long_price)

                    currentCarType = data;
                    // distanceStr is "0", not empty, before any route and after failed, so a tap
                    // then prices a zero-length trip, which gives exactly base_price.
                    if (!TextUtils.isEmpty(distanceStr)) {
                        getPrePrice(distanceStr as String, durationStr as String)
                        text_precast_price.text = String.format(getString(R.string.precast_price), price)
                    }
                }
                notifyDataSetChanged()
            }
        }
        airport_pick_off_cars.adapter = mAdapter
        // Car types show in a grid of three columns.
        airport_pick_off_cars.layoutManager = GridLayoutManager(this, 3)
    }

    var currentCarType: ChooseCarTypeBean? = null
    /**
     * Holds a whole number as a string: getPrePrice cuts off the decimals, and failed resets it to
     * "0".
     */
    var price = "0"


    /**
     * True after the planner succeeds, false after it fails.
     */
    var isSupportRoute = false

    /**
     * Kept as strings and parsed with toFloat in getPrePrice, so they must hold numbers.
     */
    var distanceStr: String? = "0"
    var durationStr: String? = "0"

    /**
     * Called by MapUtils after initMapSearch, with the route's time and distance.
     */
    override fun success(time: String, distance: String) {

        // A route that arrives before any car type is set is not priced yet. Its distance and
        // time are kept for the car type chosen later.
        isSupportRoute = true
        distanceStr = distance
        durationStr = time
        if (currentCarType != null) {
            getPrePrice(distanceStr as String, durationStr as String)
            text_precast_price.text = String.format(getString(R.string.precast_price), price)
        }
    }

    // distance is in metres and time in seconds; mileages of the car type are in kilometres
    private fun getPrePrice(distance: String, time: String) {
        // Within the base mileage, the fare is the base price plus per-minute time. For example,
        // base_price 10, base_mile 3, minutes_price 0.5, 2000 m and 600 s gives 10 + 10 × 0.5 =
        // 15.0.
        if (distance.toFloat() < (currentCarType!!.base_mile.toFloat()) * 1000) {
            price = (currentCarType!!.base_price.toInt() + (time.toFloat() / 60) * currentCarType!!.minutes_price.toFloat()).toString()
        } else {
            // Past the base mileage, each kilometre beyond base_mile is added at mile_price. With
            // mile_price 2 and 5000 m: 10 + 5 + (5 − 3) × 2 = 19.0.
            price = (currentCarType!!.base_price.toInt() + time.toFloat() / 60 * currentCarType!!.minutes_price.toFloat() + (distance.toFloat() / 1000 - currentCarType!!.base_mile.toFloat()) * currentCarType!!.mile_price.toFloat()).toString()
        }
        // Beyond long_mile, long_price is charged once for every kilometre over it plus one extra
        // unit. With long_mile 20, long_price 1 and 25000 m: 59 + 1 × (5 + 1) = 65.0.
        if (distance.toFloat() > currentCarType!!.long_mile.toFloat() * 1000) {
            price = (price.toFloat() + currentCarType!!.long_price.toFloat() * (((distance.toFloat() - currentCarType!!.long_mile.toFloat() * 1000) / 1000) + 1)).toString()
        }
        // Truncates rather than rounds, by cutting at the decimal point of the float text, so
        // "65.0" becomes "65" and "19.9" becomes "19".
        price = price.substring(0, price.indexOf("."))
    }

    /**
     * Called by MapUtils when route planning for the chosen ends fails.
     */
    override fun failed() {
        // The last route's distance and price do not hold for the new ends.
        isSupportRoute = false
        distanceStr = "0"
        durationStr = "0"
        price = "0"
        text_precast_price.text = String.format(getString(R.string.precast_price), price)
    }

    /**
     * Matches the checked tab. It decides whether a flight number is required and sent.
     */
    var isPickUp = true
    var isNeedMsg = false
    /**
     * Start as the logged-in user's name and phone, and are replaced by the passenger chosen in
     * AddPassagerActivity.
     */
    var name = ""
    var tel = ""
    var msg = ""
    /**
     * Place results need a "data" extra. The passenger result is handled separately and reads its
     * own extras.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //处理数据
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("data")) {
            when (requestCode) {
                REQUEST_START -> {
                    mStartPOI = data.getParcelableExtra("data")
                    // Setting a new end here does not reset the old price. It changes only when
                    // the planner calls success or failed.
                    pick_address.text = mStartPOI!!.address
                    if (mEndPOI != null) {
                        //规划路线
                        MapUtils.initMapSearch(mStartPOI!!, mEndPOI!!, this)
                    }
                }
                REQUEST_END -> {
                    mEndPOI = data.getParcelableExtra("data")
                    back_address.text = mEndPOI!!.address
                    // mStartPOI is unset on the drop-off tab until the user picks it.
                    if (mStartPOI != null) {
                        MapUtils.initMapSearch(mStartPOI!!, mEndPOI!!, this)
                    }
                }
            }
        }
        // A chosen passenger replaces the profile contact, and only this path sets isNeedMsg and
        // msg.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CONTACT) {
            name = data!!.getStringExtra("name")
            tel = data.getStringExtra("tel")
            isNeedMsg = data.getBooleanExtra("need_msg", false)
            msg = data.getStringExtra("msg")
            user_tel.text = "$name $tel"
        }
    }

    /**
     * Order matters: the layout and view binding come first, then the defaults and listeners, then
     * the adapter, and locating starts last because its result feeds the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_off_airport)
        ButterKnife.bind(this)
        // Keeps the keyboard closed on entry even though the screen has a flight number field.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        initTitles()
        initEvent()
        initRecylerView()
        getLocation()
    }

    /**
     * Sets the pick-up defaults: the airport as the start, the current time, a zero price, and the
     * logged-in user as the contact.
     */
    private fun initEvent() {


        // The contact line fills only when the user loads. On error the name and tel stay empty
        // and submitting asks for a passenger.
        TYUser.load(mustLogin = true,
                callback = object : IResultListener {
                    override fun done(result: Array<Any>) {
                        val user: TYUser = result[0] as TYUser
                        user_tel.text = "${user.username} ${user.phone}"
                        name = user.username
                        tel = user.phone
                    }

                    override fun error(msg: String) {

                    }

                }
        )
        val timeNow = TimeUtils.getTodayAndHour();
        pick_time.text = "${timeNow[0]} ${timeNow[1]}"
        above_txt.text = "上车地"
        bottom_txt.text = "下车地"
        back_address.text = "请点击选择您的目的地"
        // Starts with the airport as the start point, matching the pick-up default of isPickUp.
        mStartPOI = PoiInfo()
        mStartPOI!!.name = "长水国际机场"
        mStartPOI!!.address = "长水国际机场"
        mStartPOI!!.location = LatLng(25.094682246268597, 102.92850498413087)
        mStartPOI!!.city = "昆明"
        pick_address.text = mStartPOI!!.name
        val todayAndHour = TimeUtils.getTodayAndHour()

        pick_time.text = "${todayAndHour[0]} ${todayAndHour[1]}"
        // The time chooser returns two text parts for display and, at index 2, the Date that is
        // sent with the order.
        pick_time_area.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        ChooseDayAndTenHourPopupWindow(
                                this@PickOffAirportActivity.window.decorView,
                                this@PickOffAirportActivity
                        ).show(
                                object : BasePopupWindow.ChooseResultListener {
                                    override fun onSelected(data: Array<Any>) {
                                        pick_time.text = "${data[0]} ${data[1]}"
                                        preDate = data[2] as Date
                                    }
                                }
                        )
                    }
                }
        )
        text_precast_price.text = String.format(getString(R.string.precast_price), 0)

        // Both tabs share onCheckedChanged. The two address rows and the submit button share
        // onClick.
        radio_tab1.setOnCheckedChangeListener(this)
        radio_tab2.setOnCheckedChangeListener(this)

        car_back_area.setOnClickListener(this)
        car_pick_area.setOnClickListener(this)
        bottom_btn.setOnClickListener(this)
        // The passenger screen returns under REQUEST_CONTACT and is handled in onActivityResult.
        user_tel.setOnClickListener { startActivityForResult(Intent(this, AddPassagerActivity::class.java), REQUEST_CONTACT) }
    }

    /**
     * Runs only after the checks in onClick and the balance check, which is why the ends and the
     * car type are read with !!.
     */
    fun confirmOrder() {
        // is_other carries the passenger screen's need_msg choice as "1" or "0".
        val needMsg = if (isNeedMsg) "1" else "0"
        val useTime = TimeUtils.longToDate(preDate.time)
        // The order type follows the checked tab, while the flight number below follows isPickUp.
        // onCheckedChanged sets both together.
        val orderType = if (radio_tab1.isChecked) "flight_pick" else "flight_sent"
        var params = mapOf(
                Pair("linkman", name),
                Pair("linkphone", tel),
                Pair("is_other", needMsg),
                Pair("text", msg),
                Pair("start_place", mStartPOI!!.address),
                Pair("start_lng", mStartPOI!!.location.longitude.toString()),
                Pair("start_lat", mStartPOI!!.location.latitude.toString()),
                Pair("dest_place", mEndPOI!!.address),
                Pair("dest_lng", mEndPOI!!.location.longitude.toString()),
                Pair("dest_lat", mEndPOI!!.location.latitude.toString()),
                Pair("use_time", useTime),
                Pair("order_type", orderType),
                Pair("car_category_id", currentCarType!!.car_category_id)

        )
        if (isPickUp) {
            val flightNo = edt_flight_no.text.toString()
            // Map plus returns a new map, which is why params is a var.
            params += mapOf(
                    Pair("flight_number", flightNo)
            )
        }
        TuYueAPI.postJSONString(
                UrlUtils.apiCreateSpecialOrder,
                params,
                object : TuYueAPI.TuYueCallBack {

                    // On success, the screens above MainActivity are closed first, then the result
                    // screen opens from the current activity with both ends and the price.
                    override fun success(obj: JSONObject?, jsonArray: JSONArray?, result: String) {
                        ScreenManager.getScreenManager().closeUntilThisActicity(MainActivity::class.java.getSimpleName())
                        startActivity(UseCarResultActivity.createIntent(ScreenManager.getScreenManager().currentActivity(), mStartPOI, mEndPOI, price))
                    }

                    // A failed order shows nothing and leaves the form as it was.
                    override fun failed(code: Int, msg: String) {
                    }

                }
        )
    }

}
