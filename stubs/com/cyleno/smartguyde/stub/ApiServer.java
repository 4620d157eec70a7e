/*
 * Stand-in for the app's own HTTP API server (member.config.DOMAIN + "/api/api.php?p=<route>"),
 * which cannot be had here. A small working server on 127.0.0.1 that keeps its state in memory:
 * members with passwords, sessions and profiles, Facebook links, SMS codes, photos, likes,
 * comments and notifications (and the framework demo's image uploads). Requests are
 * multipart/form-data POSTs; answers are {status, err_message, sdata, data}. Uploaded photos are
 * kept in a temp folder and served back under /image_upload/. The country list (countries.json),
 * the option lists (options.json) and the default profile picture (default.png) are read from this
 * file's folder.
 */
package com.cyleno.smartguyde.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer implements HttpHandler {
    /** Folder of countries.json, options.json and default.png. */
    static final File DATA = new File("stubs/com/cyleno/smartguyde/stub");
    static final String[] PROFILE = {"member_name", "email", "phone", "country_code", "gender", "age", "school", "subject", "hobby1", "hobby2", "hobby3"};

    // The store, shared with ChatServer when both run in one JVM; guarded by ApiServer.class.
    /** member_id -> profile, under the names sign_in answers in sdata (plus password). */
    static final Map<String, Map<String, String>> members = new LinkedHashMap<>();
    /** session_id -> member_id */
    static final Map<String, String> sessions = new HashMap<>();
    /** phone number -> SMS code not yet verified */
    static final Map<String, String> smsCodes = new HashMap<>();
    /** photo_id -> photo_id, member_id, photo (URL), description, time */
    static final Map<String, Map<String, String>> photos = new LinkedHashMap<>();
    /** photo_id -> member ids (or "udid:" + udid for guests) that like it */
    static final Map<String, Set<String>> likes = new HashMap<>();
    /** photo_id, member_id, comment, time */
    static final List<Map<String, String>> comments = new ArrayList<>();
    /** member_id (the photo's owner), photo_id, actor, comment (empty for a like), time */
    static final List<Map<String, String>> notifications = new ArrayList<>();
    static int lastPhotoId, lastFile;
    static String baseUrl = "http://127.0.0.1";
    static File folder;

    public final int port;
    private final HttpServer server;

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        this.port = server.getAddress().getPort();
        synchronized (ApiServer.class) {
            baseUrl = "http://127.0.0.1:" + this.port;
            if (folder == null) folder = Files.createTempDirectory("smartguyde-api").toFile();
        }
        log("API stand-in on " + baseUrl + "/api/api.php?p=<route>, photos in " + folder);
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = any free port). */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("API stand-in cannot start on port " + port, e);
        }
    }

    static void log(String text) {
        System.out.println("[stub] " + text);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] out;
        try {
            if (path.startsWith("/image_upload/")) {
                String name = new File(path).getName();
                File file = name.equals("default.png") ? new File(DATA, name) : new File(folder, name);
                if (!file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                out = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
            } else if (path.equals("/api/api.php")) {
                // fields may come in the query too, e.g. version/check's version from PIA_Apps_Checkupdate's url
                Map<String, String> fields = query(exchange.getRequestURI().getRawQuery());
                Map<String, byte[]> files = new HashMap<>();
                readForm(exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody().readAllBytes(), fields, files);
                String route = fields.getOrDefault("p", "");
                log(route + " " + fields + (files.isEmpty() ? "" : " + file " + files.keySet()));
                Map<String, Object> answer;
                synchronized (ApiServer.class) {
                    answer = answer(route, fields, files.get("upload"));
                }
                log("  -> " + JSONValue.toJSONString(answer));
                out = JSONValue.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> answer(String route, Map<String, String> f, byte[] upload) throws Exception {
        Map<String, String> me = member(f);
        switch (route) {
            case "member/sign_in": {
                String login = f("email", f).trim();
                for (Map<String, String> m : members.values()) {
                    if (!login.isEmpty() && (login.equalsIgnoreCase(m.get("email")) || login.equals(m.get("phone")))) {
                        return m.get("password").equals(f.get("password")) ? signIn(m) : error("Wrong password");
                    }
                }
                return error("No member with this email or phone number");
            }
            case "member/facebook_sign_in": {
                String facebookId = f("facebook_id", f);
                if (facebookId.isEmpty()) return error("Facebook sign-in failed");
                for (Map<String, String> m : members.values()) {
                    if (facebookId.equals(m.get("facebook_id"))) return signIn(m);
                }
                Map<String, String> m = newMember(f);
                m.put("member_name", f("name", f));
                m.put("facebook_id", facebookId);
                return signIn(m);
            }
            case "member/register": {
                // register shows a non-empty filename as the error message, so a failure is sent there too
                String problem = missing(f, "name", "password", "phone_no", "gender", "age");
                if (problem == null) problem = taken(f("email", f), f("phone_no", f), null);
                Map<String, Object> a = problem == null ? ok() : error(problem);
                a.put("filename", problem == null ? "" : problem);
                if (problem == null) {
                    Map<String, String> m = newMember(f);
                    m.put("member_name", f("name", f));
                    m.put("phone", f("phone_no", f));
                    m.put("password", f("password", f));
                    for (String key : PROFILE) if (f.containsKey(key)) m.put(key, f.get(key));
                    if (upload != null) m.put("photo", store(upload));
                    log("registered member " + m.get("member_id") + " " + m.get("member_name"));
                }
                return a;
            }
            case "member/forget": {
                String email = f("email", f).trim(), phone = f("phone_no", f).trim();
                if (email.isEmpty() && phone.isEmpty()) return error("Please fill in your email or phone number");
                for (Map<String, String> m : members.values()) {
                    if ((!email.isEmpty() && email.equalsIgnoreCase(m.get("email"))) || (!phone.isEmpty() && phone.equals(m.get("phone")))) {
                        log("password of member " + m.get("member_id") + " sent to " + (email.isEmpty() ? phone : email) + ": " + m.get("password"));
                        return ok();
                    }
                }
                return error("No member with this email or phone number");
            }
            case "member/send_sms_code": {
                String phone = f("phone_no", f).trim();
                if (phone.isEmpty()) return error("Please fill in your phone number");
                String code = String.valueOf(1000 + new Random().nextInt(9000));
                smsCodes.put(phone, code);
                log("SMS code for " + phone + ": " + code);
                return ok();
            }
            case "member/verify": {
                String phone = f("phone_no", f).trim();
                if (!smsCodes.containsKey(phone) || !smsCodes.get(phone).equals(f("verify_code", f).trim())) return error("Wrong verification code");
                smsCodes.remove(phone);
                return ok();
            }
            case "member/edit": {
                String problem = me == null ? "Please sign in again" : missing(f, "name", "phone");
                if (problem == null) problem = taken(f("email", f), f("phone", f), me);
                // a new password needs the old one, except for a Facebook member (who has none)
                if (problem == null && !f("new_password", f).isEmpty() && me.get("facebook_id").isEmpty()
                        && !me.get("password").equals(f("old_password", f))) problem = "Wrong old password";
                Map<String, Object> a = problem == null ? ok() : error(problem);
                if (problem == null) {
                    me.put("member_name", f("name", f));
                    for (String key : PROFILE) if (f.containsKey(key)) me.put(key, f.get(key));
                    if (!f("new_password", f).isEmpty()) me.put("password", f.get("new_password"));
                    if (upload != null) me.put("photo", store(upload));
                    a.put("sdata", new LinkedHashMap<>(me));
                }
                return a;
            }
            case "member/set_push_message": {
                if (me == null) return error("Please sign in again");
                me.put("push_message", f("push_message", f).equals("1") ? "1" : "0");
                Map<String, Object> a = ok();
                a.put("sdata", Collections.singletonMap("push_message", me.get("push_message")));
                return a;
            }
            case "member/country_code": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> c : readList(new File(DATA, "countries.json"))) {
                    // "0" is the list's "please choose" entry, not a country
                    if (!c.get("key").equals("0")) rows.add(row("country_code", c.get("key"), "country_name", label(c, f("lang", f))));
                }
                Map<String, Object> a = ok();
                a.put("data", rows);
                return a;
            }
            case "member/getUserOptionList": {
                Map<String, Object> lists;
                try (Reader r = new InputStreamReader(Files.newInputStream(new File(DATA, "options.json").toPath()), StandardCharsets.UTF_8)) {
                    lists = (Map<String, Object>) new JSONParser().parse(r);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("school", lists.get("school"));
                data.put("subject", lists.get("subject"));
                for (String hobby : new String[]{"hobby1", "hobby2", "hobby3"}) data.put(hobby, lists.get("hobby"));
                Map<String, Object> a = ok();
                a.put("data", data);
                return a;
            }
            case "member/notification_list": {
                if (me == null) return error("Please sign in again");
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> n : notifications) {
                    if (!n.get("member_id").equals(me.get("member_id"))) continue;
                    String actor = html(n.get("actor")), lang = f("lang", f);
                    String message = n.get("comment").isEmpty()
                            ? String.format(lang.equals("2") ? "<b>%s</b> 赞了你的照片" : lang.equals("3") ? "<b>%s</b> 讚好你的相片" : "<b>%s</b> likes your photo", actor)
                            : String.format(lang.equals("2") ? "<b>%s</b> 评论了你的照片：%s" : lang.equals("3") ? "<b>%s</b> 回應了你的相片：%s" : "<b>%s</b> commented on your photo: %s", actor, html(n.get("comment")));
                    rows.add(0, row("photo_id", n.get("photo_id"), "photo", photos.get(n.get("photo_id")).get("photo"), "message", message));
                }
                return page(rows, f);
            }
            case "version/check": {
                // 2 when the sent version is a major version behind, 1 when it is older, else 0
                String current = System.getProperty("smartguyde.server_version", "1.0"), sent = f("version", f);
                int[] have = version(sent), latest = version(current);
                Map<String, Object> a = ok();
                a.put("status", sent.isEmpty() ? 0 : have[0] < latest[0] ? 2 : Arrays.compare(have, latest) < 0 ? 1 : 0);
                a.put("sdata", Collections.singletonMap("version", current));
                return a;
            }
            case "image/upload": {
                // the framework demo's upload: the picture is kept, its file name answered
                Map<String, Object> a = upload == null ? error("No photo") : ok();
                if (upload != null) a.put("filename", new File(store(upload)).getName());
                return a;
            }
            case "photo/upload": {
                // upload reads a filename holding the character '0' as a failure
                String problem = me == null ? "Please sign in again" : upload == null ? "No photo" : null;
                Map<String, Object> a = problem == null ? ok() : error(problem);
                a.put("filename", problem == null ? "" : "0");
                if (problem == null) {
                    String id = String.valueOf(++lastPhotoId), url = store(upload);
                    photos.put(id, row("photo_id", id, "member_id", me.get("member_id"), "photo", url,
                            "description", f("description", f), "time", String.valueOf(System.currentTimeMillis())));
                    a.put("sdata", row("photo_id", id, "photo", url));
                }
                return a;
            }
            case "photo/explore_android":
                return page(grid(new ArrayList<>(photos.values()), 3), f);
            case "photo/myupload_android": {
                if (me == null) return error("Please sign in again");
                List<Map<String, String>> own = new ArrayList<>();
                for (Map<String, String> p : photos.values()) if (p.get("member_id").equals(me.get("member_id"))) own.add(p);
                return page(grid(own, 4), f);
            }
            case "photo/detail": {
                Map<String, String> p = photos.get(f("photo_id", f));
                if (p == null) return error("This photo does not exist");
                Map<String, String> owner = members.get(p.get("member_id"));
                Map<String, String> s = row("photo", p.get("photo"), "description", p.get("description"), "name", owner.get("member_name"),
                        "time", time(p.get("time")), "member_id", owner.get("member_id"));
                for (String key : new String[]{"school", "subject", "hobby1", "hobby2", "hobby3", "age", "gender"}) s.put(key, owner.get(key));
                s.put("like_count", String.valueOf(likes(p).size()));
                s.put("liked", likes(p).contains(liker(f)) ? "1" : "0");
                Map<String, Object> a = ok();
                a.put("sdata", s);
                return a;
            }
            case "photo/like": {
                Map<String, String> p = photos.get(f("photo_id", f));
                if (p == null) return error("This photo does not exist");
                if (me == null && !f("member_id", f).isEmpty() && !f("member_id", f).equals("0")) return error("Please sign in again");
                if (likes(p).add(liker(f)) && (me == null || !me.get("member_id").equals(p.get("member_id")))) {
                    notifications.add(row("member_id", p.get("member_id"), "photo_id", p.get("photo_id"),
                            "actor", me == null ? "Someone" : me.get("member_name"), "comment", ""));
                }
                Map<String, Object> a = ok();
                a.put("sdata", Collections.singletonMap("like_count", String.valueOf(likes(p).size())));
                return a;
            }
            case "photo/comment": {
                Map<String, String> p = photos.get(f("photo_id", f));
                if (me == null) return error("Please sign in again");
                if (p == null) return error("This photo does not exist");
                if (f("comment", f).trim().isEmpty()) return error("Please write a comment");
                comments.add(row("photo_id", p.get("photo_id"), "member_id", me.get("member_id"), "comment", f.get("comment"),
                        "time", String.valueOf(System.currentTimeMillis())));
                if (!me.get("member_id").equals(p.get("member_id"))) {
                    notifications.add(row("member_id", p.get("member_id"), "photo_id", p.get("photo_id"), "actor", me.get("member_name"), "comment", f.get("comment")));
                }
                return ok();
            }
            case "photo/detail_like_message":
            case "photo/like_message": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> c : comments) {
                    if (!c.get("photo_id").equals(f("photo_id", f))) continue;
                    Map<String, String> writer = members.get(c.get("member_id"));
                    rows.add(0, row("photo", writer.get("photo"), "member_name", writer.get("member_name"), "comment", c.get("comment"), "time", time(c.get("time"))));
                }
                Map<String, Object> a = page(rows, f);
                a.put("sdata", Collections.singletonMap("total_message", String.valueOf(rows.size())));
                return a;
            }
            case "photo/delete": {
                if (me == null) return error("Please sign in again");
                List<String> deleted = new ArrayList<>();
                for (String id : f("photo_id", f).split(",")) {
                    Map<String, String> p = photos.get(id.trim());
                    if (p == null || !p.get("member_id").equals(me.get("member_id"))) continue;
                    photos.remove(p.get("photo_id"));
                    likes.remove(p.get("photo_id"));
                    comments.removeIf(c -> c.get("photo_id").equals(p.get("photo_id")));
                    notifications.removeIf(n -> n.get("photo_id").equals(p.get("photo_id")));
                    new File(folder, new File(p.get("photo")).getName()).delete();
                    deleted.add(p.get("photo_id"));
                }
                if (deleted.isEmpty()) return error("No photo of yours to delete");
                Map<String, Object> a = ok();
                a.put("sdata", Collections.singletonMap("photo_id", String.join(",", deleted)));
                return a;
            }
            default:
                return error("Unknown route " + route);
        }
    }

    /** The member that member_id and session_id sign in, or null. */
    private static Map<String, String> member(Map<String, String> f) {
        String id = sessions.get(f("session_id", f));
        return id != null && id.equals(f.get("member_id")) ? members.get(id) : null;
    }

    private static Map<String, String> newMember(Map<String, String> f) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("member_id", String.valueOf(members.size() + 1));
        for (String key : PROFILE) m.put(key, "");
        for (String key : new String[]{"school", "subject", "hobby1", "hobby2", "hobby3"}) m.put(key, "0");
        m.put("password", "");
        m.put("photo", baseUrl + "/image_upload/default.png");
        m.put("facebook_id", "");
        m.put("push_message", "1");
        members.put(m.get("member_id"), m);
        return m;
    }

    /** The member's name and photo for the chat, from the member data. */
    static synchronized Map<String, String> chatMember(String id) {
        Map<String, String> m = members.get(id);
        return row("id", id, "member_name", m == null ? "Member " + id : m.get("member_name"),
                "photo", m == null ? baseUrl + "/image_upload/default.png" : m.get("photo"));
    }

    private static Map<String, Object> signIn(Map<String, String> m) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, m.get("member_id"));
        Map<String, String> s = new LinkedHashMap<>(m);
        s.put("session_id", session);
        Map<String, Object> a = ok();
        a.put("sdata", s);
        return a;
    }

    /** Why the email or phone number cannot be used by this member (null: new member), or null. */
    private static String taken(String email, String phone, Map<String, String> me) {
        if (!email.isEmpty() && !email.contains("@")) return "Please fill in a valid email";
        for (Map<String, String> m : members.values()) {
            if (m == me) continue;
            if (!email.isEmpty() && email.equalsIgnoreCase(m.get("email"))) return "This email is already used";
            if (!phone.isEmpty() && phone.equals(m.get("phone"))) return "This phone number is already used";
        }
        return null;
    }

    private static String missing(Map<String, String> f, String... keys) {
        for (String key : keys) if (f(key, f).trim().isEmpty()) return "Please fill in " + key;
        return null;
    }

    /** Writes the photo into the temp folder and answers its URL. */
    private static String store(byte[] jpeg) throws IOException {
        String name = "upload_" + (++lastFile) + ".jpg";
        Files.write(new File(folder, name).toPath(), jpeg);
        return baseUrl + "/image_upload/" + name;
    }

    private static Set<String> likes(Map<String, String> p) {
        return likes.computeIfAbsent(p.get("photo_id"), k -> new HashSet<>());
    }

    /** A signed-in liker counts by member id, a guest by device id. */
    private static String liker(Map<String, String> f) {
        String id = f("member_id", f);
        return id.isEmpty() || id.equals("0") ? "udid:" + f("udid", f) : id;
    }

    /** Photos in rows of perRow: photo_id1.., photo1..; an empty photo_idN is a blank cell. */
    private static List<Map<String, String>> grid(List<Map<String, String>> list, int perRow) {
        Collections.reverse(list);
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < list.size(); i += perRow) {
            Map<String, String> row = new LinkedHashMap<>();
            for (int x = 1; x <= perRow; x++) {
                Map<String, String> p = i + x - 1 < list.size() ? list.get(i + x - 1) : null;
                row.put("photo_id" + x, p == null ? "" : p.get("photo_id"));
                row.put("photo" + x, p == null ? "" : p.get("photo"));
            }
            rows.add(row);
        }
        return rows;
    }

    /** Page pageno (from 1) of pagesize rows; past the last page the data is empty. */
    private static Map<String, Object> page(List<Map<String, String>> rows, Map<String, String> f) {
        int size = number(f.get("pagesize"), 10), no = number(f.get("pageno"), 1);
        int from = Math.min(rows.size(), Math.max(0, (no - 1) * size));
        Map<String, Object> a = ok();
        a.put("data", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
        return a;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("status", 1);
        a.put("err_message", "");
        return a;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("status", 0);
        a.put("err_message", message);
        return a;
    }

    static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) row.put(keysAndValues[i], keysAndValues[i + 1]);
        return row;
    }

    private static String f(String key, Map<String, String> f) {
        return f.getOrDefault(key, "");
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static int[] version(String text) {
        String[] parts = text.split("\\.");
        int[] v = new int[3];
        for (int i = 0; i < Math.min(3, parts.length); i++) v[i] = number(parts[i], 0);
        return v;
    }

    /** The label for config.lang: "2" zh, "3" hk, else en. */
    private static String label(Map<String, String> element, String lang) {
        return element.get(lang.equals("2") ? "zh" : lang.equals("3") ? "hk" : "en");
    }

    private static String time(String millis) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(Long.parseLong(millis)));
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static List<Map<String, String>> readList(File file) throws Exception {
        try (Reader r = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return (List<Map<String, String>>) new JSONParser().parse(r);
        }
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return fields;
    }

    /** Splits a multipart/form-data body into its text fields and its file parts. */
    private static void readForm(String contentType, byte[] body, Map<String, String> fields, Map<String, byte[]> files) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) return;
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headers = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, headers);
            int end = indexOf(body, blank, headers);
            if (next < 0 || end < 0 || end > next) break;
            String head = new String(body, headers, end - headers, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                byte[] content = Arrays.copyOfRange(body, end + 4, Math.max(end + 4, next - 2));
                if (head.contains("filename=")) files.put(name.group(1), content);
                else fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }
}
