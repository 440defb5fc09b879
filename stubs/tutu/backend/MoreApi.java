/* Part of the backend stand-in (see Backend): invoices and push messages (user/invoice/..., user/pushmsg/...).
 * A user has one set of receiver details (info/save once, then info/update by its id). The trip list holds the user's
 * finished trips that no invoice holds yet; an invoice takes some of them and stays in_hand: there is no office that
 * mails invoices, so only seed-more.json holds sent ones. Messages are those Backend.setStatus leaves, newest first. */
package tutu.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MoreApi implements Backend.Module {
    /** The statuses in which a trip of each kind is finished (fuel and recharge orders are no trips). */
    private static final Map<String, String> FINISHED = new HashMap<>();

    static {
        FINISHED.put("special", "charged|evaluted");
        FINISHED.put("rent", "returned");
        for (String kind : new String[]{"piece", "charter", "static"}) FINISHED.put(kind, "arrived|evaluted");
    }

    private Backend backend;
    /** Receiver details by user id. */
    private final Map<String, JsonObject> infos = new HashMap<>();
    private final List<JsonObject> invoices = new ArrayList<>();
    /** Ids of the orders that an invoice holds. */
    private final Set<String> invoiced = new HashSet<>();

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        JsonObject seed = Backend.seed("more");
        for (JsonElement e : seed.getAsJsonArray("infos")) infos.put(str(e.getAsJsonObject(), "user_id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("invoices")) invoices.add(e.getAsJsonObject());
        backend.on("user/invoice/info/default", c -> infos.get(userId(c)));
        backend.on("user/invoice/info/save", c -> {
            if (infos.containsKey(userId(c))) throw new Backend.ApiError(1, "发票信息已设置，请修改");
            JsonObject info = new JsonObject();
            info.addProperty("id", backend.newId());
            info.addProperty("user_id", userId(c));
            info.addProperty("create_date", now());
            infos.put(userId(c), fill(info, c));
            return null;
        });
        backend.on("user/invoice/info/update", c -> {
            JsonObject info = infos.get(userId(c));
            if (info == null || !str(info, "id").equals(c.get("id"))) throw new Backend.ApiError(1, "没有这条发票信息");
            return fill(info, c);
        });
        backend.on("user/invoice/tripList", c -> {
            JsonArray rows = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject o : open(c)) {
                total = total.add(new BigDecimal(str(o, "total_fee")));
                rows.add(tripRow(c, o));
            }
            JsonObject data = new JsonObject();
            data.addProperty("total_fee", total);
            data.add("rows", page(c, rows));
            return data;
        });
        backend.on("user/invoice/save", this::saveInvoice);
        backend.on("user/invoice/list", c -> {
            JsonArray mine = new JsonArray();
            for (int i = invoices.size() - 1; i >= 0; i--) if (str(invoices.get(i), "user_id").equals(userId(c))) mine.add(invoices.get(i));
            return page(c, mine);
        });
        backend.on("user/pushmsg/list", c -> {
            JsonArray mine = new JsonArray();
            for (int i = backend.messages.size() - 1; i >= 0; i--) {
                JsonObject m = backend.messages.get(i);
                if (!str(m, "user_id").equals(userId(c))) continue;
                JsonObject row = new JsonObject();
                row.addProperty("id", String.valueOf(i + 1));
                row.addProperty("user_id", str(m, "user_id"));
                row.addProperty("msg", str(m, "content"));
                row.addProperty("create_date", str(m, "date"));
                mine.add(row);
            }
            return page(c, mine);
        });
    }

    private static JsonObject fill(JsonObject info, Backend.Call c) {
        for (String k : new String[]{"invoice_title", "name", "phone", "address"}) info.addProperty(k, c.get(k));
        return info;
    }

    /** The user's finished trips that no invoice holds, oldest first. */
    private List<JsonObject> open(Backend.Call c) {
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject o : backend.orders.values()) {
            String finished = FINISHED.get(str(o, "kind"));
            if (finished != null && str(o, "user_id").equals(userId(c)) && str(o, "status").matches(finished)
                    && !invoiced.contains(str(o, "id"))) {
                open.add(o);
            }
        }
        return open;
    }

    private static JsonObject tripRow(Backend.Call c, JsonObject o) {
        JsonObject row = new JsonObject();
        row.addProperty("id", str(o, "id"));
        row.addProperty("type", str(o, "kind"));
        row.addProperty("total_fee", str(o, "total_fee"));
        row.addProperty("phone", str(o, "linkphone").isEmpty() ? str(c.user, "phone") : str(o, "linkphone"));
        row.addProperty("start_place", str(o, o.has("fetch_place") ? "fetch_place" : "start_place"));
        row.addProperty("end_place", str(o, o.has("dest_place") ? "dest_place" : o.has("return_place") ? "return_place" : "end_place"));
        row.addProperty("create_date", str(o, "create_date"));
        row.addProperty("evaluate", str(o, "status"));
        return row;
    }

    /** An invoice for the listed open trips, of their own fees, sent to the given receiver. */
    private Object saveInvoice(Backend.Call c) throws Backend.ApiError {
        JsonObject invoice = new JsonObject();
        invoice.addProperty("id", backend.newId());
        invoice.addProperty("user_id", userId(c));
        invoice.addProperty("status", "in_hand");
        invoice.addProperty("invoice_title", c.require("invoiceTitle"));
        invoice.addProperty("name", c.require("name"));
        invoice.addProperty("phone", c.require("phone"));
        invoice.addProperty("address", c.require("address"));
        invoice.addProperty("invoice_type", c.get("invoiceType"));
        invoice.addProperty("zipcode", c.get("zipcode"));
        List<JsonObject> open = open(c);
        Set<String> ids = new HashSet<>();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : new JsonParser().parse(c.require("userinvoice2order")).getAsJsonArray()) {
            JsonObject o = backend.orders.get(str(e.getAsJsonObject(), "orderId"));
            if (o == null || !open.contains(o) || !ids.add(str(o, "id"))) throw new Backend.ApiError(1, "行程不能开票");
            total = total.add(new BigDecimal(str(o, "total_fee")));
        }
        if (ids.isEmpty()) throw new Backend.ApiError(1, "请选择行程");
        invoiced.addAll(ids);
        invoice.addProperty("total_fee", total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        invoice.addProperty("orders", String.join(",", ids));
        invoice.addProperty("create_date", now());
        invoices.add(invoice);
        return null;
    }

    private static JsonArray page(Backend.Call c, JsonArray all) {
        int size = c.get("page_size").isEmpty() ? 10 : Integer.parseInt(c.get("page_size"));
        int num = c.get("page_num").isEmpty() ? 1 : Integer.parseInt(c.get("page_num"));
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, (num - 1) * size); i < Math.min(all.size(), num * size); i++) page.add(all.get(i));
        return page;
    }

    private static String userId(Backend.Call c) {
        return str(c.user, "id");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
