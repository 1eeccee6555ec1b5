package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in server's older screens' Admin/Interface/... endpoints.
 * Old tasks: the older task screens work on Orders' published orders (kind "1"), so a task
 * published, taken or moved on here is the same order the current screens show. Where the older
 * endpoint does what a current one does, it is that endpoint (SAME), or that endpoint with its
 * fields under other names (RENAMED); the rest read and change Orders' orders here. The older
 * screens' states: the publisher's list tabs 1 waiting for a taker, 2 ongoing, 3 to evaluate,
 * 4 complete, 5 ended (money back); the taker's the same, tab 1 being his request waiting for an
 * agreement. task_status' orderstate, as the publisher sees it: 1 waiting, 3 ongoing, 4 the
 * worker asks to have the work accepted, 5 to evaluate, 6 complete or ended, 12 complained
 * about; as the worker sees it: 2 to confirm being on site, 3 working, 4 waiting for the
 * acceptance, 5 to evaluate, 6 complete or ended, 7 the publisher asks to cancel, 8 the worker
 * asked to cancel, 12 complained about.
 */
final class OldScreens {

    static final String OLD = "Admin/Interface/";
    /** The current app's endpoints that the older screens call under the same name, fields and answer. */
    private static final String[] SAME = {"task", "taskSort", "wallet_pay", "alipay_api", "Wxpay_api", "receiveOrder",
            "arrive", "aggree_complate_task", "complaint", "taskDetail", "collect"};
    /** Older path, current path, then pairs of current field name, older field name. */
    private static final String[][] RENAMED = {
            {"apply_complate_task", StandInServer.NEW_URL + "orderComplete", "order_id", "taskId", "user_id", "userId"},
            {"cancel_order_after_agree", StandInServer.NEW_URL + "cancellationOrder", "order_id", "taskId", "user_id", "userId"},
            {"agree_cancel_order", StandInServer.NEW_URL + "cancellationOrder", "order_id", "taskId", "user_id", "userId"},
            {"edit_my_info", StandInServer.URL + "task_check", "name", "realname"},
    };
    /** The older paytype (1 WeChat, 2 Alipay, 3 balance) as fill_the_difference takes it (0, 1, 2). */
    private static final String[] PAY_TYPES = {"", "0", "1", "2"};
    /** For a list tab (the older state 1 to 5), the states Orders.viewState gives the orders listed. */
    private static final String[] TABS = {"", "12", "3", "4", "5", "6"};
    /** The step title of a complaint (Orders' complaint endpoint). */
    private static final String COMPLAINT = "提出投诉";

    private OldScreens() {
    }

    static void routes(Map<String, StandInServer.Endpoint> routes) {
        OldUsers.routes(routes);
        String u = StandInServer.URL;
        for (String name : SAME) {
            routes.put(OLD + name, routes.get(u + name));
        }
        for (String[] r : RENAMED) {
            routes.put(OLD + r[0], renamed(routes.get(r[1]), r));
        }
        StandInServer.Endpoint fill = routes.get(u + "fill_the_difference"), agree = routes.get(u + "agree_receive_order");
        routes.put(OLD + "fill_the_difference", call -> {
            int type = call.p("paytype").matches("[123]") ? Integer.parseInt(call.p("paytype")) : 0;
            return fill.answer(with(call, "paytype", PAY_TYPES[type]));
        });
        routes.put(OLD + "agree_receive_order", call -> agree(call, agree));
        StandInServer.Endpoint open = routes.get(u + "receive/httpuseragent/android"), sort = routes.get(u + "taskSort");
        routes.put(OLD + "receive", call -> withFilters(sort.answer(call), call)
                .put("twoCellArr", cells(open, call)));
        routes.put(OLD + "taskSearch", call -> ok().put("searchArr", cells(open, call)));
        routes.put(OLD + "indexSearch", call -> ok().put("positionArr", jobs(call.p("keyword"), call))
                .put("taskArr", cells(open, call)));
        routes.put(OLD + "index", call -> ok().put("infoImg", banners(call)).put("oneCellArr", jobs("", call))
                .put("twoCellArr", cells(open, call)));
        routes.put(OLD + "check_order", OldScreens::checkOrder);
        routes.put(OLD + "tasks_list", call -> list(call, true));
        routes.put(OLD + "my_apply_order_list", call -> list(call, false));
        routes.put(OLD + "receive_order_list", OldScreens::requests);
        routes.put(OLD + "task_status", OldScreens::status);
        routes.put(OLD + "disagree_cancel_order", OldScreens::keepOn);
        routes.put(OLD + "myCollect", call -> "0".equals(call.p("type")) ? collected(call) : StandInServer.answer("2", "暂无收藏"));
        routes.put(OLD + "cancel_collect", OldScreens::uncollect);
        OldResumes.routes(routes); // last: it builds on the older endpoints above
    }

