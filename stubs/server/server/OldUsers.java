package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in server's older account, friends, wallet and notice endpoints,
 * registered from OldScreens.routes. They work on Accounts' users, so an account is the same for
 * the older and the current screens: the older login is the current one (an account without a
 * nickname answers personName null, which sends the older screen to complete the profile); the
 * user's information is Accounts.User's fields, plus the home town, QQ and WeChat numbers kept
 * here; the wallet is the user's balance and Orders.BILLS (income "+", expense "-"), and a
 * withdrawal account exists once Members' withdrawal form names one. Friends are kept here: a
 * request (apply_add_friend) waits until the other user agrees (agree_add_friend), then both are
 * friends. Results as the callers read them: "1" done; apply_add_friend "3" refused, "4" already
 * friends, "5" already asked; "0" other refusals, with the reason in info.
 */
final class OldUsers {

    private static final String OLD = OldScreens.OLD, URL = StandInServer.URL, NEW = StandInServer.NEW_URL;
    /** The current endpoints that the older screens call under the same fields and answer. */
    private static final String[] SAME = {"edit_my_header", "perfectInformation", "evaluate"};
    /**
     * The user's information as my_information_list shows it and edit_my_infomation changes it (one
     * field a call): field, the pattern its new value must match, the refusal when it does not.
     */
    private static final String[][] FIELDS = {
            {"person_name", "(?s).*\\S.*", "昵称不能为空"},
            {"realname", "(?s).*\\S.*", "姓名不能为空"},
            {"sex", "[12]", "性别不正确"},
            {"birth", "\\d{4}-\\d{2}-\\d{2}", "日期格式不正确"},
            {"country", "(?s).*\\S.*", "籍贯不能为空"},
            {"signature", "(?s).*", ""},
            {"qq_number", "\\d{5,12}", "QQ号格式不正确"},
            {"wx_number", "(?s).*\\S.*", "微信号不能为空"},
            {"card_id", "\\d{17}[\\dXx]", "身份证号码不正确"},
    };
    private static final int RECOMMENDED = 10;

    /** A request to become friends. */
    private static final class Request {
        String id, fromId, toId, msg, time;
        boolean agreed;
    }

    // Keyed by user id.
    private static final Map<String, Map<String, String>> EXTRAS = new HashMap<>();
    private static final Map<String, Set<String>> FRIENDS = new HashMap<>();
    private static final Map<String, String> PUSH_TOKENS = new HashMap<>();
    private static final List<Request> REQUESTS = new ArrayList<>();
    /** recruit id -> {user id, message} left on the job. */
    private static final Map<String, List<String[]>> JOB_MESSAGES = new HashMap<>();

    private OldUsers() {
    }

    static void routes(Map<String, StandInServer.Endpoint> routes) {
        for (String name : SAME) {
            routes.put(OLD + name, routes.get(URL + name));
        }
        StandInServer.Endpoint login = routes.get(URL + "login");
        routes.put(OLD + "login", call -> withoutEmptyName(login.answer(call)));
        routes.put(OLD + "set_jpush_token", signed((call, user) -> {
            PUSH_TOKENS.put(user.id, call.p("token"));
            return StandInServer.answer("1", "");
        }));
        routes.put(OLD + "my_information_list", signed((call, user) -> StandInServer.answer("1", information(user))));
        routes.put(OLD + "edit_my_infomation", signed(OldUsers::edit));
        // Friends.
        routes.put(OLD + "friends_list", signed((call, user) -> people(user, false)));
        routes.put(OLD + "recommend_firends", signed((call, user) -> people(user, true)));
        routes.put(OLD + "member_detail", signed(OldUsers::member));
        routes.put(OLD + "apply_add_friend", signed(OldUsers::ask));
        routes.put(OLD + "msg_of_newfriends", signed(OldUsers::requests));
        routes.put(OLD + "agree_add_friend", signed(OldUsers::agree));
        // Wallet, points, notices, messages on jobs.
        StandInServer.Endpoint withdrawal = routes.get(NEW + "extract"), records = routes.get(NEW + "myRecruitment");
        routes.put(OLD + "extract", signed((call, user) -> wallet(user, withdrawal)));
        routes.put(OLD + "bill", signed(OldUsers::bill));
        routes.put(OLD + "integral_detail_list", signed((call, user) -> StandInServer.answer("2", "暂无积分明细")));
        routes.put(OLD + "interview_notice", signed((call, user) -> notices(user, records)));
        routes.put(OLD + "leaveMessage", signed(OldUsers::leaveMessage));
    }

    /** An endpoint for the user named by the call's userId. */
    private interface UserEndpoint {
        JSONObject answer(StandInServer.Call call, Accounts.User user) throws Exception;
    }

