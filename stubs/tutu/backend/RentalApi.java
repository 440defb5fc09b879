/* Part of the backend stand-in (see Backend): cities and self-drive rental (user/area, user/car/rent/..., user/rent/order/...). */
package tutu.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class RentalApi implements Backend.Module {
    /** Statuses in which an order holds its car, and those shown under each mobile_status. */
    private static final List<String> PROCESSING = Arrays.asList("unpay", "paid", "sent", "fetched", "returnedWait");
    private static final List<String> COMPLETE = Collections.singletonList("returned");
    private static final List<String> CANCEL = Arrays.asList("cancel", "cancelWithRefund", "waitRefund");
    private static final String[] ORDER_KEYS = {"area_id", "fetch_place", "fetch_lat", "fetch_lng", "return_place",
            "return_lat", "return_lng", "text", "fetch_time", "return_time", "days", "fact_fetch_time", "fact_return_time",
            "fact_days", "rent_fee", "deposit_fee", "insurance_fee", "is_deductible", "deductible_fee", "total_fee", "car_id",
            "pay_info_id", "reason", "status", "create_date", "pay_date", "sent_date", "complete_date", "status_date"};

    private Backend backend;
    private final JsonObject cities = new JsonObject();
    private final List<JsonObject> areas = new ArrayList<>();
    private final List<JsonObject> categories = new ArrayList<>();
    private final List<JsonObject> cars = new ArrayList<>();

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        JsonObject seed = Backend.seed("rental");
        JsonArray rows = new JsonArray();
        JsonArray hot = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("areas")) {
            JsonObject area = e.getAsJsonObject();
            area.addProperty("level", "2");
            area.addProperty("sort", String.valueOf(areas.size() + 1));
            area.addProperty("status", "1");
            areas.add(area);
            rows.add(area);
            if (area.has("hot")) hot.add(area);
        }
        cities.add("hot_area", hot);
        cities.add("rows", rows);
        for (JsonElement e : seed.getAsJsonArray("categories")) categories.add(e.getAsJsonObject());
        // Each fleet is one model in one city: a car for each of its plates.
        for (JsonElement e : seed.getAsJsonArray("fleets")) {
            for (JsonElement plate : e.getAsJsonObject().getAsJsonArray("plates")) {
                JsonObject car = e.getAsJsonObject().deepCopy();
                car.remove("plates");
                car.addProperty("id", String.valueOf(cars.size() + 1));
                car.addProperty("car_num", plate.getAsString());
                car.addProperty("avatar", "");
                car.addProperty("is_rent", "1");
                car.addProperty("is_special", "0");
                car.addProperty("car_status", "1");
                cars.add(car);
            }
        }
        backend.on("user/user/area", call -> cities);
        backend.on("user/car/rent/survey", this::survey);
        backend.on("user/car/rent/list", this::list);
        backend.on("user/rent/order/create", this::create);
        backend.on("user/rent/order/mines", this::mines);
        backend.on("user/rent/order/info", this::mine);
        backend.on("user/rent/order/cancel", this::cancel);
    }

    /** Car types in the city, each with its free cars and lowest day price. */
    private JsonArray survey(Backend.Call call) {
        JsonArray types = new JsonArray();
        String area = areaId(call);
        for (JsonObject category : categories) {
            String id = category.get("car_category_id").getAsString();
            int count = 0;
            int lowest = Integer.MAX_VALUE;
            boolean any = false;
            for (JsonObject car : cars) {
                if (!car.get("area_id").getAsString().equals(area) || !car.get("car_category_id").getAsString().equals(id)) {
                    continue;
                }
                any = true;
                lowest = Math.min(lowest, car.get("rent_fee").getAsInt());
                if (isFree(car)) count++;
            }
            if (!any) continue;
            JsonObject type = category.deepCopy();
            type.addProperty("id", id);
            type.addProperty("count", String.valueOf(count));
            type.addProperty("base_price", String.valueOf(lowest));
            type.addProperty("fakeImg", "");
            types.add(type);
        }
        return types;
    }

    /** The free cars of one type in the city, a page at a time. */
    private JsonArray list(Backend.Call call) throws Backend.ApiError {
        String area = areaId(call);
        String category = call.require("car_category_id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject car : cars) {
            if (car.get("area_id").getAsString().equals(area) && car.get("car_category_id").getAsString().equals(category)
                    && isFree(car)) {
                found.add(car);
            }
        }
        return page(call, found);
    }

    private JsonObject create(Backend.Call call) throws Backend.ApiError {
        call.require("days");
        call.require("total_fee");
        JsonObject car = null;
        for (JsonObject c : cars) {
            if (c.get("id").getAsString().equals(call.require("car_id"))) car = c;
        }
        if (car == null) throw new Backend.ApiError(1, "没有这辆车");
        if (!isFree(car)) throw new Backend.ApiError(1, "这辆车已被租出");
        JsonObject order = new JsonObject();
        order.addProperty("id", backend.newId());
        order.addProperty("kind", "rent");
        order.addProperty("user_id", call.user.get("id").getAsString());
        for (String key : ORDER_KEYS) order.addProperty(key, call.get(key));
        for (String key : new String[]{"area_id", "rent_fee", "deposit_fee", "insurance_fee", "deductible_fee"}) {
            order.addProperty(key, car.get(key).getAsString());
        }
        order.addProperty("create_date", now());
        order.addProperty("status_date", now());
        order.add("car", car.deepCopy());
        JsonObject user = new JsonObject();
        for (String key : new String[]{"id", "username", "phone"}) {
            user.addProperty(key, call.user.has(key) ? call.user.get(key).getAsString() : "");
        }
        order.add("user", user);
        backend.setStatus(order, "unpay", "您的租车订单 " + order.get("id").getAsString() + " 已提交，请尽快支付");
        backend.orders.put(order.get("id").getAsString(), order);
        JsonObject result = new JsonObject();
        result.addProperty("result", order.get("id").getAsString());
        return result;
    }

    /** The user's rental orders under one mobile_status, newest first, a page at a time. */
    private JsonArray mines(Backend.Call call) {
        String filter = call.get("mobile_status");
        List<String> shown = "processing".equals(filter) ? PROCESSING : "complete".equals(filter) ? COMPLETE
                : "cancel".equals(filter) ? CANCEL : null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : backend.orders.values()) {
            if (isMine(call, order) && (shown == null || shown.contains(order.get("status").getAsString()))) {
                found.add(0, order);
            }
        }
        return page(call, found);
    }

    private JsonObject mine(Backend.Call call) throws Backend.ApiError {
        JsonObject order = backend.orders.get(call.require("id"));
        if (order == null || !isMine(call, order)) throw new Backend.ApiError(1, "没有这个订单");
        return order;
    }

    /** Cancels an order that is not yet under way; a paid one is refunded to the balance. */
    private Object cancel(Backend.Call call) throws Backend.ApiError {
        JsonObject order = mine(call);
        String status = order.get("status").getAsString();
        if (!status.equals("unpay") && !status.equals("paid")) throw new Backend.ApiError(1, "订单已不能取消");
        String id = order.get("id").getAsString();
        if (status.equals("paid")) {
            JsonObject user = backend.users.get(order.get("user_id").getAsString());
            BigDecimal balance = new BigDecimal(user.get("account").getAsString())
                    .add(new BigDecimal(order.get("total_fee").getAsString()));
            user.addProperty("account", balance.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            backend.setStatus(order, "cancel", "您的租车订单 " + id + " 已取消，租金已退回余额");
        } else {
            backend.setStatus(order, "cancel", "您的租车订单 " + id + " 已取消");
        }
        order.addProperty("status_date", now());
        return null;
    }

    private String areaId(Backend.Call call) {
        String id = call.get("area_id");
        if (!id.isEmpty()) return id;
        String name = call.get("city");
        for (JsonObject area : areas) {
            if (area.get("name").getAsString().equals(name) || area.get("short_name").getAsString().equals(name)) {
                return area.get("id").getAsString();
            }
        }
        return "";
    }

    private boolean isFree(JsonObject car) {
        for (JsonObject order : backend.orders.values()) {
            if ("rent".equals(order.get("kind").getAsString()) && car.get("id").getAsString().equals(order.get("car_id").getAsString())
                    && PROCESSING.contains(order.get("status").getAsString())) {
                return false;
            }
        }
        return true;
    }

    private static boolean isMine(Backend.Call call, JsonObject order) {
        return "rent".equals(order.get("kind").getAsString())
                && order.get("user_id").getAsString().equals(call.user.get("id").getAsString());
    }

    private static JsonArray page(Backend.Call call, List<JsonObject> all) {
        int num = call.get("page_num").isEmpty() ? 1 : Integer.parseInt(call.get("page_num"));
        int size = call.get("page_size").isEmpty() ? 10 : Integer.parseInt(call.get("page_size"));
        JsonArray page = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(all.size(), num * size); i++) page.add(all.get(i));
        return page;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
