/*
 * Scans the test backend's users, under the backend's lock, for the record whose phone field
 * equals the given number, and returns null when none matches.
 */
package com.tellavel.tutu.rentcar.account;

import com.google.gson.JsonObject;
import com.tellavel.tutu.rentcar.TestBackend;


import tutu.backend.Backend;

/** Users looked up by the account tests. */
final class Accounts {

    static JsonObject byPhone(String phone) {
        Backend b = TestBackend.get();
        synchronized (b) {
            for (JsonObject u : b.users.values()) if (phone.equals(u.get("phone").getAsString())) return u;
            return null;
        }
    }
}
