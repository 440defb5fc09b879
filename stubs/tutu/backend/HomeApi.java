/* Part of the backend stand-in (see Backend): home modules, banner, special car prices and orders (common/user/model, user/car/special/..., user/special/order/...).
 * A special order moves along normal -> deal -> trip -> arrived -> charged | insufficient -> charged -> evaluted,
 * or to cancel from normal or deal. There is no driver app: each user/special/order/info answers the order as it
 * stands and then lets the ride go on one step (a free driver of its car type takes it; the trip starts; the car
 * arrives and the fee is computed; the fee is taken from the balance, or the order waits as insufficient).
 * user/special/order/charge pays an insufficient order from the balance, user/special/order/evaluate rates a charged one. */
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
import java.util.Locale;

final class HomeApi implements Backend.Module {
    /** The road model of the map stand-in's route planner: great-circle distance times 1.3, driven at 30 km/h. */
    private static final double ROAD_FACTOR = 1.3;
    private static final double METRES_PER_SECOND = 30000 / 3600.0;
    private static final String[] KEPT = {"linkman", "linkphone", "is_other", "text", "start_place", "start_lat", "start_lng",
            "dest_place", "dest_lat", "dest_lng", "use_time", "order_type", "car_category_id", "flight_number"};
    private static final List<String> ORDER_TYPES = Arrays.asList("now", "ordered", "flight_pick", "flight_sent");
    private static final List<String> PROCESSING = Arrays.asList("normal", "deal", "trip", "arrived", "insufficient");
    private static final List<String> COMPLETE = Arrays.asList("charged", "evaluted");

