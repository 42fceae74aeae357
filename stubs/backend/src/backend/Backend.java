// Stand-in for the company's web services (hosts scanner-api.example, barcodescan.example,
// scanservice.example), which can't be had here. It replaces them with a small in-memory server:
// the app's JVM uses it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N), so
// requests arrive with absolute URIs and are routed on the path alone. The whole state is one
// Gson JsonObject loaded from stubs/backend/seed.json (or the system property backend.seed) and
// changed in place by the handlers. Replies have the shapes the app's models read.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Backend {

    /** The login reply's WarehouseLabel: PrintPdfFileActivity appends "PU-1&Type=Pickup" or "A,B,". */
    static final String LABEL_PAGE = "http://scanner-api.example/Services/Labels/WarehouseLabel.aspx?Ids=";

    private final HttpServer server;
    private final JsonObject state;
    private boolean log;

    private Backend(HttpServer server, JsonObject state) {
        this.server = server;
        this.state = state;
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with state fresh from the seed. */
    public static Backend start(int port) throws IOException {
        JsonObject seed;
        try (Reader r = Files.newBufferedReader(Path.of(System.getProperty("backend.seed", "stubs/backend/seed.json")))) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Backend backend = new Backend(server, seed);
        server.createContext("/", backend::handle);
        server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The live state (Users, Orders, Bookings, Cargo, FreeBillForms, Carriers, Drivers). */
    public synchronized JsonObject state() {
        return state;
    }

    /** args[0]: port (default 8089, 0 = any); args[1]: seed file. Prints the port, then one line per request. */
    public static void main(String[] args) throws IOException {
        if (args.length > 1) System.setProperty("backend.seed", args[1]);
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        backend.log = true;
        System.out.println(backend.port());
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = "application/json";
        int code = 200;
        String out;
        try {
            if (path.endsWith("/Services/Labels/WarehouseLabel.aspx")) {
                type = "text/html";
                out = labelPage(q);
            } else {
                JsonObject reply = route(path.replaceFirst("^.*?/Services/", ""), q, body);
                if (reply == null) {
                    code = 404;
                    reply = fail(0, "No such service: " + path);
                }
                out = reply.toString();
            }
        } catch (RuntimeException e) {
            out = fail(0, "Bad request: " + e).toString();
        }
        if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + out);
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /**
     * Splits on & and =, then decodes %XX in the values ('+' stays '+': the app sends a '+' in a
     * value as %2B). Non-ASCII characters sent as raw UTF-8, which the server read as ISO-8859-1,
     * are read back as UTF-8 first.
     */
    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String value = i < 0 ? "" : pair.substring(i + 1);
            try {
                value = URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException keepRaw) {
                // a stray % stays as sent
            }
            map.put(i < 0 ? pair : pair.substring(0, i), value);
        }
        return map;
    }

    private JsonObject route(String service, Map<String, String> q, String body) {
        switch (service) {
            case "UserLogin.svc/GetLoginDetails": return login(q);                           // 100
            case "UserLogin.svc/GetPassword": return forgotPassword(q);                      // 101
            case "Master/Master.svc/GetMasterWayBills": return bookings(q);                  // 200
            case "Master/Master.svc/Getinhousenosindetail": return bookingBillForms(q);      // 201
            case "Master/Master.svc/GetBillformdetail": return bookingLocations(q);          // 213
            case "Master/Master.svc/InsertOrUpdateMasterstatus": return statusPost(body, "MasterStatus");
            case "Cargo/Cargo.svc/GetCargo": return cargoList(q);                            // 203
            case "Cargo/Cargo.svc/GetCargonoindetail": return cargoBillForms(q);             // 204
            case "Cargo/Cargo.svc/InsertOrUpdateforCargostatus": return statusPost(body, "Cargostatus");
            case "Cargo/Cargo.svc/GetCargonoandOtherdetails": return cargoRelease(q);        // 211
            case "Cargo/Cargo.svc/InsertCargo": return insertCargo(q);                       // 212
            case "Cargo/Cargo.svc/GetRepackLabledetails": return repackLabel(q);             // 215
            case "orders/orders.svc/GetorderforPickup": return orders(q);                    // 206, 207
            case "orders/orders.svc/GetPickupLabels": return pickupLabels(q);                // 209
            case "orders/orders.svc/Converttopickuptobill": return convertOrder(q);          // 208
            case "orders/orders.svc/InsertorUpdateStatus": return pickupStatus(q);           // 210
            case "orders/orders.svc/Converttopwrtobill": return convertWarehouseReceipt(q);  // 216
            case "orders/orders.svc/UpdateNotes": return updateNotes(q);                     // 217
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users (100, 101)

    private JsonObject login(Map<String, String> q) {
        String name = q.getOrDefault("UserName", "");
        for (JsonObject user : objects("Users")) {
            if (name.equalsIgnoreCase(s(user, "UserName")) || name.equalsIgnoreCase(s(user, "Email"))) {
                if (!s(user, "Password").equals(q.getOrDefault("Password", ""))) break;
                user.addProperty("DeviceToken", q.getOrDefault("deviceToken", ""));
                return ok("Login successful", loginData(user));
            }
        }
        return fail(0, "Invalid user name or password");
    }

    private JsonObject forgotPassword(Map<String, String> q) {
        String email = q.getOrDefault("email", "");
        for (JsonObject user : objects("Users")) {
            if (email.equalsIgnoreCase(s(user, "Email"))) {
                return ok("Your password has been sent to " + s(user, "Email"), loginData(user));
            }
        }
        return fail(0, "No user is registered with the e-mail " + email);
    }

    private static JsonObject loginData(JsonObject user) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"Email", "Branchcode", "Idcust", "Idrole", "PickingList", "PackingList"}) {
            d.addProperty(k, s(user, k));
        }
        d.addProperty("WarehouseLabel", LABEL_PAGE);
        return d;
    }

    private boolean knownUser(String idcust) {
        return find("Users", "Idcust", idcust) != null;
    }

    // ---------------------------------------------------------------- pickup orders (206-210, 216, 217)

    private JsonObject orders(Map<String, String> q) {
        String user = q.getOrDefault("opcreated", "");
        String list = q.getOrDefault("commandType", "");
        if (!knownUser(user)) return fail(0, "Unknown user " + user);
        if (!list.equalsIgnoreCase("select") && !list.equalsIgnoreCase("SelectforBills")) {
            return fail(0, "Unknown commandType " + list);
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : objects("Orders")) {
            if (s(o, "opcreated").equals(user) && s(o, "List").equalsIgnoreCase(list)) {
                JsonObject order = new JsonObject();
                for (String k : new String[]{"OrderID", "Date", "Conginee", "Customername", "Qty", "Grosswt", "PickupAddress", "IsSpecialCustomer"}) {
                    order.addProperty(k, s(o, k));
                }
                out.add(order);
            }
        }
        if (out.isEmpty()) return fail(103, "No orders found");
        JsonObject data = new JsonObject();
        data.add("Orders", out);
        return ok(out.size() + " order(s)", data);
    }

    private JsonObject pickupLabels(Map<String, String> q) {
        JsonObject o = find("Orders", "OrderID", q.get("IdOrder"));
        if (o == null) return fail(0, "Order " + q.get("IdOrder") + " not found");
        JsonArray labels = o.getAsJsonArray("Item");
        JsonArray items = new JsonArray();
        for (JsonElement l : labels) items.add(itemOut(l.getAsJsonObject()));
        JsonObject data = new JsonObject();
        data.addProperty("OrderID", s(o, "OrderID"));
        data.addProperty("TotalCount", String.valueOf(labels.size()));
        data.addProperty("ScanedCount", String.valueOf(counted(labels, "Pickedup")));
        data.add("Pickupdata", items);
        return ok("Pickup labels of " + s(o, "OrderID"), data);
    }

    /** 208: the listed labels (all of them when none are listed) become Pickedup; the order moves on a list. */
    private JsonObject convertOrder(Map<String, String> q) {
        JsonObject o = find("Orders", "OrderID", q.get("IdOrder"));
        if (o == null) return fail(0, "Order " + q.get("IdOrder") + " not found");
        if (s(o, "List").equals("Billed")) return fail(0, "Order " + s(o, "OrderID") + " is already a bill form");
        Set<String> listed = csv(q.get("barcodescan"));
        int marked = setStatus(o.getAsJsonArray("Item"), listed.isEmpty() ? null : listed, "Pickedup");
        if (!q.getOrDefault("proNumber", "").isEmpty()) o.addProperty("ProNumber", q.get("proNumber"));
        if (!q.getOrDefault("Quantity", "").isEmpty()) o.addProperty("Qty", q.get("Quantity"));
        if (q.get("notes") != null && !q.get("notes").isEmpty()) o.addProperty("Notes", q.get("notes"));
        boolean direct = q.getOrDefault("commandType", "").equalsIgnoreCase("ConvertBillPentobillForm");
        o.addProperty("List", direct || s(o, "List").equalsIgnoreCase("SelectforBills") ? "Billed" : "SelectforBills");
        return ok("Order " + s(o, "OrderID") + ": " + marked + " label(s) picked up, "
                + (s(o, "List").equals("Billed") ? "converted to a bill form" : "waiting to become a bill"), null);
    }

    /** 210: the listed labels get the status; once all are picked up the order waits to become a bill. */
    private JsonObject pickupStatus(Map<String, String> q) {
        JsonObject o = find("Orders", "OrderID", q.get("IdOrder"));
        if (o == null) return fail(0, "Order " + q.get("IdOrder") + " not found");
        JsonArray labels = o.getAsJsonArray("Item");
        int marked = setStatus(labels, csv(q.get("barcodescan")), q.getOrDefault("status", "Pickedup"));
        if (counted(labels, "Pickedup") == labels.size() && s(o, "List").equalsIgnoreCase("select")) {
            o.addProperty("List", "SelectforBills");
        }
        return ok("Order " + s(o, "OrderID") + ": " + marked + " label(s) updated, "
                + counted(labels, "Pickedup") + " of " + labels.size() + " picked up", null);
    }

    /** 216: a warehouse-receipt order (IsSpecialCustomer "") becomes a bill and leaves both lists. */
    private JsonObject convertWarehouseReceipt(Map<String, String> q) {
        JsonObject o = find("Orders", "OrderID", q.get("IdOrder"));
        if (o == null) return fail(0, "Order " + q.get("IdOrder") + " not found");
        if (!s(o, "IsSpecialCustomer").isEmpty()) return fail(0, "Order " + s(o, "OrderID") + " is not a warehouse receipt");
        if (s(o, "List").equals("Billed")) return fail(0, "Order " + s(o, "OrderID") + " is already a bill form");
        o.addProperty("List", "Billed");
        return ok("Warehouse receipt " + s(o, "OrderID") + " converted to a bill form", null);
    }

    private JsonObject updateNotes(Map<String, String> q) {
        JsonObject o = find("Orders", "OrderID", q.get("IdOrder"));
        if (o == null) return fail(0, "Order " + q.get("IdOrder") + " not found");
        o.addProperty("Notes", q.getOrDefault("notes", ""));
        return ok("Notes saved for order " + s(o, "OrderID"), null);
    }

    // ---------------------------------------------------------------- bookings (200, 201, 213)

    private JsonObject bookings(Map<String, String> q) {
        String user = q.getOrDefault("opcreated", "");
        if (!knownUser(user)) return fail(0, "Unknown user " + user);
        JsonArray master = new JsonArray();
        for (JsonObject b : objects("Bookings")) {
            if (!s(b, "opcreated").equals(user)) continue;
            JsonObject m = new JsonObject();
            m.addProperty("IdAwbMstr", s(b, "IdAwbMstr"));
            m.addProperty("Status", s(b, "Status"));
            m.addProperty("Date", s(b, "Date"));
            m.addProperty("Loaded", counted(labelsOf(b), "Loaded"));
            m.addProperty("picked", counted(labelsOf(b), "Picked"));
            JsonArray inh = new JsonArray();
            for (JsonElement h : b.getAsJsonArray("datainh")) {
                JsonArray bills = new JsonArray();
                for (JsonElement bill : h.getAsJsonObject().getAsJsonArray("IdBills")) {
                    JsonArray labels = bill.getAsJsonObject().getAsJsonArray("Item");
                    JsonObject w = new JsonObject();
                    w.addProperty("IdBill", s(bill.getAsJsonObject(), "IdBill"));
                    w.addProperty("ScanedCount", counted(labels, s(b, "Status")));
                    w.addProperty("TotalCount", labels.size());
                    bills.add(w);
                }
                JsonObject i = new JsonObject();
                i.addProperty("IdAwbInh", s(h.getAsJsonObject(), "IdAwbInh"));
                i.add("IdBills", bills);
                inh.add(i);
            }
            m.add("datainh", inh);
            master.add(m);
        }
        JsonObject data = new JsonObject();
        data.add("Master", master);
        return ok(master.size() + " booking(s)", data);
    }

    private JsonObject bookingBillForms(Map<String, String> q) {
        JsonObject b = find("Bookings", "IdAwbMstr", q.get("IdAwbMstr"));
        if (b == null) return fail(0, "Booking " + q.get("IdAwbMstr") + " not found");
        JsonArray itemList = new JsonArray();
        for (JsonElement h : b.getAsJsonArray("datainh")) {
            for (JsonElement bill : h.getAsJsonObject().getAsJsonArray("IdBills")) {
                JsonObject bf = bill.getAsJsonObject().deepCopy();
                bf.addProperty("BillFormNO", s(bf, "IdBill"));
                bf.addProperty("ParentBillFormNO", s(h.getAsJsonObject(), "IdAwbInh"));
                itemList.add(itemListOut(bf, s(b, "Status")));
            }
        }
        return ok("Bill forms of booking " + s(b, "IdAwbMstr"), billformData(itemList, s(b, "Status")));
    }

    private JsonObject bookingLocations(Map<String, String> q) {
        JsonObject b = find("Bookings", "IdAwbMstr", q.get("IdAwbMstr"));
        if (b == null) return fail(0, "Booking " + q.get("IdAwbMstr") + " not found");
        JsonArray details = new JsonArray();
        for (JsonElement h : b.getAsJsonArray("datainh")) {
            for (JsonElement bill : h.getAsJsonObject().getAsJsonArray("IdBills")) {
                JsonArray items = new JsonArray();
                for (JsonElement l : bill.getAsJsonObject().getAsJsonArray("Item")) {
                    JsonObject d = new JsonObject();
                    d.addProperty("Item", s(l.getAsJsonObject(), "Item"));
                    d.addProperty("Location", s(l.getAsJsonObject(), "Location"));
                    items.add(d);
                }
                JsonObject detail = new JsonObject();
                detail.addProperty("BillformNo", s(bill.getAsJsonObject(), "IdBill"));
                detail.add("ItemDetails", items);
                details.add(detail);
            }
        }
        JsonObject data = new JsonObject();
        data.add("BillItemDetails", details);
        return ok("Item locations of booking " + s(b, "IdAwbMstr"), data);
    }

    // ---------------------------------------------------------------- status uploads (POST)

    /** MasterStatus (booking id or cargo number) and Cargostatus (cargo number): the listed labels get the status. */
    private JsonObject statusPost(String body, String key) {
        JsonObject p = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject(key);
        if (p == null) return fail(0, "The body holds no " + key);
        String id = s(p, "IdAwbMstr");
        JsonObject target = key.equals("MasterStatus") ? find("Bookings", "IdAwbMstr", id) : null;
        if (target == null) target = find("Cargo", "Numbercargo", id);
        if (target == null) return fail(0, "No booking or cargo " + id);
        int size = 0;
        try {
            size = Base64.getMimeDecoder().decode(s(p, "Sign")).length;
        } catch (IllegalArgumentException e) {
            return fail(0, "The signature is not Base64");
        }
        int marked = setStatus(labelsOf(target), csv(s(p, "barcodescan")), s(p, "status"));
        if (!s(p, "Note").isEmpty()) target.addProperty("Note", s(p, "Note"));
        if (key.equals("Cargostatus")) {
            target.addProperty("SignatureBytes", size);
            target.addProperty("ReceivedBy", s(p, "ReceivedBy"));
            target.addProperty("CheckType", s(p, "CheckType"));
        }
        return ok(marked + " label(s) of " + id + " set to " + s(p, "status"), null);
    }

    // ---------------------------------------------------------------- cargo (203, 204, 211, 212, 215)

    private JsonObject cargoList(Map<String, String> q) {
        String user = q.getOrDefault("opcreated", "");
        String cmd = q.getOrDefault("commandType", "");
        if (!knownUser(user)) return fail(0, "Unknown user " + user);
        String key = cmd.equalsIgnoreCase("select") ? "opcreated" : cmd.equalsIgnoreCase("Selectfordelivery") ? "IdDriver" : null;
        if (key == null) return fail(0, "Unknown commandType " + cmd);
        JsonArray out = new JsonArray();
        for (JsonObject c : objects("Cargo")) {
            if (!s(c, key).equals(user)) continue;
            JsonArray labels = labelsOf(c);
            JsonArray bills = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("BillForms")) {
                JsonObject bf = new JsonObject();
                bf.addProperty("BillFormNO", s(e.getAsJsonObject(), "BillFormNO"));
                bf.addProperty("Address", s(e.getAsJsonObject(), "Address"));
                bills.add(bf);
            }
            JsonObject cargo = new JsonObject();
            cargo.addProperty("Numbercargo", s(c, "Numbercargo"));
            cargo.addProperty("Date", s(c, "Date"));
            cargo.addProperty("Status", s(c, "Status"));
            cargo.addProperty("ScanedCount", counted(labels, s(c, "Status")));
            cargo.addProperty("TotalCount", labels.size());
            cargo.add("databill", bills);
            out.add(cargo);
        }
        JsonObject data = new JsonObject();
        data.add("Cargo", out);
        return ok(out.size() + " cargo", data);
    }

    private JsonObject cargoBillForms(Map<String, String> q) {
        JsonObject c = find("Cargo", "Numbercargo", q.get("numberCargo"));
        if (c == null) return fail(0, "Cargo " + q.get("numberCargo") + " not found");
        JsonArray itemList = new JsonArray();
        for (JsonElement bf : c.getAsJsonArray("BillForms")) itemList.add(itemListOut(bf.getAsJsonObject(), s(c, "Status")));
        return ok("Bill forms of cargo " + s(c, "Numbercargo"), billformData(itemList, s(c, "Status")));
    }

    private JsonObject cargoRelease(Map<String, String> q) {
        if (!knownUser(q.getOrDefault("opcreated", ""))) return fail(0, "Unknown user " + q.get("opcreated"));
        JsonArray forms = new JsonArray();
        for (JsonObject bf : objects("FreeBillForms")) {
            JsonObject f = new JsonObject();
            f.addProperty("BillFormNo", s(bf, "BillFormNO"));
            forms.add(f);
        }
        JsonObject data = new JsonObject();
        data.addProperty("CargoNo", nextCargoNo());
        data.add("Carrierdata", state.getAsJsonArray("Carriers").deepCopy());
        data.add("Driverdata", state.getAsJsonArray("Drivers").deepCopy());
        data.add("BillFormdata", forms);
        return ok("Cargo release details", data);
    }

    private String nextCargoNo() {
        int max = 3000;
        for (JsonObject c : objects("Cargo")) {
            max = Math.max(max, Integer.parseInt(s(c, "Numbercargo").replaceAll("\\D", "")));
        }
        return "CG-" + (max + 1);
    }

    /** 212: a cargo "Delivered/Rejected" for the chosen driver from the chosen free bill forms. */
    private JsonObject insertCargo(Map<String, String> q) {
        String user = q.getOrDefault("opcreated", "");
        String no = q.getOrDefault("CargoNo", "").isEmpty() ? nextCargoNo() : q.get("CargoNo");
        if (!knownUser(user)) return fail(0, "Unknown user " + user);
        if (find("Cargo", "Numbercargo", no) != null) return fail(0, "Cargo " + no + " already exists");
        if (find("Carriers", "IdCarrier", q.get("IdCarrier")) == null) return fail(0, "Unknown carrier " + q.get("IdCarrier"));
        if (find("Drivers", "IdDriver", q.get("IdDriver")) == null) return fail(0, "Unknown driver " + q.get("IdDriver"));
        Set<String> chosen = csv(q.get("BillForms"));
        if (chosen.isEmpty()) return fail(0, "Choose at least one bill form");
        JsonArray free = state.getAsJsonArray("FreeBillForms");
        JsonArray taken = new JsonArray();
        for (String id : chosen) {
            JsonObject bf = find("FreeBillForms", "BillFormNO", id);
            if (bf == null) return fail(0, "Bill form " + id + " is not free");
            taken.add(bf);
        }
        for (JsonElement bf : taken) free.remove(bf);
        JsonObject c = new JsonObject();
        c.addProperty("Numbercargo", no);
        c.addProperty("opcreated", user);
        c.addProperty("IdDriver", q.get("IdDriver"));
        c.addProperty("IdCarrier", q.get("IdCarrier"));
        c.addProperty("Status", "Delivered/Rejected");
        LocalDate today = LocalDate.now();
        c.addProperty("Date", today.getMonthValue() + "/" + today.getDayOfMonth() + "/" + today.getYear());
        c.addProperty("Note", "");
        c.addProperty("ReceivedBy", "");
        c.addProperty("CheckType", "");
        c.addProperty("SignatureBytes", 0);
        c.add("BillForms", taken);
        state.getAsJsonArray("Cargo").add(c);
        return ok("Cargo " + no + " created with " + taken.size() + " bill form(s)", null);
    }

    private JsonObject repackLabel(Map<String, String> q) {
        String id = q.getOrDefault("RepackLableId", "");
        List<JsonObject> forms = new ArrayList<>(objects("FreeBillForms"));
        for (JsonObject c : objects("Cargo")) {
            for (JsonElement bf : c.getAsJsonArray("BillForms")) forms.add(bf.getAsJsonObject());
        }
        StringBuilder found = new StringBuilder();
        int n = 0;
        for (JsonObject bf : forms) {
            for (JsonElement e : bf.getAsJsonArray("Item")) {
                JsonObject l = e.getAsJsonObject();
                boolean picking = !id.isEmpty() && id.equalsIgnoreCase(s(l, "RepacklblForPicking"));
                if (picking || (!id.isEmpty() && id.equalsIgnoreCase(s(l, "RepacklblForLoading")))) {
                    found.append(n++ == 0 ? "" : ", ").append(s(l, "Item")).append(" (bill form ").append(s(bf, "BillFormNO"))
                            .append(picking ? ", for picking" : ", for loading").append(", ").append(s(l, "Status")).append(")");
                }
            }
        }
        if (n == 0) return fail(0, "Repack label " + id + " not found");
        return ok("Repack label " + id + " holds " + n + " item(s): " + found, null);
    }

    // ---------------------------------------------------------------- label page

    private String labelPage(Map<String, String> q) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Warehouse labels</title></head><body>")
                .append("<h1>Warehouse labels").append(q.containsKey("Type") ? " (" + esc(q.get("Type")) + ")" : "").append("</h1><ul>");
        for (String id : csv(q.get("Ids"))) {
            JsonObject holder = find("Orders", "OrderID", id);
            if (holder == null) holder = billForm(id);
            html.append("<li>").append(esc(id));
            if (holder != null) {
                html.append("<ul>");
                for (JsonElement l : holder.getAsJsonArray("Item")) html.append("<li>").append(esc(s(l.getAsJsonObject(), "Item"))).append("</li>");
                html.append("</ul>");
            }
            html.append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    /** A free or cargo bill form, or a booking's bill, by its number. */
    private JsonObject billForm(String id) {
        JsonObject free = find("FreeBillForms", "BillFormNO", id);
        if (free != null) return free;
        for (JsonObject c : objects("Cargo")) {
            for (JsonElement e : c.getAsJsonArray("BillForms")) {
                if (s(e.getAsJsonObject(), "BillFormNO").equalsIgnoreCase(id)) return e.getAsJsonObject();
            }
        }
        for (JsonObject b : objects("Bookings")) {
            for (JsonElement h : b.getAsJsonArray("datainh")) {
                for (JsonElement bill : h.getAsJsonObject().getAsJsonArray("IdBills")) {
                    if (s(bill.getAsJsonObject(), "IdBill").equalsIgnoreCase(id)) return bill.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject ok(String description, JsonObject data) {
        JsonObject r = new JsonObject();
        r.addProperty("ResposeCode", 1);
        r.addProperty("Description", description);
        if (data != null) r.add("data", data);
        return r;
    }

    private static JsonObject fail(int code, String description) {
        JsonObject r = new JsonObject();
        r.addProperty("ResposeCode", code);
        r.addProperty("Description", description);
        return r;
    }

    /** A string member, "" when absent or null. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private List<JsonObject> objects(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray(key)) list.add(e.getAsJsonObject());
        return list;
    }

    private JsonObject find(String key, String idKey, String id) {
        for (JsonObject o : objects(key)) {
            if (id != null && s(o, idKey).equalsIgnoreCase(id)) return o;
        }
        return null;
    }

    /** "a,b," -> {a, b}. */
    private static Set<String> csv(String list) {
        Set<String> set = new LinkedHashSet<>();
        if (list == null) return set;
        for (String s : list.split(",")) {
            if (!s.trim().isEmpty()) set.add(s.trim());
        }
        return set;
    }

    /** Every label of a booking (its bills) or a cargo (its bill forms). */
    private static JsonArray labelsOf(JsonObject holder) {
        JsonArray labels = new JsonArray();
        if (holder.has("BillForms")) {
            for (JsonElement bf : holder.getAsJsonArray("BillForms")) labels.addAll(bf.getAsJsonObject().getAsJsonArray("Item"));
        } else {
            for (JsonElement h : holder.getAsJsonArray("datainh")) {
                for (JsonElement bill : h.getAsJsonObject().getAsJsonArray("IdBills")) labels.addAll(bill.getAsJsonObject().getAsJsonArray("Item"));
            }
        }
        return labels;
    }

    /** Labels whose status is one of status split on "/" ("Delivered/Rejected" counts both). */
    private static int counted(JsonArray labels, String status) {
        int n = 0;
        for (JsonElement l : labels) {
            for (String st : status.split("/")) {
                if (st.equalsIgnoreCase(s(l.getAsJsonObject(), "Status"))) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    /** Sets the status of the labels named in ids (every label when ids is null); returns how many. */
    private static int setStatus(JsonArray labels, Set<String> ids, String status) {
        int n = 0;
        for (JsonElement e : labels) {
            JsonObject l = e.getAsJsonObject();
            if (ids == null || ids.stream().anyMatch(id -> id.equalsIgnoreCase(s(l, "Item")))) {
                l.addProperty("Status", status);
                n++;
            }
        }
        return n;
    }

    private static JsonObject itemOut(JsonObject label) {
        JsonObject i = new JsonObject();
        for (String k : new String[]{"Item", "Status", "RepacklblForPicking", "RepacklblForLoading"}) i.addProperty(k, s(label, k));
        return i;
    }

    /** One ItemList entry: a bill form (or a booking's bill) with its labels, counted against status. */
    private static JsonObject itemListOut(JsonObject bf, String status) {
        JsonArray labels = bf.getAsJsonArray("Item");
        JsonObject il = new JsonObject();
        for (String k : new String[]{"BillFormNO", "ParentBillFormNO", "BillPaymentType", "CODCheckType", "CODPaymnettype"}) il.addProperty(k, s(bf, k));
        il.addProperty("CODAmount", bf.has("CODAmount") ? bf.get("CODAmount").getAsDouble() : 0);
        il.addProperty("BillFinalsales", bf.has("BillFinalsales") ? bf.get("BillFinalsales").getAsDouble() : 0);
        il.addProperty("ScanCount", counted(labels, status));
        il.addProperty("TotalCount", labels.size());
        JsonArray items = new JsonArray();
        for (JsonElement l : labels) items.add(itemOut(l.getAsJsonObject()));
        il.add("Item", items);
        return il;
    }

    private static JsonObject billformData(JsonArray itemList, String status) {
        int scanned = 0, total = 0;
        for (JsonElement e : itemList) {
            scanned += e.getAsJsonObject().get("ScanCount").getAsInt();
            total += e.getAsJsonObject().get("TotalCount").getAsInt();
        }
        JsonObject d = new JsonObject();
        d.addProperty("ScanedCount", scanned);
        d.addProperty("ScanedStatus", status);
        d.addProperty("TotalCount", total);
        d.add("ItemList", itemList);
        return d;
    }
}
