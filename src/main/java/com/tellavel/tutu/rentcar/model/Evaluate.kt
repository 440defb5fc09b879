/*
 * Mutable evaluation record whose fields, star rating included, are all strings defaulting to
 * empty.
 */
package com.tellavel.tutu.rentcar.model

class Evaluate {
    var id: String = ""
    var user_id: String = ""
    var order_id: String = ""
    var staff_id: String = ""
    var car_id: String = ""
    var stars: String = ""
    var text: String = ""
    var create_date: String = ""
}