    // ------------------------------------------------------------------ calls passed on

    private static StandInServer.Endpoint renamed(StandInServer.Endpoint target, String[] names) {
        return call -> {
            StandInServer.Call renamed = call;
            for (int i = 2; i < names.length; i += 2) {
                renamed = with(renamed, names[i], call.p(names[i + 1]));
            }
            return target.answer(renamed);
        };
    }

    /** A copy of the call with the field set to value. */
    private static StandInServer.Call with(StandInServer.Call call, String field, String value) {
        StandInServer.Call copy = new StandInServer.Call();
        copy.params.putAll(call.params);
        copy.files.putAll(call.files);
        copy.base = call.base;
        copy.params.put(field, value);
        return copy;
    }

    /** The publisher agrees to a request: answer "5" (pay the difference first) when it asks more than the task holds. */
    private static JSONObject agree(StandInServer.Call call, StandInServer.Endpoint agree) throws Exception {
        for (Orders.Order o : Orders.ORDERS.values()) {
            Orders.Request r = Orders.request(o, call.p("receiveOrderId"));
            if (r != null && o.payerId.equals(call.p("userId")) && "2".equals(o.state) && r.price > o.paid + 0.005) {
                return StandInServer.answer("5", "TA的报价为¥" + Orders.fmt(r.price) + "，请先补足差价¥"
                        + Orders.fmt(r.price - o.paid));
            }
        }
        return agree.answer(call);
    }

    // ------------------------------------------------------------------ lists of tasks

    /**
     * The open tasks (as the current list endpoint finds them for the call's fields), as TaskBean
     * reads them: the distance in kilometres, a plain number.
     */
    private static JSONArray cells(StandInServer.Endpoint open, StandInServer.Call call) throws Exception {
        JSONArray found = open.answer(call).getJSONArray("twoCellArr"), cells = new JSONArray();
        for (int i = 0; i < found.length(); i++) {
            JSONObject cell = found.getJSONObject(i);
            Orders.Order o = Orders.ORDERS.get(cell.getString("taskID"));
            Double km = Orders.km(o.lat, o.lng, call);
            cells.put(cell(o).put("distance", km == null ? "" : String.format(Locale.US, "%.2f", km)));
        }
        return cells;
    }

    private static JSONObject cell(Orders.Order o) throws Exception {
        Accounts.User payer = Accounts.BY_ID.get(o.payerId);
        return new JSONObject().put("taskID", o.id).put("collectID", o.id).put("personImg", payer.personImg)
                .put("personName", Orders.name(payer)).put("grade", "5").put("reward", Orders.fmt(o.reward))
                .put("classification", Orders.type(o.typeId).optString("cclassname")).put("taskTitle", o.title)
                .put("taskTime", o.taskTime).put("place", o.place).put("time", Orders.time(o.created))
                .put("latitude", o.lat).put("longitude", o.lng).put("descriptionImg", new JSONArray(o.images));
    }

    /** TaskList's filters: the task types (as taskSort's sort), ranges in metres, times and orders of sorting. */
    private static JSONObject withFilters(JSONObject types, StandInServer.Call call) throws Exception {
        JSONArray ranges = new JSONArray(), times = new JSONArray(), conditions = new JSONArray();
        JSONArray scopes = (JSONArray) StandInServer.catalog("scopeFilter").answer(call).get("data");
        for (int i = 0; i < scopes.length(); i++) {
            String km = scopes.getJSONObject(i).getString("value");
            if (!km.isEmpty()) {
                ranges.put(new JSONObject().put("rangeId", km).put("rangeName", String.valueOf(Integer.parseInt(km) * 1000)));
            }
        }
        JSONArray days = (JSONArray) StandInServer.catalog("orderTimeFilter").answer(call).get("data");
        for (int i = 0; i < days.length(); i++) {
            times.put(new JSONObject().put("timeId", days.getJSONObject(i).getString("value"))
                    .put("timeName", days.getJSONObject(i).getString("name")));
        }
        JSONArray prices = (JSONArray) StandInServer.catalog("priceFilter").answer(call).get("data");
        for (int i = 0; i < prices.length(); i++) {
            conditions.put(prices.getJSONObject(i).getString("name"));
        }
        Set<String> people = new HashSet<>();
        for (Orders.Order o : Orders.ORDERS.values()) {
            if ("1".equals(o.kind) && "2".equals(o.state)) {
                people.add(o.payerId);
            }
        }
        return ok().put("typeDic", types.get("sort")).put("rangeArr", ranges).put("timeArr", times)
                .put("conditionArr", conditions).put("nearbyNnt", String.valueOf(people.size()));
    }