    private static StandInServer.Endpoint signed(UserEndpoint endpoint) {
        return call -> {
            Accounts.User user = Accounts.BY_ID.get(call.p("userId"));
            return user == null ? StandInServer.answer("-1", "登录已失效，请重新登录") : endpoint.answer(call, user);
        };
    }

    /** The older screens take an account without a nickname for one whose profile is not complete yet. */
    private static JSONObject withoutEmptyName(JSONObject answer) {
        JSONObject info = answer.optJSONObject("info");
        if (info != null && info.optString("personName").isEmpty()) {
            info.remove("personName");
        }
        return answer;
    }

    // ------------------------------------------------------------------ information

    private static Map<String, String> extras(String userId) {
        return EXTRAS.computeIfAbsent(userId, id -> new HashMap<>());
    }

    private static String get(Accounts.User user, String field) {
        switch (field) {
            case "person_name":
                return user.personName;
            case "realname":
                return user.realName;
            case "sex":
                return "1".equals(user.gender) ? "男" : "2".equals(user.gender) ? "女" : user.gender;
            case "birth":
                return user.birthday;
            case "signature":
                return user.signature;
            case "card_id":
                return user.cardId;
            default:
                return extras(user.id).getOrDefault(field, "");
        }
    }

    private static void set(Accounts.User user, String field, String value) {
        switch (field) {
            case "person_name":
                user.personName = value.trim();
                break;
            case "realname":
                user.realName = value.trim();
                break;
            case "sex":
                user.gender = value;
                break;
            case "birth":
                user.birthday = value;
                break;
            case "signature":
                user.signature = value;
                break;
            case "card_id":
                user.cardId = value;
                break;
            default:
                extras(user.id).put(field, value);
        }
    }

    private static JSONObject information(Accounts.User user) throws Exception {
        JSONObject info = new JSONObject().put("person_img", user.personImg);
        for (String[] field : FIELDS) {
            info.put(field[0], get(user, field[0]));
        }
        return info;
    }

    private static JSONObject edit(StandInServer.Call call, Accounts.User user) throws Exception {
        for (String[] field : FIELDS) {
            if (call.params.containsKey(field[0])) {
                if (!call.p(field[0]).matches(field[1])) {
                    return StandInServer.answer("0", field[2]);
                }
                set(user, field[0], call.p(field[0]));
                return StandInServer.answer("1", "修改成功");
            }
        }
        return StandInServer.answer("0", "无法修改该项");
    }

    // ------------------------------------------------------------------ friends

    private static Set<String> friends(String userId) {
        return FRIENDS.computeIfAbsent(userId, id -> new LinkedHashSet<>());
    }

    /** The user's friends, or (recommended) the newest other accounts that are not his friends yet. */
    private static JSONObject people(Accounts.User user, boolean recommended) throws Exception {
        List<String> ids = new ArrayList<>(friends(user.id));
        if (recommended) {
            ids = new ArrayList<>(Accounts.BY_ID.keySet());
            ids.removeAll(friends(user.id));
            ids.remove(user.id);
            ids.sort(Collections.reverseOrder((a, b) -> Long.compare(Long.parseLong(a), Long.parseLong(b))));
            ids = ids.subList(0, Math.min(RECOMMENDED, ids.size()));
        }
        JSONArray list = new JSONArray();
        for (String id : ids) {
            Accounts.User other = Accounts.BY_ID.get(id);
            list.put(new JSONObject().put("id", other.id).put("person_name", Orders.name(other))
                    .put("person_img", other.personImg).put("signature", other.signature));
        }
        return StandInServer.answer("1", list);
    }

    private static JSONObject member(StandInServer.Call call, Accounts.User user) throws Exception {
        Accounts.User member = Accounts.BY_ID.get(call.p("memberId"));
        if (member == null) {
            return StandInServer.answer("0", "用户不存在");
        }
        JSONObject info = information(member).put("memberid", member.id).put("person_name", Orders.name(member));
        return StandInServer.answer("1", info).put("isfriend", friends(user.id).contains(member.id) ? "1" : "0");
    }

    private static Request pending(String fromId, String toId) {
        for (Request r : REQUESTS) {
            if (!r.agreed && r.fromId.equals(fromId) && r.toId.equals(toId)) {
                return r;
            }
        }
        return null;
    }

    private static JSONObject ask(StandInServer.Call call, Accounts.User user) throws Exception {
        Accounts.User member = Accounts.BY_ID.get(call.p("memberId"));
        if (member == null || member == user || call.p("msg").trim().isEmpty()) {
            return StandInServer.answer("3", "申请添加好友失败");
        }
        if (friends(user.id).contains(member.id)) {
            return StandInServer.answer("4", "已经是好友");
        }
        if (pending(user.id, member.id) != null) {
            return StandInServer.answer("5", "已经申请过添加好友");
        }
        Request r = new Request();
        r.id = String.valueOf(REQUESTS.size() + 1);
        r.fromId = user.id;
        r.toId = member.id;
        r.msg = call.p("msg");
        r.time = Orders.time(System.currentTimeMillis());
        REQUESTS.add(r);
        return StandInServer.answer("1", "发送申请成功");
    }

