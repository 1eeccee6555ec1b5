package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in server's orders, addresses, payments, coupons and skills.
 * An order has a payer and a worker. Kind "1" is a published order: its publisher pays, takers
 * ask to take it (receiveOrder) and the publisher agrees to one of them. Kind "2" is a bought
 * skill: the buyer pays, the skill's owner is the worker and agrees to the purchase. States as
 * OrderUtils reads them: "1" unpaid, "2" waiting for an agreement, "3" ongoing, "4" to evaluate,
 * "5" complete, "6" ended. A user who has evaluated sees "5"; a taker who was not chosen sees "6".
 * Paying by balance takes the money from the payer's wallet and keeps it with the order (a
 * coupon pays its part); on confirmed completion the worker gets the agreed price and the payer
 * what is left of her money, and a coupon for her next order; an order that ends early gives the payer her money and coupons back. Alipay and WeChat only get what the app needs to start
 * the payment (their stand-ins answer unpaid), so nothing is paid that way.
 * What the other endpoint classes may read: ORDERS, SKILLS, COUPONS (giveCoupon), BILLS, the collections and
 * each order's evaluations; OldScreens also uses the package-visible helpers (type, viewState, requests,
 * steps, names, money and time formats, distance).
 */
final class Orders {

    static final class Address {
        String id, userId, detail, position, prv, city, area, lat, lng;
    }

    static final class Coupon {
        String id, userId, title;
        double price, limit;
        boolean used;
    }

    /** One line of a user's wallet. */
    static final class Bill {
        String id, title, money, state, time;
    }

    /** One step of an order's progress, as its state page lists it. */
    static final class Step {
        String userId, title, content = "", time;
        List<String> images = new ArrayList<>();
    }

    /** A request to take an order (kind "1") or the purchase of a skill (kind "2"). */
    static final class Request {
        String id, userId, phone, message, time;
        double price;
    }

    static final class Evaluation {
        String fromId, toId, comment, time;
        double attitude, quality, punctuality;
        List<String> images;
    }

    static final class Order {
        String id, kind, payerId, workerId, skillId, typeId, title, detail, other, taskTime, place, lat, lng;
        String audio = "", audioTime = "", state;
        long created = System.currentTimeMillis();
        double reward, paid, couponValue;
        int size = 1;
        boolean arrived;
        Request agreed;
        Step completion;
        List<String> images = new ArrayList<>();
        List<Request> requests = new ArrayList<>();
        List<Step> steps = new ArrayList<>();
        List<Evaluation> evaluations = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>();
        Set<String> undoBy = new HashSet<>(), hiddenFor = new HashSet<>();
    }

    static final class Skill {
        String id, userId, title, typeId, msg, unit, radius, mode, time, week, address, lat, lng, voice;
        String status = "1";
        double price;
        boolean main;
        int receive, praise;
        List<String> imgIds = new ArrayList<>();
    }

    static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    static final Map<String, Skill> SKILLS = new LinkedHashMap<>();
    static final Map<String, Address> ADDRESSES = new LinkedHashMap<>();
    static final Map<String, Coupon> COUPONS = new LinkedHashMap<>();
    /** user id -> wallet lines, oldest first. */
    static final Map<String, List<Bill>> BILLS = new HashMap<>();
    /** uploaded image id -> URL. */
    static final Map<String, String> IMAGES = new HashMap<>();
    /** user id -> ids of the orders / skills collected. */
    static final Map<String, Set<String>> COLLECTED_ORDERS = new HashMap<>();
    static final Map<String, Set<String>> COLLECTED_SKILLS = new HashMap<>();

    private static final int PAGE_SIZE = 10;
    private static final int MAX_SKILLS = 3;
    private static final String PAYER = "payer", WORKER = "worker", DECIDER = "decider", PARTY = "party",
            TAKER = "taker", MEMBER = "member";
    private static int lastId = 500;

    private Orders() {
    }

    static void routes(Map<String, StandInServer.Endpoint> routes) {
        String u = StandInServer.URL, n = StandInServer.NEW_URL;
        // Catalogues.
        routes.put(u + "taskSort", Orders::taskSort);
        routes.put(u + "taskSort_new", call -> ok().put("data", new JSONObject().put("list", catalog("orderTypes"))));
        routes.put(u + "timeFilter", StandInServer.catalog("skillTimeFilter"));
        routes.put(u + "timeFilter2", StandInServer.catalog("orderTimeFilter"));
        routes.put(u + "priceFilter", StandInServer.catalog("priceFilter"));
        routes.put(u + "scopeFilter", StandInServer.catalog("scopeFilter"));
        routes.put(u + "skillsUnit", StandInServer.catalog("skillUnits"));
        // Addresses.
        routes.put(n + "member_all_address", Orders::addresses);
        routes.put(u + "edit_member_all_address", Orders::address);
        routes.put(n + "add_member_all_address", call -> saveAddress(call, false));
        routes.put(n + "update_member_all_address", call -> saveAddress(call, true));
        routes.put(n + "del_member_all_address", Orders::deleteAddress);
        // Orders: publish, lists, details.
        routes.put(u + "task", call -> createOrder(call, "1"));
        routes.put(u + "task_nopay", call -> createOrder(call, "2"));
        routes.put(u + "receive/httpuseragent/android", Orders::openOrders);
        routes.put(u + "taskDetail", Orders::taskDetail);
        routes.put(n + "orderDetail", Orders::orderDetail);
        routes.put(n + "order_home", Orders::myOrders);
        routes.put(n + "orderStateInto", Orders::orderState);
        routes.put(n + "toviewConfirm", Orders::completion);
        routes.put(u + "imgUpload", Orders::uploadImages);
        routes.put(u + "collect", call -> collect(call, COLLECTED_ORDERS, "userID", "taskID", ORDERS));
        routes.put(n + "collectSkillSet", call -> collect(call, COLLECTED_SKILLS, "user_id", "skill_id", SKILLS));
        // Orders: what moves them on. Keys: order, user; who may; in which states; to which state.
        routes.put(u + "receiveOrder", move("orderId", "userId", TAKER, "2", null, "申请接单", Orders::request));
        routes.put(u + "agree_receive_order", move("receiveOrderId", "userId", DECIDER, "2", "3", "同意接单",
                (call, o, user, step) -> agree(o, request(o, call.p("receiveOrderId")), step)));
        routes.put(u + "arrive", move("orderId", "userId", WORKER, "3", null, "已到达服务地点",
                (call, o, user, step) -> {
                    if (o.arrived) {
                        return refuse("已确认就位");
                    }
                    o.arrived = true;
                    return null;
                }));
        routes.put(n + "orderComplete", move("order_id", "user_id", WORKER, "3", null, "申请完工验收", Orders::applyComplete));
        routes.put(u + "aggree_complate_task", rewarded(move("taskId", "userId", PAYER, "3", "4", "确认完工", Orders::settle)));
        routes.put(u + "evaluate", move("orderId", "userId", PARTY, "4", null, "评价订单", Orders::evaluate));
        routes.put(u + "cancel_order_before_agree", move("orderId", "userId", PARTY, "12", "6", "订单已撤销",
                (call, o, user, step) -> {
                    step.content = call.p("cancel_msg");
                    giveBack(o, o.paid - o.couponValue, true);
                    return null;
                }));
        routes.put(n + "cancellationOrder", move("order_id", "user_id", PARTY, "3", null, "申请撤销订单", Orders::undo));
        routes.put(u + "complaint", move("taskId", "userId", PARTY, null, null, "提出投诉",
                (call, o, user, step) -> {
                    step.content = call.p("complaint_content");
                    return null;
                }));
        routes.put(n + "removeOrder", move("order_id", "user_id", MEMBER, "156", null, null,
                (call, o, user, step) -> {
                    o.hiddenFor.add(user.id);
                    return null;
                }));
        // Money.
        routes.put(u + "wallet_pay", Orders::balancePay);
        routes.put(u + "alipay_api", call -> startPay(call, true));
        routes.put(u + "Wxpay_api", call -> startPay(call, false));
        routes.put(u + "voucher_price", Orders::couponPrice);
        routes.put(u + "order_voucher", Orders::orderCoupons);
        routes.put(u + "fill_the_difference", Orders::fillDifference);
        routes.put(n + "myWallet", Orders::wallet);
        // Skills.
        routes.put(u + "addSkills", call -> saveSkill(call, false));
        routes.put(u + "updateSkills", call -> saveSkill(call, true));
        routes.put(u + "getSkillsList", Orders::skills);
        routes.put(u + "mySkills", Orders::mySkills);
        routes.put(u + "skillDetail", Orders::skillDetail);
        routes.put(u + "offSkills", Orders::skillStatus);
        routes.put(u + "skillAddNo", Orders::skillAddStatus);
        routes.put(u + "buySkills", Orders::buySkill);
        routes.put(u + "skillsCheckList", Orders::skillOrders);
        routes.put(u + "matching_scope_order", Orders::recommendedSkills);
        routes.put(u + "matchingScopePush", call -> ORDERS.containsKey(call.p("pushOrder"))
                ? StandInServer.answer("1", "已推送") : refuse("订单不存在"));
    }

