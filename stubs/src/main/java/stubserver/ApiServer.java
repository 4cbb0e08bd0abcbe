/*
 * Stand-in for the school's API server, which can't be had: a small working replacement that
 * answers index.php?m=api&c=<controller>&a=<action> as the app's callers read it: the parameters
 * that they send and the fields that their onSuccess reads, in the screens under src/main/java.
 * State is kept in memory; the catalogue (courses, teachers, slides, messages, a new parent's
 * coupons) comes from seed.json beside this class. Start: java -cp … stubserver.ApiServer [port]
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiServer {
    private static final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final Seed seed;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Parent> parents = new HashMap<>();
    private final Map<String, List<CommentThread>> threads = new HashMap<>();
    private int nextId = 1;

    static class Seed {
        Map<String, String> prices;
        Map<String, Integer> lessons;
        List<Map<String, String>> courses, slides, messages;
        List<Map<String, Object>> teachers, coupons;
    }

    static class Parent {
        String uid, token, name, photo = "", mobile;
        Map<String, String> info = new LinkedHashMap<>();
        Map<String, String> baby = new LinkedHashMap<>();
        List<Map<String, Object>> coupons = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<Map<String, String>> reserveRequests = new ArrayList<>(), feedback = new ArrayList<>();
    }

    static class Order {
        String id, courseId, courseName, price, tradeSn;
        int type, lessonCount;
        long addtime, buyTime;
        boolean paid;
        List<Lesson> lessons = new ArrayList<>();
    }

    static class Lesson {
        String id;
        Map<String, Object> teacher;
        long time;
        CommentThread thread;
    }

    static class CommentThread {
        String username, course, photo;
        List<Map<String, Object>> detail = new ArrayList<>();
        float rating;
    }

    /** A refusal: its message goes back with a code other than "1". */
    static class Refused extends Exception {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public ApiServer(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(ApiServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(in, Seed.class);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The code last sent to this mobile, as the SMS gateway would deliver it. */
    public synchronized String verifyCode(String mobile) {
        return codes.get(mobile);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("api.server=http://127.0.0.1:" + server.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Object[] result = answer(q);
            answer.put("code", result[0]);
            answer.put("message", result[1]);
            answer.put("list", result[2]);
        } catch (Refused r) {
            answer.put("code", r.code);
            answer.put("message", r.getMessage());
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Object[] ok(String message, Object list) {
        return new Object[]{"1", message, list};
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> q) {
        int limit = Integer.parseInt(q.getOrDefault("limit", "10"));
        int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * limit;
        return from >= all.size() ? new ArrayList<T>() : all.subList(Math.max(0, from), Math.min(all.size(), from + limit));
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    private synchronized Object[] answer(Map<String, String> q) throws Refused {
        String action = q.getOrDefault("a", "");
        if (!"api".equals(q.get("m"))) throw new Refused("0", "未知接口");
        if ("common".equals(q.get("c"))) return common(action, q);
        if (!"user".equals(q.get("c"))) throw new Refused("0", "未知接口");
        Parent p = null;
        for (Parent each : parents.values()) {
            if (each.uid.equals(q.get("uid")) && each.token.equals(q.get("token"))) p = each;
        }
        if (p == null) throw new Refused("-1", "请先登录");
        return user(p, action, q);
    }

    private Object[] common(String action, Map<String, String> q) throws Refused {
        switch (action) {
            case "getSlideInfo":
                return ok("", seed.slides);
            case "getTeaherList":
                return ok("", page(seed.teachers, q));
            case "getSystemInfo":
                return ok("", seed.messages);
            case "getCourseInfo": {
                for (Map<String, String> course : seed.courses) {
                    if (course.get("id").equals(q.get("id"))) return ok("", course);
                }
                throw new Refused("0", "没有这门课程");
            }
            case "getParentComment": {
                Map<String, Object> teacher = teacher(q.get("teacher_id"));
                List<CommentThread> all = threads.getOrDefault(q.get("teacher_id"), new ArrayList<CommentThread>());
                float sum = 0;
                List<Map<String, Object>> list = new ArrayList<>();
                for (CommentThread t : all) {
                    sum += t.rating;
                    list.add(0, map("username", t.username, "course", t.course, "user_photo", t.photo, "detail", t.detail));
                }
                return ok("", map("teacher_name", teacher.get("title"), "teacher_photo", teacher.get("thumb"),
                        "teacher_score", all.isEmpty() ? 0 : Math.round(sum / all.size()),
                        "comment_count", String.valueOf(all.size()), "comment_list", page(list, q)));
            }
            case "sendVerifyCode": {
                String mobile = q.getOrDefault("mobile", "");
                if (!mobile.matches("1\\d{10}")) throw new Refused("0", "手机号格式不正确");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                // The code is only printed to standard output and kept for verifyCode; this stub
                // sends no SMS.
                System.out.println("verify code for " + mobile + ": " + code);
                return ok("验证码已发送", null);
            }
            case "loginto": {
                String mobile = q.getOrDefault("mobile", "");
                if (!codes.containsKey(mobile) || !codes.get(mobile).equals(q.get("vcode"))) {
                    throw new Refused("0", "验证码错误");
                }
                codes.remove(mobile);
                Parent p = parents.get(mobile);
                if (p == null) p = newParent(mobile);
                return ok("登录成功", map("uid", p.uid, "token", p.token, "name", p.name, "photo", p.photo, "mobile", p.mobile));
            }
            default:
                throw new Refused("0", "未知接口");
        }
    }

    private Map<String, Object> teacher(String id) throws Refused {
        for (Map<String, Object> teacher : seed.teachers) {
            if (teacher.get("id").equals(id)) return teacher;
        }
        throw new Refused("0", "没有这位老师");
    }

    private Parent newParent(String mobile) {
        Parent p = new Parent();
        p.uid = String.valueOf(nextId++);
        p.token = UUID.randomUUID().toString();
        p.mobile = mobile;
        p.name = "家长" + mobile.substring(mobile.length() - 4);
        p.info.putAll(Map.of("name", p.name, "mobile_link", mobile, "mobile_standby", "", "address", ""));
        p.baby.putAll(Map.of("name", "", "gender", ""));  // no birthday until one is saved
        for (Map<String, Object> c : seed.coupons) {
            long end = now() + ((Number) c.get("days")).longValue() * 86400;
            p.coupons.add(map("id", String.valueOf(nextId++), "title", c.get("title"), "reward", c.get("reward"),
                    "balance", c.get("balance"), "end_time", end, "used", false));
        }
        parents.put(mobile, p);
        return p;
    }

    private static boolean valid(Map<String, Object> coupon) {
        return !(Boolean) coupon.get("used") && (Long) coupon.get("end_time") > now();
    }

    private static Order order(Parent p, String id) throws Refused {
        for (Order o : p.orders) {
            if (o.id.equals(id)) return o;
        }
        throw new Refused("0", "没有这个订单");
    }

    private static Lesson lesson(Parent p, String id) throws Refused {
        for (Order o : p.orders) {
            for (Lesson l : o.lessons) {
                if (l.id.equals(id)) return l;
            }
        }
        throw new Refused("0", "没有这次预约");
    }

    /** Orders grouped by course name, in the order first seen. */
    private static Map<String, List<Order>> byCourse(Parent p, boolean paid) {
        Map<String, List<Order>> groups = new LinkedHashMap<>();
        for (Order o : p.orders) {
            if (o.paid == paid) groups.computeIfAbsent(o.courseName, k -> new ArrayList<>()).add(o);
        }
        return groups;
    }

    private Object[] user(Parent p, String action, Map<String, String> q) throws Refused {
        switch (action) {
            case "getMyInfo":
                return ok("", p.info);
            case "saveMyInfo":
                for (String key : p.info.keySet()) p.info.put(key, q.getOrDefault(key, ""));
                return ok("保存成功", p.info);
            case "getMyBabyInfo":
                return ok("", p.baby);
            case "saveMyBabyInfo": {
                String birthday = q.getOrDefault("birthday", "");
                try {
                    SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
                    in.setLenient(false);
                    birthday = new SimpleDateFormat("yyyy-MM-dd").format(in.parse(birthday));
                } catch (ParseException e) {
                    throw new Refused("0", "生日格式不正确");
                }
                p.baby.put("name", q.getOrDefault("name", ""));
                p.baby.put("gender", q.getOrDefault("gender", ""));
                p.baby.put("birthday", birthday);
                return ok("保存成功", p.baby);
            }
            case "submitMyCourseReserve":
                if (q.getOrDefault("tel", "").isEmpty()) throw new Refused("0", "请填写联系电话");
                p.reserveRequests.add(q);
                return ok("预定成功，我们会尽快与您联系", null);
            case "hasBuyExperienceCourse":
                for (Order o : p.orders) {
                    if (o.type == 1) return ok("您已购买过体验课", null);
                }
                // "0": no experience course yet, and its price
                return new Object[]{"0", "", map("price", seed.prices.get("1"))};
            case "submitBuyCourse": {
                String type = q.getOrDefault("course_type", "");
                Map<String, String> course = (Map<String, String>) common("getCourseInfo", Map.of("id", q.getOrDefault("course_id", "")))[2];
                if (!seed.prices.containsKey(type)) throw new Refused("0", "课程类型不正确");
                Order o = new Order();
                o.id = String.valueOf(nextId++);
                o.type = Integer.parseInt(type);
                o.courseId = course.get("id");
                o.courseName = course.get("title");
                o.price = seed.prices.get(type);
                o.lessonCount = seed.lessons.get(type);
                o.addtime = now();
                o.tradeSn = String.format("%d%06d", o.addtime, Integer.parseInt(o.id));
                p.orders.add(o);
                return ok("下单成功", map("id", o.id, "course_id", course.get("id"), "course_name", o.courseName,
                        "price", o.price, "trade_sn", o.tradeSn));
            }
            case "getMyValidCoupon":
            case "getMyCoupon": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> c : p.coupons) {
                    boolean usable = valid(c);
                    if (action.equals("getMyValidCoupon") && !usable) continue;
                    Map<String, Object> item = map("id", c.get("id"), "title", c.get("title"), "reward", c.get("reward"),
                            "balance", c.get("balance"), "end_time", c.get("end_time"));
                    if (action.equals("getMyCoupon")) item.put("is_valid", usable ? "1" : "0");
                    list.add(item);
                }
                return ok("", page(list, q));
            }
            case "submitPay": {
                Order o = order(p, q.get("account_id"));
                if (o.paid) throw new Refused("0", "订单已付款");
                Map<String, Object> coupon = null;
                String couponId = q.getOrDefault("coupon_id", "");
                for (Map<String, Object> c : p.coupons) {
                    if (c.get("id").equals(couponId)) coupon = c;
                }
                if (!couponId.isEmpty() && (coupon == null || !valid(coupon))) throw new Refused("0", "优惠券不可用");
                int pay = Integer.parseInt(o.price) - (coupon == null ? 0 : Integer.parseInt((String) coupon.get("balance")));
                // In this stub an order becomes paid only here, when a coupon's balance covers its
                // whole price; nothing marks an order paid after an outside payment.
                if (pay <= 0) {
                    pay = 0;
                    o.paid = true;
                    o.buyTime = now();
                    if (coupon != null) coupon.put("used", true);
                }
                return ok(pay == 0 ? "付款成功" : "请支付", map("pay_price", String.valueOf(pay), "trade_sn", o.tradeSn));
            }
            case "getMyBuyCourseInfo": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map.Entry<String, List<Order>> group : byCourse(p, false).entrySet()) {
                    List<Map<String, Object>> info = new ArrayList<>();
                    for (Order o : group.getValue()) {
                        info.add(map("id", o.id, "money", o.price, "trade_sn", o.tradeSn, "addtime", o.addtime));
                    }
                    list.add(map("course", group.getKey(), "info", info));
                }
                return ok("", page(list, q));
            }
            case "cancelMyCourse": {
                Order o = order(p, q.get("id"));
                if (o.paid) throw new Refused("0", "已付款的订单不能取消");
                p.orders.remove(o);
                return ok("订单已取消", null);
            }
            case "getMyTaughtInfo": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map.Entry<String, List<Order>> group : byCourse(p, true).entrySet()) {
                    List<Map<String, Object>> buyList = new ArrayList<>();
                    for (Order o : group.getValue()) {
                        int finished = 0;
                        for (Lesson l : o.lessons) {
                            if (l.time <= now()) finished++;
                        }
                        buyList.add(map("account_id", o.id, "buy_time", o.buyTime, "course_sum", o.lessonCount,
                                "has_finished", finished, "has_reserve", o.lessons.isEmpty() ? "0" : "1"));
                    }
                    list.add(map("course", group.getKey(), "buy_list", buyList));
                }
                return ok("", page(list, q));
            }
            case "submitMyReservation": {
                Order o = order(p, q.get("account_id"));
                if (!o.paid) throw new Refused("0", "订单未付款");
                if (!o.lessons.isEmpty()) throw new Refused("0", "该课程已预约");
                String[] times = q.getOrDefault("reservation_time", "").split(",");
                if (times.length != o.lessonCount) throw new Refused("0", "请选择" + o.lessonCount + "个上课时间");
                for (String time : times) {
                    Lesson l = new Lesson();
                    l.id = String.valueOf(nextId++);
                    l.time = Long.parseLong(time.trim());
                    // each course is taught by its own teacher
                    l.teacher = seed.teachers.get((Integer.parseInt(o.courseId) - 1) % seed.teachers.size());
                    o.lessons.add(l);
                }
                return ok("预约成功", null);
            }
            case "getMyReservation": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Order o : p.orders) {
                    if (o.lessons.isEmpty()) continue;
                    List<Map<String, Object>> reservation = new ArrayList<>();
                    for (Lesson l : o.lessons) {
                        reservation.add(map("reservation_id", l.id, "teacher_name", l.teacher.get("title"),
                                "teacher_thumb", l.teacher.get("thumb"), "reservation_time", l.time,
                                "status", l.time <= now() ? "1" : "0",
                                "comment_status", l.thread == null ? "0" : l.thread.detail.size() == 1 ? "1" : "2"));
                    }
                    list.add(map("course", o.courseName, "account_id", o.id, "reservation", reservation));
                }
                return ok("", page(list, q));
            }
            case "submitMyComment": {
                Lesson l = lesson(p, q.get("reservation_id"));
                if (l.time > now()) throw new Refused("0", "课程还未完成");
                if (l.thread != null) throw new Refused("0", "已经评价过了");
                String course = "";
                for (Order o : p.orders) {
                    if (o.lessons.contains(l)) course = o.courseName;
                }
                CommentThread t = new CommentThread();
                t.username = p.name;
                t.course = course;
                t.photo = p.photo;
                t.rating = (rating(q, "professional") + rating(q, "quality") + rating(q, "attitude")) / 3;
                t.detail.add(map("content", q.getOrDefault("content", ""), "creat_at", System.currentTimeMillis()));
                l.thread = t;
                threads.computeIfAbsent((String) l.teacher.get("id"), k -> new ArrayList<>()).add(t);
                return ok("评价成功", null);
            }
            case "submitMyExtraComment": {
                Lesson l = lesson(p, q.get("reservation_id"));
                if (l.thread == null) throw new Refused("0", "请先评价");
                l.thread.detail.add(map("content", q.getOrDefault("content", ""), "creat_at", System.currentTimeMillis()));
                return ok("追加评价成功", null);
            }
            case "submitMyFeedback":
                if (q.getOrDefault("content", "").trim().isEmpty()) throw new Refused("0", "请输入反馈内容");
                p.feedback.add(q);
                return ok("感谢您的反馈", null);
            default:
                throw new Refused("0", "未知接口");
        }
    }

    private static float rating(Map<String, String> q, String key) throws Refused {
        try {
            return Float.parseFloat(q.getOrDefault(key, "0"));
        } catch (NumberFormatException e) {
            throw new Refused("0", "评分不正确");
        }
    }
}
