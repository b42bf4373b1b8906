/*
 * Stands in for the app's HTTP server, which can't be had. It serves every request listed in
 * ../shared/protocol.md under /WSSD/rest/ from the JSON files of a data directory
 * (stubs/server/data) and computes each reply from the request: the user comes from
 * UserId/userId in the query or body (else the last user who logged in), and that user's office
 * level, roles, cards, labels, address tree and master lists are served. Master lists are cut to
 * the user's area: an entry whose District..Habitation values are not in the user's address tree
 * is left out.
 *
 * getMastersDataForMobile and template/getReferenceDataForMobile answer one Spinner_Master list per
 * call: the one named by DataTextField (and TemplateName) in the query or body, or, without a
 * name, the next of the user's lists (the meta.DataTextField names in the user's templates).
 * Records, images, passwords and FCM tokens are kept in memory; tests read them back.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {
    private static final String REST = "/WSSD/rest/", IMAGES = "/WSSD/images/";
    private static final List<String> LEVELS = Arrays.asList("District", "Block", "Panchayat", "Village", "Habitation");

    private final HttpServer http;
    private final JSONArray users, templates, surveys;
    private final JSONObject address, labels, masters;
    private final Map<String, JSONObject> records = new LinkedHashMap<>(); // "UserId|Id" -> record
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    private final Map<String, String> fcmTokens = new LinkedHashMap<>();
    private final Map<String, Integer> nextList = new HashMap<>();
    private String lastUserId;
    private int nextRecordId = 1;

    private StubServer(int port, File dir) throws IOException, JSONException {
        users = new JSONArray(read(dir, "users.json"));
        templates = new JSONArray(read(dir, "templates.json"));
        surveys = new JSONArray(read(dir, "surveys.json"));
        address = new JSONObject(read(dir, "address.json"));
        labels = new JSONObject(read(dir, "labels.json"));
        masters = new JSONObject(read(dir, "masters.json"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext(REST, this::serve);
        http.createContext(IMAGES, this::serveImage);
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) with the data files of dataDir. */
    public static StubServer start(int port, File dataDir) throws IOException {
        try {
            StubServer server = new StubServer(port, dataDir);
            server.http.start();
            return server;
        } catch (JSONException e) {
            throw new IOException("bad data in " + dataDir, e);
        }
    }

    /** The address the app's AppUtils.baseUrl takes: .../WSSD/rest/utility/BaseUrl/active. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + REST + "utility/BaseUrl/active";
    }

    public void stop() {
        http.stop(0);
    }

    /** Copies of the stored records: the posted body plus "id", "SortingId" and "UploadedDocuments". */
    public synchronized List<JSONObject> records() {
        List<JSONObject> copies = new ArrayList<>();
        for (JSONObject record : records.values()) copies.add(parse(record.toString()));
        return copies;
    }

    /** Uploaded images by imageName. */
    public synchronized Map<String, byte[]> images() {
        return new LinkedHashMap<>(images);
    }

    /** A user's current password, or null for an unknown username. */
    public synchronized String password(String username) {
        JSONObject user = find("username", username);
        return user == null ? null : user.optString("password");
    }

    /** FCM tokens by UserId, as fcmuser stored them. */
    public synchronized Map<String, String> fcmTokens() {
        return new LinkedHashMap<>(fcmTokens);
    }

    /** Manual run: java stub.server.StubServer [port [dataDir]]; prints the base URL and serves until killed. */
    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        JSONObject reply;
        try {
            JSONObject req = request(ex);
            String endpoint = ex.getRequestURI().getPath().substring(REST.length());
            synchronized (this) {
                reply = route(endpoint, req, ex);
            }
        } catch (Exception e) {
            reply = fail("Bad request: " + e);
        }
        send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private void serveImage(HttpExchange ex) throws IOException {
        byte[] image;
        synchronized (this) {
            image = images.get(URLDecoder.decode(ex.getRequestURI().getRawPath().substring(IMAGES.length()), "UTF-8"));
        }
        if (image == null) send(ex, 404, new byte[0], "text/plain");
        else send(ex, 200, image, "image/jpeg");
    }

    private JSONObject route(String endpoint, JSONObject req, HttpExchange ex) throws Exception {
        switch (endpoint) {
            case "utility/BaseUrl/active":
                return ok("Active server", obj("value", origin(ex) + REST, "name", "Stand-in server"));
            case "wssd/loginVerify": return login(req);
            case "user/updatePassword": return updatePassword(req);
            case "templatedataformobile/add": return addRecord(req);
            case "templatedataformobile/update": return attachDocuments(req);
            case "uploadImageForMobile": return upload(req, ex);
        }
        String userId = param(req, "UserId");
        JSONObject user = find("UserID", userId == null || userId.isEmpty() ? lastUserId : userId);
        if (user == null) return fail("Unknown user");
        switch (endpoint) {
            case "getOfficeDataForMobile":
                return ok("Office level", obj("OfficeLevel", user.getString("OfficeLevel")));
            case "getAllRole": {
                JSONArray roles = user.optJSONArray("Roles");
                if (roles == null || roles.length() == 0) return fail("Role is not assigned to this user!!!");
                JSONObject data = new JSONObject();
                for (int i = 0; i < roles.length(); i++) data.put(roles.getString(i), true);
                return ok("Roles", data);
            }
            case "mobile/all": return ok("Templates", templates(user));
            case "localization/allMobile": return ok("Resources", labels());
            case "getSurveyByUserIdForMobile":
                return ok("Surveys", hasCard(user, "Conduct Survey") ? surveys : new JSONArray());
            case "mobileaddress/all": {
                JSONObject tree = tree(user);
                tree.put("OfficeLevel", user.getString("OfficeLevel"));
                return ok("Address", new JSONArray().put(tree));
            }
            case "fcmuser":
                fcmTokens.put(user.getString("UserID"), req.optString("FCMTokenId"));
                return ok("Token saved", null);
            case "setNewUpdateFlag": return ok("Update flag set for user " + user.getString("UserID"), null);
            case "getSanitationHouseHoldDataForMobile": return ok("Households", inArea(user, masters.getJSONArray("households")));
            case "getSanitaryComplexDataForMobile": return ok("Sanitary complexes", inArea(user, masters.getJSONArray("complexes")));
            case "getSanitationAssetStatusDataForMobile": return ok("Sanitation assets", inArea(user, masters.getJSONArray("assets")));
            case "getSchemesData": return ok("Schemes", inArea(user, masters.getJSONArray("schemes")));
            case "getmobileomdata": return ok("O&M schemes", inArea(user, masters.getJSONArray("omSchemes")));
            case "mobileaap/wq": return ok("Action plans", inArea(user, masters.getJSONArray("actionPlans")));
            case "getProgByFinYearForMobile": {
                JSONObject lists = masters.getJSONObject("spinner");
                return ok("Programmes and financial years", obj("ProgramName", inArea(user, lists.getJSONArray("ProgramName")),
                        "FinancialYearName", inArea(user, lists.getJSONArray("FinancialYearName")))).put("dataTextField", "Conduct Survey");
            }
            case "getMastersDataForMobile":
            case "template/getReferenceDataForMobile":
                return masterList(user, req);
        }
        return fail("Unknown request " + endpoint);
    }

    private JSONObject login(JSONObject req) throws JSONException {
        JSONObject user = find("username", String.valueOf(param(req, "username")).trim());
        if (user == null || !user.getString("password").equals(param(req, "password")))
            return fail("Invalid username or password");
        lastUserId = user.getString("UserID");
        return ok("Login successful", obj("User", obj("data", obj("UserID", lastUserId, "UserName", user.getString("username")))));
    }

    private JSONObject updatePassword(JSONObject req) throws JSONException {
        JSONObject user = find("UserID", param(req, "userID")), answers = req.optJSONObject("MemorableQuesAns");
        String newPwd = param(req, "newPwd");
        if (user == null) return fail("Unknown user");
        if (!user.getString("password").equals(param(req, "oldPwd"))) return fail("Old password is incorrect");
        if (newPwd == null || newPwd.isEmpty() || !newPwd.equals(param(req, "reEnterPwd")))
            return fail("New password and re-entered password do not match");
        if (answers == null || answers.length() < 5) return fail("Answer at least five memorable questions");
        user.put("password", newPwd).put("MemorableQuesAns", answers);
        return ok("Password changed successfully", null);
    }

    /** Stores a record once per (UserId, Id); a repeated post gets the same server id back. */
    private JSONObject addRecord(JSONObject req) throws JSONException {
        String key = param(req, "UserId") + "|" + param(req, "Id");
        if (param(req, "Id") == null) return fail("Record without Id");
        JSONObject record = records.get(key);
        if (record == null) {
            record = parse(req.toString()).put("id", String.valueOf(nextRecordId++)).put("SortingId", System.currentTimeMillis());
            records.put(key, record);
        }
        return ok("Record saved", obj("id", record.getString("id"), "MId", param(req, "Id"), "SortingId", record.getLong("SortingId")));
    }

    private JSONObject attachDocuments(JSONObject req) throws JSONException {
        JSONObject record = records.get(param(req, "UserId") + "|" + param(req, "Id"));
        for (JSONObject r : records.values()) if (record == null && r.optString("id").equals(param(req, "id"))) record = r;
        if (record == null) return fail("No record " + param(req, "Id"));
        JSONArray docs = req.optJSONArray("UploadedDocuments");
        record.put("UploadedDocuments", docs != null ? docs : new JSONArray());
        return ok("Documents attached", obj("MId", param(req, "Id")));
    }

    private JSONObject upload(JSONObject req, HttpExchange ex) throws Exception {
        String name = param(req, "imageName"), id = param(req, "id"), file = param(req, "file");
        if (name == null || id == null || file == null) return fail("file, imageName and id are needed");
        images.put(name, Base64.getMimeDecoder().decode(file));
        return ok("Image uploaded", origin(ex) + IMAGES + URLEncoder.encode(name, "UTF-8").replace("+", "%20"))
                .put("filterValue", String.valueOf(param(req, "path"))).put("dataTextField", id + "$" + name);
    }

    /** One Spinner_Master list: message and filterValue = list name, dataTextField = card name. */
    private JSONObject masterList(JSONObject user, JSONObject req) throws JSONException {
        JSONObject lists = masters.getJSONObject("spinner");
        List<String[]> pairs = new ArrayList<>(); // {card, list} named by the user's templates
        JSONArray cards = templates(user);
        for (int t = 0; t < cards.length(); t++) {
            Matcher m = Pattern.compile("\"DataTextField\":\"(\\w+)\"").matcher(cards.getJSONObject(t).toString());
            while (m.find()) {
                String[] pair = {cards.getJSONObject(t).getString("TemplateName"), m.group(1)};
                if (lists.has(pair[1]) && pairs.stream().noneMatch(p -> Arrays.equals(p, pair))) pairs.add(pair);
            }
        }
        String list = param(req, "DataTextField"), card = param(req, "TemplateName");
        String[] pick = null;
        for (String[] p : pairs) if (pick == null && p[1].equals(list) && (card == null || p[0].equals(card))) pick = p;
        if (pick == null && list != null && card != null && lists.has(list)) pick = new String[]{card, list};
        if (list == null && !pairs.isEmpty())
            pick = pairs.get((nextList.merge(user.getString("UserID"), 1, Integer::sum) - 1) % pairs.size());
        if (pick == null) return fail("No master list " + list + " for this user");
        return ok(pick[1], inArea(user, lists.getJSONArray(pick[1]))).put("filterValue", pick[1]).put("dataTextField", pick[0]);
    }

    /** The templates whose name ends one of the user's role paths. */
    private JSONArray templates(JSONObject user) throws JSONException {
        JSONArray mine = new JSONArray();
        for (int i = 0; i < templates.length(); i++)
            if (hasCard(user, templates.getJSONObject(i).getString("TemplateName"))) mine.put(templates.getJSONObject(i));
        return mine;
    }

    private static boolean hasCard(JSONObject user, String templateName) {
        JSONArray roles = user.optJSONArray("Roles");
        for (int i = 0; roles != null && i < roles.length(); i++) {
            String path = roles.optString(i);
            if (path.substring(path.lastIndexOf('/') + 1).contains(templateName)) return true;
        }
        return false;
    }

    /** Every label of labels.json: the app keeps one label set per device, whoever logs in. */
    private JSONArray labels() throws JSONException {
        JSONArray out = new JSONArray();
        for (Iterator<String> keys = labels.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONArray text = labels.getJSONArray(key);
            out.put(obj("ResourceKey", key, "EnglishValue", text.getString(0), "MarathiValue", text.getString(1)));
        }
        return out;
    }

    /** The user's office, every place under it and the places above it, one array per level. */
    private JSONObject tree(JSONObject user) throws JSONException {
        String level = user.getString("OfficeLevel").split("\\$")[0], office = user.getString("Office");
        int at = LEVELS.indexOf(level);
        if (at < 0) return parse(address.toString());
        Map<String, JSONArray> t = new HashMap<>();
        t.put(level, select(level, e -> e.optString(level), Collections.singleton(office)));
        for (int i = at + 1; i < LEVELS.size(); i++) {
            String parent = LEVELS.get(i - 1);
            t.put(LEVELS.get(i), select(LEVELS.get(i), e -> e.optString(parent + "Id"), column(t.get(parent), e -> id(e.optString(parent)))));
        }
        for (int i = at - 1; i >= 0; i--) {
            String parent = LEVELS.get(i);
            t.put(parent, select(parent, e -> id(e.optString(parent)), column(t.get(LEVELS.get(i + 1)), e -> e.optString(parent + "Id"))));
        }
        JSONObject out = new JSONObject();
        for (String l : LEVELS) out.put(l, t.get(l));
        return out;
    }

    /** The entries whose District..Habitation values ("Name$id") all lie in the user's tree. */
    private JSONArray inArea(JSONObject user, JSONArray list) throws JSONException {
        JSONObject tree = tree(user);
        Set<String> places = new HashSet<>();
        for (String l : LEVELS) places.addAll(column(tree.getJSONArray(l), e -> e.optString(l)));
        JSONArray out = new JSONArray();
        next:
        for (int i = 0; i < list.length(); i++) {
            for (String l : LEVELS) {
                String place = list.getJSONObject(i).optString(l);
                if (place.contains("$") && !places.contains(place)) continue next;
            }
            out.put(list.getJSONObject(i));
        }
        return out;
    }

    private JSONArray select(String level, Function<JSONObject, String> field, Set<String> wanted) throws JSONException {
        JSONArray all = address.getJSONArray(level), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) if (wanted.contains(field.apply(all.getJSONObject(i)))) out.put(all.getJSONObject(i));
        return out;
    }

    private static Set<String> column(JSONArray entries, Function<JSONObject, String> field) {
        Set<String> values = new HashSet<>();
        for (int i = 0; i < entries.length(); i++) values.add(field.apply(entries.optJSONObject(i)));
        return values;
    }

    private static String id(String nameAndId) {
        return nameAndId.substring(nameAndId.lastIndexOf('$') + 1);
    }

    private JSONObject find(String field, String value) {
        for (int i = 0; i < users.length(); i++)
            if (users.optJSONObject(i).optString(field).equals(value)) return users.optJSONObject(i);
        return null;
    }

    /** Query fields, then the body: a JSON object or url-encoded form fields (Volley's getParams). */
    private static JSONObject request(HttpExchange ex) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
        JSONObject req = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
        if (!body.startsWith("{")) addFields(body, req);
        addFields(ex.getRequestURI().getRawQuery(), req);
        return req;
    }

    private static void addFields(String encoded, JSONObject into) throws IOException, JSONException {
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!key.isEmpty() && !into.has(key)) into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** A request field by exact name, else by name in any case (UserId, userId, UserID...). */
    private static String param(JSONObject req, String name) {
        Object value = req.opt(name);
        for (Iterator<String> keys = req.keys(); value == null && keys.hasNext(); ) {
            String key = keys.next();
            if (key.equalsIgnoreCase(name)) value = req.opt(key);
        }
        return value == null || value == JSONObject.NULL ? null : String.valueOf(value);
    }

    private String origin(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort());
    }

    private static JSONObject ok(String message, Object data) {
        return obj("success", true, "statusCode", "200", "message", message, "data", data);
    }

    private static JSONObject fail(String message) {
        return obj("success", false, "message", message);
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2)
                o.put((String) keysAndValues[i], keysAndValues[i + 1] == null ? JSONObject.NULL : keysAndValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String read(File dir, String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