    // ------------------------------------------------------------------ catalogues

    private static Object catalog(String name) throws Exception {
        return StandInServer.catalog(name).answer(null).get("data");
    }

    /** The older screens' shape of the order types: class (groups), psort (names), sort (name -> types). */
    private static JSONObject taskSort(StandInServer.Call call) throws Exception {
        JSONArray groups = (JSONArray) catalog("orderTypes");
        JSONArray classes = new JSONArray(), names = new JSONArray();
        JSONObject sorts = new JSONObject();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            String name = group.getString("pclassname");
            classes.put(new JSONObject().put("sortName", name).put("sortImage", "").put("sortColor", group.getString("pclass_color")));
            names.put(name);
            JSONArray types = new JSONArray(), children = group.getJSONArray("children_arr");
            for (int j = 0; j < children.length(); j++) {
                JSONObject child = children.getJSONObject(j);
                types.put(new JSONObject().put("sortName", child.getString("cclassname")).put("sortId", child.getString("cid")));
            }
            sorts.put(name, types);
        }
        return ok().put("class", classes).put("psort", names).put("sort", sorts);
    }

    /** The order type with this id (cid, cclassname, cimage, and its group's colour as color), empty if unknown. */
    static JSONObject type(String typeId) throws Exception {
        JSONArray groups = (JSONArray) catalog("orderTypes");
        for (int i = 0; i < groups.length(); i++) {
            JSONArray children = groups.getJSONObject(i).getJSONArray("children_arr");
            for (int j = 0; j < children.length(); j++) {
                if (children.getJSONObject(j).getString("cid").equals(typeId)) {
                    return new JSONObject(children.getJSONObject(j).toString())
                            .put("color", groups.getJSONObject(i).getString("pclass_color"));
                }
            }
        }
        return new JSONObject();
    }

    private static String scopeName(String value) throws Exception {
        JSONArray scopes = (JSONArray) catalog("scopeFilter");
        for (int i = 0; i < scopes.length(); i++) {
            if (scopes.getJSONObject(i).getString("value").equals(value)) {
                return scopes.getJSONObject(i).getString("name");
            }
        }
        return value.isEmpty() ? "" : value + "公里内";
    }

    // ------------------------------------------------------------------ addresses

    private static JSONObject addresses(StandInServer.Call call) throws Exception {
        Accounts.User user = user(call, "user_id");
        if (user == null) {
            return loggedOut();
        }
        JSONArray list = new JSONArray();
        for (Address a : ADDRESSES.values()) {
            if (a.userId.equals(user.id)) {
                list.put(new JSONObject().put("address_id", a.id).put("area_name", a.area)
                        .put("address", a.position + " " + a.detail).put("latitude", a.lat).put("longitude", a.lng));
            }
        }
        return ok().put("data", new JSONObject().put("list", list));
    }

    /** The user's own address named by address_id, or null. */
    private static Address ownAddress(StandInServer.Call call, Accounts.User user) {
        Address a = ADDRESSES.get(call.p("address_id"));
        return a != null && a.userId.equals(user.id) ? a : null;
    }

    private static JSONObject address(StandInServer.Call call) throws Exception {
        Accounts.User user = user(call, "user_id");
        if (user == null) {
            return loggedOut();
        }
        Address a = ownAddress(call, user);
        if (a == null) {
            return refuse("地址不存在");
        }
        return ok().put("data", new JSONObject().put("address_id", a.id).put("address", a.detail)
                .put("position_address", a.position));
    }

    private static JSONObject saveAddress(StandInServer.Call call, boolean update) throws Exception {
        Accounts.User user = user(call, "user_id");
        if (user == null) {
            return loggedOut();
        }
        Address a = update ? ownAddress(call, user) : new Address();
        if (a == null) {
            return refuse("地址不存在");
        }
        if (call.p("address").isEmpty() || call.p("position_address").isEmpty()) {
            return refuse("请选择位置并填写详细地址");
        }
        if (!update) {
            a.id = next();
            a.userId = user.id;
            ADDRESSES.put(a.id, a);
        }
        a.detail = call.p("address");
        a.position = call.p("position_address");
        a.prv = call.p("prv_name");
        a.city = call.p("city_name");
        a.area = call.p("area_name");
        a.lat = call.p("latitude");
        a.lng = call.p("longitude");
        return StandInServer.answer("1", "保存成功").put("data", new JSONObject().put("address_id", a.id));
    }

    private static JSONObject deleteAddress(StandInServer.Call call) throws Exception {
        Accounts.User user = user(call, "user_id");
        if (user == null) {
            return loggedOut();
        }
        Address a = ownAddress(call, user);
        if (a == null) {
            return refuse("地址不存在");
        }
        ADDRESSES.remove(a.id);
        return StandInServer.answer("1", "删除成功");
    }

    // ------------------------------------------------------------------ publishing, lists, details

    /** task (paid before it is listed: state "1") and task_nopay (listed at once: state "2"). */
    private static JSONObject createOrder(StandInServer.Call call, String state) throws Exception {
        Accounts.User user = user(call, "userId");
        if (user == null) {
            return loggedOut();
        }
        if (!"1".equals(user.validateOrder)) {
            return StandInServer.answer("2", "请先完成报名验证");
        }
        JSONObject type = type(call.p("classification"));
        double reward = money(call.p("prepay"));
        if (type.length() == 0) {
            return refuse("请选择订单类型");
        }
        if (reward <= 0) {
            return refuse("请填写订单金额");
        }
        Order o = ORDERS.get(call.p("order_id"));
        if (o == null || !user.id.equals(o.payerId) || !"1".equals(o.state)) {
            // A new order, unless the call sends again an unpaid order of this user.
            o = new Order();
            o.id = next();
            o.kind = "1";
            o.payerId = user.id;
            ORDERS.put(o.id, o);
        }
        o.state = state;
        o.typeId = call.p("classification");
        o.title = call.p("description").isEmpty() ? type.getString("cclassname") : call.p("description");
        o.detail = call.p("minute");
        o.other = call.p("specialRequirement");
        o.taskTime = call.p("taskTime");
        o.reward = reward;
        Address a = ADDRESSES.get(call.p("address_id"));
        if (a != null && a.userId.equals(user.id)) {
            o.place = a.position + " " + a.detail;
            o.lat = a.lat;
            o.lng = a.lng;
        } else {
            o.place = call.p("place");
            o.lat = call.p("latitude");
            o.lng = call.p("longitude");
        }
        o.images.clear();
        for (String field : pictures(call)) {
            o.images.add(StandInServer.saveUpload(call, field));
        }
        String audio = StandInServer.saveUpload(call, "audio");
        if (audio != null) {
            o.audio = audio;
            o.audioTime = call.p("audiotime");
        }
        step(o, user.id, "发布订单", "1".equals(state) ? "订单待支付" : "订单已发布，等待接单");
        return StandInServer.answer("1", "发布成功").put("orderId", o.id).put("counterFee", "0.00")
                .put("prepay", fmt(reward)).put("coupons_list", coupons(user, reward));
    }

    /** The orders that can be taken, filtered as SelectOrderActivity asks. */
    private static JSONObject openOrders(StandInServer.Call call) throws Exception {
        String userId = call.p("userId");
        double min = money(call.p("minPrice")), max = money(call.p("maxPrice")), range = money(call.p("range"));
        double hours = money(call.p("timeRange")); // published within so many hours (the filter's own entry says 小时)
        List<JSONObject> found = new ArrayList<>();
        List<Order> orders = new ArrayList<>(ORDERS.values());
        Collections.reverse(orders);
        for (Order o : orders) {
            Double km = km(o.lat, o.lng, call);
            if (!"1".equals(o.kind) || !"2".equals(o.state) || o.payerId.equals(userId)
                    || !call.p("type").isEmpty() && !"0".equals(call.p("type")) && !call.p("type").equals(o.typeId)
                    || !call.p("keyword").isEmpty() && !(o.title + o.detail + o.place).contains(call.p("keyword"))
                    || min > 0 && o.reward < min || max > 0 && o.reward > max
                    || range > 0 && km != null && km > range
                    || hours > 0 && o.created < System.currentTimeMillis() - hours * 3600000L) {
                continue;
            }
            Accounts.User payer = Accounts.BY_ID.get(o.payerId);
            JSONObject type = type(o.typeId);
            found.add(new JSONObject().put("taskID", o.id).put("personName", name(payer)).put("personImg", payer.personImg)
                    .put("grade", fmt(score(o.payerId))).put("reward", fmt(o.reward))
                    .put("classification", type.optString("cclassname")).put("typeColor", type.optString("color"))
                    .put("taskTime", o.taskTime).put("time", time(o.created)).put("place", o.place)
                    .put("latitude", o.lat).put("longitude", o.lng).put("distance", km == null ? "" : distance(km))
                    .put("descriptionImg", new JSONArray(o.images)));
        }
        return ok().put("twoCellArr", page(found, call.p("page")));
    }

    /** The order as OrderDetailActivity shows it to whoever looks (userId may be anyone). */
    private static JSONObject taskDetail(StandInServer.Call call) throws Exception {
        Order o = ORDERS.get(call.p("taskID"));
        if (o == null) {
            return refuse("订单不存在");
        }
        String viewer = call.p("userId");
        Accounts.User payer = Accounts.BY_ID.get(o.payerId), user = Accounts.BY_ID.get(viewer);
        JSONObject type = type(o.typeId);
        return ok().put("userId", o.payerId).put("chatID", payer.chatId).put("personImg", payer.personImg)
                .put("personName", name(payer)).put("classification", type.optString("cclassname"))
                .put("typeColor", type.optString("color")).put("taskDescription", o.title).put("taskTime", o.taskTime)
                .put("audio", o.audio).put("audiotime", o.audioTime).put("reward", fmt(o.reward))
                .put("longitude", o.lng).put("latitude", o.lat).put("place", o.place).put("minute", o.detail)
                .put("specialRequirement", o.other).put("descriptionImg", new JSONArray(o.images))
                .put("isreceive", requestBy(o, viewer) != null ? "1" : "0")
                .put("mytask", o.payerId.equals(viewer) ? "1" : "0")
                .put("collectid", collected(COLLECTED_ORDERS, viewer, o.id) ? o.id : "0")
                .put("order_receive_state", "1".equals(o.kind) && "2".equals(o.state) ? "0" : "1")
                .put("isexamine", user == null || user.cardId.isEmpty() ? "0" : "1")
                .put("focuson", Members.follows(viewer).contains(o.payerId) ? "1" : "0");
    }

    /** The order as OrderDetailFragment shows it to a user it concerns. */
    private static JSONObject orderDetail(StandInServer.Call call) throws Exception {
        Accounts.User user = user(call, "user_id");
        Order o = ORDERS.get(call.p("order_id"));
        JSONObject refused = check(user, o, MEMBER);
        if (refused != null) {
            return refused;
        }
        Accounts.User payer = Accounts.BY_ID.get(o.payerId);
        JSONObject type = type(o.typeId);
        return ok().put("data", new JSONObject().put("user_id", payer.id).put("user_image", payer.personImg)
                .put("user_name", name(payer)).put("user_score", fmt(score(payer.id)))
                .put("order_type", type.optString("cclassname")).put("order_type_color", type.optString("color"))
                .put("order_title", o.title).put("order_time", o.taskTime).put("order_voice", o.audio)
                .put("order_voice_time", o.audioTime).put("order_price", fmt(price(o))).put("order_address", o.place)
                .put("order_describe", o.detail).put("order_special", o.other).put("latitude", o.lat)
                .put("longitude", o.lng).put("order_image", new JSONArray(o.images))
                .put("this_user_type", o.payerId.equals(user.id) ? "1" : "0")
                .put("user_focuson", Members.follows(user.id).contains(payer.id) ? "1" : "0"));
    }

    /** My orders: type 1 those I pay for (published or bought), type 2 those I work on or asked to take. */
    private static JSONObject myOrders(StandInServer.Call call) throws Exception {
        Accounts.User user = user(call, "user_id");
        if (user == null) {
            return loggedOut();
        }
        boolean paying = "1".equals(call.p("type"));
        int[] counts = new int[7];
        List<JSONObject> found = new ArrayList<>();
        List<Order> orders = new ArrayList<>(ORDERS.values());
        Collections.reverse(orders);
        for (Order o : orders) {
            boolean listed = paying ? user.id.equals(o.payerId)
                    : !"1".equals(o.state) && (user.id.equals(o.workerId) || "1".equals(o.kind) && requestBy(o, user.id) != null);
            if (!listed || o.hiddenFor.contains(user.id)) {
                continue;
            }
            String state = viewState(o, user.id);
            counts[0]++;
            counts[Integer.parseInt(state)]++;
            if (!"0".equals(call.p("state")) && !call.p("state").isEmpty() && !call.p("state").equals(state)) {
                continue;
            }
            JSONObject type = type(o.typeId);
            found.add(new JSONObject().put("order_id", o.id).put("order_type", o.kind).put("state", state)
                    .put("title", o.title).put("price", fmt(price(o))).put("address", o.place)
                    .put("order_date", o.taskTime.isEmpty() ? time(o.created) : o.taskTime)
                    .put("image", paying ? type.optString("cimage") : Accounts.BY_ID.get(o.payerId).personImg)
                    .put("type_color", type.optString("color")).put("operation", String.valueOf(pending(o, user.id))));
        }
        JSONArray numbers = new JSONArray();
        for (int count : counts) {
            numbers.put(String.valueOf(count));
        }
        return ok().put("data", new JSONObject().put("dataNumber", numbers).put("dataList", page(found, call.p("page"))));
    }

    /**
     * An order's state page: data_type "2" lists the requests waiting for this user's agreement
     * (or nothing, for an unpaid order of the payer); data_type "1" lists its steps, the last one
     * with the buttons for what this user can do now.
     */
    private static JSONObject orderState(StandInServer.Call call) throws Exception {
        Accounts.User user = user(call, "user_id");
        Order o = ORDERS.get(call.p("order_id"));
        JSONObject refused = check(user, o, MEMBER);
        if (refused != null) {
            return refused;
        }
        String state = viewState(o, user.id);
        boolean waiting = "2".equals(state) && user.id.equals(decider(o)) || "1".equals(state) && user.id.equals(o.payerId);
        Accounts.User other = Accounts.BY_ID.get(user.id.equals(o.payerId) ? o.workerId : o.payerId);
        JSONArray list = new JSONArray();
        if (waiting) {
            for (Request r : "2".equals(state) ? o.requests : new ArrayList<Request>()) {
                Accounts.User asker = Accounts.BY_ID.get(r.userId);
                list.put(new JSONObject().put("order_id", r.id).put("nickname", name(asker)).put("image", asker.personImg)
                        .put("phone", r.phone).put("content", r.message).put("addtime", r.time).put("price", fmt(r.price))
                        .put("difference_price", fmt(Math.max(0, r.price - o.paid))));
            }
        } else {
            List<Step> steps = new ArrayList<>();
            for (Step s : o.steps) {
                if (s.userId.equals(o.payerId) || s.userId.equals(o.workerId) || s.userId.equals(user.id)) {
                    steps.add(s);
                }
            }
            for (int i = 0; i < steps.size(); i++) {
                Step s = steps.get(i);
                list.put(new JSONObject().put("button_title", s.title).put("content", s.content).put("state_time", s.time)
                        .put("order_image", Accounts.BY_ID.get(s.userId).personImg)
                        .put("button", i == steps.size() - 1 ? buttons(o, user.id, state, other) : new JSONArray()));
            }
        }
        JSONObject type = type(o.typeId);
        JSONObject data = new JSONObject().put("action_time", o.taskTime).put("order_title", o.title)
                .put("order_price", fmt(price(o))).put("order_image", type.optString("cimage"))
                .put("order_image_color", type.optString("color")).put("scale", "").put("get_money", "")
                .put("other_userid", other == null ? "" : other.id).put("other_username", name(other))
                .put("other_userimg", other == null ? "" : other.personImg).put("order_list", list);
        return ok().put("data", new JSONObject().put("data_type", waiting ? "2" : "1").put("order_type", o.kind).put("data", data));
    }

    /** The buttons of the state page (button_state as OrderUtils.getBtnIntent reads it, button_color as getBtnTypet). */
    private static JSONArray buttons(Order o, String userId, String state, Accounts.User other) throws Exception {
        List<String[]> buttons = new ArrayList<>();
        boolean worker = userId.equals(o.workerId), payer = userId.equals(o.payerId);
        if ("3".equals(state) && worker && o.completion == null) {
            if (!o.arrived) {
                buttons.add(new String[]{"确认就位", "8", "4"});
            }
            buttons.add(new String[]{"申请完工", "2", "1"});
        }
        if ("3".equals(state) && payer && o.completion != null) {
            buttons.add(new String[]{"确认验收", "5", "1"});
        }
        if ("4".equals(state)) {
            buttons.add(new String[]{"评价", "3", "1"});
        }
        if ("6".equals(state) && (worker || payer) && other != null) {
            buttons.add(new String[]{"提出申诉", "11", "3"});
        }
        if (other != null && "234".contains(state)) {
            buttons.add(new String[]{"联系对方", "4", "2"});
        }
        if ("3".equals(state) && !o.undoBy.contains(userId)) {
            buttons.add(new String[]{"申请撤销", "7", "3"});
        }
        JSONArray array = new JSONArray();
        for (String[] b : buttons) {
            array.put(new JSONObject().put("button_title", b[0]).put("button_state", b[1]).put("button_color", b[2])
                    .put("button_target", "").put("other_id", other == null ? "" : other.id));
        }
        return array;
    }

    /** The completion the worker asked to have accepted (AcceptanceConfirmActivity). */
    private static JSONObject completion(StandInServer.Call call) throws Exception {
        Accounts.User user = user(call, "user_id");
        Order o = ORDERS.get(call.p("order_id"));
        JSONObject refused = check(user, o, PARTY);
        if (refused != null) {
            return refused;
        }
        if (o.completion == null) {
            return refuse("对方尚未申请完工");
        }
        JSONObject type = type(o.typeId);
        return ok().put("data", new JSONObject().put("order_icon", type.optString("cimage"))
                .put("type_color", type.optString("color")).put("order_title", o.title).put("order_price", fmt(price(o)))
                .put("order_time", o.taskTime).put("content", o.completion.content)
                .put("images", new JSONArray(o.completion.images)));
    }

    /** imgUpload: keeps the pictures pic0, pic1 ... and answers their ids, joined by commas, in that order. */
    private static JSONObject uploadImages(StandInServer.Call call) throws Exception {
        if (user(call, "uid") == null) {
            return loggedOut();
        }
        List<String> ids = new ArrayList<>();
        for (String field : pictures(call)) {
            String id = next();
            IMAGES.put(id, StandInServer.saveUpload(call, field));
            ids.add(id);
        }
        if (ids.isEmpty()) {
            return refuse("没有收到图片");
        }
        return ok().put("data", new JSONObject().put("id", String.join(",", ids)));
    }

    /** Collects the order or skill, or takes it out of the user's collection if it is there. */
    private static JSONObject collect(StandInServer.Call call, Map<String, Set<String>> collections, String userKey,
                                      String idKey, Map<String, ?> things) throws Exception {
        Accounts.User user = user(call, userKey);
        if (user == null) {
            return loggedOut();
        }
        if (!things.containsKey(call.p(idKey))) {
            return refuse("收藏的内容不存在");
        }
        Set<String> mine = collections.get(user.id);
        if (mine == null) {
            collections.put(user.id, mine = new HashSet<>());
        }
        boolean added = mine.add(call.p(idKey));
        if (!added) {
            mine.remove(call.p(idKey));
        }
        return StandInServer.answer("1", added ? "收藏成功" : "已取消收藏");
    }

    // ------------------------------------------------------------------ state changes

    /** What a state change does beyond the table's checks: a refusal, or null when it went through. */
    private interface Effect {
        JSONObject apply(StandInServer.Call call, Order o, Accounts.User user, Step step) throws Exception;
    }

    /**
     * One state change: the order named by orderKey (an order id, or the id of one of its
     * requests), changed by the user named by userKey, who must have role; the state the user
     * sees must be one of from (null: any); then effect, the new state to (null: unchanged, or
     * what effect set) and a step titled title (null: none).
     */
    private static StandInServer.Endpoint move(String orderKey, String userKey, String role, String from, String to,
                                               String title, Effect effect) {
        return call -> {
            Accounts.User user = user(call, userKey);
            Order o = findOrder(call.p(orderKey));
            JSONObject refused = check(user, o, role);
            if (refused != null) {
                return refused;
            }
            if (from != null && !from.contains(viewState(o, user.id))) {
                return refuse("订单状态已改变，请刷新");
            }
            Step step = new Step();
            step.userId = user.id;
            step.title = title;
            step.time = time(System.currentTimeMillis());
            refused = effect.apply(call, o, user, step);
            if (refused != null) {
                return refused;
            }
            if (to != null) {
                o.state = to;
            }
            if (title != null) {
                o.steps.add(step);
            }
            return StandInServer.answer("1", "操作成功").put("coupons_words", "")
                    .put("data", new JSONObject().put("order_id", o.id).put("order_type", o.kind));
        };
    }

    private static JSONObject request(StandInServer.Call call, Order o, Accounts.User user, Step step) throws Exception {
        if (user.cardId.isEmpty()) {
            return StandInServer.answer("2", "请完善个人信息");
        }
        if (requestBy(o, user.id) != null) {
            return refuse("您已申请接取此订单");
        }
        Request r = new Request();
        r.id = next();
        r.userId = user.id;
        r.phone = call.p("phone").isEmpty() ? user.phone : call.p("phone");
        r.message = call.p("message");
        r.price = call.p("charge").isEmpty() ? o.reward : money(call.p("charge"));
        r.time = step.time;
        o.requests.add(r);
        step.content = name(user) + " 申请接单，报价¥" + fmt(r.price);
        return null;
    }

    /** The decider agrees to request r: the order must hold its price. */
    private static JSONObject agree(Order o, Request r, Step step) throws Exception {
        if (r == null) {
            return refuse("接单申请不存在");
        }
        if (o.paid + 0.005 < r.price) {
            return refuse("请先支付订单酬金");
        }
        o.agreed = r;
        o.workerId = "1".equals(o.kind) ? r.userId : o.workerId;
        step.content = "已同意 " + name(Accounts.BY_ID.get(r.userId)) + " 的" + ("1".equals(o.kind) ? "接单申请" : "购买");
        return null;
    }

    private static JSONObject applyComplete(StandInServer.Call call, Order o, Accounts.User user, Step step) throws Exception {
        if (o.completion != null) {
            return refuse("已申请完工，请等待对方验收");
        }
        step.content = call.p("content");
        step.images = images(call.p("image"));
        o.completion = step;
        return null;
    }

    /** Completion confirmed: the worker gets the agreed price, the payer what is left. */
    private static JSONObject settle(StandInServer.Call call, Order o, Accounts.User user, Step step) throws Exception {
        if (o.completion == null) {
            return refuse("对方尚未申请完工");
        }
        double price = o.agreed.price;
        book(o.workerId, price, "订单收入：" + o.title, "收入");
        giveBack(o, o.paid - Math.max(price, o.couponValue), false);
        Skill skill = SKILLS.get(o.skillId);
        if (skill != null) {
            skill.receive++;
        }
        step.content = "订单已完成，酬金¥" + fmt(price) + "已转入对方余额";
        return null;
    }

    /** Confirming the work earns the payer a coupon; coupons_words tells her of it (AcceptanceConfirmActivity shows it). */
    private static StandInServer.Endpoint rewarded(StandInServer.Endpoint confirm) {
        return call -> {
            JSONObject answer = confirm.answer(call);
            if ("1".equals(answer.optString("result"))) {
                Coupon c = giveCoupon(call.p("userId"), "完工奖励券", 5, 50);
                answer.put("coupons_words", "感谢验收！送您一张" + c.title + "：满¥" + fmt(c.limit) + "减¥" + fmt(c.price) + "，已放入您的优惠券");
            }
            return answer;
        };
    }

    private static JSONObject evaluate(StandInServer.Call call, Order o, Accounts.User user, Step step) throws Exception {
        Evaluation e = new Evaluation();
        e.fromId = user.id;
        e.toId = user.id.equals(o.payerId) ? o.workerId : o.payerId;
        e.comment = call.p("comment");
        e.attitude = money(call.p("star1"));
        e.quality = money(call.p("star2"));
        e.punctuality = money(call.p("star3"));
        e.images = images(call.p("image"));
        e.time = step.time;
        o.evaluations.add(e);
        step.content = e.comment;
        step.images = e.images;
        if (o.evaluations.size() >= 2) {
            o.state = "5";
        }
        Skill skill = SKILLS.get(o.skillId);
        if (skill != null && user.id.equals(o.payerId) && e.attitude + e.quality + e.punctuality >= 12) {
            skill.praise++;
        }
        return null;
    }

    /** Both parties must ask; then the order ends and its money goes back to the payer. */
    private static JSONObject undo(StandInServer.Call call, Order o, Accounts.User user, Step step) throws Exception {
        if (!o.undoBy.add(user.id)) {
            return refuse("您已申请撤销，请等待对方确认");
        }
        if (o.undoBy.contains(o.payerId) && o.undoBy.contains(o.workerId)) {
            o.state = "6";
            giveBack(o, o.paid - o.couponValue, true);
            step.content = "双方同意撤销，订单已终止";
        } else {
            step.content = "等待对方同意撤销";
        }
        return null;
    }

    // ------------------------------------------------------------------ money

    /** wallet_pay: pays for an order (or what the chosen request asks) from the payer's balance. */
    private static JSONObject balancePay(StandInServer.Call call) throws Exception {
        Accounts.User user = user(call, "userId");
        Order o = ORDERS.get(call.p("orderId"));
        JSONObject refused = check(user, o, PAYER);
        if (refused == null && !"12".contains(o.state)) {
            refused = refuse("订单状态已改变，请刷新");
        }
        if (refused == null) {
            refused = pay(user, o, amount(call, o), call.p("coupons_id"));
        }
        return refused != null ? refused : StandInServer.answer("1", "支付成功");
    }

    /** Takes amount, less the coupon, from the user's balance and keeps it with the order; pays an unpaid order. */
    private static JSONObject pay(Accounts.User user, Order o, double amount, String couponId) throws Exception {
        Coupon coupon = usable(user, couponId, amount);
        double due = Math.max(0, amount - (coupon == null ? 0 : coupon.price));
        if (money(user.wallet) + 0.005 < due) {
            return refuse("余额不足，请选择其他支付方式");
        }
        if (coupon != null) {
            coupon.used = true;
            o.coupons.add(coupon);
            o.couponValue += amount - due;
        }
        book(user.id, -due, "订单支付：" + o.title, "支出");
        o.paid += amount;
        if ("1".equals(o.state)) {
            o.state = "2";
            step(o, user.id, "支付成功", "1".equals(o.kind) ? "订单已发布，等待接单" : "等待对方确认");
        }
        return null;
    }

    /** alipay_api / Wxpay_api: what the app needs to start the payment; only the payment service's answer would pay. */
    private static JSONObject startPay(StandInServer.Call call, boolean alipay) throws Exception {
        Accounts.User user = user(call, "userId");
        Order o = ORDERS.get(call.p("orderId"));
        JSONObject refused = check(user, o, PAYER);
        if (refused != null) {
            return refused;
        }
        Coupon coupon = usable(user, call.p("coupons_id"), amount(call, o));
        double due = Math.max(0, amount(call, o) - (coupon == null ? 0 : coupon.price));
        return paymentStart(call, o, due, alipay);
    }

    private static JSONObject paymentStart(StandInServer.Call call, Order o, double due, boolean alipay) throws Exception {
        String trade = o.id + "-" + System.currentTimeMillis();
        if (alipay) {
            // The Alipay order goes out with partner, seller_id and sign empty, even though
            // sign_type says RSA. Alipay's mobile payment service needs the merchant's partner id
            // and an RSA signature over these fields, so this answer cannot start a real payment
            // there.
            return StandInServer.answer("1", new JSONObject().put("_input_charset", "utf-8").put("body", o.title)
                    .put("subject", o.title).put("total_fee", fmt(due)).put("out_trade_no", trade)
                    .put("notify_url", call.base).put("partner", "").put("seller_id", "").put("payment_type", "1")
                    .put("service", "mobile.securitypay.pay").put("sign", "").put("sign_type", "RSA").put("str", ""));
        }
        // The WeChat Pay fields come back with appid, partnerid and sign empty, and the prepayid
        // is made here from the order id and the clock. WeChat Pay accepts only a prepay id issued
        // by its own order call and signed with the merchant's key, so the app cannot open a real
        // payment from this answer.
        return ok().put("appid", "").put("partnerid", "").put("prepayid", trade).put("noncestr", next())
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", "");
    }

    /** voucher_price: what is left to pay of money with the coupon. */
    private static JSONObject couponPrice(StandInServer.Call call) throws Exception {
        Accounts.User user = user(call, "userId");
        if (user == null) {
            return loggedOut();
        }
        double amount = money(call.p("money"));
        Coupon coupon = usable(user, call.p("voucher_id"), amount);
        double off = coupon == null ? 0 : Math.min(coupon.price, amount);
        return ok().put("data", new JSONObject().put("money", fmt(amount - off))
                .put("save_words", off > 0 ? "优惠券已抵扣¥" + fmt(off) : ""));
    }

    /** order_voucher: the user's coupons usable for money. */
    private static JSONObject orderCoupons(StandInServer.Call call) throws Exception {
        Accounts.User user = user(call, "token");
        if (user == null) {
            return loggedOut();
        }
        return ok().put("data", new JSONObject().put("list", coupons(user, money(call.p("money")))));
    }

    /** fill_the_difference: pays what the request asks beyond what the order holds (paytype 2: balance), then agrees. */
    private static JSONObject fillDifference(StandInServer.Call call) throws Exception {
        Accounts.User user = user(call, "userId");
        Order o = ORDERS.get(call.p("orderId"));
        JSONObject refused = check(user, o, DECIDER);
        if (refused == null && !"2".equals(o.state)) {
            refused = refuse("订单状态已改变，请刷新");
        }
        Request r = refused == null ? request(o, call.p("receiveId")) : null;
        if (refused == null && r == null) {
            refused = refuse("接单申请不存在");
        }
        if (refused != null) {
            return refused;
        }
        double difference = Math.max(0, r.price - o.paid);
        if (!"2".equals(call.p("paytype"))) {
            return paymentStart(call, o, difference, "1".equals(call.p("paytype")));
        }
        Step step = new Step();
        step.userId = user.id;
        step.title = "同意接单";
        step.time = time(System.currentTimeMillis());
        refused = difference > 0 ? pay(user, o, difference, "") : null;
        if (refused == null) {
            refused = agree(o, r, step);
        }
        if (refused != null) {
            return refused;
        }
        o.state = "3";
        o.steps.add(step);
        return StandInServer.answer("1", "支付成功");
    }

    /** myWallet: the balance and the wallet lines (newest first, of the year time unless it is 0). */
    private static JSONObject wallet(StandInServer.Call call) throws Exception {
        Accounts.User user = user(call, "user_id");
        if (user == null) {
            return loggedOut();
        }
        List<JSONObject> lines = new ArrayList<>();
        List<Bill> bills = BILLS.containsKey(user.id) ? BILLS.get(user.id) : new ArrayList<Bill>();
        for (int i = bills.size() - 1; i >= 0; i--) {
            Bill b = bills.get(i);
            if ("0".equals(call.p("time")) || call.p("time").isEmpty() || b.time.startsWith(call.p("time"))) {
                lines.add(new JSONObject().put("billingId", b.id).put("title", b.title).put("money", b.money)
                        .put("state", b.state).put("time", b.time).put("img", "")
                        .put("color", b.money.startsWith("+") ? "#FF4141" : "#3E3E3E"));
            }
        }
        return ok().put("data", new JSONObject().put("balance", user.wallet).put("list", page(lines, call.p("page"))));
    }

    /** Gives the user a coupon (for the personal centre's coupon calls). */
    static Coupon giveCoupon(String userId, String title, double price, double limit) {
        Coupon c = new Coupon();
        c.id = next();
        c.userId = userId;
        c.title = title;
        c.price = price;
        c.limit = limit;
        COUPONS.put(c.id, c);
        return c;
    }

    private static Coupon usable(Accounts.User user, String couponId, double amount) {
        Coupon c = COUPONS.get(couponId);
        return c != null && c.userId.equals(user.id) && !c.used && c.limit <= amount ? c : null;
    }

    private static JSONArray coupons(Accounts.User user, double amount) throws Exception {
        JSONArray list = new JSONArray();
        for (Coupon c : COUPONS.values()) {
            if (usable(user, c.id, amount) != null) {
                list.put(new JSONObject().put("coupons_id", c.id).put("title", c.title).put("price", fmt(c.price))
                        .put("limit_type", fmt(c.limit)));
            }
        }
        return list;
    }

    /** The money sent, or else the order's reward. */
    private static double amount(StandInServer.Call call, Order o) {
        return call.p("money").isEmpty() ? o.reward : money(call.p("money"));
    }

    /** Gives the payer back cash (and her coupons, if coupons) and empties what the order holds. */
    private static void giveBack(Order o, double cash, boolean coupons) {
        if (cash > 0.005) {
            book(o.payerId, cash, "订单退款：" + o.title, "退款");
        }
        for (Coupon c : coupons ? o.coupons : new ArrayList<Coupon>()) {
            c.used = false;
        }
        o.coupons.clear();
        o.paid = 0;
        o.couponValue = 0;
    }

    private static void book(String userId, double delta, String title, String state) {
        Accounts.User user = Accounts.BY_ID.get(userId);
        user.wallet = fmt(money(user.wallet) + delta);
        Bill b = new Bill();
        b.id = next();
        b.title = title;
        b.money = (delta >= 0 ? "+" : "-") + fmt(Math.abs(delta));
        b.state = state;
        b.time = time(System.currentTimeMillis());
        if (!BILLS.containsKey(userId)) {
            BILLS.put(userId, new ArrayList<Bill>());
        }
        BILLS.get(userId).add(b);
    }

    // ------------------------------------------------------------------ skills

    private static JSONObject saveSkill(StandInServer.Call call, boolean update) throws Exception {
        Accounts.User user = user(call, "uid");
        if (user == null) {
            return loggedOut();
        }
        Skill s = update ? SKILLS.get(call.p("id")) : new Skill();
        if (s == null || update && !s.userId.equals(user.id)) {
            return refuse("技能不存在");
        }
        if (call.p("title").isEmpty() || type(call.p("typeId")).length() == 0 || money(call.p("price")) <= 0) {
            return refuse("请填写标题、类型和价格");
        }
        if (!update && mine(user.id).size() >= MAX_SKILLS) {
            return refuse("最多发布" + MAX_SKILLS + "个技能");
        }
        if (!update) {
            s.id = next();
            s.userId = user.id;
            SKILLS.put(s.id, s);
        }
        s.title = call.p("title");
        s.typeId = call.p("typeId");
        s.msg = call.p("msg");
        s.price = money(call.p("price"));
        s.unit = call.p("unit");
        s.radius = call.p("radius");
        s.mode = call.p("serverType");
        s.time = call.p("time");
        s.week = call.p("week");
        s.voice = call.p("voice");
        s.address = call.p("address");
        s.lat = call.p("latitude");
        s.lng = call.p("longitude");
        s.imgIds.clear();
        for (String id : call.p("imgs").split(",")) {
            if (IMAGES.containsKey(id)) {
                s.imgIds.add(id);
            }
        }
        s.main = "1".equals(call.p("is_main"));
        for (Skill other : mine(user.id)) {
            other.main = s.main && other != s ? false : other.main;
        }
        return StandInServer.answer("1", "提交成功").put("data", new JSONObject().put("id", s.id));
    }

    /** The shown skills, filtered as SkillsListActivity asks. */
    private static JSONObject skills(StandInServer.Call call) throws Exception {
        double min = money(call.p("minPrice")), max = money(call.p("maxPrice")), scope = money(call.p("scope"));
        List<JSONObject> found = new ArrayList<>();
        for (Skill s : SKILLS.values()) {
            Double km = km(s.lat, s.lng, call);
            if (!"1".equals(s.status)
                    || !call.p("type").isEmpty() && !"0".equals(call.p("type")) && !call.p("type").equals(s.typeId)
                    || !call.p("search").isEmpty() && !(s.title + s.msg).contains(call.p("search"))
                    || min > 0 && s.price < min || max > 0 && s.price > max
                    || scope > 0 && !"1".equals(s.mode) && km != null && km > scope
                    || !call.p("time").isEmpty() && !sharesDay(s.week, call.p("time"))) {
                continue;
            }
            found.add(skillJson(s, call, ""));
        }
        return ok().put("data", page(found, call.p("page")));
    }

    private static JSONObject mySkills(StandInServer.Call call) throws Exception {
        Accounts.User user = user(call, "uid");
        if (user == null) {
            return loggedOut();
        }
        JSONArray list = new JSONArray();
        for (Skill s : mine(user.id)) {
            list.put(skillJson(s, call, user.id));
        }
        return ok().put("data", list);
    }

    private static JSONObject skillDetail(StandInServer.Call call) throws Exception {
        Skill s = SKILLS.get(call.p("id"));
        return s == null ? refuse("技能不存在") : ok().put("data", skillJson(s, call, call.p("userId")));
    }

    /** offSkills: status "1" shows the skill, "0" takes it off the list. */
    private static JSONObject skillStatus(StandInServer.Call call) throws Exception {
        Accounts.User user = user(call, "uid");
        Skill s = SKILLS.get(call.p("id"));
        if (user == null) {
            return loggedOut();
        }
        if (s == null || !s.userId.equals(user.id) || !"01".contains(call.p("status")) || call.p("status").isEmpty()) {
            return refuse("修改失败");
        }
        s.status = call.p("status");
        return StandInServer.answer("1", "修改成功");
    }

    /** skillAddNo: data (the count) only when the user may add no more skills. */
    private static JSONObject skillAddStatus(StandInServer.Call call) throws Exception {
        Accounts.User user = user(call, "uid");
        if (user == null) {
            return loggedOut();
        }
        int count = mine(user.id).size();
        JSONObject answer = ok();
        return count < MAX_SKILLS ? answer : answer.put("data", new JSONObject().put("num", count).put("max", MAX_SKILLS));
    }

    /** buySkills: an order of kind "2", paid by balance at once (payType 2) or waiting for Alipay (1) / WeChat (0). */
    private static JSONObject buySkill(StandInServer.Call call) throws Exception {
        Accounts.User user = user(call, "userId");
        Skill s = SKILLS.get(call.p("skillsId"));
        if (user == null) {
            return loggedOut();
        }
        String refusal = s == null || !"1".equals(s.status) ? "技能已下架" : s.userId.equals(user.id) ? "不能购买自己的技能" : null;
        int size = (int) money(call.p("size"));
        if (refusal == null && size < 1) {
            refusal = "购买数量必须大于0";
        }
        if (refusal != null) {
            return refuse(refusal).put("data", refusal);
        }
        Order o = new Order();
        o.id = next();
        o.kind = "2";
        o.state = "1";
        o.payerId = user.id;
        o.workerId = s.userId;
        o.skillId = s.id;
        o.typeId = s.typeId;
        o.title = s.title;
        o.detail = call.p("msg");
        o.other = "";
        o.taskTime = call.p("time");
        o.place = call.p("address");
        o.lat = call.p("latitude");
        o.lng = call.p("longitude");
        o.size = size;
        o.reward = s.price * size;
        Request r = new Request();
        r.id = next();
        r.userId = user.id;
        r.phone = call.p("tel");
        r.message = call.p("msg");
        r.price = o.reward;
        r.time = time(o.created);
        o.requests.add(r);
        step(o, user.id, "购买技能", "购买" + size + s.unit + "，共¥" + fmt(o.reward));
        if ("2".equals(call.p("payType"))) {
            JSONObject refused = pay(user, o, o.reward, "");
            if (refused != null) {
                return refused.put("data", refused.optString("info"));
            }
            ORDERS.put(o.id, o);
            return StandInServer.answer("1", "购买成功").put("data", o.id);
        }
        ORDERS.put(o.id, o);
        JSONObject start = paymentStart(call, o, o.reward, "1".equals(call.p("payType")));
        return StandInServer.answer("1", "").put("data", start.has("appid") ? start : start.get("info"));
    }

    /** skillsCheckList: type "0" skills I bought waiting for the owner, "1" purchases of my skills waiting for me. */
    private static JSONObject skillOrders(StandInServer.Call call) throws Exception {
        Accounts.User user = user(call, "userId");
        if (user == null) {
            return loggedOut();
        }
        boolean mineToAgree = "1".equals(call.p("type"));
        List<JSONObject> found = new ArrayList<>();
        for (Order o : ORDERS.values()) {
            if (!"2".equals(o.kind) || !"2".equals(o.state) || !user.id.equals(mineToAgree ? o.workerId : o.payerId)) {
                continue;
            }
            JSONObject type = type(o.typeId);
            found.add(new JSONObject().put("orderid", o.id).put("ordertitle", o.title).put("ordermsg", o.detail)
                    .put("ordername", name(Accounts.BY_ID.get(mineToAgree ? o.payerId : o.workerId)))
                    .put("ordersize", String.valueOf(o.size)).put("ordertime", o.taskTime).put("orderprice", fmt(o.reward))
                    .put("ordertypecolor", type.optString("color")).put("ordertypeimg", type.optString("cimage"))
                    .put("type", mineToAgree ? "1" : "0"));
        }
        return ok().put("data", page(found, call.p("page")));
    }

    /** Renamings from the skill list's field names to those of matching_scope_order. */
    private static final String[] RECOMMENDED = {"ID", "id", "type_name", "typeName", "type_color", "typeColor",
            "user_gender", "sex", "describe", "msg", "images", "imgs", "service_time", "time", "num_receive", "receive",
            "num_praise", "praise", "user_name", "userName", "user_img", "userImg", "main", "is_main",
            "title", "title", "price", "price", "distance", "distance", "typeImage", "typeImage"};

    /** matching_scope_order: the shown skills of the order's type, not the publisher's; info is the order to push. */
    private static JSONObject recommendedSkills(StandInServer.Call call) throws Exception {
        Order o = ORDERS.get(call.p("id"));
        if (o == null) {
            return refuse("订单不存在");
        }
        JSONArray list = new JSONArray();
        for (Skill s : SKILLS.values()) {
            if ("1".equals(s.status) && s.typeId.equals(o.typeId) && !s.userId.equals(o.payerId)) {
                JSONObject skill = skillJson(s, call, ""), renamed = new JSONObject();
                for (int i = 0; i < RECOMMENDED.length; i += 2) {
                    renamed.put(RECOMMENDED[i], skill.get(RECOMMENDED[i + 1]));
                }
                list.put(renamed);
            }
        }
        return StandInServer.answer("1", o.id).put("data", list);
    }

    private static JSONObject skillJson(Skill s, StandInServer.Call call, String viewer) throws Exception {
        Accounts.User owner = Accounts.BY_ID.get(s.userId);
        JSONObject type = type(s.typeId);
        JSONArray imgs = new JSONArray();
        for (String id : s.imgIds) {
            imgs.put(IMAGES.get(id));
        }
        String other = "";
        for (Skill skill : mine(s.userId)) {
            other = other.isEmpty() && skill != s ? skill.id : other;
        }
        Double km = km(s.lat, s.lng, call);
        return new JSONObject().put("id", s.id).put("uid", s.userId).put("title", s.title).put("msg", s.msg)
                .put("typeid", s.typeId).put("typeName", type.optString("cclassname")).put("typeColor", type.optString("color"))
                .put("typeImage", type.optString("cimage")).put("price", fmt(s.price)).put("unit", s.unit)
                .put("imgs", imgs).put("imgIds", String.join(",", s.imgIds))
                .put("time", s.time.length() >= 8 ? s.time.substring(0, 2) + ":" + s.time.substring(2, 4) + "-"
                        + s.time.substring(4, 6) + ":" + s.time.substring(6, 8) : s.time)
                .put("timeOld", s.time).put("week", s.week).put("timeWeek", weekText(s.week))
                .put("serverType", s.mode).put("servicetype", s.mode).put("radius", s.radius).put("radiusText", scopeName(s.radius))
                .put("address", s.address).put("latitude", s.lat).put("longitude", s.lng)
                .put("distance", "1".equals(s.mode) ? "线上" : km == null ? "" : distance(km))
                .put("receive", String.valueOf(s.receive)).put("praise", String.valueOf(s.praise))
                .put("is_main", s.main ? "1" : "0").put("isshow", s.status).put("other_skills", other)
                .put("userName", name(owner)).put("userImg", owner.personImg).put("sex", owner.gender)
                .put("isCollection", collected(COLLECTED_SKILLS, viewer, s.id) ? "1" : "0")
                .put("isfollow", Members.follows(viewer).contains(s.userId) ? "1" : "0");
    }

    private static List<Skill> mine(String userId) {
        List<Skill> list = new ArrayList<>();
        for (Skill s : SKILLS.values()) {
            if (s.userId.equals(userId)) {
                list.add(s);
            }
        }
        return list;
    }

    private static boolean sharesDay(String week, String days) {
        for (char day : days.toCharArray()) {
            if (week.indexOf(day) >= 0) {
                return true;
            }
        }
        return false;
    }

    private static String weekText(String week) {
        String[] names = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        List<String> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            if (week.contains(String.valueOf(i))) {
                days.add(names[i]);
            }
        }
        return String.join(",", days);
    }

    // ------------------------------------------------------------------ helpers

    private static JSONObject check(Accounts.User user, Order o, String role) throws Exception {
        if (user == null) {
            return loggedOut();
        }
        if (o == null) {
            return refuse("订单不存在");
        }
        return hasRole(o, user.id, role) ? null : refuse("您无权操作此订单");
    }

    private static boolean hasRole(Order o, String userId, String role) {
        boolean party = userId.equals(o.payerId) || userId.equals(o.workerId);
        switch (role) {
            case PAYER:
                return userId.equals(o.payerId);
            case WORKER:
                return userId.equals(o.workerId);
            case DECIDER:
                return userId.equals(decider(o));
            case PARTY:
                return party;
            case TAKER:
                return "1".equals(o.kind) && !userId.equals(o.payerId);
            default:
                return party || requestBy(o, userId) != null;
        }
    }

    /** Who agrees to a request: the publisher of an order, the owner of a bought skill. */
    private static String decider(Order o) {
        return "1".equals(o.kind) ? o.payerId : o.workerId;
    }

    /** The state as this user sees it. */
    static String viewState(Order o, String userId) {
        if (!userId.equals(o.payerId) && !userId.equals(o.workerId)) {
            return "12".contains(o.state) ? "2" : "6";
        }
        for (Evaluation e : o.evaluations) {
            if ("4".equals(o.state) && e.fromId.equals(userId)) {
                return "5";
            }
        }
        return o.state;
    }

    /** How many things of this order wait for this user (the list's red dot). */
    private static int pending(Order o, String userId) {
        String state = viewState(o, userId);
        if ("2".equals(state) && userId.equals(decider(o))) {
            return o.requests.size();
        }
        boolean due = "3".equals(state) && (userId.equals(o.workerId) ? o.completion == null : o.completion != null)
                || "3".equals(state) && !o.undoBy.isEmpty() && !o.undoBy.contains(userId) || "4".equals(state);
        return due ? 1 : 0;
    }

    private static Order findOrder(String id) {
        if (ORDERS.containsKey(id)) {
            return ORDERS.get(id);
        }
        for (Order o : ORDERS.values()) {
            if (request(o, id) != null) {
                return o;
            }
        }
        return null;
    }

    /** The order's request with this id. */
    static Request request(Order o, String id) {
        for (Request r : o.requests) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** The order's request made by this user. */
    static Request requestBy(Order o, String userId) {
        for (Request r : o.requests) {
            if (r.userId.equals(userId)) {
                return r;
            }
        }
        return null;
    }

    /** The price the order is done for: the agreed request's, else the reward. */
    private static double price(Order o) {
        return o.agreed != null ? o.agreed.price : o.reward;
    }

    static void step(Order o, String userId, String title, String content) {
        Step s = new Step();
        s.userId = userId;
        s.title = title;
        s.content = content;
        s.time = time(System.currentTimeMillis());
        o.steps.add(s);
    }

    /** The average of the stars the user was given, 5 with none. */
    static double score(String userId) {
        double sum = 0;
        int count = 0;
        for (Order o : ORDERS.values()) {
            for (Evaluation e : o.evaluations) {
                if (userId.equals(e.toId)) {
                    sum += (e.attitude + e.quality + e.punctuality) / 3;
                    count++;
                }
            }
        }
        return count == 0 ? 5 : sum / count;
    }

    private static List<String> images(String ids) {
        List<String> urls = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (IMAGES.containsKey(id)) {
                urls.add(IMAGES.get(id));
            }
        }
        return urls;
    }

    /** The fields picN that came with files, by N. */
    private static List<String> pictures(StandInServer.Call call) {
        List<String> fields = new ArrayList<>();
        for (String field : call.files.keySet()) {
            if (field.matches("pic\\d+")) {
                fields.add(field);
            }
        }
        Collections.sort(fields, (a, b) -> Integer.parseInt(a.substring(3)) - Integer.parseInt(b.substring(3)));
        return fields;
    }

    private static boolean collected(Map<String, Set<String>> collections, String userId, String id) {
        return collections.containsKey(userId) && collections.get(userId).contains(id);
    }

    /** Kilometres from the caller's latitude/longitude, null when either place is unknown. */
    static Double km(String lat, String lng, StandInServer.Call call) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(lat)), lo1 = Math.toRadians(Double.parseDouble(lng));
            double la2 = Math.toRadians(Double.parseDouble(call.p("latitude")));
            double lo2 = Math.toRadians(Double.parseDouble(call.p("longitude")));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
            return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String distance(double km) {
        return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km);
    }

    private static JSONArray page(List<JSONObject> items, String page) {
        int from = (Math.max(1, (int) money(page)) - 1) * PAGE_SIZE;
        return new JSONArray(items.subList(Math.min(from, items.size()), Math.min(from + PAGE_SIZE, items.size())));
    }

    private static Accounts.User user(StandInServer.Call call, String key) {
        return Accounts.BY_ID.get(call.p(key));
    }

    static String name(Accounts.User user) {
        return user == null ? "" : user.personName.isEmpty() ? user.phone : user.personName;
    }

    private static double money(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String fmt(double money) {
        return String.format(Locale.US, "%.2f", money);
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    private static String next() {
        return String.valueOf(++lastId);
    }

    private static JSONObject ok() throws Exception {
        return StandInServer.answer("1", "");
    }

    private static JSONObject refuse(String info) throws Exception {
        return StandInServer.answer("0", info);
    }

    private static JSONObject loggedOut() throws Exception {
        return StandInServer.answer("-1", "登录已失效，请重新登录");
    }
}
