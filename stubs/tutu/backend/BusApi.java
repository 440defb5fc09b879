/* Part of the backend stand-in (see Backend): bus lines, their orders and passengers (user/busline/..., user/user_linkman/...). */
package tutu.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lines of three kinds, by the type code the app sends: "0" carpool (piece), "1" charter, "2" special
 * line (static). Carpool and special lines run daily slots with a seat count; a station's price and
 * time are counted from the slot. Charter lines offer car types at a fixed price. Orders move on with the
 * clock (see advance).
 */
final class BusApi implements Backend.Module {
    private static final String[] KINDS = {"piece", "charter", "static"};
    private static final List<String> CANCELLED = Arrays.asList("cancel", "cancelWithRefund", "cancelByServer");
    private static final List<String> COMPLETE = Arrays.asList("arrived", "evaluted");
    private static final int DAYS = 7;
    private static final long MINUTE = 60000;

    private final Map<String, JsonObject> areas = new LinkedHashMap<>();
    private final Map<String, JsonObject> lines = new LinkedHashMap<>();
    private JsonArray staff;
    /** Every user's passengers (user/user_linkman), by their id. */
    private final Map<String, JsonObject> linkmen = new LinkedHashMap<>();
    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        JsonObject seed = Backend.seed("bus");
        for (JsonElement e : Backend.seed("rental").getAsJsonArray("areas")) areas.put(str(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("lines")) lines.put(str(e, "id"), e.getAsJsonObject());
        staff = seed.getAsJsonArray("staff");
        for (JsonElement e : seed.getAsJsonArray("linkmen")) addLinkman(e.getAsJsonObject());

        backend.on("user/busline/hot_bus_line", this::hotLines);
        backend.on("user/busline/up_area", c -> cities(c, null));
        backend.on("user/busline/down_area", c -> cities(c, c.require("start_area_id")));
        backend.on("user/busline/info/piece", c -> slotInfo(line(c, "0")));
        backend.on("user/busline/info/static", c -> slotInfo(line(c, "2")));
        backend.on("user/busline/info/charter", c -> {
            JsonObject line = line(c, "1"), out = new JsonObject();
            out.add("line", lineMiles(line));
            out.add("price", line.get("price"));
            return out;
        });
        for (int i = 0; i < KINDS.length; i++) {
            String kind = KINDS[i], type = String.valueOf(i);
            backend.on("user/busline/order/create/" + kind, c -> create(c, kind, line(c, type)));
            backend.on("user/busline/order/list/" + kind, c -> list(c, kind));
            backend.on("user/busline/order/info/" + kind, c -> order(c, c.require("id"), kind));
            backend.on("user/busline/order/cancel/" + kind, c -> cancel(order(c, c.require("id"), kind)));
            backend.on("user/busline/order/evaluate/" + kind, c -> evaluate(c, order(c, c.require("order_id"), kind)));
        }
        backend.on("user/user_linkman/list", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : linkmen.values()) if (str(p, "user_id").equals(userId(c))) out.add(p);
            return out;
        });
        backend.on("user/user_linkman/save", this::saveLinkman);
        backend.on("user/user_linkman/delete", c -> {
            JsonObject p = linkmen.get(c.require("id"));
            if (p == null || !str(p, "user_id").equals(userId(c))) throw new Backend.ApiError(1, "没有这位乘客");
            linkmen.remove(str(p, "id"));
            return null;
        });
        backend.on("mobile/refund.html", c -> new Backend.Raw("text/html; charset=utf-8", Backend.file("refund.html")));
        backend.on("mobile/refund_static.html", c -> new Backend.Raw("text/html; charset=utf-8", Backend.file("refund_static.html")));
    }

    private Object hotLines(Backend.Call c) throws Backend.ApiError {
        String type = c.require("type");
        JsonArray out = new JsonArray();
        for (JsonObject line : lines.values()) {
            if (!str(line, "type").equals(type) || !line.has("hot")) continue;
            JsonObject hot = new JsonObject();
            hot.addProperty("id", str(line, "id"));
            hot.addProperty("name", str(line, "name"));
            for (String end : new String[]{"start", "end"}) {
                JsonObject area = areas.get(str(line, end + "_area_id"));
                hot.addProperty(end + "_area_id", str(area, "id"));
                hot.addProperty(end + "_area_name", str(area, "name"));
                hot.addProperty(end + "_lat", str(area, "lat"));
                hot.addProperty(end + "_lng", str(area, "lng"));
            }
            out.add(hot);
        }
        return out;
    }

    /** Start cities of the lines of a type, or (with a start city) their end cities, each with its line. */
    private Object cities(Backend.Call c, String startId) throws Backend.ApiError {
        String type = c.require("type");
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject line : lines.values()) {
            if (!str(line, "type").equals(type) || startId != null && !str(line, "start_area_id").equals(startId)) continue;
            JsonObject city = areas.get(str(line, startId == null ? "start_area_id" : "end_area_id")).deepCopy();
            if (startId != null) {
                city.addProperty("bus_line_id", str(line, "id"));
                city.addProperty("bus_line_name", str(line, "name"));
            }
            rows.putIfAbsent(str(city, "id"), city);
        }
        JsonObject out = new JsonObject();
        JsonArray hot = new JsonArray(), all = new JsonArray();
        for (JsonObject city : rows.values()) {
            if (city.has("hot")) hot.add(city);
            all.add(city);
        }
        out.add("hot_area", hot);
        out.add("rows", all);
        return out;
    }

    /** The next days of a slotted line, each with its slots and the seats left, and the stations. */
    private Object slotInfo(JsonObject line) {
        JsonArray days = new JsonArray();
        Calendar day = Calendar.getInstance();
        for (int d = 0; d < DAYS; d++, day.add(Calendar.DATE, 1)) {
            String date = format("yyyy-MM-dd", day.getTime());
            JsonArray slots = new JsonArray();
            int total = 0;
            for (JsonElement time : line.getAsJsonArray("times")) {
                String slot = date + " " + time.getAsString();
                int left = seatsLeft(line, slot);
                if (parse("yyyy-MM-dd HH:mm", slot).getTime() > System.currentTimeMillis()) total += left;
                JsonObject s = new JsonObject();
                s.addProperty("time", time.getAsString());
                s.addProperty("count", String.valueOf(left));
                s.addProperty("bus_line_batch_id", batchId(line, slot));
                slots.add(s);
            }
            JsonObject o = new JsonObject();
            o.addProperty("date", date);
            o.addProperty("total_ticket", String.valueOf(total));
            o.add("arr_ticket", slots);
            days.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("ticket", days);
        out.add("up", line.get("up"));
        out.add("down", line.get("down"));
        out.add("line", lineMiles(line));
        return out;
    }

    private Object create(Backend.Call c, String kind, JsonObject line) throws Backend.ApiError {
        JsonArray people = new JsonArray();
        for (String id : c.require("passengers").split(",")) {
            JsonObject p = linkmen.get(id.trim());
            if (p == null || !str(p, "user_id").equals(userId(c))) throw new Backend.ApiError(1, "请先选取乘车人");
            people.add(p.deepCopy());
        }
        Date start = parse("yyyy-MM-dd HH:mm:ss", c.require("start_time"));
        if (start == null) throw new Backend.ApiError(1, "出发时间有误");
        JsonObject o = new JsonObject();
        String id = backend.newId();
        o.addProperty("id", id);
        o.addProperty("user_id", userId(c));
        o.addProperty("kind", kind);
        o.addProperty("bus_line_id", str(line, "id"));
        o.addProperty("status", "unpay");
        o.addProperty("start_area", str(areas.get(str(line, "start_area_id")), "name"));
        o.addProperty("end_area", str(areas.get(str(line, "end_area_id")), "name"));
        o.addProperty("start_place", c.require("start_place"));
        o.addProperty("end_place", c.require("end_place"));
        o.addProperty("start_time", format("yyyy-MM-dd HH:mm:ss", start));
        o.addProperty("miles", str(line, "miles"));
        o.addProperty("is_need_ticket", "1".equals(c.get("is_need_ticket")) ? "1" : "0");
        o.addProperty("remark", c.get("remark"));
        o.addProperty("create_date", format("yyyy-MM-dd HH:mm:ss", new Date()));
        // the time left for a driver to be assigned (an hour before the start)
        o.addProperty("wait_date", String.valueOf(start.getTime() - 60 * MINUTE));
        for (String k : new String[]{"staff_name", "staff_phone", "car_num", "evaluate_stars", "evaluate_text"}) o.addProperty(k, "");
        o.add("order_bus_passengers", people);
        if (kind.equals("charter")) {
            JsonObject type = null;
            for (JsonElement e : line.getAsJsonArray("price")) if (str(e, "id").equals(c.get("bus_line_price_id"))) type = e.getAsJsonObject();
            if (type == null) throw new Backend.ApiError(1, "请选择车型");
            if (!str(type, "charter_price").equals(c.get("total_fee"))) throw new Backend.ApiError(1, "订单金额与所选车型不符");
            if (start.getTime() < System.currentTimeMillis() - MINUTE) throw new Backend.ApiError(1, "出发时间已过");
            o.addProperty("total_fee", str(type, "charter_price"));
            o.addProperty("car_name", str(type, "car_category_name"));
            o.addProperty("car_model", str(type, "car_model"));
            o.addProperty("seats", str(type, "seats"));
            o.addProperty("car_img", str(type, "fakeImg"));
            o.addProperty("minutes", line.get("minutes").getAsInt());
            for (String k : new String[]{"start_lat", "start_lng", "end_lat", "end_lng"}) o.addProperty(k, c.require(k));
        } else {
            JsonObject up = station(line, "up", c.require("start_place")), down = station(line, "down", c.require("end_place"));
            int fee = Integer.parseInt(str(down, "price")) - Integer.parseInt(str(up, "price"));
            if (!String.valueOf(fee).equals(c.get("single_fee"))) throw new Backend.ApiError(1, "票价有误，请重新选择站点");
            // the slot is the departure at the boarding station less that station's minutes
            String slot = format("yyyy-MM-dd HH:mm", new Date(start.getTime() - Integer.parseInt(str(up, "time")) * MINUTE));
            Date first = parse("yyyy-MM-dd", format("yyyy-MM-dd", new Date()));
            if (!line.getAsJsonArray("times").contains(new JsonPrimitive(slot.substring(11)))
                    || parse("yyyy-MM-dd HH:mm", slot).getTime() >= first.getTime() + DAYS * 1440 * MINUTE) {
                throw new Backend.ApiError(1, "没有这个班次");
            }
            if (parse("yyyy-MM-dd HH:mm", slot).getTime() <= System.currentTimeMillis()) throw new Backend.ApiError(1, "该班次已发车");
            if (kind.equals("static") && !batchId(line, slot).equals(c.get("bus_line_batch_id"))) throw new Backend.ApiError(1, "班次有误");
            if (seatsLeft(line, slot) < people.size()) throw new Backend.ApiError(1, "余票不足");
            o.addProperty("slot", slot);
            o.addProperty("total_fee", String.valueOf(fee * people.size()));
            o.addProperty("minutes", Integer.parseInt(str(down, "time")) - Integer.parseInt(str(up, "time")));
        }
        backend.orders.put(id, o);
        JsonObject out = new JsonObject();
        out.addProperty("result", id);
        return out;
    }

    private Object list(Backend.Call c, String kind) {
        String filter = c.get("mobile_status");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : backend.orders.values()) {
            if (!str(o, "kind").equals(kind) || !str(o, "user_id").equals(userId(c))) continue;
            advance(o);
            String s = str(o, "status");
            boolean done = COMPLETE.contains(s), gone = CANCELLED.contains(s);
            if (filter.equals("processing") && (done || gone) || filter.equals("complete") && !done
                    || filter.equals("cancel") && !gone) continue;
            mine.add(0, o);
        }
        int size = c.get("page_size").isEmpty() ? 10 : Integer.parseInt(c.get("page_size"));
        int from = (Math.max(1, c.get("page_num").isEmpty() ? 1 : Integer.parseInt(c.get("page_num"))) - 1) * size;
        JsonArray out = new JsonArray();
        for (JsonObject o : mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()))) {
            JsonObject row = new JsonObject();
            for (String k : new String[]{"id", "start_place", "end_place", "total_fee", "start_time", "status"}) row.add(k, o.get(k));
            out.add(row);
        }
        return out;
    }

    private JsonObject order(Backend.Call c, String id, String kind) throws Backend.ApiError {
        JsonObject o = backend.orders.get(id);
        if (o == null || !kind.equals(str(o, "kind")) || !str(o, "user_id").equals(userId(c))) {
            throw new Backend.ApiError(1, "订单不存在");
        }
        advance(o);
        return o;
    }

    /** An unpaid order is cancelled; a paid one whose trip has not begun is cancelled and refunded to the balance. */
    private Object cancel(JsonObject o) throws Backend.ApiError {
        String s = str(o, "status");
        if (s.equals("unpay")) {
            backend.setStatus(o, "cancel", "您的订单" + str(o, "id") + "已取消");
        } else if (s.equals("paid") || s.equals("assigned")) {
            JsonObject user = backend.users.get(str(o, "user_id"));
            BigDecimal balance = new BigDecimal(str(user, "account")).add(new BigDecimal(str(o, "total_fee")));
            user.addProperty("account", balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
            backend.setStatus(o, "cancelWithRefund", "您的订单" + str(o, "id") + "已取消，￥" + str(o, "total_fee") + "已退回余额");
        } else {
            throw new Backend.ApiError(1, "该订单现在不能取消");
        }
        return null;
    }

    private Object evaluate(Backend.Call c, JsonObject o) throws Backend.ApiError {
        if (!str(o, "status").equals("arrived")) throw new Backend.ApiError(1, "行程结束后才能评价");
        float stars = Float.parseFloat(c.require("stars"));
        if (stars < 1 || stars > 5) throw new Backend.ApiError(1, "请先为司机打分");
        o.addProperty("evaluate_stars", c.require("stars"));
        o.addProperty("evaluate_text", c.get("text"));
        backend.setStatus(o, "evaluted", "感谢您对订单" + str(o, "id") + "的评价");
        return null;
    }

    private Object saveLinkman(Backend.Call c) throws Backend.ApiError {
        JsonObject p = new JsonObject();
        p.addProperty("user_id", userId(c));
        for (String k : new String[]{"name", "phone", "id_card_type", "id_card"}) p.addProperty(k, c.require(k));
        if (!c.get("phone").matches("1[3-9]\\d{9}")) throw new Backend.ApiError(1, "手机号有误");
        if (!c.get("id_card").matches("[0-9A-Za-z]{6,20}")) throw new Backend.ApiError(1, "证件号有误");
        for (JsonObject q : linkmen.values()) {
            if (str(q, "user_id").equals(userId(c)) && str(q, "id_card").equalsIgnoreCase(c.get("id_card"))) {
                throw new Backend.ApiError(1, "该乘客已添加");
            }
        }
        addLinkman(p);
        return null;
    }

    private void addLinkman(JsonObject p) {
        String id = backend.newId();
        p.addProperty("id", id);
        p.addProperty("creare_date", format("yyyy-MM-dd HH:mm:ss", new Date()));
        linkmen.put(id, p);
    }

    /**
     * Moves an order on with the clock: unpaid for half an hour, the server cancels it; paid, a driver is
     * assigned an hour before the start, the trip begins at it and arrives after the ride.
     */
    private void advance(JsonObject o) {
        long now = System.currentTimeMillis(), start = parse("yyyy-MM-dd HH:mm:ss", str(o, "start_time")).getTime();
        String s = str(o, "status");
        if (s.equals("unpay") && now >= parse("yyyy-MM-dd HH:mm:ss", str(o, "create_date")).getTime() + 30 * MINUTE) {
            backend.setStatus(o, "cancelByServer", "订单" + str(o, "id") + "超时未支付，已自动取消");
        }
        if (s.equals("paid") && now >= start - 60 * MINUTE) {
            JsonObject driver = staff.get((int) (Long.parseLong(str(o, "id")) % staff.size())).getAsJsonObject();
            o.addProperty("staff_name", str(driver, "name"));
            o.addProperty("staff_phone", str(driver, "phone"));
            o.addProperty("car_num", str(driver, "car_num"));
            backend.setStatus(o, s = "assigned", "订单" + str(o, "id") + "已派车：" + str(driver, "name") + " " + str(driver, "car_num"));
        }
        if (s.equals("assigned") && now >= start) backend.setStatus(o, s = "trip", "订单" + str(o, "id") + "已出发");
        if (s.equals("trip") && now >= start + o.get("minutes").getAsInt() * MINUTE) {
            backend.setStatus(o, "arrived", "订单" + str(o, "id") + "已到达，欢迎评价");
        }
    }

    private JsonObject line(Backend.Call c, String type) throws Backend.ApiError {
        JsonObject line = lines.get(c.require("bus_line_id"));
        if (line == null || !str(line, "type").equals(type)) throw new Backend.ApiError(1, "没有这条线路");
        return line;
    }

    private static JsonObject lineMiles(JsonObject line) {
        JsonObject out = new JsonObject();
        out.addProperty("miles", str(line, "miles"));
        return out;
    }

    private static JsonObject station(JsonObject line, String side, String place) throws Backend.ApiError {
        for (JsonElement e : line.getAsJsonArray(side)) if (str(e, "place").equals(place)) return e.getAsJsonObject();
        throw new Backend.ApiError(1, "没有这个站点：" + place);
    }

    /** Seats of a slot ("yyyy-MM-dd HH:mm") less those its orders hold, cancelled ones aside. */
    private int seatsLeft(JsonObject line, String slot) {
        int left = line.get("seats").getAsInt();
        for (JsonObject o : backend.orders.values()) {
            if (!str(o, "bus_line_id").equals(str(line, "id")) || !str(o, "slot").equals(slot)) continue;
            advance(o);
            if (!CANCELLED.contains(str(o, "status"))) left -= o.getAsJsonArray("order_bus_passengers").size();
        }
        return Math.max(0, left);
    }

    private static String batchId(JsonObject line, String slot) {
        return str(line, "id") + "-" + slot.replaceAll("\\D", "");
    }

    private static String userId(Backend.Call c) {
        return str(c.user, "id");
    }

    private static String str(JsonElement e, String key) {
        JsonElement v = e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    private static Date parse(String pattern, String text) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            return f.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
