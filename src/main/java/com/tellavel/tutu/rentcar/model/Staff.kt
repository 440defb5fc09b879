/*
 * Holds a staff profile as string fields that each start empty, so none is null; avatar is a val,
 * so Kotlin code cannot reassign it.
 */
package com.tellavel.tutu.rentcar.model

class Staff {
    var id: String = ""
    var name: String = ""
    val avatar: String = ""
    var id_card: String = ""
    var driving_license: String = ""
    var driving_license_type: String = ""
    var driving_license_start_date: String = ""
    var phone: String = ""
    var address: String = ""
    var company_id: String = ""
    var status: String = ""
    var status_date: String = ""
    var create_date: String = ""
}