    /** The home page's carousel and advertisement pictures. */
    private static JSONObject banners(StandInServer.Call call) throws Exception {
        JSONObject banners = (JSONObject) StandInServer.catalog("home_banners").answer(call).get("data"), pictures = new JSONObject();
        for (Iterator<String> keys = banners.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONArray images = banners.getJSONArray(key), urls = new JSONArray();
            for (int i = 0; i < images.length(); i++) {
                urls.put(call.base + images.getJSONObject(i).getString("pic"));
            }
            pictures.put(key, urls);
        }
        return pictures;
    }

    /** The jobs whose position, content or company holds the keyword, with the fields of the older Job and Industry beans. */
    private static JSONArray jobs(String keyword, StandInServer.Call call) throws Exception {
        JSONArray jobs = (JSONArray) StandInServer.catalog("jobs").answer(call).get("data");
        JSONArray companies = (JSONArray) StandInServer.catalog("companies").answer(call).get("data");
        Map<String, JSONObject> byId = new HashMap<>();
        for (int i = 0; i < companies.length(); i++) {
            byId.put(companies.getJSONObject(i).getString("id"), companies.getJSONObject(i));
        }
        JSONArray found = new JSONArray();
        for (int i = 0; i < jobs.length(); i++) {
            JSONObject job = jobs.getJSONObject(i), company = byId.get(job.getString("company"));
            if (!(job.getString("position") + job.getString("content") + company.getString("companyName")).contains(keyword)) {
                continue;
            }
            JSONArray salary = job.getJSONArray("salary");
            found.put(new JSONObject().put("positionID", job.getString("recruitment_id")).put("position", job.getString("position"))
                    .put("salary", salary.getString(0) + "-" + salary.getString(1)).put("address", company.getString("companyAddress"))
                    .put("experience", job.getString("experience")).put("education", job.getString("education"))
                    .put("logoImg", company.getString("logoImg")).put("infoImg", company.getString("logoImg"))
                    .put("ompanyName", company.getString("companyName")).put("introduce", job.getString("content"))
                    .put("scale", company.getString("scale")).put("reward", job.getString("bounty"))
                    .put("addtime", job.getString("release_date")));
        }
        return found;
    }

    /** Collected tasks (type "0"), newest first. */
    private static JSONObject collected(StandInServer.Call call) throws Exception {
        Set<String> ids = Orders.COLLECTED_ORDERS.get(call.p("userId"));
        JSONArray cells = new JSONArray();
        for (Orders.Order o : newestFirst()) {
            if (ids != null && ids.contains(o.id)) {
                cells.put(cell(o));
            }
        }
        return cells.length() == 0 ? StandInServer.answer("2", "暂无收藏") : ok().put("twoCellArr", cells);
    }

    private static JSONObject uncollect(StandInServer.Call call) throws Exception {
        Set<String> ids = Orders.COLLECTED_ORDERS.get(call.p("userId"));
        return ids != null && ids.remove(call.p("collectId")) ? StandInServer.answer("1", "已取消收藏")
                : StandInServer.answer("0", "收藏不存在");
    }

    // ------------------------------------------------------------------ my tasks

    /** tasks_list: the tasks the user published; my_apply_order_list: those he asked to take; in the tab "state". */
    private static JSONObject list(StandInServer.Call call, boolean published) throws Exception {
        Accounts.User user = Accounts.BY_ID.get(call.p("userId"));
        if (user == null) {
            return StandInServer.answer("-1", "登录已失效，请重新登录");
        }
        if (!call.p("state").matches("[1-5]")) {
            return StandInServer.answer("0", "参数错误");
        }
        String tab = TABS[Integer.parseInt(call.p("state"))];
        JSONArray list = new JSONArray();
        for (Orders.Order o : newestFirst()) {
            Orders.Request r = Orders.requestBy(o, user.id);
            if (!"1".equals(o.kind) || (published ? !user.id.equals(o.payerId) : r == null)
                    || o.hiddenFor.contains(user.id) || !tab.contains(Orders.viewState(o, user.id))) {
                continue;
            }
            if (published) {
                list.put(new JSONObject().put("taskid", o.id).put("title", o.title).put("addtime", Orders.time(o.created))
                        .put("taskimg", Orders.type(o.typeId).optString("cimage")).put("receive_num", String.valueOf(o.requests.size())));
            } else {
                Accounts.User payer = Accounts.BY_ID.get(o.payerId);
                list.put(new JSONObject().put("taskid", o.id).put("userid", payer.id).put("person_name", Orders.name(payer))
                        .put("person_img", payer.personImg).put("addtime", r.time).put("title", o.title)
                        .put("charge", Orders.fmt(r.price)).put("place", o.place));
            }
        }
        return ok().put(published ? "data" : "info", list);
    }

