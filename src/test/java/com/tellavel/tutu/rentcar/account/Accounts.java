package com.tellavel.tutu.rentcar.account;

import com.google.gson.JsonObject;
import com.tellavel.tutu.rentcar.TestBackend;

import java.lang.reflect.Field;
import java.util.Map;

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

    /** The backend's own handler of the token endpoint, to put back after a test swaps it. */
    @SuppressWarnings("unchecked")
    static Backend.Handler tokenEndpoint() throws Exception {
        Field routes = Backend.class.getDeclaredField("routes");
        routes.setAccessible(true);
        return ((Map<String, Backend.Handler>) routes.get(TestBackend.get())).get("common/user/token");
    }
}
