// A stand-in for the app's backend, which is not part of this project and cannot be had here
// (shared/BACKEND.md describes it as the app's code calls it). One small HTTP server on loopback
// that keeps its state in memory, starts from seed.properties beside this class, and computes
// every reply from that state and the request. Codes "sent" by SMS are printed on the console.
// Start: java -cp target/classes backend.BackendServer 8080
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    static final String NONE = "none";
    static final double NEAR_KM = 20;

    /** A customer or a technician. */
    static class Account {
        int id;
        boolean tech;
        String mobile, name, hash, avatar = "", fcm = "";
        String password, category, subCategory, experience, gender, age = "-";
        int status = 1, points;
        double lat, lng;
        List<String> docs = new ArrayList<>();
    }

    /** A customer's request for a technician and the times and images of each step. */
    static class Job {
        int id, stars;
        Account user, tech;
        String category, reason, placeTime, feed;
        double lat, lng, userLat, userLng;
        String acceptTime = NONE, bTime = NONE, bImage = NONE, aTime = NONE, aImage = NONE, finishTime = NONE;
        boolean rated;
    }

    final Map<String, String> categories = new LinkedHashMap<>();
    final Map<String, Account> users = new HashMap<>(), techs = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    /** The last code "sent" by SMS to each number (what its owner would read; tests read it). */
    public final Map<String, String> sent = new java.util.concurrent.ConcurrentHashMap<>();
    final Map<Integer, Job> jobs = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    int nextId = 1, nextJob = 1;
    HttpServer server;

    public static BackendServer start(int port) throws IOException {
        BackendServer b = new BackendServer();
        b.seed();
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        b.server.createContext("/", b::handle);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The FCM token stored for a customer (what a push would be sent to; tests read it). */
    public String fcmOf(String mobile) {
        return users.containsKey(mobile) ? users.get(mobile).fcm : null;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on http://127.0.0.1:" + b.port() + "/app/v1/");
    }

    void seed() throws IOException {
        Properties s = new Properties();
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.properties")) {
            s.load(in);
        }
        for (String c : s.getProperty("categories").split(",")) {
            String[] nameIcon = c.split(":");
            categories.put(nameIcon[0].trim(), nameIcon[1].trim());
        }
        Account t = account(true, s.getProperty("technician.mobile"), s.getProperty("technician.name"));
        t.password = s.getProperty("technician.password");
        t.category = s.getProperty("technician.category");
        t.subCategory = s.getProperty("technician.sub_category");
        t.experience = s.getProperty("technician.experience");
        t.gender = s.getProperty("technician.gender");
        t.age = s.getProperty("technician.age");
        t.points = Integer.parseInt(s.getProperty("technician.points"));
        t.lat = Double.parseDouble(s.getProperty("technician.lat"));
        t.lng = Double.parseDouble(s.getProperty("technician.lng"));
    }

    Account account(boolean tech, String mobile, String name) {
        Account a = new Account();
        a.id = nextId++;
        a.tech = tech;
        a.mobile = mobile;
        a.name = name;
        (tech ? techs : users).put(mobile, a);
        return a;
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = "http://" + (ex.getRequestHeaders().containsKey("Host")
                ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + port());
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> parts = new HashMap<>();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] out;
        int code = 200;
        String contentType = "application/json; charset=utf-8";
        if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            out = files.get(path.substring(7));
            contentType = "image/jpeg";
        } else {
            String reply;
            try {
                form(ex.getRequestURI().getRawQuery(), p);
                if (type.startsWith("multipart/form-data")) {
                    multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), p, parts);
                } else {
                    form(new String(body, StandardCharsets.UTF_8), p);
                }
                reply = path.startsWith("/app/v1/") ? reply(path.substring(8), p, parts, host) : null;
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = err("Server error: " + e);
                code = 500;
            }
            if (reply == null) {
                reply = err("Unknown request " + path);
                code = 404;
            }
            out = reply.getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    String reply(String op, Map<String, String> p, Map<String, byte[]> parts, String host) {
        String m = p.get("mobile");
        switch (op) {
            case "extra/category_list.php":
                return json(obj("error", false, "category", categoryList()));
            case "user/user_auth.php":
                if (!p.containsKey("otp_send") && !users.containsKey(m)) {
                    return json(obj("error", false, "message", "Number not registered"));
                }
                codes.put(m, String.valueOf(100000 + random.nextInt(900000)));
                sms(m, codes.get(m));
                if (p.containsKey("otp_send")) {
                    return json(obj("error", false, "message", "Code sent to " + m));
                }
                return err("Number registered, code sent to " + m);
            case "user/user_login.php":
                if (!users.containsKey(m) || codes.get(m) == null || !codes.get(m).equals(p.get("otp"))) {
                    return err("Wrong code");
                }
                codes.remove(m);
                return login(users.get(m));
            case "user/user_signup.php":
                if (users.containsKey(m)) {
                    return err("Number already registered");
                }
                if (codes.get(m) == null || !codes.get(m).equals(p.get("otp"))) {
                    return err("Wrong code");
                }
                codes.remove(m);
                return login(account(false, m, p.get("full_name")));
            case "technician/tech_signupV2.php":
                if (techs.containsKey(m)) {
                    return err("Number already registered");
                }
                Account n = account(true, m, p.get("fname"));
                n.password = p.get("password");
                n.subCategory = p.get("sub_category");
                n.experience = p.get("experience");
                n.category = p.get("category");
                n.gender = p.get("gender");
                n.status = 4;
                return json(obj("error", false, "message", "Account created, log in and upload your documents"));
            case "technician/technician_login.php":
                Account t = techs.get(m);
                if (t == null || t.password == null || !t.password.equals(p.get("password"))) {
                    return err("Wrong mobile number or password");
                }
                return login(t);
        }
        Account a = auth(p, op.startsWith("technician/") ? techs : users);
        if (a == null && op.startsWith("extra/")) {
            a = auth(p, techs);
        }
        if (a == null) {
            return err("Session expired, please log in again");
        }
        Job j = jobs.get((int) num(p.containsKey("req") ? p.get("req") : p.containsKey("rid") ? p.get("rid") : p.get("order")));
        switch (op) {
            case "user/fcm_update.php":
                a.fcm = p.get("fcm");
                return json(obj("error", false, "message", "Token updated"));
            case "extra/profile_picture.php":
                if (!parts.containsKey("image")) {
                    return err("No picture chosen");
                }
                a.avatar = save(parts.get("image"), host);
                return json(obj("error", false, "message", "Picture updated"));
            case "user/user_data.php":
                Map<String, Object> data = obj("error", false, "datas",
                        List.of(obj("full_name", a.name, "mobile", a.mobile, "avatar", a.avatar)));
                if ("true".equals(p.get("category"))) {
                    data.put("category", categoryList());
                }
                return json(data);
            case "user/request_history.php": {
                List<Object> items = new ArrayList<>();
                for (Job r : jobs.values()) {
                    if (r.user == a) {
                        items.add(0, obj("id", r.id, "accept_user", r.tech == null ? 0 : r.tech.id, "category", r.category,
                                "place_time", r.placeTime, "finish_time", r.finishTime, "category_icon", icon(r)));
                    }
                }
                return items.isEmpty() ? err("No requests yet") : json(obj("error", false, "items", items));
            }
            case "user/near_technician.php": {
                double lat = num(p.get("lat")), lng = num(p.get("lng"));
                List<Object> found = new ArrayList<>();
                for (Account t : techs.values()) {
                    if (t.status == 1 && km(lat, lng, t.lat, t.lng) <= NEAR_KM) {
                        found.add(obj("id", t.id, "name", t.name, "latitude", t.lat, "longitude", t.lng));
                    }
                }
                boolean request = "1".equals(p.get("request"));
                Map<String, Object> reply = obj("error", false, "found", found.size(), "technician", found,
                        "request", request, "request_added", request && !found.isEmpty());
                if (request && !found.isEmpty()) {
                    Job r = new Job();
                    r.id = nextJob++;
                    r.user = a;
                    r.category = p.get("category");
                    r.reason = p.get("reason");
                    r.lat = r.userLat = lat;
                    r.lng = r.userLng = lng;
                    r.placeTime = now();
                    jobs.put(r.id, r);
                    reply.put("request_id", r.id);
                }
                return json(reply);
            }
            case "user/request_view.php": {
                if (j == null || j.user != a) {
                    return err("Request not found");
                }
                if (num(p.get("lat")) != 0 || num(p.get("lng")) != 0) {
                    j.userLat = num(p.get("lat"));
                    j.userLng = num(p.get("lng"));
                }
                Map<String, Object> reply = obj("error", false, "accepted", j.tech != null);
                if (j.tech != null) {
                    Account t = j.tech;
                    reply.put("technician_info", List.of(obj("full_name", t.name, "age", t.age, "work_experience", t.experience,
                            "mobile", t.mobile, "avatar", t.avatar, "lat", t.lat, "lng", t.lng)));
                    reply.put("started", !j.bTime.equals(NONE));
                    reply.put("progress_info", progress(j));
                    reply.put("rating_state", !j.finishTime.equals(NONE) && !j.rated);
                }
                return json(reply);
            }
            case "user/rating.php":
                if (j == null || j.user != a || j.finishTime.equals(NONE)) {
                    return err("This request cannot be rated yet");
                }
                j.stars = (int) num(p.get("star"));
                j.feed = p.get("feed");
                j.rated = true;
                return json(obj("error", false, "message", "Thank you for rating"));
            case "technician/technician_data.php": {
                if (p.get("fcm") != null && !"null".equals(p.get("fcm"))) {
                    a.fcm = p.get("fcm");
                }
                position(a, p);
                return json(obj("error", false,
                        "datas", List.of(obj("point", a.points, "status", a.status, "full_name", a.name, "avatar", a.avatar)),
                        "work_status", List.of(obj("pending", works(a, "pending").size(), "running", works(a, "running").size(),
                                "finished", works(a, "finished").size(), "all", works(a, "all").size()))));
            }
            case "technician/work_history.php": {
                List<Object> items = new ArrayList<>();
                for (Job r : works(a, p.get("type"))) {
                    items.add(0, obj("id", r.id, "accept_user", r.tech == null ? 0 : r.tech.id, "category", r.category,
                            "accept_time", r.acceptTime, "finish_time", r.finishTime, "category_icon", icon(r), "user_name", r.user.name));
                }
                return items.isEmpty() ? err("No work here yet") : json(obj("error", false, "items", items));
            }
            case "technician/work_view.php": {
                if (j == null) {
                    return err("Request not found");
                }
                position(a, p);
                if (j.tech != null && j.tech != a) {
                    return json(obj("error", false, "acceptable", false));
                }
                return json(obj("error", false, "acceptable", true,
                        "user_info", List.of(obj("full_name", j.user.name, "category", j.category, "reason_title", j.reason,
                                "mobile", j.user.mobile, "avatar", j.user.avatar, "lat", j.userLat, "lng", j.userLng)),
                        "accepted", j.acceptTime, "progress_info", progress(j), "show_map", j.tech == a && j.bTime.equals(NONE)));
            }
            case "technician/accept_work.php":
                if (j == null || j.tech != null) {
                    return err("This work is no longer open");
                }
                j.tech = a;
                j.acceptTime = now();
                return json(obj("error", false, "message", "Work accepted"));
            case "technician/ab_image.php": {
                String step = String.valueOf(p.get("type"));
                if (j == null || j.tech != a) {
                    return err("This work is not yours");
                } else if (step.equals("before") && j.bTime.equals(NONE)) {
                    j.bTime = now();
                    j.bImage = save(parts.get("work_image"), host);
                } else if (step.equals("after") && !j.bTime.equals(NONE) && j.aTime.equals(NONE)) {
                    j.aTime = now();
                    j.aImage = save(parts.get("work_image"), host);
                } else if (step.equals("finish") && !j.aTime.equals(NONE) && j.finishTime.equals(NONE)) {
                    j.finishTime = now();
                } else {
                    return err("This step is out of order");
                }
                return json(obj("error", false, "message", "Work updated: " + step));
            }
            case "technician/doc_upload.php":
                for (int i = 0; parts.containsKey("doc_image_" + i); i++) {
                    a.docs.add(save(parts.get("doc_image_" + i), host));
                }
                if (a.docs.isEmpty()) {
                    return err("No documents chosen");
                }
                if (a.status == 4) {
                    a.status = 3;
                }
                return json(obj("error", false, "message", "Documents submitted for review"));
        }
        return null;
    }

    /** pending: open requests of the technician's category; the others: the technician's own. */
    List<Job> works(Account t, String type) {
        List<Job> list = new ArrayList<>();
        for (Job r : jobs.values()) {
            boolean mine = r.tech == t, done = !r.finishTime.equals(NONE);
            if ("pending".equals(type) ? r.tech == null && Objects.equals(r.category, t.category)
                    : mine && ("all".equals(type) || "running".equals(type) && !done || "finished".equals(type) && done)) {
                list.add(r);
            }
        }
        return list;
    }

    List<Object> progress(Job j) {
        return List.of(obj("accept_time", j.acceptTime, "bimage_time", j.bTime, "before_image", j.bImage,
                "aimage_time", j.aTime, "after_image", j.aImage, "finish_time", j.finishTime));
    }

    List<Object> categoryList() {
        List<Object> list = new ArrayList<>();
        categories.forEach((name, icon) -> list.add(obj("name", name, "icon", icon)));
        return list;
    }

    String icon(Job r) {
        return categories.getOrDefault(r.category, "");
    }

    /** The app sends 0,0 until it has a location fix: that is no position. */
    void position(Account a, Map<String, String> p) {
        if (num(p.get("lat")) != 0 || num(p.get("lng")) != 0) {
            a.lat = num(p.get("lat"));
            a.lng = num(p.get("lng"));
        }
    }

    Account auth(Map<String, String> p, Map<String, Account> accounts) {
        Account a = accounts.get(p.get("mobile"));
        return a != null && a.hash != null && a.hash.equals(p.get("hash")) ? a : null;
    }

    String login(Account a) {
        a.hash = UUID.randomUUID().toString().replace("-", "");
        return json(obj("error", false, "mobile", a.mobile, "hash", a.hash, "login", true));
    }

    String save(byte[] data, String host) {
        if (data == null) {
            return NONE;
        }
        String name = (files.size() + 1) + ".jpg";
        files.put(name, data);
        return host + "/files/" + name;
    }

    void sms(String mobile, String code) {
        sent.put(mobile, code);
        System.out.println("SMS to " + mobile + ": your code is " + code);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371;
    }

    // ---- request parsing ----

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8),
                    e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to p, file parts (those with a filename) to files. */
    static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(body, sep, 0);
        while (i >= 0 && i + sep.length + 2 <= body.length && body[i + sep.length] != '-') {
            int start = i + sep.length + 2, next = indexOf(body, sep, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attribute(head, "name");
            if (attribute(head, "filename") != null) {
                files.put(name, data);
            } else {
                p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            i = next;
        }
    }

    static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int k = 0; k < what.length; k++) {
                if (data[i + k] != what[k]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- JSON replies ----

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    static String err(String message) {
        return json(obj("error", true, "message", message));
    }

    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sb.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.length() == 0 ? "{}" : sb.append('}').toString();
        }
        if (v instanceof Collection) {
            for (Object o : (Collection<?>) v) {
                sb.append(sb.length() == 0 ? "[" : ",").append(json(o));
            }
            return sb.length() == 0 ? "[]" : sb.append(']').toString();
        }
        if (v == null || v instanceof Number || v instanceof Boolean) {
            return String.valueOf(v);
        }
        sb.append('"');
        for (char c : v.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
