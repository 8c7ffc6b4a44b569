// Stand-in for the app's back end, which cannot be had: the dealer portal's SOAP services
// (wsapis/tcapi.asmx, wsapis/tcapi_inquiry.asmx), its REST endpoints (webapi/, api/), the car-data API
// of www.autosite.example, the image host and the Firebase database's REST API. It keeps everything in
// memory, seeded from seed.json, and answers each call from what it holds and what earlier calls stored.
// One HTTPS server on 127.0.0.1:443; the app's host names reach it through a hosts file (stubs/server/hosts).
// Start: stubs/server/run.sh  (or: java -cp gson.jar stubs/server/StubServer.java --keystore K --seed S [--admin])
// Not part of the app's build.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StubServer {
    static final String FIREBASE_HOST = "autobiz-db.firebaseio.example";
    static final String IMAGE_HOST = "img.dealerportal.example";
    static final String IMAGE_URL = "https://" + IMAGE_HOST;
    static final String US = "M/d/yyyy hh:mm:ss a";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    // ---- state ----
    final JsonObject seed;
    final boolean admin;
    final Map<String, JsonObject> sessions = new HashMap<>();
    final Set<String> paidDealers = new HashSet<>();
    /** Users whose leads were copied into Firebase (firebase/leads): login tells them IsSynced. */
    final Set<String> syncedUsers = new HashSet<>();
    final List<JsonObject> dealers = new ArrayList<>(), users = new ArrayList<>(), customers = new ArrayList<>(),
            leads = new ArrayList<>(), stocks = new ArrayList<>(), photos = new ArrayList<>(), tdCars = new ArrayList<>(),
            tdSlots = new ArrayList<>(), bookings = new ArrayList<>(), quotes = new ArrayList<>(), rewards = new ArrayList<>(),
            redemptions = new ArrayList<>(), notifications = new ArrayList<>(), calls = new ArrayList<>(), tokens = new ArrayList<>();
    final Map<String, byte[]> images = new HashMap<>();
    final JsonObject firebase = new JsonObject();
    int nextId = 1000;
    long pushCounter = 0;

    StubServer(JsonObject seed, boolean admin) {
        this.seed = seed;
        this.admin = admin;
        for (JsonElement e : seed.getAsJsonArray("dealers")) dealers.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("users")) users.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("customers")) customers.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : seed.getAsJsonArray("stocks")) {
            JsonObject s = new JsonObject();
            saveStock(s, e.getAsJsonObject());
            addPhoto(str(s, "StockId"), placeholder(new Color(40, 90, 160)), "png", true);
        }
        for (JsonElement e : seed.getAsJsonArray("tdCars")) tdCars.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : seed.getAsJsonArray("leads")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject c = find(customers, "CustomerId", str(l, "CustomerId"));
            JsonObject lead = newLead(c, user(str(l, "UserId")), str(l, "TC_LeadId"));
            addInquiry(lead, str(l, "InquiryTypeId"), str(l, "VersionId"), str(l, "InquirySourceId"), str(l, "StockId"), new JsonObject());
        }
        for (JsonObject d : dealers) {
            if (!str(d, "CertificationId").isEmpty()) images.put("/cert/" + str(d, "CertificationId") + ".png", placeholder(new Color(30, 130, 60)));
        }
        for (JsonElement e : seed.getAsJsonArray("models")) {
            images.put("/models/" + str(e.getAsJsonObject(), "Id") + ".png", placeholder(new Color(160, 60, 40)));
        }
        firebase.add("MasterData", masterData());
    }

    // =====================================================================================
    // HTTP
    // =====================================================================================

    static class Req {
        String method, host, path, lpath, body = "";
        String[] seg;
        byte[] raw = new byte[0];
        JsonElement json;
        final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        String p(String... names) {
            for (String n : names) if (p.get(n) != null) return p.get(n);
            return "";
        }
    }

    static class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] bytes;

        Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    static Reply json(Object o) {
        String text = o instanceof JsonElement ? GSON.toJson((JsonElement) o) : GSON.toJson(o);
        return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    void handle(HttpExchange ex) {
        Reply reply;
        try {
            Req r = read(ex);
            synchronized (this) {
                reply = route(r);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            reply = text(500, String.valueOf(t));
        }
        try {
            byte[] bytes = reply.bytes == null ? new byte[0] : reply.bytes;
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.status == 204 ? -1 : bytes.length);
            if (reply.status != 204) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static Req read(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k, v.isEmpty() ? "" : v.get(0)));
        // HttpURLConnection has no PATCH: the Firebase REST API takes POST with this header instead
        if (r.method.equals("POST") && r.headers.containsKey("X-HTTP-Method-Override")) {
            r.method = r.headers.get("X-HTTP-Method-Override").toUpperCase(Locale.ROOT);
        }
        String host = r.headers.getOrDefault("Host", "");
        r.host = host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
        r.path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
        r.lpath = r.path.toLowerCase(Locale.ROOT);
        r.seg = r.path.replaceAll("^/|/$", "").split("/");
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        try (InputStream in = ex.getRequestBody()) {
            r.raw = in.readAllBytes();
        }
        String type = r.headers.getOrDefault("Content-Type", "").toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            return r;
        }
        r.body = new String(r.raw, type.contains("utf-8") || !type.contains("urlencoded") ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
        String trimmed = r.body.trim();
        if (trimmed.startsWith("{") || trimmed.startsWith("[") || trimmed.startsWith("\"")) {
            try {
                r.json = new JsonParser().parse(trimmed);
                if (r.json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonPrimitive()) r.p.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (Exception ignored) {
                // not JSON after all
            }
        } else if (type.contains("urlencoded")) {
            parseForm(r.body, r.p);
        }
        return r;
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    Reply route(Req r) throws Exception {
        if (r.host.equals(FIREBASE_HOST)) return firebase(r);
        if (r.host.equals(IMAGE_HOST)) return image(r);
        if (r.host.equals("www.autosite.example")) return autosite(r);
        if (r.lpath.startsWith("/wsapis/")) return soap(r);
        if (r.lpath.startsWith("/__stub/")) return adminCall(r);
        if (r.lpath.startsWith("/webapi/") || r.lpath.startsWith("/api/")) {
            Reply reply = rest(r, r.lpath.substring(r.lpath.indexOf('/', 1) + 1).replaceAll("/$", ""));
            return reply != null ? reply : text(404, "No HTTP resource was found that matches " + r.path);
        }
        if (r.method.equals("GET")) {
            // the portal's pages that the app opens in a browser or WebView
            JsonObject u = sessions.get(r.p("key"));
            JsonObject s = u == null ? null : stock(r.p("stockid"), str(u, "BranchId"));
            String html = "<html><body><h3>" + esc(r.path) + "</h3><p>" + (u == null ? "Please log in." : "Signed in as " + esc(str(u, "Name")))
                    + "</p>" + (s == null ? "" : "<p>" + esc(str(s, "CarName")) + ", Rs. " + esc(str(s, "Price")) + ", " + esc(str(s, "Kms")) + " km</p>")
                    + "</body></html>";
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        return text(404, "Not found: " + r.path);
    }

    /** Test-only calls, answered only when the server was started with --admin (the test helper does). */
    Reply adminCall(Req r) {
        if (!admin) return text(404, "Not found");
        if (r.lpath.startsWith("/__stub/paiddealer")) {
            if (Boolean.parseBoolean(r.p("paid"))) paidDealers.add(r.p("branchId"));
            else paidDealers.remove(r.p("branchId"));
            return json(paidDealers);
        }
        if (r.lpath.startsWith("/__stub/pricequotes")) return json(quotes);
        return text(404, "Not found");
    }

    // =====================================================================================
    // Login and sessions
    // =====================================================================================

    Reply login(Req r) {
        String name = r.p("UserName", "username", "user", "LoginId", "email"), pass = r.p("Password", "pass", "pwd");
        JsonObject u = null;
        for (JsonObject c : users) {
            if ((str(c, "UserName").equalsIgnoreCase(name.trim()) || str(c, "Email").equalsIgnoreCase(name.trim()))
                    && str(c, "Password").equals(pass.trim())) u = c;
        }
        if (u == null) {
            return json(envelope(false, "Invalid user name or password"));
        }
        String key;
        do {
            key = String.valueOf(100000000 + (int) (Math.random() * 899999999));
        } while (sessions.containsKey(key));
        sessions.put(key, u);
        JsonObject d = dealer(u);
        earn(u, "Login", "", "", "");
        JsonObject m = new JsonObject();
        m.addProperty("ApplicationId", str(d, "ApplicationId"));
        m.addProperty("BranchId", str(u, "BranchId"));
        m.addProperty("CertificationId", str(d, "CertificationId"));
        m.addProperty("CertificationName", str(d, "CertificationName"));
        m.addProperty("CertificationUrl", str(d, "CertificationId").isEmpty() ? "" : IMAGE_URL + "/cert/" + str(d, "CertificationId") + ".png");
        JsonArray makes = new JsonArray();
        for (String id : str(d, "DealerMakes").split(",")) makes.add(row("Id", id, "Name", makeName(id)));
        m.addProperty("DealerMakes", table(makes));
        m.addProperty("DealerTypeId", str(d, "DealerTypeId"));
        m.addProperty("GcmRegistrationId", tokenOf(u));
        m.addProperty("IsAllowedCustBenefits", "true");
        m.addProperty("IsDealerMigrated", str(d, "IsDealerMigrated"));
        m.addProperty("IsDealerUpdateRequired", "false");
        m.addProperty("IsMarkAsFeatured", "true");
        m.addProperty("IsOperatingOffline", u.has("IsOperatingOffline") && u.get("IsOperatingOffline").getAsBoolean());
        m.addProperty("IsPaidDealer", String.valueOf(paidDealers.contains(str(u, "BranchId"))));
        m.addProperty("IsReportVisible", String.valueOf(isManager(u)));
        m.addProperty("IsSpecialUserId", "false");
        m.addProperty("IsSynced", syncedUsers.contains(str(u, "UserId")));
        m.addProperty("IsUpdateRequired", "false");
        m.addProperty("QuickBloxId", "");
        m.addProperty("RoleIds", str(u, "RoleIds"));
        m.addProperty("TotalRewardCount", String.valueOf(availablePoints(u)));
        m.addProperty("ServerDateTimeAtLogin", fmt(US, System.currentTimeMillis()));
        m.addProperty("UserDesignationId", str(u, "RoleIds").split(",")[0]);
        m.addProperty("UserId", str(u, "UserId"));
        m.addProperty("UserName", str(u, "UserName"));
        m.addProperty("VersionId", "82");
        m.addProperty("WelcomeName", str(d, "Name"));
        m.addProperty("customToken", "token-" + str(u, "UserId"));
        m.addProperty("key", key);
        m.addProperty("status", "success");
        return json(m);
    }

    String tokenOf(JsonObject u) {
        String t = "";
        for (JsonObject tok : tokens) if (str(tok, "UserId").equals(str(u, "UserId"))) t = str(tok, "FCMToken");
        return t;
    }

    static boolean isManager(JsonObject u) {
        List<String> roles = List.of(str(u, "RoleIds").split(","));
        return roles.contains("1") || roles.contains("9");
    }

    JsonObject user(String id) {
        return find(users, "UserId", id);
    }

    JsonObject dealer(JsonObject u) {
        return find(dealers, "BranchId", str(u, "BranchId"));
    }

    // =====================================================================================
    // SOAP
    // =====================================================================================

    Reply soap(Req r) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(r.raw)).getDocumentElement();
        Element call = null;
        NodeList bodies = env.getElementsByTagNameNS("*", "Body");
        if (bodies.getLength() > 0) call = firstChild((Element) bodies.item(0));
        String action = r.headers.getOrDefault("SOAPAction", "").replace("\"", "");
        String op = call != null ? call.getLocalName() : action.substring(action.lastIndexOf('/') + 1);
        String ns = call != null && call.getNamespaceURI() != null ? call.getNamespaceURI() : action.substring(0, action.lastIndexOf('/') + 1);
        Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (call != null) {
            NodeList kids = call.getChildNodes();
            for (int i = 0; i < kids.getLength(); i++) {
                if (kids.item(i) instanceof Element) p.put(kids.item(i).getLocalName(), kids.item(i).getTextContent());
            }
        }
        String result = soapOp(op, p);
        if (result == null) {
            String fault = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                    + "<faultcode>soap:Client</faultcode><faultstring>Unknown operation " + esc(op) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
            return new Reply(500, "text/xml; charset=utf-8", fault.getBytes(StandardCharsets.UTF_8));
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + "<" + op + "Response xmlns=\"" + esc(ns) + "\"><" + op + "Result>" + esc(result) + "</" + op + "Result></" + op
                + "Response></soap:Body></soap:Envelope>";
        return new Reply(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    static Element firstChild(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) return (Element) n;
        return null;
    }

    /** The result text of one SOAP operation, or null for an unknown operation. */
    String soapOp(String op, Map<String, String> p) {
        // JSON parameters carry the key inside (Key/key) for a few operations
        JsonObject in = null;
        for (String name : new String[]{"jsonStockDetails", "inputJson", "searchString", "inputString", "jsonString",
                "jsonInquiryDetails", "jsonRetailDetails", "jsonAutoSuggest", "jsonRewardDetails"}) {
            if (p.containsKey(name)) in = obj(p.get(name));
        }
        String key = p.containsKey("key") ? p.get("key") : in != null ? firstNonEmpty(str(in, "Key"), str(in, "key")) : "";
        JsonObject u = sessions.get(key);
        if (u == null) return GSON.toJson(envelope(false, "Invalid key"));
        String branch = str(u, "BranchId");
        switch (op) {
            // ---- stock (tcapi.asmx) ----
            case "AddStock": {
                JsonObject s = str(in, "StockId").isEmpty() ? null : stock(str(in, "StockId"), branch);
                if (!str(in, "StockId").isEmpty() && s == null) return ok(false, "Stock not found");
                boolean added = s == null;
                if (added) {
                    s = new JsonObject();
                    s.addProperty("StockId", String.valueOf(nextId++));
                    s.addProperty("BranchId", branch);
                }
                saveStock(s, in);
                JsonObject res = envelope(true, added ? "Stock added successfully" : "Stock updated successfully");
                res.getAsJsonObject("response").addProperty("stockId", str(s, "StockId"));
                return GSON.toJson(res);
            }
            case "DeleteStock": return stockFlag(p, branch, "IsActive", "False", "Stock deleted successfully");
            case "MakeStockFeatured": return stockFlag(p, branch, "IsFeatured", "True", "Stock marked as featured");
            case "RemoveStockFeatured": return stockFlag(p, branch, "IsFeatured", "False", "Stock removed from featured");
            case "UploadToCW": return stockFlag(p, branch, "IsSychronizedCW", "True", "Stock uploaded successfully");
            case "RemoveFromCW": {
                String res = stockFlag(p, branch, "IsSychronizedCW", "False", "Stock removed successfully");
                JsonObject s = stock(firstNonEmpty(p.get("stockId"), p.get("stockIds")), branch);
                if (s != null) s.addProperty("IsFeatured", "False");
                return res;
            }
            case "ChangeStatus": return stockFlag(p, branch, "StatusId", p.getOrDefault("status", "1"), "Status changed successfully");
            case "GetCarValueAdditions": {
                JsonArray t = new JsonArray();
                String[] names = {"Warranty", "Free service", "Insurance", "RC transfer"};
                for (int i = 0; i < names.length; i++) t.add(row("Id", String.valueOf(i + 1), "Name", names[i]));
                return table(t);
            }
            case "GetStocks": {
                JsonArray t = new JsonArray();
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject s : stocks) {
                    if (!str(s, "BranchId").equals(branch) || !str(s, "IsActive").equals("True")) continue;
                    if (!matches(in, "MakeId", s) || !matches(in, "ModelId", s) || !matches(in, "VersionId", s)
                            || !matches(in, "MakeYear", s) || !matches(in, "StockStatus", s, "StatusId")) continue;
                    if (!between(s, "Price", str(in, "MinPrice"), str(in, "MaxPrice")) || !between(s, "Kms", str(in, "MinKms"), str(in, "MaxKms"))) continue;
                    if (!str(in, "CarName").isEmpty() && !str(s, "CarName").toLowerCase().contains(str(in, "CarName").toLowerCase())) continue;
                    // "1": uploaded stock only; "0" (the box left unticked) filters nothing
                    if (str(in, "UploadedToCW").equals("1") && !str(s, "IsSychronizedCW").equals("True")) continue;
                    list.add(s);
                }
                for (JsonObject s : page(list, str(in, "FromIndex"), str(in, "ToIndex"))) t.add(stockRow(s));
                return table(t);
            }
            case "GetUpdatedStocks": {
                long since = parse(p.getOrDefault("lastUpdatedDate", ""), "MM/dd/yyyy HH:mm:ss", US, "dd/MM/yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy");
                JsonArray t = new JsonArray();
                for (JsonObject s : stocks) {
                    if (str(s, "BranchId").equals(branch) && s.get("_updated").getAsLong() >= since) t.add(stockRow(s));
                }
                return table(t);
            }
            case "GetStockDetails": {
                JsonObject s = stock(p.get("stockId"), branch);
                return s == null ? GSON.toJson(envelope(false, "Stock not found")) : GSON.toJson(stockDetails(s));
            }
            case "GetStockPhotos": {
                JsonArray t = new JsonArray();
                for (JsonObject ph : photos) if (str(ph, "stockId").equals(p.get("stockId"))) t.add(ph);
                return table(t);
            }
            case "DeleteImage": {
                JsonObject ph = photo(p.get("stockId"), p.get("imageId"));
                if (ph == null) return ok(false, "Image not found");
                photos.remove(ph);
                if (str(ph, "IsMain").equals("True")) {
                    for (JsonObject other : photos) {
                        if (str(other, "stockId").equals(p.get("stockId"))) { other.addProperty("IsMain", "True"); break; }
                    }
                }
                touch(stock(p.get("stockId"), branch));
                return ok(true, "Image deleted successfully");
            }
            case "MakeMainImage": {
                JsonObject ph = photo(p.get("stockId"), p.get("imageId"));
                if (ph == null) return ok(false, "Image not found");
                for (JsonObject other : photos) if (str(other, "stockId").equals(p.get("stockId"))) other.addProperty("IsMain", "False");
                ph.addProperty("IsMain", "True");
                touch(stock(p.get("stockId"), branch));
                return ok(true, "Main image updated successfully");
            }
            // ---- test drives ----
            case "TDAreas": {
                JsonArray t = new JsonArray();
                for (JsonElement a : seed.getAsJsonArray("areas")) {
                    if (str(a.getAsJsonObject(), "CityId").equals(p.get("cityId"))) t.add(row("Id", str(a.getAsJsonObject(), "Id"), "Name", str(a.getAsJsonObject(), "Name")));
                }
                return table(t);
            }
            case "TDCars": {
                JsonArray t = new JsonArray();
                for (JsonObject c : tdCars) {
                    if (!str(c, "BranchId").equals(branch)) continue;
                    JsonObject v = version(str(c, "VersionId"));
                    t.add(row("Id", str(c, "tdCarId"), "Name", carName(str(c, "VersionId")) + " (" + str(c, "regNumber") + ")",
                            "ModelId", str(v, "ModelId"), "VersionId", str(c, "VersionId")));
                }
                return table(t);
            }
            case "TDConsultants": {
                JsonArray t = new JsonArray();
                for (JsonObject c : users) if (str(c, "BranchId").equals(branch)) t.add(row("Id", str(c, "UserId"), "Name", str(c, "Name")));
                return table(t);
            }
            case "TDDrivers": {
                JsonArray t = new JsonArray();
                for (JsonElement d : seed.getAsJsonArray("drivers")) {
                    if (str(d.getAsJsonObject(), "BranchId").equals(branch)) t.add(row("Id", str(d.getAsJsonObject(), "Id"), "Name", str(d.getAsJsonObject(), "Name")));
                }
                return table(t);
            }
            case "TDScheduleDetails": {
                long from = parse(str(in, "FromDate"), "M/d/yyyy"), to = parse(str(in, "ToDate"), "M/d/yyyy");
                long since = parse(str(in, "TimeStamp"), US);
                JsonArray t = new JsonArray();
                for (JsonObject s : tdSlots) {
                    if (!str(s, "BranchId").equals(branch)) continue;
                    if (!str(in, "UserId").isEmpty() && !str(s, "ConsultantId").equals(str(in, "UserId"))) continue;
                    long day = parse(String.valueOf(s.get("TDDate").getAsInt()), "yyyyMMdd");
                    if ((from > 0 && day < from) || (to > 0 && day > to) || s.get("updatedDate").getAsLong() < since) continue;
                    t.add(s);
                }
                return table(t);
            }
            case "SaveTDSchedule": return saveTd(u, in);
            case "TDChangeStatus": {
                JsonObject s = find(tdSlots, "TC_TDCalendarId", str(in, "TDCalendarId"));
                if (s == null) return ok(false, "Test drive not found");
                setTdStatus(u, s, str(in, "TDStatusId"));
                return ok(true, "Status changed successfully");
            }
            case "TDUpdateTestDriveDateTime": {
                JsonObject s = find(tdSlots, "TC_TDCalendarId", str(in, "TDCalendarId"));
                if (s == null) return ok(false, "Test drive not found");
                s.addProperty("TDDate", toInt(str(in, "TDDate")));
                s.addProperty("TDStartTime", toInt(str(in, "StartTime")) * 100);
                s.addProperty("TDEndTime", toInt(str(in, "EndTime")) * 100);
                setTdStatus(u, s, str(in, "IsCompleted").equals("1") ? "28" : "29");
                return ok(true, "Test drive rescheduled successfully");
            }
            // ---- inquiries (tcapi_inquiry.asmx) ----
            case "InquiriesFollowUp": return followUp(u, in);
            case "InsertNewCarInquiry": return insertInquiry(u, in, "3");
            case "InsertBuyerInquiry": return insertInquiry(u, in, "1");
            case "InsertSellerInquiry": return insertInquiry(u, in, "2");
            case "CaptureInvoiceDetails": {
                JsonObject lead = visibleLead(u, str(in, "LeadId"));
                if (lead == null) return ok(false, "Lead not found");
                JsonObject inv = in.deepCopy();
                inv.remove("Key");
                lead.add("_invoice", inv);
                feed(lead, u, "Retail invoice captured", "Chassis " + str(in, "ChassisNo"), "", "");
                return ok(true, "Invoice details saved successfully");
            }
            case "ChangeInquiryDisposition": return changeDisposition(u, str(in, "LeadId"), str(in, "TC_InquiryId"), str(in, "TC_DispositionId"),
                    str(in, "TC_SubDispositionId"), str(in, "DispositionReason"));
            case "UpdateCustomerDetails": {
                JsonObject lead = visibleLead(u, str(in, "leadId"));
                JsonObject c = find(customers, "CustomerId", str(in, "TC_CustomerId"));
                if (lead == null || c == null) return ok(false, "Customer not found");
                c.addProperty("CustomerName", str(in, "CustomerName"));
                c.addProperty("Mobile", str(in, "CustomerMobile"));
                c.addProperty("Email", str(in, "CustomerEmail"));
                for (JsonObject l : leads) {
                    if (str(l, "CustomerId").equals(str(c, "CustomerId"))) {
                        l.addProperty("CustomerName", str(c, "CustomerName"));
                        l.addProperty("Mobile", str(c, "Mobile"));
                        l.addProperty("Email", str(c, "Email"));
                        // the Firebase tree follows the portal: the lead's node there (a Firebase-mode owner's) takes the new details
                        JsonElement node = fbGet(List.of("Leads", str(l, "BranchId"), str(l, "UserId"), str(l, "TC_LeadId")));
                        if (node.isJsonObject()) for (String f : new String[]{"CustomerName", "Mobile", "Email"}) node.getAsJsonObject().add(f, l.get(f));
                    }
                }
                return ok(true, "Customer details updated successfully");
            }
            case "GetDealerCities": {
                JsonArray t = new JsonArray();
                for (JsonElement s : seed.getAsJsonArray("states")) {
                    for (JsonElement c : s.getAsJsonObject().getAsJsonArray("Cities")) {
                        t.add(row("Id", str(c.getAsJsonObject(), "cityId"), "Name", str(c.getAsJsonObject(), "cityName")));
                    }
                }
                return table(t);
            }
            case "LeadFollowupLoad": {
                JsonObject lead = visibleLead(u, p.get("leadId"));
                JsonObject res = new JsonObject();
                String[] tables = {"Table", "Table1", "Table2", "Table3"};
                for (String tn : tables) res.add(tn, new JsonArray());
                if (lead != null) {
                    for (JsonElement i : lead.getAsJsonArray("_inquiries")) {
                        int type = toInt(str(i.getAsJsonObject(), "LeadInquiryTypeId"));
                        res.getAsJsonArray(tables[type >= 1 && type <= 3 ? type - 1 : 3]).add(i);
                    }
                    // the feed newest first, as the Firebase path shows it
                    JsonArray feed = lead.getAsJsonArray("_feed"), newestFirst = new JsonArray();
                    for (int i = feed.size() - 1; i >= 0; i--) newestFirst.add(feed.get(i));
                    res.add("Table4", newestFirst);
                } else {
                    res.add("Table4", new JsonArray());
                }
                return GSON.toJson(res);
            }
            case "GetTaskListDetails": {
                JsonArray t = new JsonArray();
                for (JsonObject l : page(visibleLeads(u, x -> !isClosed(x)), str(in, "FromIndex"), str(in, "ToIndex"))) t.add(leadRow(l));
                return table(t);
            }
            case "GetAllWebFolloWUp": {
                JsonArray t = new JsonArray();
                for (JsonObject l : visibleLeads(u, x -> !isClosed(x) && !str(x, "NextFollowUpDate").isEmpty())) t.add(leadRow(l));
                return table(t);
            }
            case "GetStockLeadDetails": {
                JsonArray t = new JsonArray();
                for (JsonObject l : visibleLeads(u, x -> hasStock(x, p.get("stockId")))) t.add(leadRow(l));
                return table(t);
            }
            case "GetCustomerNMESuggestion": {
                // FilterType 1: the user's leads by customer name or mobile; 7 and 8: cars of the dealer's makes (as the
                // app's own offline search filters type 7); otherwise every car
                String q = str(in, "SearchText").toLowerCase(Locale.ROOT), type = str(in, "FilterType");
                JsonArray t = new JsonArray();
                Set<String> seen = new HashSet<>();
                if (type.equals("1")) {
                    for (JsonObject l : visibleLeads(u, x -> true)) {
                        String v = str(l, "CustomerName");
                        if ((v.toLowerCase(Locale.ROOT).contains(q) || str(l, "Mobile").contains(q)) && seen.add(v)) {
                            t.add(row("AutoSuggest", v, "makeId", "", "modelId", "", "versionId", ""));
                        }
                    }
                    return table(t);
                }
                List<String> ids = new ArrayList<>();
                List<String> makes = List.of(str(dealer(u), "DealerMakes").split(","));
                for (JsonElement v : seed.getAsJsonArray("versions")) {
                    String id = str(v.getAsJsonObject(), "Id");
                    if (!type.equals("8") && !type.equals("7") || makes.contains(str(model(str(v.getAsJsonObject(), "ModelId")), "MakeId"))) ids.add(id);
                }
                for (String id : ids) {
                    JsonObject mo = model(str(version(id), "ModelId"));
                    if (mo != null && carName(id).toLowerCase(Locale.ROOT).contains(q) && seen.add(id)) {
                        t.add(row("AutoSuggest", carName(id), "makeId", str(mo, "MakeId"), "modelId", str(mo, "Id"), "versionId", id));
                    }
                }
                return table(t);
            }
            case "GetInquirySource": {
                JsonArray t = new JsonArray();
                for (JsonElement g : seed.getAsJsonArray("sources")) {
                    for (JsonElement s : g.getAsJsonObject().getAsJsonArray("SourceList")) {
                        t.add(row("Id", str(s.getAsJsonObject(), "id"), "MakeId", "", "Source", str(s.getAsJsonObject(), "value")));
                    }
                }
                return table(t);
            }
            case "GetNewCarModel": {
                List<String> makes = List.of(p.getOrDefault("makeId", "").split(","));
                JsonArray t = new JsonArray();
                for (JsonElement m : seed.getAsJsonArray("models")) {
                    JsonObject mo = m.getAsJsonObject();
                    if (!makes.contains(str(mo, "MakeId"))) continue;
                    t.add(row("HostUrl", IMAGE_URL + "/", "Make", str(find(seed.getAsJsonArray("makes"), "Id", str(mo, "MakeId")), "Name"),
                            "OriginalImgPath", "/models/" + str(mo, "Id") + ".png", "Text", str(mo, "Name"), "Value", str(mo, "Id")));
                }
                return table(t);
            }
            case "GetCarVersion": {
                JsonArray t = new JsonArray();
                for (JsonElement v : seed.getAsJsonArray("versions")) {
                    if (str(v.getAsJsonObject(), "ModelId").equals(p.get("modelId"))) {
                        t.add(row("Text", str(v.getAsJsonObject(), "Name"), "Value", str(v.getAsJsonObject(), "Id")));
                    }
                }
                return table(t);
            }
            case "RewardRedeemSave":
                return redeem(u, toInt(str(in, "Denomination")) * Math.max(1, toInt(str(in, "Quantity"))), str(in, "Denomination"),
                        str(in, "Quantity"), str(in, "Description"), str(in, "Email")) ? "1" : "0";
            case "TotalAvailableRewardPoints": return String.valueOf(availablePoints(u));
            case "RewardPointsDescription": return rewardDescription(u, in);
            default: return null;
        }
    }

    String stockFlag(Map<String, String> p, String branch, String field, String value, String message) {
        JsonObject s = stock(firstNonEmpty(p.get("stockId"), p.get("stockIds")), branch);
        if (s == null) return ok(false, "Stock not found");
        s.addProperty(field, value);
        touch(s);
        return ok(true, message);
    }

    // =====================================================================================
    // REST (webapi/ and api/)
    // =====================================================================================

    /** Answers one REST call; path is lower-case, relative to webapi/ or api/, without a trailing slash. */
    Reply rest(Req r, String path) throws Exception {
        String m = r.method;
        if (path.startsWith("authenticateuser")) return login(r);
        if (path.startsWith("firebase/leads/") && m.equals("POST")) {
            JsonObject u = user(r.seg[r.seg.length - 2]);
            if (u == null || !str(u, "BranchId").equals(r.seg[r.seg.length - 3])) return text(200, "false");
            copyLeadsToFirebase(u);
            return text(200, "true");
        }
        if (path.startsWith("uploadphoto/photo")) return uploadPhoto(r);
        if (path.startsWith("booking/") && m.equals("GET")) {
            JsonObject b = r.seg.length >= 6 ? find(bookings, "InquiryId", r.seg[r.seg.length - 4]) : null;
            return b == null ? text(404, "Booking not found") : json(strip(b));
        }
        JsonObject u = sessions.get(r.p("key"));
        if (u == null && path.startsWith("stock/eligibility")) u = anyUserOf(r.p("branchId"));
        if (u == null && path.startsWith("stockinfo/getstockcount")) u = anyUserOf(r.p("dealerid"));
        if (u == null && path.startsWith("newcarinquiries/put")) u = anyUserOf(r.p("BranchId"));
        if (u == null && path.startsWith("newcarinquiries/gettdcarinquiries") && r.json != null) {
            u = sessions.get(str(r.json.getAsJsonObject().getAsJsonObject("tdcar"), "key"));
        }
        if (u == null && path.startsWith("mastersdata/")) u = users.get(0);
        if (u == null && path.equals("lead") && r.json != null && r.json.isJsonObject() && r.json.getAsJsonObject().has("CallDetails")) {
            // the call-history upload carries the key in each call
            JsonArray in = r.json.getAsJsonObject().getAsJsonArray("CallDetails");
            if (in.size() > 0) u = sessions.get(str(in.get(0).getAsJsonObject(), "Key"));
        }
        if (path.equals("pushnotification/acknowledgement")) {
            // sent from the push handler, without a key: the notification's id identifies it
            for (JsonObject n : notifications) if (str(n, "NotificationId").equals(r.p("NotificationKey"))) markRead(n);
            return json(true);
        }
        if (u == null) return new Reply(401, "application/json; charset=utf-8", "{\"Message\":\"Authorization has been denied for this request.\"}".getBytes(StandardCharsets.UTF_8));
        final JsonObject me = u;
        String branch = str(u, "BranchId");
        switch (path) {
            case "fcm/savetoken": {
                JsonObject t = find(tokens, "UserId", str(u, "UserId"));
                if (t == null) tokens.add(t = row("UserId", str(u, "UserId")));
                t.addProperty("FCMToken", r.p("FCMToken"));
                t.addProperty("FCMInstanceId", r.p("FCMInstanceId"));
                t.addProperty("RegisteredTopics", r.p("RegisteredTopics"));
                return json(true);
            }
            case "lead/tasklist": {
                JsonObject res = new JsonObject();
                JsonArray rows = new JsonArray();
                for (JsonObject l : page(visibleLeads(u, x -> taskFilter(x, r)), r.p("FromIndex"), r.p("ToIndex"))) rows.add(leadRow(l));
                res.add("TaskData", rows);
                // each My Leads tab's title with its count of the leads the same filter finds in that bucket
                JsonArray buckets = new JsonArray();
                String[] names = {"All", "New", "Call Today", "Personal Visit", "Pending", "Booked"};
                for (int type = 1; type <= 6; type++) {
                    Req each = new Req();
                    each.p.putAll(r.p);
                    each.p.put("BucketType", String.valueOf(type));
                    JsonObject b = row("BucketName", names[type - 1] + " (" + visibleLeads(u, x -> taskFilter(x, each)).size() + ")");
                    b.addProperty("TC_BucketLeadTypeId", type);
                    buckets.add(b);
                }
                res.add("BucketData", buckets);
                return json(res);
            }
            case "tasklistleadcount/getleadscount": {
                JsonArray res = new JsonArray();
                res.add(row("bucketName", "ALL LEADS", "leadCount", String.valueOf(visibleLeads(u, x -> !isClosed(x)).size())));
                res.add(row("bucketName", "NEW LEADS", "leadCount", String.valueOf(visibleLeads(u, x -> !isClosed(x) && str(x, "CallType").equals("1")).size())));
                res.add(row("bucketName", "BOOKED", "leadCount", String.valueOf(visibleLeads(u, x -> str(x, "TC_LeadDispositionId").equals("4")).size())));
                res.add(row("bucketName", "INVALID LEADS", "leadCount", String.valueOf(visibleLeads(u, x -> str(x, "IsVerified").equals("false")).size())));
                res.add(row("bucketName", "CLOSED LEADS", "leadCount", String.valueOf(visibleLeads(u, x -> isClosed(x)).size())));
                return json(res);
            }
            case "inquiries/disposition": {
                JsonObject lead = visibleLead(u, r.p("leadId"));
                if (lead == null) return text(404, "Lead not found");
                JsonObject f = feed(lead, u, "Called from App", r.p("dispositionReason"), "", r.p("dispostion"));
                f.addProperty("Duration", firstNonEmpty(r.p("callDuration"), "0"));
                lead.addProperty("CallType", "3");
                return json(true);
            }
            case "unassignedandinvalidinquiries/getuserlistfordealer": {
                JsonArray res = new JsonArray();
                for (JsonObject c : users) {
                    if (!str(c, "BranchId").equals(firstNonEmpty(r.p("branchId"), branch))) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("userId", toInt(str(c, "UserId")));
                    o.addProperty("name", str(c, "Name"));
                    o.addProperty("pwdRecoveryEmail", str(c, "Email"));
                    res.add(o);
                }
                return json(res);
            }
            case "newcarinquiries/updateassignleads": {
                JsonObject to = user(r.p("AssignedTo"));
                if (to == null || !str(to, "BranchId").equals(branch)) return text(400, "Unknown assignee");
                int moved = 0;
                for (String id : r.p("InqLeadIds").split(",")) {
                    JsonObject lead = find(leads, "TC_LeadId", id.trim());
                    if (lead == null || !str(lead, "BranchId").equals(branch)) continue;
                    // the Firebase tree follows: the lead leaves the old owner's node, and goes under the new one's when that user's leads are there
                    fbSet(List.of("Leads", branch, str(lead, "UserId"), str(lead, "TC_LeadId")), JsonNull.INSTANCE);
                    lead.addProperty("UserId", str(to, "UserId"));
                    feed(lead, u, "Lead assigned", "Assigned to " + str(to, "Name"), "", "");
                    notify(to, lead, "3");
                    if (syncedUsers.contains(str(to, "UserId"))) syncLeadToFirebase(lead);
                    moved++;
                }
                return json(moved);
            }
            case "lead/leadassignmentload": {
                long from = parse(r.p("fromDate"), "yyyy/MM/dd"), to = parse(r.p("toDate"), "yyyy/MM/dd") + 86_400_000L;
                JsonArray res = new JsonArray();
                int n = 0;
                for (JsonObject l : leads) {
                    if (!str(l, "BranchId").equals(branch) || !str(l, "UserId").equals(r.p("userId")) || isClosed(l)) continue;
                    long created = parse(str(l, "LeadCreationDate"), US);
                    if ((from > 0 && created < from) || (to > 86_400_000L && created >= to)) continue;
                    JsonObject o = row("CustomerName", str(l, "CustomerName"), "Email", str(l, "Email"), "InterestedIn", str(l, "InterestedIn"),
                            "Mobile", str(l, "Mobile"), "InqType", str(l, "InquiryType"), "UserName", str(user(str(l, "UserId")), "Name"),
                            "NextFollowUpDate", str(l, "NextFollowUpDate"));
                    o.addProperty("TC_InquiriesLeadId", toInt(str(l, "TC_LeadId")));
                    o.addProperty("TC_InquiryStatusId", toInt(str(l, "TC_InquiryStatusId")));
                    o.addProperty("IsVerified", !str(l, "IsVerified").equals("false"));
                    o.addProperty("rownumber", ++n);
                    res.add(o);
                }
                return json(res);
            }
            case "getleaddata": {
                JsonArray res = new JsonArray();
                for (JsonObject l : visibleLeads(u, x -> !isClosed(x))) {
                    res.add(row("BuyerId", str(l, "CustomerId"), "BuyerName", str(l, "CustomerName"), "BuyerEmail", str(l, "Email"),
                            "BuyerMobileNo", str(l, "Mobile"), "LeadId", str(l, "TC_LeadId")));
                }
                return json(res);
            }
            case "lead": {
                if (m.equals("POST")) {
                    JsonArray in = r.json.getAsJsonObject().getAsJsonArray("CallDetails");
                    for (JsonElement e : in) {
                        JsonObject c = e.getAsJsonObject().deepCopy();
                        c.remove("Key");
                        c.addProperty("UserId", str(u, "UserId"));
                        c.addProperty("BranchId", branch);
                        calls.add(c);
                        JsonObject lead = visibleLead(u, str(c, "LeadId"));
                        if (lead != null) feed(lead, u, "Call " + str(c, "CallType"), "", "", "").addProperty("Duration", str(c, "CallDuration"));
                    }
                    return text(200, "1");
                }
                JsonObject res = new JsonObject();
                JsonArray rows = new JsonArray();
                for (JsonObject c : calls) {
                    if (!str(c, "UserId").equals(str(u, "UserId"))) continue;
                    JsonObject o = c.deepCopy();
                    o.remove("UserId");
                    rows.add(o);
                }
                res.add("callDetails", rows);
                return json(res);
            }
            case "lead/closedleaddetails": {
                JsonArray res = new JsonArray();
                for (JsonObject l : visibleLeads(u, StubServer::isClosed)) {
                    res.add(row("CustomerName", str(l, "CustomerName"), "CustomerMobile", str(l, "Mobile"), "ClosingDate", str(l, "_closedOn"),
                            "ClosingReason", str(l, "DispositionName")));
                }
                return json(res);
            }
            case "lead/lostleaddetails": {
                long from = parse(r.p("fromDate"), "dd/MM/yyyy"), to = parse(r.p("toDate"), "dd/MM/yyyy") + 86_400_000L;
                Map<String, Integer> counts = new LinkedHashMap<>();
                Map<String, String> names = new HashMap<>();
                for (JsonObject l : visibleLeads(u, x -> isClosed(x) && !str(x, "TC_LeadDispositionId").equals("4"))) {
                    long at = parse(str(l, "_closedOn"), US);
                    if ((from > 0 && at < from) || (to > 86_400_000L && at >= to)) continue;
                    String id = firstNonEmpty(str(l, "_subDispositionId"), str(l, "TC_LeadDispositionId"));
                    counts.merge(id, 1, Integer::sum);
                    names.put(id, firstNonEmpty(str(l, "_subDisposition"), str(l, "DispositionName")));
                }
                JsonArray res = new JsonArray();
                for (Map.Entry<String, Integer> e : counts.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("count", e.getValue());
                    o.addProperty("id", toInt(e.getKey()));
                    o.addProperty("value", names.get(e.getKey()));
                    res.add(o);
                }
                return json(res);
            }
            case "leaddisposition": {
                JsonArray res = new JsonArray();
                for (JsonElement d : seed.getAsJsonArray("dispositions")) {
                    JsonObject o = d.getAsJsonObject();
                    if (r.p("LeadInquiryTypeId").isEmpty() || str(o, "LeadInquiryTypeId").equals(r.p("LeadInquiryTypeId"))) {
                        res.add(row("LeadDispositionId", str(o, "LeadDispositionId"), "LeadDisposition", str(o, "LeadDisposition")));
                    }
                }
                return json(res);
            }
            case "leadsubdisposition": {
                JsonArray res = new JsonArray();
                for (JsonElement d : seed.getAsJsonArray("subDispositions")) {
                    JsonObject o = d.getAsJsonObject();
                    if (str(o, "LeadDispositionId").equals(r.p("LeadDispositionId"))) {
                        res.add(row("LeadSubDispositionId", str(o, "LeadSubDispositionId"), "LeadSubDisposition", str(o, "LeadSubDisposition")));
                    }
                }
                return json(res);
            }
            case "statewisecities": return json(seed.getAsJsonArray("states"));
            case "inquirysource": return json(seed.getAsJsonArray("sources"));
            case "getcorporatelist": return json(seed.getAsJsonArray("corporates"));
            case "getwebnotifycount": {
                List<JsonObject> mine = new ArrayList<>();
                int unread = 0;
                for (JsonObject n : notifications) {
                    if (!str(n, "_UserId").equals(str(u, "UserId"))) continue;
                    mine.add(0, n);
                    if (!n.get("read").getAsBoolean()) unread++;
                }
                JsonArray res = new JsonArray();
                JsonObject head = new JsonObject();
                head.addProperty("Count", String.valueOf(unread));
                res.add(head);
                if (r.p("type").equals("1")) {
                    int pageNo = Math.max(0, toInt(r.p("topdata"))), size = 10;
                    for (int i = pageNo * size; i < Math.min(mine.size(), (pageNo + 1) * size); i++) res.add(strip(mine.get(i)));
                }
                return json(res);
            }
            case "deletewebnotify": {
                JsonObject n = find(notifications, "NotificationId", r.p("notificationid"));
                if (n == null || !str(n, "_UserId").equals(str(u, "UserId"))) return text(404, "Notification not found");
                notifications.remove(n);
                return json(true);
            }
            case "vc/useravaibility": {
                String when = r.p("scheduledOn");
                boolean busy = !visibleLeads(u, x -> !str(x, "TC_LeadId").equals(r.p("leadId")) && str(x, "ScheduledOn").equals(when) && !when.isEmpty()).isEmpty();
                JsonObject res = new JsonObject();
                res.addProperty("status", !busy);
                return json(res);
            }
            case "booking": return booking(r, u);
            case "newcarinquiries/put": {
                JsonObject inq = inquiry(r.p("InquiryId"));
                if (inq == null) return text(404, "Inquiry not found");
                setInquiryCar(inq, r.p("VersionId"));
                JsonObject lead = find(leads, "TC_LeadId", str(inq, "InquiriesLeadId"));
                lead.addProperty("InterestedIn", str(inq, "Car"));
                return json(true);
            }
            case "stock/changestockstatus": {
                JsonObject s = stock(r.p("stockId"), branch);
                if (s == null) return text(404, "Stock not found");
                s.addProperty("StatusId", r.p("statusId"));
                s.addProperty("IsBooked", r.p("statusId").equals("3"));
                s.addProperty("SoldToCustomerId", r.p("SoldToCustomerId"));
                s.addProperty("CustomerCameFrom", r.p("CustomerCameFrom"));
                touch(s);
                return text(200, "Stock Status Updated Successfully");
            }
            case "stock/getbuyerdata": {
                String q = r.p("searchTxt").toLowerCase(Locale.ROOT);
                JsonArray res = new JsonArray();
                for (JsonObject c : customers) {
                    if (!str(c, "BranchId").equals(branch)) continue;
                    if (!(str(c, "CustomerName").toLowerCase(Locale.ROOT).contains(q) || str(c, "Mobile").contains(q))) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("BuyerId", toInt(str(c, "CustomerId")));
                    o.addProperty("BuyerName", str(c, "CustomerName"));
                    o.addProperty("BuyerMobileNo", Long.parseLong("0" + str(c, "Mobile").replaceAll("\\D", "")));
                    o.addProperty("BuyerEmail", str(c, "Email"));
                    res.add(o);
                }
                return json(res);
            }
            case "stock/eligibility": {
                JsonObject s = stock(r.p("stockIds"), branch);
                String error = s == null ? "Stock not found" : photosOf(str(s, "StockId")).isEmpty() ? "Please add at least one photo"
                        : toInt(str(s, "Price")) <= 0 ? "Please set a price" : "";
                JsonObject res = new JsonObject();
                res.addProperty("eligibleToUpload", error.isEmpty());
                res.addProperty("errorMessage", error);
                return json(res);
            }
            case "stockinfo/getstockcount": return json(stockCount(branch));
            case "stockperformance": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject s : stocks) if (str(s, "BranchId").equals(branch) && str(s, "IsActive").equals("True")) list.add(s);
                boolean best = r.p("isBestPerformance").equals("1");
                list.sort((a, b) -> (best ? -1 : 1) * Integer.compare(stockLeads(a), stockLeads(b)));
                JsonArray res = new JsonArray();
                for (JsonObject s : list) {
                    res.add(row("stockId", str(s, "StockId"), "stockAgeInDays", String.valueOf((System.currentTimeMillis() - s.get("_created").getAsLong()) / 86_400_000L),
                            "stockPrices", str(s, "Price"), "leadsFromEvraro", String.valueOf(stockLeads(s)), "followUps", String.valueOf(stockFollowUps(s)),
                            "views", str(s, "StockViews"), "carName", str(s, "CarName"), "carphotos", String.valueOf(photosOf(str(s, "StockId")).size())));
                }
                return json(res);
            }
            case "testdrive/tdcar": {
                JsonObject in = r.json.getAsJsonObject();
                String vin = str(in, "vinNum"), id = str(in, "tdCarId");
                for (JsonObject c : tdCars) if (str(c, "vinNum").equalsIgnoreCase(vin) && !str(c, "tdCarId").equals(id)) return json("3");
                JsonObject c = id.isEmpty() ? null : find(tdCars, "tdCarId", id);
                boolean added = c == null;
                if (added) {
                    tdCars.add(c = row("tdCarId", String.valueOf(nextId++), "BranchId", branch));
                }
                c.addProperty("regNumber", str(in, "regNumber"));
                c.addProperty("kilometer", str(in, "kilometer"));
                c.addProperty("vinNum", vin);
                JsonObject v = in.has("version") && in.get("version").isJsonObject() ? in.getAsJsonObject("version") : new JsonObject();
                c.addProperty("VersionId", firstNonEmpty(str(v, "versionId"), str(v, "VersionId")));
                return json(added ? "1" : "2");
            }
            case "testdrive/tdcar/tdcarslist": {
                JsonArray res = new JsonArray();
                for (JsonObject c : tdCars) {
                    if (!str(c, "BranchId").equals(branch)) continue;
                    JsonObject v = version(str(c, "VersionId")), mo = model(str(v, "ModelId"));
                    res.add(row("carName", carName(str(c, "VersionId")), "kilometer", str(c, "kilometer"), "make", makeName(str(mo, "MakeId")),
                            "model", str(mo, "Name"), "regNumber", str(c, "regNumber"),
                            "version", GSON.toJson(row("VersionId", str(c, "VersionId"), "VersionName", str(v, "Name"))),
                            "vinNum", str(c, "vinNum"), "tdCarId", str(c, "tdCarId")));
                }
                return json(res);
            }
            case "testdrive/tdcar/removetdcar": {
                JsonObject c = find(tdCars, "tdCarId", r.p("tdCarId"));
                boolean removed = c != null && str(c, "BranchId").equals(branch) && tdCars.remove(c);
                return json(row("Success", String.valueOf(removed), "StatusId", removed ? "1" : "0", "SaveId", r.p("tdCarId")));
            }
            case "testdrive/tdcar/availabletdcar": {
                JsonObject s = find(tdSlots, "TC_TDCalendarId", r.p("tdCalendarId"));
                if (s == null) return text(404, "Test drive not found");
                String d = String.valueOf(s.get("TDDate").getAsInt());
                String day = d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8);
                return json(row("address", str(s, "Address"), "areaId", str(s, "AreaId"), "areaName", str(s, "AreaName"), "carName", str(s, "CarName"),
                        "carId", str(s, "CarId"), "consultantId", str(s, "ConsultantId"), "customerId", str(s, "CustomerId"),
                        "customerName", str(s, "CustomerName"), "driverId", str(s, "DriverId"), "inquiryId", str(s, "InquiryId"), "mobile", str(s, "Mobile"),
                        "sourceId", str(s, "SourceId"), "tC_TDCalendarId", str(s, "TC_TDCalendarId"), "tDDate", day + "T00:00:00",
                        "tDStartTime", day + "T" + hms(s.get("TDStartTime").getAsInt()), "tDEndTime", day + "T" + hms(s.get("TDEndTime").getAsInt()),
                        "tDStatus", str(s, "TDStatus"), "cityId", str(s, "CityId")));
            }
            case "newcarinquiries/gettdcarinquiries": {
                JsonObject in = r.json.getAsJsonObject();
                JsonArray res = new JsonArray();
                for (JsonObject s : tdSlots) {
                    if (!str(s, "LeadId").equals(str(in, "leadId"))) continue;
                    JsonObject c = find(tdCars, "tdCarId", str(s, "CarId"));
                    String vid = c == null ? "" : str(c, "VersionId");
                    JsonObject car = row("tdCarId", str(s, "CarId"), "carName", str(s, "CarName"));
                    car.add("version", row("VersionId", vid));
                    car.add("model", row("ModelId", str(version(vid), "ModelId")));
                    res.add(row("tdCar", GSON.toJson(car), "tdCarStatus", str(s, "TDStatus"), "inquiryId", str(s, "InquiryId"), "sourceId", str(s, "SourceId")));
                }
                return res.size() == 0 ? new Reply(204, "text/plain", null) : json(res);
            }
            case "pricequote/componentsvalue": {
                JsonObject v = version(r.p("versionId"));
                if (v == null) return text(404, "Version not found");
                long price = v.get("Price").getAsLong();
                JsonObject res = new JsonObject();
                res.addProperty("ExShowroom", price);
                res.addProperty("RTO", price * (r.p("modelId").equals("1") ? 10 : 8) / 100);
                res.addProperty("Insurance", price * 35 / 1000);
                return json(res);
            }
            case "pricequote/addpricequote": {
                JsonObject q = r.json.getAsJsonObject().deepCopy();
                q.addProperty("_UserId", str(u, "UserId"));
                quotes.add(q);
                JsonObject lead = visibleLead(u, str(q, "leadId"));
                if (lead != null) feed(lead, u, "Price quote shared", "Final amount " + str(q, "finalAmount"), "", "");
                return text(200, "true");
            }
            case "premiercircle/getavailableandexpirepoints": {
                JsonObject res = new JsonObject();
                res.addProperty("AvailablePoints", availablePoints(u));
                int expiring = 0;
                for (JsonObject t : rewardsOf(u)) {
                    if (System.currentTimeMillis() - t.get("_at").getAsLong() > 330L * 86_400_000L) expiring += t.get("Points").getAsInt();
                }
                res.addProperty("ExpiringPoints", Math.min(expiring, availablePoints(u)));
                return json(res);
            }
            case "mastersdata/getrewardpointsactions": {
                JsonArray res = new JsonArray();
                for (JsonElement a : seed.getAsJsonArray("rewardActions")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("Value", str(a.getAsJsonObject(), "Value"));
                    o.addProperty("Id", a.getAsJsonObject().get("Id").getAsInt());
                    res.add(o);
                }
                return json(res);
            }
            case "premiercircle/fetchrewardpointtransactions": {
                long from = parse(r.p("fromDate"), "dd/MM/yyyy"), to = parse(r.p("toDate"), "dd/MM/yyyy") + 86_400_000L;
                int action = toInt(r.p("actionId")), max = toInt(r.p("numOfRecords"));
                List<JsonObject> mine = rewardsOf(u);
                int balance = 0;
                JsonArray rows = new JsonArray();
                for (JsonObject t : mine) {
                    balance += t.get("Points").getAsInt();
                    long at = t.get("_at").getAsLong();
                    if ((from > 0 && at < from) || (to > 86_400_000L && at >= to) || (action != 0 && t.get("ActionId").getAsInt() != action)) continue;
                    JsonObject o = strip(t);
                    o.addProperty("FinalBalance", String.valueOf(balance));
                    rows.add(o);
                }
                JsonArray last = new JsonArray();
                for (int i = Math.max(0, max > 0 ? rows.size() - max : 0); i < rows.size(); i++) last.add(rows.get(i));
                JsonObject res = new JsonObject();
                res.add("RewardPointsTransactionsData", last);
                return json(res);
            }
            case "premiercircle/redeemreqsave": {
                boolean done = redeem(u, toInt(r.p("RedemptionPoint")), r.p("Denomination"), r.p("Quantity"), r.p("Description"), r.p("EmailTo"));
                return text(200, done ? "1" : "0");
            }
            case "premiercircle/oldrewardspointstransaction": {
                long from = parse(r.p("fromDate"), "MM/dd/yyyy"), to = parse(r.p("toDate"), "MM/dd/yyyy") + 86_400_000L;
                Map<String, Integer> earned = new LinkedHashMap<>();
                for (JsonObject t : rewardsOf(u)) {
                    long at = t.get("_at").getAsLong();
                    if ((from > 0 && at < from) || (to > 86_400_000L && at >= to)) continue;
                    earned.merge(str(t, "ActionName"), t.get("Points").getAsInt(), Integer::sum);
                }
                JsonArray e = new JsonArray(), h = new JsonArray();
                earned.forEach((k, v) -> {
                    JsonObject o = row("RewardedAction", k);
                    o.addProperty("RewardPoints", v);
                    e.add(o);
                });
                for (JsonObject x : redemptions) if (str(x, "_UserId").equals(str(me, "UserId"))) h.add(strip(x));
                JsonObject res = new JsonObject();
                res.add("objRewardPointsEarnedData", e);
                res.add("objRedemptionHistory", h);
                return json(res);
            }
            case "dealerreport": {
                long from = parse(r.p("fromDate"), "MM/dd/yyyy"), to = parse(r.p("toDate"), "MM/dd/yyyy") + 86_400_000L;
                List<JsonObject> in = new ArrayList<>();
                for (JsonObject l : visibleLeads(u, x -> true)) {
                    long at = parse(str(l, "LeadCreationDate"), US);
                    if ((from <= 0 || at >= from) && (to <= 86_400_000L || at < to)) in.add(l);
                }
                int closed = 0, booked = 0, coDealer = 0, otherBrand = 0;
                for (JsonObject l : in) {
                    if (isClosed(l)) closed++;
                    if (str(l, "TC_LeadDispositionId").equals("4")) booked++;
                    if (str(l, "_subDisposition").toLowerCase().contains("co-dealer")) coDealer++;
                    if (str(l, "_subDisposition").toLowerCase().contains("another brand")) otherBrand++;
                }
                int total = Math.max(1, in.size());
                return json(row("DealerName", str(dealer(u), "Name"), "LeadAssigned", String.valueOf(in.size()), "ActiveLeads", String.valueOf(in.size() - closed),
                        "ClosedLeads", String.valueOf(closed), "BookedCurrMonth", String.valueOf(booked), "LostToCodealer", String.valueOf(coDealer),
                        "LostToCompetitionBrand", String.valueOf(otherBrand), "BookedPercentageCurrMonth", String.valueOf(booked * 100 / total),
                        "lostToCodealerPercentage", String.valueOf(coDealer * 100 / total), "lostToOtherBrandPercentage", String.valueOf(otherBrand * 100 / total)));
            }
            case "empperformance/fetchempperformance": {
                JsonArray res = new JsonArray();
                for (JsonObject c : users) {
                    if (!str(c, "BranchId").equals(branch)) continue;
                    int active = 0, booked = 0, lost = 0, pending = 0, done = 0;
                    for (JsonObject l : leads) {
                        if (!str(l, "UserId").equals(str(c, "UserId"))) continue;
                        if (str(l, "TC_LeadDispositionId").equals("4")) booked++;
                        else if (isClosed(l)) lost++;
                        else active++;
                        if (!isClosed(l) && str(l, "NoFollowUp").equals("0")) pending++;
                        done += toInt(str(l, "NoFollowUp"));
                    }
                    JsonObject o = row("EmployeeName", str(c, "Name"), "EmployeeId", str(c, "UserId"), "Employeelvl", str(c, "RoleIds").split(",")[0]);
                    o.addProperty("ActiveLeadsCnt", active);
                    o.addProperty("BookedLeadsCnt", booked);
                    o.addProperty("LostLeadsCnt", lost);
                    o.addProperty("PendingLeadsCnt", pending);
                    o.addProperty("FollowupsDoneLeadsCnt", done);
                    res.add(o);
                }
                return json(res);
            }
            case "lead/getleadreportcounts": {
                // the leads created in the range (dd/MM/yyyy, both days included)
                long from = parse(r.p("fromdate"), "dd/MM/yyyy"), to = parse(r.p("todate"), "dd/MM/yyyy") + 86_400_000L, now = System.currentTimeMillis();
                Predicate<JsonObject> in = x -> {
                    long at = parse(str(x, "LeadCreationDate"), US);
                    return (from <= 0 || at >= from) && (to <= 86_400_000L || at < to);
                };
                Set<String> tdInquiries = new HashSet<>();
                for (JsonObject s : tdSlots) if (!str(s, "TDStatus").equals("27")) tdInquiries.add(str(s, "InquiryId"));
                JsonObject res = new JsonObject();
                res.addProperty("totalCount", visibleLeads(u, in).size());
                res.addProperty("fresh", visibleLeads(u, x -> in.test(x) && !isClosed(x) && parse(str(x, "LeadCreationDate"), US) >= startOfDay()).size());
                res.addProperty("activeLeads", visibleLeads(u, x -> in.test(x) && !isClosed(x)).size());
                res.addProperty("hotCount", visibleLeads(u, x -> in.test(x) && !isClosed(x) && str(x, "TC_InquiryStatusId").equals("1")).size());
                res.addProperty("warmCount", visibleLeads(u, x -> in.test(x) && !isClosed(x) && str(x, "TC_InquiryStatusId").equals("2")).size());
                res.addProperty("normalCount", visibleLeads(u, x -> in.test(x) && !isClosed(x) && str(x, "TC_InquiryStatusId").equals("3")).size());
                res.addProperty("notSetCount", visibleLeads(u, x -> in.test(x) && !isClosed(x) && !List.of("1", "2", "3").contains(str(x, "TC_InquiryStatusId"))).size());
                res.addProperty("leadsWithNoFollowUp", visibleLeads(u, x -> in.test(x) && !isClosed(x) && str(x, "NextFollowUpDate").isEmpty()).size());
                res.addProperty("pendingFirstCall", visibleLeads(u, x -> in.test(x) && !isClosed(x) && str(x, "NoFollowUp").equals("0")).size());
                res.addProperty("testdrive", visibleLeads(u, x -> {
                    if (!in.test(x)) return false;
                    for (JsonElement e : x.getAsJsonArray("_inquiries")) if (tdInquiries.contains(str(e.getAsJsonObject(), "Id"))) return true;
                    return false;
                }).size());
                res.addProperty("booked", visibleLeads(u, x -> in.test(x) && str(x, "TC_LeadDispositionId").equals("4")).size());
                res.addProperty("convertedCount", visibleLeads(u, x -> in.test(x) && str(x, "TC_LeadDispositionId").equals("4")).size());
                res.addProperty("lostCount", visibleLeads(u, x -> in.test(x) && isClosed(x) && !str(x, "TC_LeadDispositionId").equals("4")).size());
                res.addProperty("discarded", visibleLeads(u, x -> in.test(x) && isClosed(x) && toInt(str(x, "TC_LeadDispositionId")) <= 0).size());
                res.addProperty("fakeCount", visibleLeads(u, x -> in.test(x) && isClosed(x) && str(x, "DispositionName").toLowerCase(Locale.ROOT).contains("fake")).size());
                res.addProperty("notInterestedCount", visibleLeads(u, x -> in.test(x) && isClosed(x) && str(x, "DispositionName").equalsIgnoreCase("Not interested")).size());
                res.addProperty("thirtyDaysOld", visibleLeads(u, x -> in.test(x) && !isClosed(x) && now - parse(str(x, "LeadCreationDate"), US) > 30 * 86_400_000L).size());
                res.addProperty("sixtyDaysOld", visibleLeads(u, x -> in.test(x) && !isClosed(x) && now - parse(str(x, "LeadCreationDate"), US) > 60 * 86_400_000L).size());
                return json(res);
            }
            default: return null;
        }
    }

    static boolean taskFilter(JsonObject l, Req r) {
        if (isClosed(l)) return false;
        for (String f : new String[]{"CustomerName", "CustomerMobile", "CustomerEmail", "CarName"}) {
            String field = f.equals("CustomerMobile") ? "Mobile" : f.equals("CustomerEmail") ? "Email" : f.equals("CarName") ? "InterestedIn" : f;
            if (!r.p(f).isEmpty() && !str(l, field).toLowerCase(Locale.ROOT).contains(r.p(f).toLowerCase(Locale.ROOT))) return false;
        }
        // the app sends the status by name (ActivityFilter's Hot/Warm/Normal, the dashboard's hot leads): 1 Hot, 2 Warm, 3 Normal
        String status = str(l, "TC_InquiryStatusId"), statusName = status.equals("1") ? "Hot" : status.equals("2") ? "Warm" : "Normal";
        if (!r.p("LeadStatus").isEmpty() && !List.of(r.p("LeadStatus").split(",")).contains(status)
                && !List.of(r.p("LeadStatus").split(",")).contains(statusName)) return false;
        if (!r.p("LeadPriority").isEmpty() && !List.of(r.p("LeadPriority").split(",")).contains(str(l, "InquiryType"))) return false;
        long next = parse(str(l, "NextFollowUpDate"), US), nextDay = next > 0 ? dayOf(next) : -1;
        long from = parse(r.p("FromDate"), "dd/MM/yyyy"), to = parse(r.p("ToDate"), "dd/MM/yyyy");
        boolean firstCall = str(l, "CallType").equals("1"), visit = str(l, "TC_NextActionId").equals("1");
        // the buckets as the app's Firebase mode filters them: 2 new (first call pending), 3 calls due on the day,
        // 4 visits due on the day, 5 overdue, 6 booked; any other bucket filters on the From/To range
        switch (r.p("BucketType")) {
            case "2": return firstCall;
            case "3": return nextDay == (from > 0 ? from : startOfDay()) && !firstCall && !visit;
            case "4": return nextDay == (from > 0 ? from : startOfDay()) && visit;
            case "5": return next > 0 && nextDay < startOfDay() && !firstCall;
            case "6": return str(l, "TC_LeadDispositionId").equals("4");
            default: return (from <= 0 || next >= from) && (to <= 0 || (next > 0 && next < to + 86_400_000L));
        }
    }

    static long dayOf(long millis) {
        return parse(fmt("dd/MM/yyyy", millis), "dd/MM/yyyy");
    }

    // =====================================================================================
    // Leads and inquiries
    // =====================================================================================

    /** A new lead is due for its first call at once: its follow-up date is its creation, as the app dates the leads it adds. */
    JsonObject newLead(JsonObject customer, JsonObject owner, String id) {
        long now = System.currentTimeMillis();
        JsonObject l = row("TC_LeadId", id.isEmpty() ? String.valueOf(nextId++) : id, "TC_InquiriesLeadId", "", "CustomerId", str(customer, "CustomerId"),
                "CustomerName", str(customer, "CustomerName"), "Mobile", str(customer, "Mobile"), "Email", str(customer, "Email"),
                "UserId", str(owner, "UserId"), "BranchId", str(owner, "BranchId"), "TC_InquiryStatusId", "3", "TC_LeadStageId", "1",
                "TC_LeadDispositionId", "0", "LeadDispositionId", "0", "DispositionName", "", "TC_NextActionId", "0", "NextFollowUpDate", fmt(US, now),
                "ScheduledOn", "", "LastCallComment", "", "LeadCreationDate", fmt(US, now), "LatestInquiryDate", fmt(US, now), "CallType", "1",
                "BucketTypeId", "3", "NoInq", "0", "NoFollowUp", "0", "IsVerified", "true", "exhgCar", "", "FirebaseTempKey", "", "Abk", "",
                "TC_CallsId", "", "NotificationId", "");
        l.addProperty("TC_InquiriesLeadId", str(l, "TC_LeadId"));
        l.add("_inquiries", new JsonArray());
        l.add("_feed", new JsonArray());
        leads.add(l);
        return l;
    }

    JsonObject addInquiry(JsonObject lead, String type, String versionId, String sourceId, String stockId, JsonObject extra) {
        long now = System.currentTimeMillis();
        JsonObject inq = new JsonObject();
        // of the request, only what the enquiry's details show under a label, and the comments, kept under the
        // names the details read; the add-lead form's ranges are kept as "from - to"
        List<String> shown = List.of("Year", "Color", "Distance", "Owner", "Testdrive date", "ExShowroomPrice", "OnRoadPrice",
                "PriceRange", "BodyStyles", "FuelTypes", "MakeYear", "Price", "Comments");
        Map<String, String> named = Map.of("Kilometers", "Distance", "Owners", "Owner", "AskingPrice", "Price",
                "FuelTypeNames", "FuelTypes", "BodyTypeNames", "BodyStyles");
        for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
            String key = named.getOrDefault(e.getKey(), e.getKey());
            if (e.getValue().isJsonPrimitive() && !e.getValue().getAsString().isEmpty() && shown.contains(key)) inq.add(key, e.getValue());
        }
        for (String range : new String[]{"PriceRange", "MakeYear"}) {
            String from = str(extra, "From" + range), to = str(extra, "To" + range);
            if (!from.isEmpty()) inq.addProperty(range, to.isEmpty() || to.equals("0") ? from : from + " - " + to);
        }
        String id = String.valueOf(nextId++);
        String typeName = type.equals("2") ? "Seller" : type.equals("3") ? "New Vehicle" : "Buyer";
        JsonObject src = source(sourceId);
        inq.addProperty("Id", id);
        // an enquiry row names a new-car enquiry "New"; it carries its lead and shows Close (and Book) until booked
        inq.addProperty("Type", type.equals("3") ? "New" : typeName);
        inq.addProperty("LeadId", str(lead, "TC_LeadId"));
        inq.addProperty("NS_ShowClose", "true");
        inq.addProperty("CreatedOn", fmt(US, now));
        inq.addProperty("InquiriesLeadId", str(lead, "TC_LeadId"));
        inq.addProperty("LeadInquiryTypeId", type);
        inq.addProperty("MostInterested", "1");
        inq.addProperty("Source", str(src, "value"));
        inq.addProperty("NS_CityId", str(find(dealers, "BranchId", str(lead, "BranchId")), "CityId"));
        inq.addProperty("NS_CustomerId", str(lead, "CustomerId"));
        inq.addProperty("NS_SourceId", sourceId);
        inq.addProperty("NS_TDCalendarId", "");
        inq.addProperty("NS_TDStatus", "");
        inq.addProperty("StockId", stockId);
        setInquiryCar(inq, stockId.isEmpty() || stock(stockId, str(lead, "BranchId")) == null ? versionId : str(stock(stockId, str(lead, "BranchId")), "VersionId"));
        for (JsonElement e : lead.getAsJsonArray("_inquiries")) e.getAsJsonObject().addProperty("MostInterested", "0");
        lead.getAsJsonArray("_inquiries").add(inq);
        lead.addProperty("TC_InquiryId", id);
        lead.addProperty("InquiryTypeId", type);
        lead.addProperty("InquiryType", typeName);
        lead.addProperty("InterestedIn", str(inq, "Car"));
        lead.addProperty("InquirySource", str(src, "value"));
        lead.addProperty("TC_InquirySourceId", sourceId);
        lead.addProperty("LatestInquiryDate", fmt(US, now));
        lead.addProperty("NoInq", String.valueOf(lead.getAsJsonArray("_inquiries").size()));
        return inq;
    }

    void setInquiryCar(JsonObject inq, String versionId) {
        JsonObject v = version(versionId), mo = model(str(v, "ModelId"));
        inq.addProperty("Car", v == null ? "" : carName(versionId));
        inq.addProperty("MakeName", makeName(str(mo, "MakeId")));
        inq.addProperty("ModelName", str(mo, "Name"));
        inq.addProperty("VersionName", str(v, "Name"));
        inq.addProperty("NS_MakeId", str(mo, "MakeId"));
        inq.addProperty("NS_ModelId", str(mo, "Id"));
        inq.addProperty("NS_VersionId", v == null ? "" : versionId);
    }

    String insertInquiry(JsonObject u, JsonObject in, String type) {
        String mobile = str(in, "CustomerMobile").trim();
        if (mobile.isEmpty() || str(in, "CustomerName").trim().isEmpty()) return ok(false, "Customer name and mobile are required");
        JsonObject c = null;
        for (JsonObject x : customers) if (str(x, "Mobile").equals(mobile) && str(x, "BranchId").equals(str(u, "BranchId"))) c = x;
        if (c == null) {
            customers.add(c = row("CustomerId", String.valueOf(nextId++), "BranchId", str(u, "BranchId"), "CustomerName", str(in, "CustomerName"),
                    "Mobile", mobile, "Email", str(in, "CustomerEmail")));
        }
        JsonObject lead = null;
        for (JsonObject l : leads) if (str(l, "CustomerId").equals(str(c, "CustomerId")) && !isClosed(l)) lead = l;
        if (lead == null) lead = newLead(c, u, "");
        String versionId = firstNonEmpty(str(in, "VersionId").split(",")[0], "");
        JsonObject inq = addInquiry(lead, type, versionId, str(in, "InquirySourceId"), str(in, "StockId"), in);
        if (!str(in, "FirebaseTempKey").isEmpty()) lead.addProperty("FirebaseTempKey", str(in, "FirebaseTempKey"));
        feed(lead, u, "Inquiry added", str(in, "Comments"), "", "");
        for (JsonObject other : users) {
            if (str(other, "BranchId").equals(str(u, "BranchId")) && isManager(other) && other != u) notify(other, lead, "1");
        }
        JsonObject res = envelope(true, "Inquiry added successfully");
        res.getAsJsonObject("response").addProperty("buyerInquiryId", str(inq, "Id"));
        res.getAsJsonObject("response").addProperty("leadId", str(lead, "TC_LeadId"));
        res.getAsJsonObject("response").addProperty("customerId", str(c, "CustomerId"));
        return GSON.toJson(res);
    }

    String followUp(JsonObject u, JsonObject in) {
        JsonObject lead = visibleLead(u, str(in, "TC_LeadId"));
        if (lead == null) return ok(false, "Lead not found");
        long next = parse(str(in, "NextFollowUpDate"), "dd/MM/yyyy/hh:mm a", "dd/MM/yyyy hh:mm a", US);
        if (!str(in, "InquiryStatus").isEmpty()) lead.addProperty("TC_InquiryStatusId", str(in, "InquiryStatus"));
        lead.addProperty("NextFollowUpDate", next > 0 ? fmt(US, next) : "");
        lead.addProperty("ScheduledOn", next > 0 ? fmt("d MMM yyyy hh:mm a", next) : "");
        if (!str(in, "TC_NextActionId").equals("-1")) lead.addProperty("TC_NextActionId", str(in, "TC_NextActionId"));
        lead.addProperty("LastCallComment", str(in, "Comments"));
        lead.addProperty("CallType", "3");
        lead.addProperty("NoFollowUp", String.valueOf(toInt(str(lead, "NoFollowUp")) + 1));
        if (!str(in, "FirebaseTempKey").isEmpty()) lead.addProperty("FirebaseTempKey", str(in, "FirebaseTempKey"));
        feed(lead, u, "Follow-up", str(in, "Comments"), next > 0 ? fmt(US, next) : "", str(in, "TC_CallDispositionId"));
        earn(u, "Follow-up", str(lead, "CustomerName"), str(lead, "Mobile"), str(lead, "Email"));
        return ok(true, "Follow-up saved successfully");
    }

    String changeDisposition(JsonObject u, String leadId, String inquiryId, String dispositionId, String subId, String reason) {
        JsonObject lead = visibleLead(u, leadId);
        if (lead == null) return ok(false, "Lead not found");
        JsonObject d = find(seed.getAsJsonArray("dispositions"), "LeadDispositionId", dispositionId);
        JsonObject sub = find(seed.getAsJsonArray("subDispositions"), "LeadSubDispositionId", subId);
        JsonObject inq = null;
        for (JsonElement e : lead.getAsJsonArray("_inquiries")) if (str(e.getAsJsonObject(), "Id").equals(inquiryId)) inq = e.getAsJsonObject();
        if (inq != null) inq.addProperty("DispositionId", dispositionId);
        lead.addProperty("TC_LeadDispositionId", dispositionId);
        lead.addProperty("LeadDispositionId", dispositionId);
        lead.addProperty("DispositionName", firstNonEmpty(str(d, "LeadDisposition"), reason));
        lead.addProperty("_subDispositionId", subId);
        lead.addProperty("_subDisposition", str(sub, "LeadSubDisposition"));
        boolean open = false;
        for (JsonElement e : lead.getAsJsonArray("_inquiries")) if (str(e.getAsJsonObject(), "DispositionId").isEmpty()) open = true;
        // a lead whose inquiries all have a disposition is closed, unless it was booked
        if ((!open || inq == null) && !dispositionId.equals("4")) close(lead);
        JsonObject f = feed(lead, u, "Disposition changed", reason, "", dispositionId);
        f.addProperty("LeadSubDisposition", str(sub, "LeadSubDisposition"));
        f.addProperty("LeadSubDispositionId", subId);
        return ok(true, "Disposition changed successfully");
    }

    void close(JsonObject lead) {
        lead.addProperty("_closed", true);
        lead.addProperty("_closedOn", fmt(US, System.currentTimeMillis()));
    }

    static boolean isClosed(JsonObject lead) {
        return lead.has("_closed") && lead.get("_closed").getAsBoolean();
    }

    JsonObject feed(JsonObject lead, JsonObject u, String action, String comments, String followUpDate, String dispositionId) {
        JsonObject f = row("Action", action, "ActionComments", comments, "ActionTakenOn", fmt(US, System.currentTimeMillis()), "Duration", "",
                "FollowUpDate", followUpDate, "DispositionId", dispositionId, "LeadSubDisposition", "", "LeadSubDispositionId", "",
                "UserName", str(u, "Name"), "LeadId", str(lead, "TC_LeadId"));
        lead.getAsJsonArray("_feed").add(f);
        return f;
    }

    void notify(JsonObject to, JsonObject lead, String recordType) {
        JsonObject n = row("NotificationId", String.valueOf(nextId++), "_UserId", str(to, "UserId"), "RecordType", recordType, "ReadDate", "",
                "status", "1", "StockId", "", "UniqueId", "", "CallType", str(lead, "CallType"), "LeadStageId", str(lead, "TC_LeadStageId"),
                "ExchangeCarMakeYear", "", "InquiryType", str(lead, "InquiryType"), "ExchangeCar", "", "InquiryStatusId", str(lead, "TC_InquiryStatusId"),
                "RegistrationNo", "", "Email", str(lead, "Email"), "Mobile", str(lead, "Mobile"), "InquirySource", str(lead, "InquirySource"),
                "LatestInquiryDate", str(lead, "LatestInquiryDate"), "InspectionDate", "", "CustomerName", str(lead, "CustomerName"),
                "ActionComments", "", "NextFollowUpDate", str(lead, "NextFollowUpDate"), "InquirySourceId", str(lead, "TC_InquirySourceId"),
                "StockMakeModelVariant", str(lead, "InterestedIn"), "InterestedIn", str(lead, "InterestedIn"), "Count", "");
        n.addProperty("read", false);
        n.addProperty("CustomerId", toInt(str(lead, "CustomerId")));
        n.addProperty("LeadId", toInt(str(lead, "TC_LeadId")));
        n.addProperty("LeadOwnerId", toInt(str(lead, "UserId")));
        notifications.add(n);
    }

    static void markRead(JsonObject n) {
        n.addProperty("read", true);
        n.addProperty("ReadDate", fmt(US, System.currentTimeMillis()));
    }

    List<JsonObject> visibleLeads(JsonObject u, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : leads) {
            if (!str(l, "BranchId").equals(str(u, "BranchId"))) continue;
            if (!isManager(u) && !str(l, "UserId").equals(str(u, "UserId"))) continue;
            if (filter.test(l)) list.add(l);
        }
        return list;
    }

    JsonObject visibleLead(JsonObject u, String id) {
        List<JsonObject> l = visibleLeads(u, x -> str(x, "TC_LeadId").equals(id) || (!id.isEmpty() && str(x, "FirebaseTempKey").equals(id)));
        return l.isEmpty() ? null : l.get(0);
    }

    JsonObject inquiry(String id) {
        for (JsonObject l : leads) for (JsonElement e : l.getAsJsonArray("_inquiries")) if (str(e.getAsJsonObject(), "Id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    static boolean hasStock(JsonObject lead, String stockId) {
        for (JsonElement e : lead.getAsJsonArray("_inquiries")) if (str(e.getAsJsonObject(), "StockId").equals(stockId)) return true;
        return false;
    }

    JsonObject leadRow(JsonObject l) {
        JsonObject o = strip(l);
        o.addProperty("RowNum", String.valueOf(leads.indexOf(l) + 1));
        o.addProperty("RowNumber", String.valueOf(leads.indexOf(l) + 1));
        o.addProperty("IsVerified", !str(l, "IsVerified").equals("false"));
        return o;
    }

    // =====================================================================================
    // Bookings, test drives
    // =====================================================================================

    Reply booking(Req r, JsonObject u) {
        JsonObject lead = visibleLead(u, r.p("leadId"));
        if (r.method.equals("PUT")) {
            JsonObject b = find(bookings, "InquiryId", r.p("InquiryId"));
            if (b == null || lead == null) return text(404, "Booking not found");
            bookings.remove(b);
            lead.addProperty("TC_LeadDispositionId", "0");
            lead.addProperty("DispositionName", "Booking cancelled");
            close(lead);
            feed(lead, u, "Booking cancelled", "", "", "");
            return json(true);
        }
        if (lead == null) return text(404, "Lead not found");
        String[] keys = {"BookingId", "BookingName", "BookingLastName", "BookingMobile", "PromDeliveryDate", "IsLoanRequired", "PendingAmount",
                "PaymentMode", "PaymentAmount", "BookingDate", "Price", "PlatformId", "BranchId", "Key", "PickupDateTime", "Salutation", "CustomerId",
                "FirstName", "LastName", "CustEmail", "CustMobile", "CustomerAddress", "InquiryId", "InquiryAddedDate", "CouponCode", "CWOfferId",
                "IsOfferClaimed", "OfferTitle", "vinNum", "CarColorId", "ModelYear", "CarName", "VersionId", "UserId"};
        JsonObject b = find(bookings, "InquiryId", r.p("InquiryId"));
        // an enquiry's booking saved again is an edit: it keeps its id, with no new feed row or points
        String bookingId = b == null ? "" : str(b, "BookingId");
        if (b == null) bookings.add(b = new JsonObject());
        for (String k : keys) b.addProperty(k, r.p(k));
        if (!bookingId.isEmpty()) b.addProperty("BookingId", bookingId);
        else if (r.p("BookingId").isEmpty()) b.addProperty("BookingId", String.valueOf(nextId++));
        // a pick-up date without a time is kept as that date's midnight, as a date-time field keeps it
        if (r.p("PickupDateTime").length() == 10) b.addProperty("PickupDateTime", r.p("PickupDateTime") + "T00:00:00");
        JsonObject inq = inquiry(r.p("InquiryId"));
        if (r.p("VersionId").isEmpty() && inq != null) b.addProperty("VersionId", str(inq, "NS_VersionId"));
        if (inq != null) inq.addProperty("NS_ShowClose", "false");
        lead.addProperty("TC_LeadDispositionId", "4");
        lead.addProperty("LeadDispositionId", "4");
        lead.addProperty("DispositionName", "Booked");
        if (!bookingId.isEmpty()) return json(true);
        feed(lead, u, "Car booked", r.p("CarName"), "", "4");
        earn(u, "Car Booking", str(lead, "CustomerName"), str(lead, "Mobile"), str(lead, "Email"));
        return json(true);
    }

    String saveTd(JsonObject u, JsonObject in) {
        String id = str(in, "TDCalendarId");
        JsonObject s = id.isEmpty() ? null : find(tdSlots, "TC_TDCalendarId", id);
        if (!id.isEmpty() && s == null) return ok(false, "Test drive not found");
        int date = toInt(str(in, "TDDate")), start = toInt(str(in, "StartTime")) * 100, end = toInt(str(in, "EndTime")) * 100;
        for (JsonObject o : tdSlots) {
            if (o == s || !str(o, "CarId").equals(str(in, "CarId")) || o.get("TDDate").getAsInt() != date || str(o, "TDStatus").equals("27")) continue;
            if (start < o.get("TDEndTime").getAsInt() && o.get("TDStartTime").getAsInt() < end) return ok(false, "The car is already booked for this slot");
        }
        boolean added = s == null;
        if (added) tdSlots.add(s = row("TC_TDCalendarId", String.valueOf(nextId++), "BranchId", str(u, "BranchId")));
        JsonObject lead = visibleLead(u, str(in, "leadId"));
        JsonObject c = find(customers, "CustomerId", str(in, "CustomerId"));
        JsonObject area = find(seed.getAsJsonArray("areas"), "Id", str(in, "AreaId"));
        for (String k : new String[]{"CustomerId", "ConsultantId", "CarId", "CarName", "AreaId", "AreaName", "DriverId", "InquiryId", "Address", "SourceId"}) {
            s.addProperty(k, str(in, k));
        }
        s.addProperty("Mobile", str(c, "Mobile"));
        s.addProperty("CustomerName", str(c, "CustomerName"));
        s.addProperty("CityId", str(area, "CityId"));
        s.addProperty("LeadId", str(in, "leadId"));
        s.addProperty("TDDate", date);
        s.addProperty("TDStartTime", start);
        s.addProperty("TDEndTime", end);
        s.addProperty("TDStatus", added ? "39" : firstNonEmpty(str(in, "TDStatus"), "39")); // a new slot is scheduled, whatever the enquiry's last one was
        s.addProperty("updatedDate", System.currentTimeMillis());
        JsonObject inq = inquiry(str(in, "InquiryId"));
        if (inq != null) {
            inq.addProperty("NS_TDCalendarId", str(s, "TC_TDCalendarId"));
            inq.addProperty("NS_TDStatus", str(s, "TDStatus"));
        }
        if (lead != null) feed(lead, u, added ? "Test drive booked" : "Test drive updated", str(s, "CarName") + " on " + date, "", "");
        return ok(true, str(s, "TC_TDCalendarId"));
    }

    void setTdStatus(JsonObject u, JsonObject s, String status) {
        s.addProperty("TDStatus", status);
        s.addProperty("updatedDate", System.currentTimeMillis());
        JsonObject inq = inquiry(str(s, "InquiryId"));
        if (inq != null) inq.addProperty("NS_TDStatus", status);
        JsonObject lead = find(leads, "TC_LeadId", str(s, "LeadId"));
        if (lead != null) feed(lead, u, status.equals("28") ? "Test drive completed" : status.equals("27") ? "Test drive cancelled" : "Test drive rescheduled", "", "", "");
        if (status.equals("28")) earn(u, "TD Completion", str(s, "CustomerName"), str(s, "Mobile"), "");
    }

    // =====================================================================================
    // Stock
    // =====================================================================================

    void saveStock(JsonObject s, JsonObject in) {
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (!e.getKey().equalsIgnoreCase("key") && e.getValue().isJsonPrimitive()) s.addProperty(e.getKey(), e.getValue().getAsString());
        }
        if (in.has("ModelYear")) s.addProperty("MakeYear", str(in, "ModelYear").replaceAll(".*(\\d{4}).*", "$1"));
        if (str(in, "ModelYear").matches("\\d{1,2}/.*")) s.addProperty("MakeMonth", str(in, "ModelYear").replaceAll("/.*", ""));
        if (in.has("AskingPrice")) s.addProperty("Price", str(in, "AskingPrice"));
        if (in.has("ExteriorColor")) s.addProperty("Color", str(in, "ExteriorColor"));
        JsonObject v = version(str(s, "VersionId")), mo = model(str(v, "ModelId"));
        s.addProperty("MakeId", str(mo, "MakeId"));
        s.addProperty("ModelId", str(mo, "Id"));
        s.addProperty("MakeName", makeName(str(mo, "MakeId")));
        s.addProperty("ModelName", str(mo, "Name"));
        s.addProperty("VersionName", str(v, "Name"));
        s.addProperty("CarName", v == null ? str(s, "stockName") : carName(str(s, "VersionId")));
        for (String[] d : new String[][]{{"StatusId", "1"}, {"IsFeatured", "False"}, {"IsSychronizedCW", "False"}, {"IsActive", "True"}, {"StockViews", "0"}}) {
            if (!s.has(d[0])) s.addProperty(d[0], d[1]);
        }
        if (!s.has("_created")) s.addProperty("_created", System.currentTimeMillis());
        if (!s.has("IsBooked")) s.addProperty("IsBooked", false);
        touch(s);
        if (!stocks.contains(s)) stocks.add(s);
    }

    static void touch(JsonObject s) {
        if (s == null) return;
        long now = System.currentTimeMillis();
        s.addProperty("_updated", now);
        s.addProperty("LastUpdatedDate", fmt(US, now));
    }

    JsonObject stock(String id, String branch) {
        JsonObject s = find(stocks, "StockId", id);
        return s != null && str(s, "BranchId").equals(branch) ? s : null;
    }

    JsonObject stockRow(JsonObject s) {
        JsonObject main = mainPhoto(str(s, "StockId"));
        JsonObject o = row("StockId", str(s, "StockId"), "MakeYear", made(s, "MM/dd/yyyy hh:mm:ss a"), "Price", str(s, "Price"),
                "CarImage", main == null ? "" : IMAGE_URL + "/" + str(main, "DirectoryPath") + "/" + str(main, "ImageUrlThumb"),
                "CarName", str(s, "CarName"), "Color", str(s, "Color"), "Kms", str(s, "Kms"), "StockViews", str(s, "StockViews"),
                "LastUpdatedDate", str(s, "LastUpdatedDate"), "IsActive", str(s, "IsActive"), "StatusId", str(s, "StatusId"),
                "uploadToCw", str(s, "IsSychronizedCW"), "MyInq", String.valueOf(stockLeads(s)), "IsCertified", str(s, "CertificationId").isEmpty() ? "False" : "True",
                "IsFeatured", str(s, "IsFeatured"), "IsParkNSale", firstNonEmpty(str(s, "IsParkNSale"), "false"), "ProfileId", "D" + str(s, "StockId"),
                "PlatformId", firstNonEmpty(str(s, "PlatformId"), "2"), "StockName", str(s, "CarName"));
        o.addProperty("IsBooked", s.get("IsBooked").getAsBoolean());
        o.addProperty("IsSychronizedCW", str(s, "IsSychronizedCW").equals("True"));
        o.addProperty("updateTime", s.get("_updated").getAsLong());
        o.addProperty("status", toInt(str(s, "StatusId")));
        return o;
    }

    /** The stock's month of make (seeded stocks have only the year: January) in the app's pattern. */
    static String made(JsonObject s, String pattern) {
        return fmt(pattern, new java.util.GregorianCalendar(toInt(str(s, "MakeYear")), toInt(firstNonEmpty(str(s, "MakeMonth"), "1")) - 1, 1).getTimeInMillis());
    }

    JsonObject stockDetails(JsonObject s) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : s.entrySet()) {
            if (!e.getKey().startsWith("_") && e.getValue().isJsonPrimitive()) o.addProperty(e.getKey(), e.getValue().getAsString());
        }
        JsonObject main = mainPhoto(str(s, "StockId"));
        JsonObject d = find(dealers, "BranchId", str(s, "BranchId"));
        o.addProperty("AskingPrice", str(s, "Price"));
        o.addProperty("ExteriorColor", str(s, "Color"));
        o.addProperty("ModelYear", made(s, "MMM-yyyy"));
        o.addProperty("ModelYearOnly", str(s, "MakeYear"));
        o.addProperty("InsuranceExpiry", str(s, "InsuranceExpiry"));
        o.addProperty("HostUrl", IMAGE_URL);
        o.addProperty("DirPath", main == null ? "" : str(main, "DirectoryPath"));
        o.addProperty("ImageUrlFull", main == null ? "" : str(main, "ImageUrlFull"));
        o.addProperty("ImageUrlThumb", main == null ? "" : str(main, "ImageUrlThumb"));
        o.addProperty("IsSoldOut", str(s, "StatusId").equals("3") ? "True" : "False");
        o.addProperty("IsBooked", s.get("IsBooked").getAsBoolean() ? "True" : "False");
        o.addProperty("ProfileId", "D" + str(s, "StockId"));
        o.addProperty("Registration", str(s, "RegPlace"));
        o.addProperty("FuelEconomy", str(s, "CarMileage"));
        o.addProperty("AC_Condition", str(s, "AirConditioning"));
        o.addProperty("Sunspensions", str(s, "Suspensions"));
        for (String f : new String[]{"Comfort", "SafetySecurity", "Others"}) o.addProperty("Features_" + f, str(s, "Features" + f));
        for (String f : new String[]{"Accidental", "FloodAffected", "IsParkNSale"}) o.addProperty(f, str(s, f).equalsIgnoreCase("true") ? "Yes" : "No");
        // the portal writes "null" for a detail the stock does not have
        for (String f : new String[]{"FuelEconomy", "InteriorColor", "Comments", "Kms", "Registration", "RegNo"}) if (str(o, f).isEmpty()) o.addProperty(f, "null");
        o.addProperty("WebsiteUrl", "http://www.carsite.example/m/used/cars-in-india/used-car-D" + str(s, "StockId") + "/");
        o.addProperty("Organization", str(d, "Name"));
        o.addProperty("MobileNo", str(d, "Mobile"));
        o.addProperty("ContactEmail", str(d, "Email"));
        o.addProperty("IsSncWithCw", str(s, "IsSychronizedCW"));
        o.addProperty("StatusVal", str(s, "StatusId").equals("3") ? "Sold" : "Available");
        return o;
    }

    JsonObject stockCount(String branch) {
        int total = 0, noPhotos = 0, noDesc = 0, fewPhotos = 0, featured = 0, month = 0, six = 0, year = 0, notUploaded = 0, notMoving = 0, kms = 0;
        long now = System.currentTimeMillis(), day = 86_400_000L;
        for (JsonObject s : stocks) {
            if (!str(s, "BranchId").equals(branch) || !str(s, "IsActive").equals("True")) continue;
            total++;
            int n = photosOf(str(s, "StockId")).size();
            if (n == 0) noPhotos++;
            if (n > 0 && n < 5) fewPhotos++;
            if (str(s, "Comments").isEmpty()) noDesc++;
            if (str(s, "IsFeatured").equals("True")) featured++;
            if (str(s, "IsSychronizedCW").equals("False")) notUploaded++;
            if (now - s.get("_updated").getAsLong() > 30 * day) month++;
            if (now - s.get("_created").getAsLong() > 180 * day) six++;
            if (now - s.get("_created").getAsLong() > 365 * day) year++;
            if (stockLeads(s) == 0) notMoving++;
            int age = Math.max(1, java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - toInt(str(s, "MakeYear")));
            if (toInt(str(s, "Kms")) > age * 20000) kms++;
        }
        JsonObject o = new JsonObject();
        Object[][] v = {{"TotalCarsInStock", total}, {"CarsWithoutPhotos", noPhotos}, {"CarsWithoutDescription", noDesc}, {"PoorResponsesOnCar", notMoving},
                {"KmsOutOfRange", kms}, {"OverPricedCar", 0}, {"CarWithLessPhotos", fewPhotos}, {"CarsNotMoving", notMoving}, {"FeaturedCar", featured},
                {"StocksUpdatedBeforeOneMonth", month}, {"StocksOlderThanSixMonths", six}, {"StocksOlderThanOneYear", year},
                {"NotUploadedToEvraro", notUploaded}, {"CarsNotInspected", total}, {"CarWarrantyNotRequested", total}};
        for (Object[] kv : v) o.addProperty((String) kv[0], String.valueOf(kv[1]));
        return o;
    }

    int stockLeads(JsonObject s) {
        int n = 0;
        for (JsonObject l : leads) if (hasStock(l, str(s, "StockId"))) n++;
        return n;
    }

    int stockFollowUps(JsonObject s) {
        int n = 0;
        for (JsonObject l : leads) if (hasStock(l, str(s, "StockId"))) n += toInt(str(l, "NoFollowUp"));
        return n;
    }

    List<JsonObject> photosOf(String stockId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : photos) if (str(p, "stockId").equals(stockId)) l.add(p);
        return l;
    }

    JsonObject mainPhoto(String stockId) {
        for (JsonObject p : photosOf(stockId)) if (str(p, "IsMain").equals("True")) return p;
        return null;
    }

    JsonObject photo(String stockId, String id) {
        JsonObject p = find(photos, "Id", id);
        return p != null && str(p, "stockId").equals(stockId) ? p : null;
    }

    JsonObject addPhoto(String stockId, byte[] bytes, String ext, boolean main) {
        String id = String.valueOf(nextId++), dir = "stock/" + stockId;
        if (main || mainPhoto(stockId) == null) {
            for (JsonObject other : photosOf(stockId)) other.addProperty("IsMain", "False");
            main = true;
        }
        JsonObject p = row("Id", id, "ImageUrlFull", id + "." + ext, "ImageUrlThumb", id + "." + ext, "ImageUrlThumbSmall", id + "." + ext,
                "IsMain", main ? "True" : "False", "DirectoryPath", dir, "HostUrl", IMAGE_URL, "IsUrl", "True", "FilePath", "", "IsDelete", "False",
                "stockId", stockId);
        photos.add(p);
        images.put("/" + dir + "/" + id + "." + ext, bytes);
        return p;
    }

    /** Multipart photo upload: text parts (stock id, main flag) and one file part. */
    Reply uploadPhoto(Req r) {
        Map<String, String> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        fields.putAll(r.p);
        byte[] file = null;
        String ext = "jpg";
        String type = r.headers.getOrDefault("Content-Type", "");
        int b = type.indexOf("boundary=");
        if (b >= 0) {
            String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
            String all = new String(r.raw, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4).replaceAll("\r\n$", "");
                String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) {
                    file = content.getBytes(StandardCharsets.ISO_8859_1);
                    String fn = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                    if (fn.contains(".")) ext = fn.substring(fn.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                } else {
                    fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else if (r.raw.length > 0) {
            file = r.raw;
        }
        String stockId = firstNonEmpty(fields.get("stockId"), fields.get("userId"));
        JsonObject res = new JsonObject();
        if (!sessions.containsKey(firstNonEmpty(fields.get("key"), ""))) {
            res.addProperty("StatusId", "0");
            res.addProperty("PhotoId", "");
            res.addProperty("Message", "Invalid key");
            return json(res);
        }
        if ("9".equals(fields.get("path")) && inquiry(stockId) != null && file != null && file.length > 0) {
            // a photo of an inquiry's car (existing inquiry)
            JsonObject inq = inquiry(stockId);
            String id = String.valueOf(nextId++), name = "/inquiry/" + stockId + "/" + id + "." + ext;
            images.put(name, file);
            inq.addProperty("Photos", (str(inq, "Photos").isEmpty() ? "" : str(inq, "Photos") + ",") + IMAGE_URL + name);
            res.addProperty("StatusId", "1");
            res.addProperty("PhotoId", id);
            res.addProperty("Message", "Photo uploaded successfully");
            return json(res);
        }
        JsonObject s = find(stocks, "StockId", stockId);
        if (s == null || file == null || file.length == 0) {
            res.addProperty("StatusId", "0");
            res.addProperty("PhotoId", "");
            res.addProperty("Message", s == null ? "Stock not found" : "No photo received");
            return json(res);
        }
        boolean main = "True".equalsIgnoreCase(firstNonEmpty(fields.get("IsMain"), fields.get("videoName")));
        JsonObject p = addPhoto(stockId, file, ext, main);
        touch(s);
        res.addProperty("StatusId", "1");
        res.addProperty("PhotoId", str(p, "Id"));
        res.addProperty("Message", "Photo uploaded successfully");
        return json(res);
    }

    Reply image(Req r) {
        byte[] bytes = images.get(r.path);
        if (bytes == null) {
            // car-data images are asked for as <HostUrl>0x0<OriginalImgPath>: drop the size segment
            bytes = images.get(r.path.replaceFirst("^/\\d+x\\d+", ""));
        }
        if (bytes == null) return text(404, "No image at " + r.path);
        String type = r.lpath.endsWith(".png") ? "image/png" : r.lpath.endsWith(".gif") ? "image/gif" : "image/jpeg";
        return new Reply(200, type, bytes);
    }

    static byte[] placeholder(Color color) {
        try {
            BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, color.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // =====================================================================================
    // Rewards
    // =====================================================================================

    void earn(JsonObject u, String actionName, String customer, String mobile, String email) {
        earn(u, actionName, customer, mobile, email, -1);
    }

    void earn(JsonObject u, String actionName, String customer, String mobile, String email, int points) {
        JsonObject a = find(seed.getAsJsonArray("rewardActions"), "Value", actionName);
        if (a == null) return;
        int pts = points >= 0 ? points : a.get("Points").getAsInt();
        if (pts == 0) return;
        long now = System.currentTimeMillis();
        if (actionName.equals("Login")) {
            for (JsonObject t : rewardsOf(u)) if (str(t, "ActionName").equals("Login") && t.get("_at").getAsLong() >= startOfDay()) return;
        }
        JsonObject t = row("_UserId", str(u, "UserId"), "ActionDate", fmt("yyyy-MM-dd'T'HH:mm:ss", now), "ActionName", actionName, "Points", String.valueOf(pts),
                "RedeemedAmount", "0", "Status", "Credited", "CustomerName", customer, "Mobile", mobile, "Email", email);
        t.addProperty("ActionId", a.get("Id").getAsInt());
        t.addProperty("_at", now);
        rewards.add(t);
    }

    List<JsonObject> rewardsOf(JsonObject u) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : rewards) if (str(t, "_UserId").equals(str(u, "UserId"))) l.add(t);
        return l;
    }

    int availablePoints(JsonObject u) {
        int sum = 0;
        for (JsonObject t : rewardsOf(u)) sum += t.get("Points").getAsInt();
        for (JsonObject x : redemptions) if (str(x, "_UserId").equals(str(u, "UserId"))) sum -= x.get("RedeemedPoints").getAsInt();
        return sum;
    }

    boolean redeem(JsonObject u, int points, String denomination, String quantity, String description, String email) {
        if (points <= 0 || points > availablePoints(u)) return false;
        long now = System.currentTimeMillis();
        JsonObject x = row("_UserId", str(u, "UserId"), "RedeemDate", fmt("yyyy-MM-dd'T'HH:mm:ss", now), "Description", description,
                "EmailSentOn", email, "RequestStatus", "Pending", "Denomination", denomination, "Quantity", quantity);
        x.addProperty("RedeemedPoints", points);
        x.addProperty("_at", now);
        redemptions.add(x);
        return true;
    }

    String rewardDescription(JsonObject u, JsonObject in) {
        long from = parse(str(in, "FromDate"), "dd/MM/yyyy"), to = parse(str(in, "ToDate"), "dd/MM/yyyy");
        boolean monthly = str(in, "DescriptionType").equals("2") || str(in, "DescriptionType").equals("4");
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject t : rewardsOf(u)) {
            long at = t.get("_at").getAsLong();
            if ((from > 0 && at < from) || (to > 0 && at >= to + 86_400_000L)) continue;
            String k = fmt(monthly ? "MMM yyyy" : "dd/MM/yyyy", at);
            JsonObject g = groups.computeIfAbsent(k, x -> row("DateRange", k, "MonthYear", fmt("MMM yyyy", at), "Day", fmt("dd", at), "Description", "",
                    "EmailSentOn", "", "PhotoUploadPoints", "0", "LoginPoints", "0", "FollowUpPoints", "0", "CarSoldThroughEvraro", "0",
                    "BikeSoldThroughBikewale", "0", "RedeemedPoints", "0", "TotalPoints", "0"));
            String col = str(t, "ActionName").equals("Login") ? "LoginPoints" : str(t, "ActionName").equals("Follow-up") ? "FollowUpPoints"
                    : str(t, "ActionName").equals("Photo upload") ? "PhotoUploadPoints" : str(t, "ActionName").equals("Car Booking") ? "CarSoldThroughEvraro" : null;
            int pts = t.get("Points").getAsInt();
            if (col != null) g.addProperty(col, String.valueOf(toInt(str(g, col)) + pts));
            g.addProperty("TotalPoints", String.valueOf(toInt(str(g, "TotalPoints")) + pts));
        }
        JsonArray t0 = new JsonArray(), t1 = new JsonArray();
        groups.values().forEach(t0::add);
        for (JsonObject x : redemptions) {
            if (!str(x, "_UserId").equals(str(u, "UserId"))) continue;
            JsonObject o = row("DateRange", str(x, "RedeemDate").substring(0, 10), "Description", str(x, "Description"), "EmailSentOn", str(x, "EmailSentOn"),
                    "RedeemedPoints", String.valueOf(x.get("RedeemedPoints").getAsInt()));
            o.addProperty("IsUsed", !str(x, "RequestStatus").equals("Pending"));
            t1.add(o);
        }
        JsonObject res = new JsonObject();
        res.add("Table", t0);
        res.add("Table1", t1);
        return GSON.toJson(res);
    }

    // =====================================================================================
    // Car-data API (www.autosite.example)
    // =====================================================================================

    Reply autosite(Req r) {
        if (r.lpath.startsWith("/api/versiondetails")) {
            JsonObject v = version(r.p("versionId"));
            if (v == null) return text(404, "Version not found");
            JsonObject res = new JsonObject();
            JsonObject overview = row("Price", String.valueOf(v.get("Price").getAsLong()), "Fuel", str(v, "Fuel"), "Car", carName(str(v, "Id")));
            res.add("overview", categories(null, overview));
            res.add("specifications", categories("Specifications", v.getAsJsonObject("specs")));
            res.add("features", categories("Features", v.getAsJsonObject("features")));
            res.add("colors", categories(null, v.getAsJsonObject("colors")));
            return json(res);
        }
        if (r.lpath.startsWith("/api/comparecarversions")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("versions")) {
                JsonObject v = e.getAsJsonObject();
                if (!str(v, "ModelId").equals(r.p("modelId"))) continue;
                JsonObject mo = model(str(v, "ModelId"));
                list.add(row("originalImgPath", "/models/" + str(mo, "Id") + ".png", "hostUrl", IMAGE_URL + "/", "makeName", makeName(str(mo, "MakeId")),
                        "carName", carName(str(v, "Id")), "largePicUrl", IMAGE_URL + "/models/" + str(mo, "Id") + ".png", "price", String.valueOf(v.get("Price").getAsLong()),
                        "versionId", str(v, "Id"), "modelName", str(mo, "Name"), "versionName", str(v, "Name"), "smallPicUrl", IMAGE_URL + "/models/" + str(mo, "Id") + ".png"));
            }
            JsonObject res = new JsonObject();
            res.add("versions", list);
            return json(res);
        }
        if (r.lpath.startsWith("/webapi/comparecar/getcomparecardetails")) {
            List<JsonObject> vs = new ArrayList<>();
            for (String id : r.p("vids").split(",")) if (version(id.trim()) != null) vs.add(version(id.trim()));
            if (vs.isEmpty()) return text(404, "No versions");
            JsonObject res = new JsonObject();
            res.add("overview", compareItems(vs, v -> row("Price", String.valueOf(v.get("Price").getAsLong()), "Fuel", str(v, "Fuel"))));
            res.add("features", compareGroup("Features", vs, "features"));
            res.add("specs", compareGroup("Specifications", vs, "specs"));
            JsonArray colors = new JsonArray(), details = new JsonArray();
            for (JsonObject v : vs) {
                JsonArray cs = new JsonArray();
                for (Map.Entry<String, JsonElement> c : v.getAsJsonObject("colors").entrySet()) cs.add(row("name", c.getKey(), "value", c.getValue().getAsString()));
                colors.add(cs);
                JsonObject mo = model(str(v, "ModelId"));
                JsonObject d = row("versionId", str(v, "Id"), "imageSmall", IMAGE_URL + "/models/" + str(mo, "Id") + ".png", "modelName", str(mo, "Name"),
                        "image", IMAGE_URL + "/models/" + str(mo, "Id") + ".png", "originalImgPath", "/models/" + str(mo, "Id") + ".png",
                        "price", String.valueOf(v.get("Price").getAsLong()), "makeName", makeName(str(mo, "MakeId")), "modelId", str(mo, "Id"),
                        "maskingName", str(mo, "Name").toLowerCase(Locale.ROOT), "makeId", str(mo, "MakeId"), "versionName", str(v, "Name"), "hostURL", IMAGE_URL + "/");
                JsonArray sibl = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("versions")) {
                    if (str(e.getAsJsonObject(), "ModelId").equals(str(mo, "Id"))) sibl.add(row("name", str(e.getAsJsonObject(), "Name"), "id", str(e.getAsJsonObject(), "Id")));
                }
                d.add("versions", sibl);
                details.add(d);
            }
            res.add("colors", colors);
            res.add("carDetails", details);
            return json(res);
        }
        return text(404, "Not found");
    }

    static JsonObject categories(String name, JsonObject values) {
        JsonArray data = new JsonArray();
        for (Map.Entry<String, JsonElement> e : values.entrySet()) data.add(row("label", e.getKey(), "value", e.getValue().getAsString()));
        JsonObject cat = new JsonObject();
        if (name != null) cat.addProperty("name", name);
        cat.add("categoryData", data);
        JsonArray cats = new JsonArray();
        cats.add(cat);
        JsonObject o = new JsonObject();
        o.add("categories", cats);
        return o;
    }

    /** One group (name, sortOrder, items) of the versions' values under key, the shape the app parses features and specs in. */
    static JsonArray compareGroup(String name, List<JsonObject> vs, String key) {
        JsonObject group = row("name", name, "sortOrder", "1");
        group.add("items", compareItems(vs, v -> v.getAsJsonObject(key)));
        JsonArray groups = new JsonArray();
        groups.add(group);
        return groups;
    }

    static JsonArray compareItems(List<JsonObject> vs, java.util.function.Function<JsonObject, JsonObject> values) {
        Set<String> names = new java.util.LinkedHashSet<>();
        for (JsonObject v : vs) names.addAll(values.apply(v).keySet());
        JsonArray items = new JsonArray();
        int i = 0;
        for (String n : names) {
            JsonObject item = row("name", n, "unitType", "");
            item.addProperty("sortOrder", i);
            item.addProperty("itemMasterId", ++i);
            JsonArray vals = new JsonArray();
            for (JsonObject v : vs) vals.add(str(values.apply(v), n));
            item.add("values", vals);
            items.add(item);
        }
        return items;
    }

    // =====================================================================================
    // Firebase database (REST: /<path>.json)
    // =====================================================================================

    Reply firebase(Req r) {
        String path = decode(r.path).replaceAll("\\.json$", "").replaceAll("^/|/$", "");
        List<String> keys = path.isEmpty() ? new ArrayList<>() : new ArrayList<>(List.of(path.split("/")));
        JsonElement result;
        switch (r.method) {
            // Query parameters such as orderBy, equalTo, limitToFirst, shallow or auth are never
            // read here, so a GET returns the whole node; the real database filters, trims or
            // checks the answer by them.
            case "GET": result = fbOut(fbGet(keys)); break;
            case "PUT": result = body(r); fbSet(keys, result); break;
            case "PATCH": {
                result = body(r);
                for (Map.Entry<String, JsonElement> e : result.getAsJsonObject().entrySet()) {
                    List<String> k = new ArrayList<>(keys);
                    for (String part : e.getKey().split("/")) if (!part.isEmpty()) k.add(part);
                    fbSet(k, e.getValue());
                }
                break;
            }
            case "POST": {
                String name = pushKey();
                keys.add(name);
                fbSet(keys, body(r));
                result = row("name", name);
                break;
            }
            case "DELETE": fbSet(keys, JsonNull.INSTANCE); result = JsonNull.INSTANCE; break;
            default: return text(405, "Method not allowed");
        }
        if (!r.method.equals("GET")) runQueue();
        return json(result);
    }

    static JsonElement body(Req r) {
        return r.json != null ? r.json : r.body.trim().isEmpty() ? JsonNull.INSTANCE : new JsonParser().parse(r.body);
    }

    JsonElement fbGet(List<String> keys) {
        JsonElement at = firebase;
        for (String k : keys) {
            if (at == null || !at.isJsonObject()) return JsonNull.INSTANCE;
            at = at.getAsJsonObject().get(k);
        }
        return at == null ? JsonNull.INSTANCE : at;
    }

    void fbSet(List<String> keys, JsonElement value) {
        value = fbIn(value);
        if (keys.isEmpty()) {
            firebase.entrySet().clear();
            if (value.isJsonObject()) for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) firebase.add(e.getKey(), e.getValue());
            return;
        }
        JsonObject at = firebase;
        List<JsonObject> trail = new ArrayList<>();
        for (int i = 0; i < keys.size() - 1; i++) {
            trail.add(at);
            JsonElement next = at.get(keys.get(i));
            if (next == null || !next.isJsonObject()) {
                if (value.isJsonNull()) return;
                at.add(keys.get(i), next = new JsonObject());
            }
            at = next.getAsJsonObject();
        }
        if (value.isJsonNull()) {
            at.remove(keys.get(keys.size() - 1));
            // like the real database, a node left with no children goes away
            for (int i = trail.size() - 1; i >= 0 && at.size() == 0; i--) {
                trail.get(i).remove(keys.get(i));
                at = trail.get(i);
            }
        } else {
            at.add(keys.get(keys.size() - 1), value);
        }
    }

    /** Arrays are kept as objects keyed "0", "1", ...; nulls inside are dropped. */
    static JsonElement fbIn(JsonElement v) {
        if (v == null || v.isJsonNull()) return JsonNull.INSTANCE;
        if (v.isJsonArray()) {
            JsonObject o = new JsonObject();
            for (int i = 0; i < v.getAsJsonArray().size(); i++) {
                JsonElement e = fbIn(v.getAsJsonArray().get(i));
                if (!e.isJsonNull()) o.add(String.valueOf(i), e);
            }
            return o.size() == 0 ? JsonNull.INSTANCE : o;
        }
        if (v.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> e : v.getAsJsonObject().entrySet()) {
                JsonElement c = fbIn(e.getValue());
                if (!c.isJsonNull()) o.add(e.getKey(), c);
            }
            return o.size() == 0 ? JsonNull.INSTANCE : o;
        }
        return v;
    }

    /** As the real database answers: an object whose keys are 0..n-1 comes out as an array. */
    static JsonElement fbOut(JsonElement v) {
        if (!v.isJsonObject()) return v.deepCopy();
        JsonObject o = v.getAsJsonObject();
        // Only an object holding every key from 0 to n-1 comes out as an array here; the real
        // database also gives an array, with nulls in the gaps, when all keys are integers and
        // more than half of those up to the largest are present.
        boolean array = o.size() > 0;
        for (int i = 0; i < o.size() && array; i++) array = o.has(String.valueOf(i));
        if (array) {
            JsonArray a = new JsonArray();
            for (int i = 0; i < o.size(); i++) a.add(fbOut(o.get(String.valueOf(i))));
            return a;
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) out.add(e.getKey(), fbOut(e.getValue()));
        return out;
    }

    String pushKey() {
        String chars = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
        // as the real database makes them: 8 characters of time, then 12 that keep keys of one millisecond in order
        StringBuilder sb = new StringBuilder();
        long time = System.currentTimeMillis(), count = pushCounter++;
        for (int i = 0; i < 8; i++, time /= 64) sb.insert(0, chars.charAt((int) (time % 64)));
        StringBuilder tail = new StringBuilder();
        // These last 12 characters are a running count of every key made; the real database fills
        // them at random and adds one to them only for keys made in the same millisecond.
        for (int i = 0; i < 12; i++, count /= 64) tail.insert(0, chars.charAt((int) (count % 64)));
        return sb.append(tail).toString();
    }

    JsonObject masterData() {
        JsonObject md = new JsonObject();
        JsonArray cars = new JsonArray(), car = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("versions")) {
            JsonObject v = e.getAsJsonObject(), mo = model(str(v, "ModelId"));
            JsonObject c = new JsonObject();
            c.addProperty("MakeId", toInt(str(mo, "MakeId")));
            c.addProperty("MakeModelVersionName", carName(str(v, "Id")));
            c.addProperty("ModelId", toInt(str(mo, "Id")));
            c.addProperty("VersionId", toInt(str(v, "Id")));
            cars.add(c);
            car.add(row("VersionId", str(v, "Id"), "MakeModelVersionName", carName(str(v, "Id"))));
        }
        md.add("Cars", cars);
        md.add("Car", car);
        JsonArray corp = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("corporates")) {
            corp.add(row("Text", str(e.getAsJsonObject(), "CorporateName"), "Value", str(e.getAsJsonObject(), "CorporateId")));
        }
        md.add("CorporateList", corp);
        JsonObject src = new JsonObject();
        src.add("CWInquirySource", seed.getAsJsonArray("sources").deepCopy());
        md.add("InquirySource", src);
        JsonArray disp = new JsonArray(), sub = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("dispositions")) {
            JsonObject d = e.getAsJsonObject();
            disp.add(row("TC_LeadInquiryTypeId", str(d, "LeadInquiryTypeId"), "IsVisibleBW", "0", "IsVisibleCW", "1",
                    "TC_LeadDispositionId", str(d, "LeadDispositionId"), "Name", str(d, "LeadDisposition")));
        }
        for (JsonElement e : seed.getAsJsonArray("subDispositions")) {
            JsonObject d = e.getAsJsonObject();
            sub.add(row("TC_LeadDispositionId", str(d, "LeadDispositionId"), "IsVisibleBW", "0", "IsVisibleCW", "1",
                    "TC_LeadSubDispositionId", str(d, "LeadSubDispositionId"), "SubDispositionName", str(d, "LeadSubDisposition")));
        }
        md.add("LeadDisposition", disp);
        md.add("LeadSubdisposition", sub);
        md.add("States", seed.getAsJsonArray("states").deepCopy());
        return (JsonObject) fbIn(md);
    }

    /** firebase/leads/{dealer}/{user}/0: the user's open leads into Leads/{dealer}/{user}/{leadId}. */
    void copyLeadsToFirebase(JsonObject u) {
        syncedUsers.add(str(u, "UserId"));
        for (JsonObject l : leads) {
            if (str(l, "UserId").equals(str(u, "UserId")) && !isClosed(l)) syncLeadToFirebase(l);
        }
    }

    /** Writes the lead (with its inquiries and activity feed) under its owner; a closed lead, and the node under its temporary key, go. */
    void syncLeadToFirebase(JsonObject l) {
        List<String> k = new ArrayList<>(List.of("Leads", str(l, "BranchId"), str(l, "UserId"), str(l, "TC_LeadId")));
        if (!str(l, "FirebaseTempKey").isEmpty() && !str(l, "FirebaseTempKey").equals(str(l, "TC_LeadId"))) {
            fbSet(List.of("Leads", str(l, "BranchId"), str(l, "UserId"), str(l, "FirebaseTempKey")), JsonNull.INSTANCE);
        }
        if (isClosed(l)) {
            fbSet(k, JsonNull.INSTANCE);
            return;
        }
        JsonObject node = leadRow(l);
        JsonObject inqs = new JsonObject(), feed = new JsonObject();
        for (JsonElement e : l.getAsJsonArray("_inquiries")) inqs.add(str(e.getAsJsonObject(), "Id"), e);
        int i = 0;
        for (JsonElement e : l.getAsJsonArray("_feed")) feed.add("f" + (i++), e);
        node.add("InquiryData", inqs);
        node.add("ActivityFeed", feed);
        fbSet(k, node);
    }

    /** The queue worker: tasks written to queue/tasks are carried out on the dealer's data and removed. */
    void runQueue() {
        JsonElement tasks = fbGet(List.of("queue", "tasks"));
        if (!tasks.isJsonObject()) return;
        for (String k : new ArrayList<>(tasks.getAsJsonObject().keySet())) {
            JsonObject task = tasks.getAsJsonObject().getAsJsonObject(k);
            JsonObject in = task.has("postObject") && task.get("postObject").isJsonObject() ? task.getAsJsonObject("postObject") : new JsonObject();
            JsonObject u = user(firstNonEmpty(str(in, "userId"), str(in, "UserId")));
            String state = str(task, "_state");
            String leadId = firstNonEmpty(str(in, "leadId"), str(in, "TC_LeadId"));
            if (u != null) {
                if (state.equals("start_disposition_change")) {
                    JsonObject lead = visibleLead(u, str(in, "leadId"));
                    if (str(in, "dispostion").equals("149") && lead != null) {
                        feed(lead, u, "Called from App", "", "", "149").addProperty("Duration", firstNonEmpty(str(in, "callDuration"), "0"));
                    } else {
                        changeDisposition(u, str(in, "leadId"), str(in, "inqId"), str(in, "dispostion"), str(in, "subDisposition"), str(in, "dispositionReason"));
                    }
                } else if (state.equals("new_car_inquiry_process")) {
                    leadId = str(obj(insertInquiry(u, in, "3")).getAsJsonObject("response"), "leadId");
                } else if (state.equals("start_followup")) {
                    followUp(u, in);
                }
                JsonObject lead = visibleLead(u, leadId);
                if (lead != null) syncLeadToFirebase(lead);
            }
            fbSet(List.of("queue", "tasks", k), JsonNull.INSTANCE);
        }
    }

    // =====================================================================================
    // Helpers
    // =====================================================================================

    JsonObject version(String id) {
        return find(seed.getAsJsonArray("versions"), "Id", id);
    }

    JsonObject model(String id) {
        return find(seed.getAsJsonArray("models"), "Id", id);
    }

    String makeName(String id) {
        return str(find(seed.getAsJsonArray("makes"), "Id", id), "Name");
    }

    String carName(String versionId) {
        JsonObject v = version(versionId), mo = model(str(v, "ModelId"));
        return (makeName(str(mo, "MakeId")) + " " + str(mo, "Name") + " " + str(v, "Name")).trim();
    }

    JsonObject source(String id) {
        for (JsonElement g : seed.getAsJsonArray("sources")) {
            JsonObject s = find(g.getAsJsonObject().getAsJsonArray("SourceList"), "id", id);
            if (s != null) return s;
        }
        return null;
    }

    JsonObject anyUserOf(String branch) {
        return find(users, "BranchId", branch);
    }

    static JsonObject find(Iterable<? extends JsonElement> list, String field, String value) {
        if (value == null) return null;
        for (JsonElement e : list) if (e.isJsonObject() && str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        return null;
    }

    static JsonObject find(List<JsonObject> list, String field, String value) {
        if (value == null) return null;
        for (JsonObject o : list) if (str(o, field).equals(value)) return o;
        return null;
    }

    static String str(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        if (!e.isJsonPrimitive()) return e.toString();
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber() && p.getAsDouble() == Math.rint(p.getAsDouble())) return String.valueOf(p.getAsLong());
        return p.getAsString();
    }

    static JsonObject row(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return o;
    }

    /** A copy without the server's own fields (those starting with "_"). */
    static JsonObject strip(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue().deepCopy());
        return c;
    }

    static JsonObject obj(String json) {
        try {
            JsonElement e = new JsonParser().parse(json);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception ex) {
            return new JsonObject();
        }
    }

    static JsonObject envelope(boolean success, String message) {
        JsonObject res = new JsonObject();
        res.add("response", row("status", success ? "success" : "failure", "message", message));
        return res;
    }

    static String ok(boolean success, String message) {
        return GSON.toJson(envelope(success, message));
    }

    static String table(JsonArray rows) {
        JsonObject o = new JsonObject();
        o.add("Table", rows);
        return GSON.toJson(o);
    }

    static boolean matches(JsonObject in, String field, JsonObject s) {
        return matches(in, field, s, field);
    }

    static boolean matches(JsonObject in, String field, JsonObject s, String stockField) {
        String want = str(in, field);
        return want.isEmpty() || want.equals("0") || want.equals("-1") || List.of(want.split(",")).contains(str(s, stockField));
    }

    static boolean between(JsonObject s, String field, String min, String max) {
        long v = toInt(str(s, field));
        return (min.isEmpty() || v >= toInt(min)) && (max.isEmpty() || toInt(max) <= 0 || v <= toInt(max));
    }

    static <T> List<T> page(List<T> list, String fromIndex, String toIndex) {
        int from = Math.max(1, toInt(fromIndex)), to = toIndex.isEmpty() ? list.size() : Math.min(list.size(), toInt(toIndex));
        return from > to ? new ArrayList<>() : new ArrayList<>(list.subList(from - 1, to));
    }

    static int toInt(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String firstNonEmpty(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return "";
    }

    static String fmt(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** Millis of the first pattern that reads the whole text; 0 when none does. */
    static long parse(String text, String... patterns) {
        if (text == null || text.trim().isEmpty()) return 0;
        for (String p : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
                f.setLenient(false);
                java.text.ParsePosition pos = new java.text.ParsePosition(0);
                Date d = f.parse(text.trim(), pos);
                if (d != null && pos.getIndex() == text.trim().length()) return d.getTime();
            } catch (Exception ignored) {
                // try the next pattern
            }
        }
        return 0;
    }

    static long startOfDay() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static String hms(int hhmmss) {
        return String.format(Locale.US, "%02d:%02d:%02d", hhmmss / 10000, hhmmss / 100 % 100, hhmmss % 100);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // =====================================================================================
    // Start
    // =====================================================================================

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--admin")) opt.put("admin", "true");
            else if (args[i].startsWith("--") && i + 1 < args.length) opt.put(args[i].substring(2), args[++i]);
        }
        String seedFile = opt.getOrDefault("seed", "stubs/server/seed.json");
        String keystore = opt.getOrDefault("keystore", "target/stub-server/keystore.p12");
        char[] password = opt.getOrDefault("password", "changeit").toCharArray();
        int port = Integer.parseInt(opt.getOrDefault("port", "443"));

        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        StubServer stub = new StubServer(seed, opt.containsKey("admin"));

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(opt.getOrDefault("bind", "127.0.0.1"), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", stub::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("stub server listening on " + opt.getOrDefault("bind", "127.0.0.1") + ":" + port);
    }
}