    /** The requests the user was sent, newest first; btn and status tell whether he agreed yet. */
    private static JSONObject requests(StandInServer.Call call, Accounts.User user) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = REQUESTS.size() - 1; i >= 0; i--) {
            Request r = REQUESTS.get(i);
            if (r.toId.equals(user.id)) {
                Accounts.User from = Accounts.BY_ID.get(r.fromId);
                list.put(new JSONObject().put("friendid", from.id).put("add_log_id", r.id)
                        .put("person_name", Orders.name(from)).put("person_img", from.personImg).put("msg", r.msg)
                        .put("addtime", r.time).put("btn", r.agreed ? "已添加" : "接受").put("status", r.agreed ? "1" : "0"));
            }
        }
        return StandInServer.answer("1", list);
    }

    private static JSONObject agree(StandInServer.Call call, Accounts.User user) throws Exception {
        for (Request r : REQUESTS) {
            if (r.id.equals(call.p("add_log_id")) && r.toId.equals(user.id) && r.fromId.equals(call.p("friendId"))) {
                if (r.agreed || friends(user.id).contains(r.fromId)) {
                    r.agreed = true;
                    return StandInServer.answer("0", "已经是好友");
                }
                r.agreed = true;
                friends(user.id).add(r.fromId);
                friends(r.fromId).add(user.id);
                return StandInServer.answer("1", "已添加");
            }
        }
        return StandInServer.answer("0", "好友申请不存在");
    }

    // ------------------------------------------------------------------ wallet, notices, messages

    /** A call to another endpoint with these fields (name, value, ...). */
    private static JSONObject forward(StandInServer.Endpoint endpoint, String... fields) throws Exception {
        StandInServer.Call call = new StandInServer.Call();
        for (int i = 0; i < fields.length; i += 2) {
            call.params.put(fields[i], fields[i + 1]);
        }
        return endpoint.answer(call);
    }

    /** The balance, and withdraw "0" while the user has named no account to withdraw to. */
    private static JSONObject wallet(Accounts.User user, StandInServer.Endpoint withdrawal) throws Exception {
        JSONObject form = forward(withdrawal, "user_id", user.id).getJSONObject("data");
        return StandInServer.answer("1", "").put("wallet", user.wallet)
                .put("withdraw", form.optString("account_zfb").isEmpty() ? "0" : "1");
    }

    /** The wallet lines, newest first: money in (income) and money out (disburse). */
    private static JSONObject bill(StandInServer.Call call, Accounts.User user) throws Exception {
        JSONArray income = new JSONArray(), disburse = new JSONArray();
        List<Orders.Bill> bills = Orders.BILLS.getOrDefault(user.id, new ArrayList<>());
        for (int i = bills.size() - 1; i >= 0; i--) {
            Orders.Bill b = bills.get(i);
            (b.money.startsWith("-") ? disburse : income).put(new JSONObject().put("title", b.title)
                    .put("money", b.money).put("time", b.time).put("status", b.state));
        }
        return StandInServer.answer("1", "").put("income", income).put("disburse", disburse);
    }

    /** The jobs the user signed up for, as notices from their companies. */
    private static JSONObject notices(Accounts.User user, StandInServer.Endpoint records) throws Exception {
        JSONArray rows = forward(records, "user_id", user.id, "page", "1").getJSONArray("data"), list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            list.put(new JSONObject().put("company_name", row.optString("companyName")).put("logo_img", row.optString("companyLogo"))
                    .put("msg", row.optString("position") + "：报名成功，请留意面试通知").put("addtime", row.optString("addtime")));
        }
        return StandInServer.answer("1", list);
    }

    private static JSONObject leaveMessage(StandInServer.Call call, Accounts.User user) throws Exception {
        JSONArray jobs = (JSONArray) StandInServer.catalog("jobs").answer(call).get("data");
        for (int i = 0; i < jobs.length(); i++) {
            String id = jobs.getJSONObject(i).optString("recruitment_id");
            if (id.equals(call.p("recruitId"))) {
                if (call.p("message").trim().isEmpty()) {
                    return StandInServer.answer("0", "请填写留言内容");
                }
                JOB_MESSAGES.computeIfAbsent(id, key -> new ArrayList<>()).add(new String[]{user.id, call.p("message")});
                return StandInServer.answer("1", "留言成功");
            }
        }
        return StandInServer.answer("0", "招聘信息不存在");
    }
}