    private Backend backend;
    private JsonObject seed;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        seed = Backend.seed("home");
        for (JsonElement banner : seed.getAsJsonArray("banners")) {
            byte[] image = Backend.file(banner.getAsString());
            backend.on("img/" + banner.getAsString(), call -> new Backend.Raw("image/png", image));
        }
        backend.on("common/user/background/car", call -> {
            List<String> urls = new ArrayList<>();
            for (JsonElement banner : seed.getAsJsonArray("banners")) urls.add(backend.root() + "img/" + banner.getAsString());
            return urls;
        });
        backend.on("common/user/model", call -> models(call.get("area_name")));
        backend.on("user/car/special/price", call -> {
            JsonObject city = city(call.require("city"));
            return city == null ? new JsonArray() : city.getAsJsonArray("car_types");
        });
        backend.on("user/special/order/create", this::create);
        backend.on("user/special/order/mines", this::mines);
        backend.on("user/special/order/info", call -> {
            JsonObject order = order(call, call.require("id"));
            JsonObject answer = order.deepCopy();
            advance(order);
            return answer;
        });
        backend.on("user/special/order/cancel", call -> {
            JsonObject order = order(call, call.require("id"));
            if (!order.get("status").getAsString().matches("normal|deal")) throw new Backend.ApiError(1, "订单当前不能取消");
            move(order, "cancel", "您的专车订单已取消");
            return null;
        });
        backend.on("user/special/order/charge", call -> {
            JsonObject order = order(call, call.require("id"));
            if (!order.get("status").getAsString().equals("insufficient")) throw new Backend.ApiError(1, "订单无需支付");
            if (!pay(order)) throw new Backend.ApiError(518, "余额不足");
            move(order, "charged", "您的专车订单已支付 " + order.get("total_fee").getAsString() + " 元");
            return null;
        });
        backend.on("user/special/order/evaluate", this::evaluate);
    }

    /** The seed city named name, "昆明" or "昆明市" alike; null when there is none. */
    private JsonObject city(String name) {
        for (JsonElement c : seed.getAsJsonArray("cities")) {
            if (c.getAsJsonObject().get("name").getAsString().replaceAll("市$", "").equals(name.replaceAll("市$", ""))) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray models(String areaName) {
        JsonArray list = new JsonArray();
        JsonObject city = city(areaName);
        if (city == null) return list;
        for (JsonElement m : city.getAsJsonArray("models")) {
            JsonObject model = m.getAsJsonObject().deepCopy();
            model.addProperty("id", city.get("area_id").getAsString() + model.get("code").getAsString());
            model.addProperty("area_id", city.get("area_id").getAsString());
            list.add(model);
        }
        return list;
    }

    private JsonObject carType(String categoryId) throws Backend.ApiError {
        for (JsonElement c : seed.getAsJsonArray("cities")) {
            for (JsonElement t : c.getAsJsonObject().getAsJsonArray("car_types")) {
                if (t.getAsJsonObject().get("car_category_id").getAsString().equals(categoryId)) return t.getAsJsonObject();
            }
        }
        throw new Backend.ApiError(1, "没有这个车型");
    }

    private Object create(Backend.Call call) throws Backend.ApiError {
        JsonObject order = new JsonObject();
        order.addProperty("id", backend.newId());
        order.addProperty("kind", "special");
        order.addProperty("user_id", call.user.get("id").getAsString());
        for (String key : KEPT) order.addProperty(key, call.get(key));
        if (!ORDER_TYPES.contains(call.get("order_type"))) throw new Backend.ApiError(1, "订单类型错误");
        try {
            for (String key : new String[]{"start_lat", "start_lng", "dest_lat", "dest_lng"}) Double.parseDouble(call.require(key));
        } catch (NumberFormatException e) {
            throw new Backend.ApiError(1, "位置错误");
        }
        order.add("car_price", carType(call.require("car_category_id")));
        order.addProperty("create_date", now());
        backend.orders.put(order.get("id").getAsString(), order);
        move(order, "normal", "您的专车订单已提交，正在为您派车");
        JsonObject data = new JsonObject();
        data.addProperty("result", order.get("id").getAsString());
        return data;
    }

    private Object mines(Backend.Call call) throws Backend.ApiError {
        String filter = call.get("mobile_status");
        if (!filter.matches("all|processing|complete|cancel")) throw new Backend.ApiError(1, "订单状态错误");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject order : backend.orders.values()) {
            if (!order.get("kind").getAsString().equals("special") || !isOwn(call, order)) continue;
            String status = order.get("status").getAsString();
            if ((filter.equals("all") || filter.equals("processing") && PROCESSING.contains(status)
                    || filter.equals("complete") && COMPLETE.contains(status) || filter.equals(status))) {
                mine.add(order);
            }
        }
        Collections.reverse(mine);
        int size = Integer.parseInt(call.params.getOrDefault("page_size", "10"));
        int from = (Integer.parseInt(call.params.getOrDefault("page_num", "1")) - 1) * size;
        return mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()));
    }

    private Object evaluate(Backend.Call call) throws Backend.ApiError {
        JsonObject order = order(call, call.require("order_id"));
        if (!order.get("status").getAsString().equals("charged")) throw new Backend.ApiError(1, "订单当前不能评价");
        JsonObject evaluate = new JsonObject();
        try {
            evaluate.addProperty("stars", String.valueOf(Integer.parseInt(call.require("stars"))));
        } catch (NumberFormatException e) {
            throw new Backend.ApiError(1, "评分错误");
        }
        evaluate.addProperty("id", backend.newId());
        evaluate.addProperty("user_id", order.get("user_id").getAsString());
        evaluate.addProperty("order_id", order.get("id").getAsString());
        evaluate.addProperty("staff_id", order.get("staff_id").getAsString());
        evaluate.addProperty("car_id", order.get("car_id").getAsString());
        evaluate.addProperty("text", call.get("text"));
        evaluate.addProperty("create_date", now());
        order.add("evaluate", evaluate);
        move(order, "evaluted", "感谢您对本次行程的评价");
        return null;
    }

    private boolean isOwn(Backend.Call call, JsonObject order) {
        return order.get("user_id").getAsString().equals(call.user.get("id").getAsString());
    }

    private JsonObject order(Backend.Call call, String id) throws Backend.ApiError {
        JsonObject order = backend.orders.get(id);
        if (order == null || !order.get("kind").getAsString().equals("special") || !isOwn(call, order)) {
            throw new Backend.ApiError(1, "订单不存在");
        }
        return order;
    }

    /** One step of the ride; see the top of this file. */
    private void advance(JsonObject order) {
        switch (order.get("status").getAsString()) {
            case "normal":
                JsonObject driver = freeDriver(order.get("car_category_id").getAsString());
                if (driver == null) return;
                order.add("staff", driver.get("staff").deepCopy());
                order.add("car", driver.get("car").deepCopy());
                order.addProperty("staff_id", driver.getAsJsonObject("staff").get("id").getAsString());
                order.addProperty("car_id", driver.getAsJsonObject("car").get("id").getAsString());
                order.addProperty("deal_time", now());
                move(order, "deal", driver.getAsJsonObject("staff").get("name").getAsString() + "已接单，车牌 "
                        + driver.getAsJsonObject("car").get("car_num").getAsString());
                break;
            case "deal":
                order.addProperty("start_time", now());
                move(order, "trip", "行程已开始");
                break;
            case "trip":
                arrive(order);
                move(order, "arrived", "您已到达目的地，本次费用 " + order.get("total_fee").getAsString() + " 元");
                break;
            case "arrived":
                if (pay(order)) {
                    move(order, "charged", "已从余额扣除本次费用 " + order.get("total_fee").getAsString() + " 元");
                } else {
                    move(order, "insufficient", "余额不足，请充值后支付本次费用");
                }
                break;
            default:
        }
    }

    private JsonObject freeDriver(String categoryId) {
        for (JsonElement d : seed.getAsJsonArray("drivers")) {
            JsonObject driver = d.getAsJsonObject();
            boolean busy = false;
            for (JsonObject o : backend.orders.values()) {
                busy |= o.get("kind").getAsString().equals("special") && o.get("status").getAsString().matches("deal|trip")
                        && o.has("staff_id") && o.get("staff_id").getAsString().equals(driver.getAsJsonObject("staff").get("id").getAsString());
            }
            if (!busy && driver.get("car_category_id").getAsString().equals(categoryId)) return driver;
        }
        return null;
    }

    /** The trip's length, end and fees, by the app's own estimate formula (UseCarActivity.getPrePrice) in the same float steps. */
    private void arrive(JsonObject order) {
        double lat1 = Math.toRadians(order.get("start_lat").getAsDouble()), lat2 = Math.toRadians(order.get("dest_lat").getAsDouble());
        double dLat = lat2 - lat1, dLng = Math.toRadians(order.get("dest_lng").getAsDouble() - order.get("start_lng").getAsDouble());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        int distance = (int) Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))) * ROAD_FACTOR);
        int duration = (int) Math.round(distance / METRES_PER_SECOND);
        JsonObject type = order.getAsJsonObject("car_price");
        float baseMile = type.get("base_mile").getAsFloat(), longMile = type.get("long_mile").getAsFloat();
        float base = Integer.parseInt(type.get("base_price").getAsString());
        float minutesFee = ((float) duration / 60) * type.get("minutes_price").getAsFloat();
        float mileFee = distance < baseMile * 1000 ? 0 : ((float) distance / 1000 - baseMile) * type.get("mile_price").getAsFloat();
        float longFee = distance > longMile * 1000 ? type.get("long_price").getAsFloat() * ((distance - longMile * 1000) / 1000 + 1) : 0;
        float total = base + minutesFee + mileFee;
        if (longFee > 0) total = total + longFee;
        try {
            Date start = format().parse(order.get("start_time").getAsString());
            order.addProperty("end_time", format().format(new Date(start.getTime() + duration * 1000L)));
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        order.addProperty("complete_time", order.get("end_time").getAsString());
        order.addProperty("mileage", String.format(Locale.US, "%.1f", distance / 1000.0));
        order.addProperty("base_fee", String.format(Locale.US, "%.2f", base));
        order.addProperty("minutes_fee", String.format(Locale.US, "%.2f", minutesFee));
        order.addProperty("mile_fee", String.format(Locale.US, "%.2f", mileFee));
        order.addProperty("long_fee", String.format(Locale.US, "%.2f", longFee));
        order.addProperty("total_fee", String.format(Locale.US, "%d.00", (int) total));
    }

    /** Takes the order's fee from its user's balance; false, and nothing taken, when the balance is short. */
    private boolean pay(JsonObject order) {
        JsonObject user = backend.users.get(order.get("user_id").getAsString());
        BigDecimal left = new BigDecimal(user.get("account").getAsString()).subtract(new BigDecimal(order.get("total_fee").getAsString()));
        if (left.signum() < 0) return false;
        user.addProperty("account", left.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        return true;
    }

    private void move(JsonObject order, String status, String text) {
        order.addProperty("status_date", now());
        backend.setStatus(order, status, text);
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    private static String now() {
        return format().format(new Date());
    }
}
