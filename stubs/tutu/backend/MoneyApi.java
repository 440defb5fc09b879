/* Part of the backend stand-in (see Backend): balance payments, recharge, bank pay page, fuel card (user/account/..., user/guangdapay/..., user/user/fuel_info, user/order/fuel/...).
 * An order is paid here from the user's balance only. Card payments go to BeeCloud or to the bank, which can't be had:
 * recharge and fuel orders stay unpay, and the bank's payment page (guangdapay/page) says so and pays nothing.
 * Fuel cards and past fuel orders are seeded from seed-money.json. */
package tutu.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class MoneyApi implements Backend.Module {
    /** The order kind of each pay type the app sends: rental, carpool, charter, special line, then recharge and fuel card. */
    private static final Map<String, String> KINDS = new HashMap<>();

    static {
        String[][] kinds = {{"2", "rent"}, {"3", "piece"}, {"4", "charter"}, {"5", "static"}, {"99", "recharge"}, {"98", "fuel"}};
        for (String[] k : kinds) KINDS.put(k[0], k[1]);
    }

    private Backend backend;
    private JsonObject seed;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        seed = Backend.seed("money");
        for (JsonElement e : seed.getAsJsonArray("fuel_orders")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("kind", "fuel");
            backend.orders.put(str(o, "id"), o);
        }
        backend.on("user/account/order/pay", this::pay);
        backend.on("user/account/order/recharge", c -> create(c, "recharge"));
        backend.on("user/guangdapay/payurl", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("result", backend.root() + "guangdapay/page?order_id=" + str(unpaid(c, c.require("type")), "id"));
            return data;
        });
        backend.on("guangdapay/page", this::bankPage);
        backend.on("user/user/fuel_info", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("fuel_card", card(c));
            data.addProperty("msg", card(c).isEmpty() ? str(seed, "no_card") : "");
            return data;
        });
        backend.on("user/order/fuel/create", c -> {
            if (card(c).isEmpty() || !card(c).equals(c.require("fuel_card"))) throw new Backend.ApiError(1, "加油卡号不正确");
            return create(c, "fuel");
        });
        backend.on("user/order/fuel/list", this::fuelList);
    }

    /** Takes an unpaid rental or bus order's fee from the balance; a short balance answers 518 and takes nothing. */
    private Object pay(Backend.Call c) throws Backend.ApiError {
        JsonObject order = unpaid(c, c.require("type"));
        if (str(order, "kind").matches("recharge|fuel")) throw new Backend.ApiError(1, "该订单不能用余额支付");
        String fee = str(order, "total_fee");
        BigDecimal left = new BigDecimal(str(c.user, "account")).subtract(new BigDecimal(fee));
        if (left.signum() < 0) throw new Backend.ApiError(518, "余额不足，请先充值");
        c.user.addProperty("account", left.setScale(2, RoundingMode.HALF_UP).toPlainString());
        order.addProperty("pay_date", now());
        order.addProperty("status_date", now());
        backend.setStatus(order, "paid", "订单" + str(order, "id") + "已用余额支付 " + fee + " 元");
        return null;
    }

    /** The caller's own unpaid order named by order_id, of the kind the pay type names. */
    private JsonObject unpaid(Backend.Call c, String type) throws Backend.ApiError {
        JsonObject order = backend.orders.get(c.require("order_id"));
        if (order == null || !str(order, "kind").equals(KINDS.get(type)) || !str(order, "user_id").equals(str(c.user, "id"))) {
            throw new Backend.ApiError(1, "订单不存在");
        }
        if (!str(order, "status").equals("unpay")) throw new Backend.ApiError(1, "订单无需支付");
        return order;
    }

    /** A recharge or fuel order of a whole number of yuan, unpaid; its id is the answer's result. */
    private Object create(Backend.Call c, String kind) throws Backend.ApiError {
        String fee = c.require("fee");
        if (!fee.matches("[1-9]\\d{0,5}")) throw new Backend.ApiError(1, "充值金额不正确");
        JsonObject o = new JsonObject();
        o.addProperty("id", backend.newId());
        o.addProperty("kind", kind);
        o.addProperty("user_id", str(c.user, "id"));
        o.addProperty("fee", fee);
        if (kind.equals("fuel")) o.addProperty("fuel_card", c.get("fuel_card"));
        o.addProperty("status", "unpay");
        o.addProperty("create_date", now());
        o.addProperty("status_date", now());
        backend.orders.put(str(o, "id"), o);
        JsonObject data = new JsonObject();
        data.addProperty("result", str(o, "id"));
        return data;
    }

    /** The bank's payment page for an order: no bank can be reached here, so it shows the order unpaid and pays nothing. */
    private Object bankPage(Backend.Call c) throws Backend.ApiError {
        JsonObject order = backend.orders.get(c.require("order_id"));
        if (order == null) throw new Backend.ApiError(1, "订单不存在");
        String page = new String(Backend.file("bank-pay.html"), StandardCharsets.UTF_8)
                .replace("{order_id}", str(order, "id"))
                .replace("{fee}", order.has("fee") ? str(order, "fee") : str(order, "total_fee"))
                .replace("{status}", str(order, "status").equals("unpay") ? "未支付" : "无需支付");
        return new Backend.Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** The user's fuel orders, newest first, a page at a time. */
    private Object fuelList(Backend.Call c) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : backend.orders.values()) {
            if (str(o, "kind").equals("fuel") && str(o, "user_id").equals(str(c.user, "id"))) mine.add(0, o);
        }
        int size = c.get("page_size").isEmpty() ? 10 : Integer.parseInt(c.get("page_size"));
        int from = (Math.max(1, c.get("page_num").isEmpty() ? 1 : Integer.parseInt(c.get("page_num"))) - 1) * size;
        JsonArray page = new JsonArray();
        for (JsonObject o : mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()))) {
            JsonObject row = new JsonObject();
            for (String k : new String[]{"id", "fee", "status", "status_date", "create_date"}) row.addProperty(k, str(o, k));
            page.add(row);
        }
        return page;
    }

    /** The user's fuel card number, "" when the user has none. */
    private String card(Backend.Call c) {
        return str(seed.getAsJsonObject("fuel_cards"), str(c.user, "id"));
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
