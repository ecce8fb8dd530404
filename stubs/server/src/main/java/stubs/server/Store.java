package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the data behind the sso, prps, dc and device services (users, parent-child links,
 * learning data, chat, devices, coupons, captchas) plus the OSS object store and the uploaded logs.
 * Everything lives in memory, seeded from seed.json; call(...) answers one API request.
 */
public class Store {

    static final int PAGE_SIZE = 10; // SystemUtils.getPageSize()
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] SUBJECTS = {"10000", "20000", "30000"};
    static final String[] WEEK = {"一", "二", "三", "四", "五", "六", "日"};

    private final String base;
    private final JSONObject db;
    private final List<String> log = new ArrayList<String>();
    private final Map<String, String[]> captchas = new LinkedHashMap<String, String[]>(); // phone -> code, issued ms, verified
    private final Map<String, byte[]> objects = new LinkedHashMap<String, byte[]>();       // bucket/key -> bytes
    private final List<byte[]> uploadedLogs = new ArrayList<byte[]>();
    private final Random random = new Random();

    public Store(String seedText, String base) {
        this.base = base;
        db = JSON.parseObject(seedText.replace("{base}", base), Feature.OrderedField);
        expandDates(db);
        for (JSONObject c : list("children")) {
            c.put("age", age(c.getString("birthday")));
        }
        for (JSONObject r : list("checkups")) {
            r.put("dayweek", WEEK[LocalDate.parse(r.getString("testdate")).getDayOfWeek().getValue() - 1]);
        }
        for (String k : new String[]{"feedback", "pushes"}) {
            db.put(k, new JSONArray());
        }
    }

    // ---------------------------------------------------------------- test access

    public synchronized void log(String line) {
        log.add(line);
        System.out.println("[BackEnd] " + line);
    }

    public synchronized List<String> logLines() {
        return new ArrayList<String>(log);
    }

    public synchronized String lastCaptcha(String phone) {
        String[] c = captchas.get(phone);
        return c == null ? null : c[0];
    }

    /** A parent found by uguid, phone or account name (copy), or null. */
    public synchronized JSONObject parent(String idOrPhone) {
        JSONObject p = findParent(idOrPhone);
        return p == null ? null : copy(p);
    }

    public synchronized JSONObject child(String uguid) {
        JSONObject c = find("children", "uguid", uguid);
        return c == null ? null : copy(c);
    }

    public synchronized JSONArray childrenOf(String parentUguid) {
        return copy(childList(parentUguid));
    }

    public synchronized JSONArray chats(String a, String b) {
        return copy(chatList(a, b));
    }

    public synchronized JSONObject device(String code) {
        JSONObject d = find("devices", "device_code", code);
        return d == null ? null : copy(d);
    }

    public synchronized JSONArray coupons(String parentUguid) {
        return copy(filter("coupons", "parent", parentUguid));
    }

    public synchronized JSONArray feedback() {
        return copy(list("feedback"));
    }

    public synchronized JSONArray pushes() {
        return copy(list("pushes"));
    }

    public synchronized byte[] object(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    public synchronized List<byte[]> uploadedLogs() {
        return new ArrayList<byte[]>(uploadedLogs);
    }

    public synchronized void setVip(String childUguid, long vipTime) {
        JSONObject c = find("children", "uguid", childUguid);
        if (c == null) {
            throw new IllegalArgumentException("no child " + childUguid);
        }
        c.put("vip_time", vipTime);
    }

    public synchronized void addCoupon(String parentUguid, String code, int days) {
        JSONObject r = new JSONObject(true);
        r.put("parent", parentUguid);
        r.put("recharge_code", code);
        r.put("day_time", String.valueOf(days));
        db.getJSONArray("coupons").add(r);
    }

    public synchronized void setLatestVersion(String version) {
        db.getJSONObject("version").put("latest", version);
    }

    // ---------------------------------------------------------------- objects, files, logs

    synchronized void putObject(String bucket, String key, byte[] bytes) {
        objects.put(bucket + "/" + key, bytes);
    }

    synchronized boolean deleteObject(String bucket, String key) {
        return objects.remove(bucket + "/" + key) != null;
    }

    synchronized void addUploadedLog(byte[] bytes) {
        uploadedLogs.add(bytes);
    }

    /** Color (RRGGBB) of a seeded picture, "" for a seeded recording, null if unknown. */
    synchronized String seededFile(String name) {
        JSONObject f = find("files", "name", name);
        return f == null ? null : (f.containsKey("color") ? f.getString("color") : "");
    }

    // ---------------------------------------------------------------- API

    /** Answers one request: svcPath is e.g. "prps/mana/find"; the reply is {code, data?}, or null for an unknown path. */
    public synchronized JSONObject call(String svcPath, JSONObject q) {
        switch (svcPath) {
            case "sso/user/login": return login(q);
            case "sso/user/bindingPush": return bindingPush(q);
            case "sso/user/deviceLogin": return deviceLogin(q);
            case "sso/user/registerCaptcha": return registerCaptcha(q);
            case "sso/user/checkCaptcha": return checkCaptcha(q);
            case "sso/user/update": return updateUser(q);
            case "sso/user/getNewestUserInfo": return newestUserInfo(q);
            case "sso/user/getUseVolumeExchange": return useCoupon(q);
            case "prps/mana/binding": return bindChild(q);
            case "prps/mana/dchild": return removeChild(q);
            case "prps/mana/find": {
                JSONObject p = findParent(q.getString("uguid"));
                return p == null ? reply(404) : reply(200, publicChildren(childList(p.getString("uguid"))));
            }
            case "prps/mana/updateinfo": return updateChild(q);
            case "prps/mana/ques": return q.containsKey("qguid") ? answers(q) : homework(q);
            case "prps/mana/getUserFun": return q.containsKey("fun_code") ? comments(q) : shares(q);
            case "prps/mana/location": return childLocation(q);
            case "prps/record/getStudyInfo": return studyInfo(q);
            case "prps/record/status": return examStats(q);
            case "prps/record/getRobotOneTime": return checkup(q);
            case "prps/record/getRecharge": {
                JSONObject p = findParent(q.getString("uguid"));
                if (p == null) return reply(404);
                JSONArray out = new JSONArray();
                for (JSONObject c : filter("coupons", "parent", p.getString("uguid"))) {
                    out.add(pick(c, "recharge_code", "day_time"));
                }
                return reply(200, out);
            }
            case "prps/chat/find": return chatFind(q);
            case "prps/chat/add": return chatAdd(q);
            case "dc/version/update": return versionUpdate(q);
            case "dc/version/suggest": {
                if (blank(q.getString("content"))) return reply(400);
                JSONObject f = pick(q, "uguid", "content", "contact");
                f.put("time", now());
                db.getJSONArray("feedback").add(f);
                return reply(200);
            }
            case "device/getMyAiDeviceList": {
                JSONArray out = new JSONArray();
                String pr = q.getString("pr_uguid");
                if (!blank(pr)) {
                    for (JSONObject d : filter("devices", "pr_uguid", pr)) out.add(deviceInfo(d));
                }
                return reply(200, out);
            }
            case "device/getAiDeviceEstablishInfo": {
                JSONObject d = find("devices", "device_code", q.getString("device_code"));
                return d == null ? reply(404) : reply(200, deviceInfo(d));
            }
            case "device/establishBinding": return bindDevice(q);
            case "device/removeBinding": {
                JSONObject d = find("devices", "device_code", q.getString("device_code"));
                if (d == null || blank(q.getString("pr_uguid")) || !q.getString("pr_uguid").equals(d.getString("pr_uguid"))) {
                    return reply(404);
                }
                d.remove("pr_uguid");
                d.remove("st_uguid");
                return reply(200);
            }
            case "device/watch/getWatchInfo": return watchInfo(q);
            case "device/watch/getWatchLocation": {
                String code = q.getString("iwatch_code");
                if (find("devices", "device_code", code) == null) return reply(404);
                return reply(200, track(filter("watch_locations", "iwatch_code", code), q.getIntValue("type")));
            }
            default: return null;
        }
    }

    // sso ------------------------------------------------------------------

    private JSONObject login(JSONObject q) {
        String name = q.getString("uname"), psw = q.getString("psw");
        if (blank(name) || psw == null) return reply(400);
        if ("1".equals(q.getString("type"))) {
            JSONObject c = find("children", "account", name);
            if (c == null) return reply(404);
            return psw.equals(c.getString("password")) ? reply(200, publicChild(c)) : reply(403);
        }
        if (!"2".equals(q.getString("type"))) return reply(400);
        JSONObject p = find("parents", "uphone", name);
        if (p == null) p = find("parents", "uname", name);
        if (p == null) return reply(404);
        return psw.equals(p.getString("psw")) ? reply(200, userBean(p)) : reply(403);
    }

    private JSONObject bindingPush(JSONObject q) {
        if (blank(q.getString("uguid"))) return reply(400); // no account known yet
        JSONObject r = pick(q, "uguid", "deviceid");
        JSONArray pushes = db.getJSONArray("pushes");
        for (int i = pushes.size() - 1; i >= 0; i--) {
            if (String.valueOf(pushes.getJSONObject(i).getString("deviceid")).equals(q.getString("deviceid"))) pushes.remove(i);
        }
        pushes.add(r);
        return reply(200);
    }

    private JSONObject deviceLogin(JSONObject q) {
        String deviceId = q.getString("deviceid");
        if (blank(deviceId)) return reply(400);
        JSONObject p = find("parents", "deviceid", deviceId);
        if (p == null) {
            int n = 100001 + db.getJSONArray("parents").size();
            p = new JSONObject(true);
            p.put("uid", String.valueOf(n));
            p.put("uguid", "G-" + n);
            p.put("uname", "");
            p.put("uphone", "");
            p.put("psw", "");
            p.put("nickname", "游客" + n);
            p.put("faceurl", "");
            p.put("integral", "0");
            p.put("credit", "0");
            p.put("usr_type", "0");
            p.put("usr_state", "0");
            p.put("deviceid", deviceId);
            db.getJSONArray("parents").add(p);
            log("guest parent " + p.getString("uguid") + " created for device " + deviceId);
        }
        return reply(200, userBean(p));
    }

    private JSONObject registerCaptcha(JSONObject q) {
        String phone = q.getString("phone");
        if (blank(phone) || !phone.matches("1\\d{10}")) return reply(404);
        boolean owned = find("parents", "uphone", phone) != null;
        if ("2".equals(q.getString("type")) && owned) return reply(409);
        if ("201".equals(q.getString("type")) && !owned) return reply(404);
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis()), "0"});
        log("SMS to " + phone + ": captcha " + code);
        return reply(200);
    }

    private JSONObject checkCaptcha(JSONObject q) {
        String phone = q.getString("phone"), code = q.getString("captcha");
        if (blank(phone) || blank(code)) return reply(404);
        String[] c = captchas.get(phone);
        if (c == null || System.currentTimeMillis() - Long.parseLong(c[1]) > 10 * 60 * 1000L) return reply(408);
        if (!c[0].equals(code.trim())) return reply(403);
        c[2] = "1";
        return reply(200);
    }

    private JSONObject updateUser(JSONObject q) {
        String uguid = q.getString("uguid");
        if (q.containsKey("newpsw") || q.containsKey("phone")) {
            String phone = q.getString("phone"), psw = q.getString("newpsw");
            String[] c = captchas.get(phone == null ? "" : phone);
            if (blank(phone) || blank(psw)) return reply(400);
            if (c == null || !"1".equals(c[2])) return reply(403); // phone not verified by checkCaptcha
            JSONObject owner = find("parents", "uphone", phone);
            if (owner == null) { // bind the phone to the logged-in account
                owner = findParent(uguid);
                if (owner == null) return reply(404);
                owner.put("uphone", phone);
                owner.put("usr_type", "2");
            }
            owner.put("psw", psw);
            captchas.remove(phone);
            return reply(200);
        }
        JSONObject u = findParent(uguid);
        if (u == null) u = find("children", "uguid", uguid);
        if (u == null) return reply(404);
        boolean changed = false;
        if (!blank(q.getString("nickname"))) {
            u.put("nickname", q.getString("nickname").trim());
            changed = true;
        }
        if (!blank(q.getString("faceurl"))) {
            u.put("faceurl", objectUrl("ax-sso-oss", q.getString("faceurl")));
            changed = true;
        }
        return reply(changed ? 200 : 400);
    }

    private JSONObject newestUserInfo(JSONObject q) {
        String uguid = q.getString("uguid");
        JSONObject c = find("children", "uguid", uguid);
        if (c != null) return reply(200, publicChild(c));
        JSONObject p = findParent(uguid);
        // a parent guid (MyChilder after the device login) gets the list of its children
        return p == null ? reply(404) : reply(200, publicChildren(childList(p.getString("uguid"))));
    }

    private JSONObject useCoupon(JSONObject q) {
        JSONObject c = find("children", "uguid", q.getString("sguid"));
        String code = q.getString("rechargeCode");
        if (c == null || blank(code)) return reply(404);
        JSONObject coupon = find("coupons", "recharge_code", code);
        if (coupon == null) return reply(404);
        if (!linked(coupon.getString("parent"), c.getString("uguid"))) return reply(403);
        db.getJSONArray("coupons").remove(coupon);
        c.put("vip_time", Math.max(0, c.getLongValue("vip_time")) + coupon.getLongValue("day_time"));
        return reply(200);
    }

    // prps -----------------------------------------------------------------

    private JSONObject bindChild(JSONObject q) {
        JSONObject p = findParent(q.getString("uguid"));
        JSONObject c = find("children", "uguid", q.getString("sguid"));
        if (p == null || c == null) return reply(400);
        if (linked(p.getString("uguid"), c.getString("uguid"))) return reply(404);
        JSONObject l = new JSONObject(true);
        l.put("parent", p.getString("uguid"));
        l.put("child", c.getString("uguid"));
        l.put("relation", q.containsKey("relation") ? q.getString("relation") : "4");
        db.getJSONArray("links").add(l);
        return reply(200);
    }

    private JSONObject removeChild(JSONObject q) {
        JSONArray links = db.getJSONArray("links");
        for (int i = 0; i < links.size(); i++) {
            JSONObject l = links.getJSONObject(i);
            if (l.getString("parent").equals(q.getString("uguid")) && l.getString("child").equals(q.getString("sguid"))) {
                links.remove(i);
                return reply(200);
            }
        }
        return reply(404);
    }

    private JSONObject updateChild(JSONObject q) {
        JSONObject c = find("children", "uguid", q.getString("uguid"));
        if (c == null) return reply(404);
        if (!blank(q.getString("gcode"))) {
            c.put("gcode", q.getString("gcode"));
        } else if (!blank(q.getString("editionCode"))) {
            int i = java.util.Arrays.asList(SUBJECTS).indexOf(q.getString("subjectCode"));
            if (i < 0) return reply(400);
            c.put(new String[]{"chinese_code", "math_code", "english_code"}[i], q.getString("editionCode"));
        } else if (!blank(q.getString("school"))) {
            c.put("school", q.getString("school").trim());
        } else if (!blank(q.getString("birthday"))) {
            String b = q.getString("birthday").trim();
            if (!b.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) return reply(400);
            c.put("birthday", b);
            c.put("age", age(b));
        } else {
            return reply(400);
        }
        return reply(200);
    }

    private JSONObject homework(JSONObject q) {
        JSONObject c = find("children", "uguid", q.getString("uguid"));
        if (c == null) return reply(404);
        List<JSONObject> hws = filter("homework", "uguid", c.getString("uguid"));
        sortDesc(hws, "qdate");
        JSONArray out = new JSONArray();
        for (JSONObject h : page(hws, q.getString("page"))) {
            JSONObject r = pick(h, "qguid", "sname", "qdate", "qcontent", "record");
            r.put("anum", String.valueOf(h.getJSONArray("answers").size()));
            r.put("nickname", c.getString("nickname"));
            r.put("faceurl", c.getString("faceurl"));
            r.put("images", images(h));
            out.add(r);
        }
        return reply(200, out);
    }

    private JSONObject answers(JSONObject q) {
        JSONObject h = find("homework", "qguid", q.getString("qguid"));
        if (h == null) return reply(404);
        JSONArray out = new JSONArray();
        for (JSONObject a : page(objects(h.getJSONArray("answers")), q.getString("page"))) {
            JSONObject r = pick(a, "sname", "adate", "acontent", "record", "nickname", "faceurl");
            r.put("images", images(a));
            out.add(r);
        }
        return reply(200, out);
    }

    private JSONObject shares(JSONObject q) {
        JSONObject c = find("children", "uguid", q.getString("uguid"));
        if (c == null) return reply(404);
        List<JSONObject> list = filter("shares", "uguid", c.getString("uguid"));
        sortDesc(list, "time");
        JSONArray out = new JSONArray();
        for (JSONObject s : page(list, q.getString("page"))) {
            JSONObject r = pick(s, "fun_code", "time", "fun_content", "record");
            r.put("comment_num", String.valueOf(s.getJSONArray("comments").size()));
            r.put("nickname", c.getString("nickname"));
            r.put("faceurl", c.getString("faceurl"));
            r.put("images", images(s));
            out.add(r);
        }
        return reply(200, out);
    }

    private JSONObject comments(JSONObject q) {
        JSONObject s = find("shares", "fun_code", q.getString("fun_code"));
        if (s == null) return reply(404);
        JSONArray out = new JSONArray();
        for (JSONObject c : page(objects(s.getJSONArray("comments")), q.getString("page"))) {
            JSONObject r = pick(c, "nickname", "time", "faceurl", "comment_content", "record");
            r.put("images", images(c));
            out.add(r);
        }
        return reply(200, out);
    }

    private JSONObject childLocation(JSONObject q) {
        String uguid = q.getString("uguid");
        if (find("children", "uguid", uguid) == null) return reply(404);
        List<JSONObject> all = filter("locations", "uguid", uguid);
        int type = q.getIntValue("type");
        if (type == 1) { // current position: the latest one, or no data
            sortDesc(all, "location_time");
            return all.isEmpty() ? reply(200) : reply(200, copy(all.get(0)));
        }
        if (type < 2 || type > 4) return reply(400);
        return reply(200, track(all, type));
    }

    private JSONObject studyInfo(JSONObject q) {
        String uguid = q.getString("uguid"), type = q.getString("type"), subject = q.getString("subject_code");
        if (find("children", "uguid", uguid) == null) return reply(404);
        int timeType = q.getIntValue("time_type");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject r : filter("records", "uguid", uguid)) {
            if (!r.getString("type").equals(type)) continue;
            if (!blank(subject) && !subject.equals(r.getString("subject_code"))) continue;
            if (!inPeriod(r.getString("time"), timeType == 1 ? 2 : timeType == 2 ? 3 : 4)) continue;
            list.add(r);
        }
        sortDesc(list, "time");
        JSONArray out = new JSONArray();
        for (JSONObject r : page(list, q.getString("page"))) out.add(pick(r, "resource_name", "operator_desc", "time"));
        return reply(200, out);
    }

    private JSONObject examStats(JSONObject q) {
        JSONObject c = find("children", "uguid", q.getString("uguid"));
        if (c == null) return reply(404);
        JSONArray out = new JSONArray();
        int total = 0, right = 0;
        for (String subject : new String[]{"语文", "数学", "英语"}) {
            int n = 0, r = 0;
            for (JSONObject e : filter("exams", "uguid", c.getString("uguid"))) {
                if (subject.equals(e.getString("subject"))) {
                    n += e.getIntValue("total_question_num");
                    r += e.getIntValue("total_question_right_num");
                }
            }
            out.add(ekao(c, n, r));
            total += n;
            right += r;
        }
        out.add(ekao(c, total, right));
        return reply(200, out);
    }

    private JSONObject checkup(JSONObject q) {
        JSONObject c = find("children", "uguid", q.getString("uguid"));
        if (c == null) return reply(404);
        JSONObject r = new JSONObject(true);
        r.put("stusr", publicChild(c));
        JSONArray rec = new JSONArray();
        for (JSONObject t : filter("checkups", "uguid", c.getString("uguid"))) {
            rec.add(pick(t, "robot_code", "result", "summary", "testdate", "dayweek", "amount_correct"));
        }
        r.put("record", rec);
        return reply(200, r);
    }

    private JSONObject chatFind(JSONObject q) {
        String a = q.getString("uguid"), b = q.getString("fguid"), begin = q.getString("begin");
        if (blank(a) || blank(b)) return reply(400);
        List<JSONObject> list = chatList(a, b); // ascending ids
        int end = list.size();
        if (!blank(begin) && !"0".equals(begin)) { // messages older than that id
            long before;
            try {
                before = Long.parseLong(begin.trim());
            } catch (NumberFormatException e) {
                return reply(400);
            }
            end = 0;
            while (end < list.size() && list.get(end).getLongValue("id") < before) end++;
        }
        return reply(200, copy(list.subList(Math.max(0, end - PAGE_SIZE), end)));
    }

    private JSONObject chatAdd(JSONObject q) {
        String a = q.getString("uguid"), b = q.getString("fguid");
        if (blank(a) || blank(b)) return reply(400);
        long id = 0;
        for (JSONObject m : list("chats")) id = Math.max(id, m.getLongValue("id"));
        JSONObject m = new JSONObject(true);
        m.put("id", String.valueOf(id + 1));
        m.put("uguid", a);
        m.put("fguid", b);
        m.put("date", now());
        m.put("message", q.getString("message") == null ? "" : q.getString("message"));
        String file = q.getString("filename");
        String bucket = "axstps-oss";
        for (String k : objects.keySet()) {
            if (file != null && k.endsWith("/" + file)) bucket = k.substring(0, k.length() - file.length() - 1);
        }
        m.put("fileurl", blank(file) ? "" : objectUrl(bucket, file));
        m.put("type", q.getString("type"));
        db.getJSONArray("chats").add(m);
        return reply(200);
    }

    // dc, device -------------------------------------------------------------

    private JSONObject versionUpdate(JSONObject q) {
        JSONObject v = db.getJSONObject("version");
        if (compareVersions(q.getString("version"), v.getString("latest")) >= 0) return reply(404);
        JSONObject r = pick(v, "content", "force_tag");
        r.put("downurl", base + "files/app.apk");
        return reply(200, r);
    }

    private JSONObject bindDevice(JSONObject q) {
        JSONObject d = find("devices", "device_code", q.getString("device_code"));
        JSONObject p = findParent(q.getString("pr_uguid"));
        if (d == null || p == null) return reply(404);
        String pr = p.getString("uguid"), st = q.getString("st_uguid");
        if (!blank(d.getString("pr_uguid")) && !pr.equals(d.getString("pr_uguid"))) return reply(409);
        if (!blank(st) && !linked(pr, st)) return reply(403);
        d.put("pr_uguid", pr);
        if (blank(st)) d.remove("st_uguid"); else d.put("st_uguid", st);
        if (!blank(q.getString("device_type"))) d.put("device_type", q.getString("device_type"));
        d.put("establish_time", now());
        return reply(200);
    }

    private JSONObject watchInfo(JSONObject q) {
        JSONObject d = find("devices", "device_code", q.getString("iwatch_code"));
        if (d == null) return reply(404);
        JSONObject r = pick(d, "pr_uguid", "st_uguid", "phone_no", "pass_word", "establish_time", "last_online_time", "status",
                "energy", "signal_intensity", "family_no1", "family_no2", "sos_no", "work_mode", "call_mode", "bell_set", "coordinate");
        r.put("iwatch_code", d.getString("device_code"));
        List<JSONObject> locs = filter("watch_locations", "iwatch_code", d.getString("device_code"));
        sortDesc(locs, "location_time");
        if (!locs.isEmpty()) r.put("location", copy(locs.get(0)));
        return reply(200, r);
    }

    private JSONObject deviceInfo(JSONObject d) {
        JSONObject r = pick(d, "device_code", "device_type", "phone_no", "pr_uguid", "st_uguid");
        JSONObject c = find("children", "uguid", d.getString("st_uguid"));
        if (c != null) r.put("st_nickname", c.getString("nickname"));
        return r;
    }

    // ---------------------------------------------------------------- helpers

    static JSONObject reply(int code) {
        return reply(code, null);
    }

    static JSONObject reply(int code, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        if (data != null) r.put("data", data);
        return r;
    }

    private JSONObject userBean(JSONObject p) {
        JSONObject u = pick(p, "uid", "uguid", "nickname", "uphone", "faceurl", "integral", "credit", "usr_type", "usr_state");
        u.put("usr_vip_time_days", 0);
        u.put("stcount", childList(p.getString("uguid")).size());
        u.put("usr_vip_time", "");
        return u;
    }

    private JSONObject publicChild(JSONObject c) {
        JSONObject r = copy(c);
        r.remove("account");
        r.remove("password");
        return r;
    }

    private JSONArray publicChildren(List<JSONObject> list) {
        JSONArray out = new JSONArray();
        for (JSONObject c : list) out.add(publicChild(c));
        return out;
    }

    private JSONObject ekao(JSONObject c, int n, int r) {
        JSONObject e = new JSONObject(true);
        e.put("usr_code", c.getString("uid"));
        e.put("total_question_num", String.valueOf(n));
        e.put("total_question_right_num", String.valueOf(r));
        e.put("accuracy", (n == 0 ? 0 : r * 100 / n) + "%");
        return e;
    }

    /** Track of a period (2 today, 3 yesterday, 4 this week), oldest first. */
    private JSONArray track(List<JSONObject> all, int type) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject l : all) {
            if (inPeriod(l.getString("location_time"), type)) list.add(l);
        }
        sortDesc(list, "location_time");
        Collections.reverse(list);
        return copy(list);
    }

    /** period: 2 today, 3 yesterday, 4 the last seven days. */
    private static boolean inPeriod(String time, int period) {
        LocalDate day = LocalDate.parse(time.substring(0, 10)), today = LocalDate.now();
        switch (period) {
            case 2: return day.equals(today);
            case 3: return day.equals(today.minusDays(1));
            case 4: return !day.isAfter(today) && day.isAfter(today.minusDays(7));
            default: return false;
        }
    }

    private JSONArray images(JSONObject o) {
        JSONArray out = new JSONArray();
        JSONArray urls = o.getJSONArray("images");
        if (urls != null) {
            for (Object u : urls) {
                JSONObject f = new JSONObject(true);
                f.put("fileUrl", u);
                out.add(f);
            }
        }
        return out;
    }

    private String objectUrl(String bucket, String key) {
        if (key.startsWith("http") || key.startsWith("/")) return key; // a URL, or a local path sent as is
        return base + "oss/" + bucket + "/" + key;
    }

    private List<JSONObject> childList(String parentUguid) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject l : filter("links", "parent", parentUguid)) {
            JSONObject c = find("children", "uguid", l.getString("child"));
            if (c != null) out.add(c);
        }
        return out;
    }

    private List<JSONObject> chatList(String a, String b) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject m : list("chats")) {
            String u = m.getString("uguid"), f = m.getString("fguid");
            if ((a.equalsIgnoreCase(u) && b.equalsIgnoreCase(f)) || (a.equalsIgnoreCase(f) && b.equalsIgnoreCase(u))) out.add(m);
        }
        out.sort(Comparator.comparingLong(m -> m.getLongValue("id")));
        return out;
    }

    private boolean linked(String parent, String child) {
        for (JSONObject l : filter("links", "parent", parent)) {
            if (l.getString("child").equals(child)) return true;
        }
        return false;
    }

    private JSONObject findParent(String id) {
        if (blank(id)) return null;
        JSONObject p = find("parents", "uguid", id);
        if (p == null) p = find("parents", "uphone", id);
        if (p == null) p = find("parents", "uname", id);
        return p;
    }

    private List<JSONObject> list(String table) {
        return objects(db.getJSONArray(table));
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : array) out.add((JSONObject) o);
        return out;
    }

    private List<JSONObject> filter(String table, String key, String value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        if (value == null) return out;
        for (JSONObject o : list(table)) {
            if (value.equals(o.getString(key))) out.add(o);
        }
        return out;
    }

    private JSONObject find(String table, String key, String value) {
        List<JSONObject> l = filter(table, key, value);
        return blank(value) || l.isEmpty() ? null : l.get(0);
    }

    private static List<JSONObject> page(List<JSONObject> list, String page) {
        int p = 1;
        try {
            p = Math.max(1, Integer.parseInt(page.trim()));
        } catch (Exception e) {
            // absent or not a number: first page
        }
        int from = (p - 1) * PAGE_SIZE;
        return from >= list.size() ? new ArrayList<JSONObject>() : list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    private static void sortDesc(List<JSONObject> list, final String key) {
        list.sort((x, y) -> String.valueOf(y.getString(key)).compareTo(String.valueOf(x.getString(key))));
    }

    /** Copies the given keys that are present and not blank. */
    private static JSONObject pick(JSONObject o, String... keys) {
        JSONObject r = new JSONObject(true);
        for (String k : keys) {
            Object v = o.get(k);
            if (v != null && !(v instanceof String && ((String) v).isEmpty() && k.equals("record"))) r.put(k, copyValue(v));
        }
        return r;
    }

    private static Object copyValue(Object v) {
        return v instanceof JSONObject || v instanceof JSONArray ? JSON.parse(JSON.toJSONString(v), Feature.OrderedField) : v;
    }

    private static JSONObject copy(JSONObject o) {
        return JSON.parseObject(JSON.toJSONString(o), Feature.OrderedField);
    }

    private static JSONArray copy(List<JSONObject> list) {
        JSONArray out = new JSONArray();
        for (JSONObject o : list) out.add(copy(o));
        return out;
    }

    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\."), y = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(num(i < x.length ? x[i] : "0"), num(i < y.length ? y[i] : "0"));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String age(String birthday) {
        return String.valueOf(LocalDate.now().getYear() - Integer.parseInt(birthday.substring(0, 4)));
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** "@-N" -> the date N days ago, "@-N HH:mm:ss" -> that time on it. */
    private static void expandDates(Object node) {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            for (Map.Entry<String, Object> e : o.entrySet()) {
                Object v = e.getValue();
                if (v instanceof String && ((String) v).startsWith("@-")) {
                    String s = (String) v;
                    int sp = s.indexOf(' ');
                    String day = LocalDate.now().minusDays(Integer.parseInt(s.substring(2, sp < 0 ? s.length() : sp))).toString();
                    e.setValue(sp < 0 ? day : day + s.substring(sp));
                } else {
                    expandDates(v);
                }
            }
        } else if (node instanceof JSONArray) {
            for (Object v : (JSONArray) node) expandDates(v);
        }
    }
}