    /** The requests to take the task. */
    private static JSONObject requests(StandInServer.Call call) throws Exception {
        Orders.Order o = Orders.ORDERS.get(call.p("orderId"));
        if (o == null) {
            return StandInServer.answer("0", "任务不存在");
        }
        JSONArray list = new JSONArray();
        for (Orders.Request r : o.requests) {
            Accounts.User asker = Accounts.BY_ID.get(r.userId);
            list.put(new JSONObject().put("receiveid", r.id).put("userid", r.userId).put("nickname", Orders.name(asker))
                    .put("headimg", asker.personImg).put("charge", Orders.fmt(r.price)).put("addtime", r.time));
        }
        return ok().put("data", list);
    }

    private static JSONObject checkOrder(StandInServer.Call call) throws Exception {
        Orders.Order o = Orders.ORDERS.get(call.p("orderId"));
        return o != null && "1".equals(o.kind) && "2".equals(o.state) ? StandInServer.answer("1", "可以接单")
                : StandInServer.answer("0", "该订单已被接取");
    }

    /** The task as one of its parties sees it: the other party, the task, its state and its steps. */
    private static JSONObject status(StandInServer.Call call) throws Exception {
        Accounts.User user = Accounts.BY_ID.get(call.p("userId"));
        Orders.Order o = Orders.ORDERS.get(call.p("taskId"));
        if (user == null) {
            return StandInServer.answer("-1", "登录已失效，请重新登录");
        }
        boolean payer = o != null && user.id.equals(o.payerId);
        Orders.Request r = o == null ? null : o.agreed != null ? o.agreed : Orders.requestBy(o, user.id);
        if (o == null || !payer && r == null) {
            return StandInServer.answer("0", "任务不存在");
        }
        Accounts.User other = Accounts.BY_ID.get(payer ? r == null ? "" : r.userId : o.payerId);
        JSONArray steps = new JSONArray();
        for (Orders.Step s : o.steps) {
            if (s.userId.equals(o.payerId) || s.userId.equals(o.workerId) || s.userId.equals(user.id)) {
                steps.put(new JSONObject().put("title", s.title).put("msg", s.content).put("time", s.time));
            }
        }
        return ok().put("userinfo", new JSONObject().put("userid", other == null ? "" : other.id)
                        .put("person_name", Orders.name(other)).put("person_img", other == null ? "" : other.personImg)
                        .put("charge", r == null ? "" : Orders.fmt(r.price)))
                .put("orderinfo", new JSONObject().put("orderid", o.id).put("receiveOrderId", r == null ? "" : r.id)
                        .put("orderstate", String.valueOf(state(o, user.id, payer))))
                .put("taskinfo", steps);
    }

    private static int state(Orders.Order o, String userId, boolean payer) {
        for (Orders.Step s : o.steps) {
            if (COMPLAINT.equals(s.title)) {
                return 12;
            }
        }
        switch (Orders.viewState(o, userId)) {
            case "1":
            case "2":
                return payer ? 1 : 2;
            case "3":
                if (!payer && !o.undoBy.isEmpty()) {
                    return o.undoBy.contains(userId) ? 8 : 7;
                }
                if (!payer && !o.arrived) {
                    return 2;
                }
                return o.completion == null ? 3 : 4;
            case "4":
                return 5;
            default:
                return 6;
        }
    }

    /** disagree_cancel_order: the other party's request to cancel is refused; the task goes on. */
    private static JSONObject keepOn(StandInServer.Call call) throws Exception {
        Accounts.User user = Accounts.BY_ID.get(call.p("userId"));
        Orders.Order o = Orders.ORDERS.get(call.p("taskId"));
        if (user == null || o == null || !user.id.equals(o.payerId) && !user.id.equals(o.workerId)) {
            return StandInServer.answer("0", "任务不存在");
        }
        if (!"3".equals(o.state) || o.undoBy.isEmpty() || o.undoBy.contains(user.id)) {
            return StandInServer.answer("0", "对方没有申请取消");
        }
        o.undoBy.clear();
        Orders.step(o, user.id, "不同意撤销", "任务继续");
        return StandInServer.answer("1", "操作成功");
    }

    private static List<Orders.Order> newestFirst() {
        List<Orders.Order> orders = new ArrayList<>(Orders.ORDERS.values());
        Collections.reverse(orders);
        return orders;
    }

    private static JSONObject ok() throws Exception {
        return StandInServer.answer("1", "");
    }
}
