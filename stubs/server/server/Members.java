package server;

import org.json.JSONArray;
import org.json.JSONObject;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/**
 * The stand-in server's home page, jobs and resumes, notices, weather and city lists, and the
 * personal centre. Jobs, companies and the job, wage,
 * diploma, industry, work-year, coupon-code and weather lists come from catalog.json; what users
 * do here (sign-ups and their progress, resumes, job collections, follows, notices, identity and
 * company certification) is kept in memory per user id. Orders' stores are read for the order
 * and skill collections, coupons, evaluations and the personal centre's counts; wallet lines go
 * into Orders.BILLS, and myWallet is Orders' answer (encoded when asked). The home page's order
 * cells are the answer of the order list endpoint, asked through the route table.
 * The "me" page and the wallet list answer in data.encrypt_data: two random characters, then the
 * Base64 of (the Base64 of the JSON with three random characters after its first character and
 * four at its end), the layout Base64Utils.getDecodingBase64 reads; the withdrawal form arrives
 * in the layout Base64Utils.getBase64 writes (four random characters before the last one).
 * Package-visible notice(...) lets the other endpoint classes add a notice for a user. The update check offers
 * the newest of RELEASES (put there by whoever publishes one) as a bsdiff patch against the
 * caller's version when that is held too, else as the whole package.
 */
final class Members {

    private static final String URL = StandInServer.URL, NEW = StandInServer.NEW_URL;
    private static final int PAGE_SIZE = 10;
    private static final Random RANDOM = new Random();

    /** An endpoint for a signed-in user: the account named by the call's user field. */
    private interface UserEndpoint {
        JSONObject answer(StandInServer.Call call, Accounts.User user) throws Exception;
    }

    /** Resume experiences: list key (also the path's start), id field, then request field and stored field pairs. */
    private static final String[][] EXPERIENCES = {
            {"education", "educ_id", "education", "educ_level", "school", "educ_school", "specialty", "educ_specialty",
                    "starttime", "educ_time_start", "stoptime", "educ_time_end"},
            {"work", "work_id", "work_name", "work_name", "position", "work_position", "content", "work_content",
                    "starttime", "work_time_start", "stoptime", "work_time_end"},
            {"project", "pro_id", "pro_name", "pro_name", "position", "pro_position", "content", "pro_content",
                    "starttime", "pro_time_start", "stoptime", "pro_time_end"},
            {"additional", "add_id", "title", "add_title", "content", "add_content"}};

    /** Company certification parts: path part, image field, required name field, other fields. */
    private static final String[][] COMPANY_PARTS = {
            {"Basis", "comp_img_logo", "comp_name", "comp_city_address", "comp_url", "comp_type_id", "comp_num_people",
                    "comp_nature_of", "comp_level", "comp_introduce", "comp_listed", "comp_financing",
                    "comp_introduce_team", "comp_province_id", "comp_city_id", "comp_district_id", "comp_img_introduce"},
            {"Institutions", "comp_license_img", "comp_reg_name", "comp_license_num", "comp_address"},
            {"Person", "comp_idcode_img", "comp_person_name", "comp_person_idcode"}};

    private static Map<String, StandInServer.Endpoint> routes;
    private static int lastId;

    // All keyed by user id.
    private static final Map<String, JSONObject> RESUMES = new HashMap<>();
    private static final Map<String, Map<String, JSONObject>> SIGN_UPS = new HashMap<>();
    private static final Map<String, Set<String>> COLLECTED_JOBS = new HashMap<>();
    private static final Map<String, Set<String>> FOLLOWS = new HashMap<>();
    private static final Map<String, List<JSONObject>> NOTICES = new HashMap<>();
    /** Skill certificates; OldResumes adds those the older screens upload. */
    static final Map<String, List<JSONObject>> CERTIFICATES = new HashMap<>();
    private static final Map<String, JSONObject> ID_CARDS = new HashMap<>();
    private static final Map<String, JSONObject> COMPANIES = new HashMap<>();
    private static final Map<String, String> ALIPAY_ACCOUNTS = new HashMap<>();
    private static final Map<String, Set<String>> COUPON_CODES_USED = new HashMap<>();
    /** The error reports received (ErrorActivity), newest last. */
    static final List<String> ERROR_LOGS = new ArrayList<>();

    /** One release of the app: its name, what it brings, whether it must be installed, its package. */
    static final class Release {
        String name, message;
        boolean force;
        byte[] apk;
    }

    /**
     * The releases the stand-in holds, by version code. It has no package of its own: whoever
     * publishes a release (a test) puts its package here.
     */
    static final TreeMap<Integer, Release> RELEASES = new TreeMap<>();

    private Members() {
    }

    static void routes(Map<String, StandInServer.Endpoint> table) {
        routes = table;
        table.put(URL + "index", Members::home);
        String[][] catalogs = {{"professional", "job_types"}, {"wageFilter", "wage_filters"},
                {"schoolingScreening", "diplomas"}, {"myindustry", "industries"}, {"myworkyear", "work_years"}};
        for (String[] catalog : catalogs) {
            table.put(URL + catalog[0], StandInServer.catalog(catalog[1]));
        }
        table.put(URL + "recruit_where", Members::jobFilters);
        table.put(URL + "getAddress/isinfo/1", Members::jobCities);
        table.put(NEW + "recruitment_home", Members::jobList);
        table.put(NEW + "recruitDetail", Members::jobDetail);
        String[] steps = {"signUp", "applyjob", "applyreward"};
        for (int i = 0; i < steps.length; i++) {
            final int step = i + 1;
            table.put(NEW + steps[i], signed("user_id", (call, user) -> advance(call, user, step)));
        }
        table.put(NEW + "myRegistinfo", signed("user_id", Members::progress));
        table.put(NEW + "myRecruitment", signed("user_id", Members::records));
        table.put(NEW + "collectRecruit", signed("user_id", Members::collectJob));
        table.put(NEW + "myCollectQuery", signed("user_id", Members::collections));
        table.put(NEW + "homeResume", signed("user_id", (call, user) -> data(resumeAnswer(user))));
        table.put(NEW + "resumeEdit", signed("user_id", Members::editResume));
        table.put(NEW + "resumeImage", signed("user_id", Members::resumeImage));
        for (String[] kind : EXPERIENCES) {
            table.put(NEW + kind[0] + "Info", signed("user_id", (call, user) -> saveExperience(call, user, kind)));
            table.put(NEW + kind[0] + "Remove", signed("user_id", (call, user) -> removeExperience(call, user, kind)));
        }

        table.put(NEW + "myHome", signed("user_id", Members::userCenter));
        table.put(NEW + "edit_my_infomation", signed("user_id", Members::editInformation));
        table.put(URL + "edit_my_header", signed("userId", Members::portrait));
        StandInServer.Endpoint wallet = table.get(NEW + "myWallet");
        table.put(NEW + "myWallet", call -> wallet(call, wallet));
        table.put(NEW + "extract", signed("user_id", Members::withdrawalData));
        table.put(NEW + "extractOperation", signed("user_id", Members::withdraw));
        table.put(NEW + "attentionAdd", signed("user_id", Members::follow));
        table.put(NEW + "relatedUserList", signed("user_id", Members::relatedUsers));
        table.put(NEW + "queryCoupons", signed("user_id", (call, user) -> data(page(coupons(user, ""), call))));
        table.put(NEW + "toReceiveCoupons", signed("user_id", Members::receiveCoupon));
        table.put(NEW + "removeCoupons", signed("user_id", Members::removeCoupon));
        table.put(NEW + "evaluation", signed("user_id", (call, user) -> data(page(evaluations(user, call.p("role")), call))));
        table.put(NEW + "evaluation_info", signed("user_id", Members::evaluation));
        table.put(NEW + "certification_user", signed("user_id", Members::certify));
        table.put(NEW + "certification_info", signed("user_id", (call, user) -> data(idCard(user))));
        table.put(NEW + "skill_certificate", signed("user_id", (call, user) -> data(certificates(user))));
        table.put(NEW + "skill_certificate_info", signed("user_id", (call, user) -> certificate(call, user, false)));
        table.put(NEW + "skill_certificate_remove", signed("user_id", (call, user) -> certificate(call, user, true)));
        for (String[] part : COMPANY_PARTS) {
            table.put(NEW + "enterpriseCertification" + part[0], signed("user_id", (call, user) -> saveCompany(call, user, part)));
            table.put(NEW + "enterpriseCertification" + part[0] + "Show", signed("user_id", (call, user) -> showCompany(user, part)));
        }
        table.put(NEW + "enterpriseCertificationHomeBot", signed("user_id", Members::companyParts));
        table.put(NEW + "enterpriseCertificationHome", signed("user_id", Members::companyState));
        table.put(NEW + "enterpriseCertificationAdd", signed("user_id", Members::submitCompany));
        table.put(URL + "compImgIntroduceUpload", Members::companyImages);
        table.put(URL + "versionCheck", Members::versionCheck);
        table.put(URL + "get_address", Members::cityList);
        table.put(URL + "set_offline", signed("userId", (call, user) -> StandInServer.answer("1", "已退出登录")));
        table.put(URL + "uploadLog", Members::errorLog);
        table.put(NEW + "myMessage", signed("user_id", (call, user) -> data(page(list(NOTICES, user.id), call))));
        table.put(NEW + "messageDelete", signed("user_id", Members::removeNotice));
        table.put(URL + "instantWeather", Members::weather);
    }

    // ---- shared helpers ----

    private static StandInServer.Endpoint signed(String field, UserEndpoint endpoint) {
        return call -> {
            Accounts.User user = Accounts.BY_ID.get(call.p(field));
            return user == null ? StandInServer.answer("-1", "登录已失效，请重新登录") : endpoint.answer(call, user);
        };
    }

    private static JSONObject data(Object data) throws Exception {
        return StandInServer.answer("1", "").put("data", data);
    }

    private static JSONObject refuse(String info) throws Exception {
        return StandInServer.answer("0", info);
    }

    private static Object catalog(String name) throws Exception {
        return StandInServer.catalog(name).answer(null).get("data");
    }

    private static String nextId() {
        return String.valueOf(++lastId);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static String random(int length) {
        String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        return text.toString();
    }

    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<JSONObject> list(Map<String, List<JSONObject>> map, String userId) {
        return map.computeIfAbsent(userId, id -> new ArrayList<>());
    }

    /** The page the call asks for (from 1), PAGE_SIZE items a page. */
    private static JSONArray page(List<?> items, StandInServer.Call call) {
        int page = Math.max(1, (int) number(call.p("page")));
        JSONArray array = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < items.size() && i < page * PAGE_SIZE; i++) {
            array.put(items.get(i));
        }
        return array;
    }

    /** The node with this id in a catalogue tree of {id, title, child}, or null. */
    private static JSONObject find(JSONArray tree, String id) {
        List<JSONObject> path = path(tree, id);
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** The nodes from the root down to the one with this id (empty when there is none). */
    private static List<JSONObject> path(JSONArray tree, String id) {
        List<JSONObject> path = new ArrayList<>();
        for (int i = 0; tree != null && i < tree.length() && !id.isEmpty(); i++) {
            JSONObject node = tree.optJSONObject(i);
            List<JSONObject> below = id.equals(node.optString("id")) ? new ArrayList<>() : path(node.optJSONArray("child"), id);
            if (id.equals(node.optString("id")) || !below.isEmpty()) {
                path.add(node);
                path.addAll(below);
                return path;
            }
        }
        return path;
    }

    private static JSONObject named(String catalog, String id) throws Exception {
        JSONObject node = find((JSONArray) catalog(catalog), id);
        return node == null ? null : new JSONObject().put("id", id).put("title", node.optString("title"));
    }

    private static String name(Accounts.User user) {
        return !user.personName.isEmpty() ? user.personName : !user.realName.isEmpty() ? user.realName : user.phone;
    }

    /** "1"-style filter field: empty or "0" lets everything through. */
    private static boolean matches(String filter, String value) {
        return filter.isEmpty() || "0".equals(filter) || filter.equals(value);
    }

    /** Adds a notice for the user (msg_type "1" orders, "2" skills, "3" system). */
    static void notice(String userId, String type, String title, String content, String associatedId) throws Exception {
        String color = "1".equals(type) ? "#FF9800" : "2".equals(type) ? "#4CAF50" : "#2196F3";
        list(NOTICES, userId).add(0, new JSONObject().put("msg_id", nextId()).put("msg_type", type)
                .put("msg_title", title).put("msg_content", content).put("associated_id", associatedId)
                .put("msg_image", "").put("msg_time", now()).put("msg_colotype", color)
                .put("msg_time_stamp", String.valueOf(System.currentTimeMillis() / 1000)));
    }

    /** Adds amount (negative: paid out) to the user's wallet and a line to its bill (Orders.BILLS). */
    private static void bill(Accounts.User user, String title, BigDecimal amount, String state) {
        user.wallet = money(user.wallet).add(amount).toPlainString();
        Orders.Bill bill = new Orders.Bill();
        bill.id = "m" + nextId();
        bill.title = title;
        bill.money = (amount.signum() < 0 ? "-" : "+") + amount.abs().toPlainString();
        bill.state = state;
        bill.time = now();
        Orders.BILLS.computeIfAbsent(user.id, id -> new ArrayList<>()).add(bill);
    }

    private static String fmt(double money) {
        return String.format(Locale.US, "%.2f", money);
    }

    /** "1.2km" or "800m" from the call's latitude and longitude to the place, "" when either is unknown. */
    private static String distance(String lat, String lng, StandInServer.Call call) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(lat)), lo1 = Math.toRadians(Double.parseDouble(lng));
            double la2 = Math.toRadians(Double.parseDouble(call.p("latitude")));
            double lo2 = Math.toRadians(Double.parseDouble(call.p("longitude")));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                    + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
            double km = 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
            return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The order type with this id (cclassname, cimage) and its group's colour (pclass_color), empty if unknown. */
    private static JSONObject orderType(String typeId) throws Exception {
        JSONArray groups = (JSONArray) catalog("orderTypes");
        for (int i = 0; i < groups.length(); i++) {
            JSONArray children = groups.getJSONObject(i).getJSONArray("children_arr");
            for (int j = 0; j < children.length(); j++) {
                if (children.getJSONObject(j).optString("cid").equals(typeId)) {
                    return new JSONObject(children.getJSONObject(j).toString())
                            .put("pclass_color", groups.getJSONObject(i).optString("pclass_color"));
                }
            }
        }
        return new JSONObject();
    }

    /** The layout Base64Utils.getDecodingBase64 reads. */
    private static String encode(String text) {
        String once = Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
        String mixed = once.charAt(0) + random(3) + once.substring(1) + random(4);
        return random(2) + Base64.getEncoder().encodeToString(mixed.getBytes(StandardCharsets.UTF_8));
    }

    /** Undoes Base64Utils.getBase64; null when the text is not in its layout. */
    private static String decode(String text) {
        try {
            String mixed = new String(Base64.getMimeDecoder().decode(text.substring(2)), StandardCharsets.UTF_8);
            String once = mixed.charAt(0) + mixed.substring(4, mixed.length() - 5) + mixed.substring(mixed.length() - 1);
            return new String(Base64.getMimeDecoder().decode(once), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- home ----

    /** Banners from the catalogue (first page), and the order cells the order list gives for the same fields. */
    private static JSONObject home(StandInServer.Call call) throws Exception {
        JSONObject answer = StandInServer.answer("1", "");
        if (number(call.p("page")) <= 1) {
            JSONObject banners = new JSONObject(catalog("home_banners").toString());
            for (Iterator<String> keys = banners.keys(); keys.hasNext(); ) {
                JSONArray images = banners.getJSONArray(keys.next());
                for (int i = 0; i < images.length(); i++) {
                    JSONObject image = images.getJSONObject(i);
                    image.put("pic", call.base + image.optString("pic"));
                }
            }
            answer.put("infoImg", banners);
        }
        StandInServer.Endpoint orders = routes.get(URL + "receive/httpuseragent/android");
        JSONArray cells = orders == null ? null : orders.answer(call).optJSONArray("twoCellArr");
        return answer.put("twoCellArr", cells == null ? new JSONArray() : cells);
    }

    // ---- jobs ----

    private static JSONObject job(String id) throws Exception {
        JSONArray jobs = (JSONArray) catalog("jobs");
        for (int i = 0; i < jobs.length(); i++) {
            if (jobs.getJSONObject(i).optString("recruitment_id").equals(id)) {
                return jobs.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject company(JSONObject job) throws Exception {
        return find((JSONArray) catalog("companies"), job.optString("company"));
    }

    private static String salary(JSONObject job) {
        JSONArray salary = job.optJSONArray("salary");
        return salary.optString(0) + "-" + salary.optString(1) + "元/月";
    }

    private static String typeName(JSONObject job) throws Exception {
        JSONObject type = find((JSONArray) catalog("job_types"), job.optString("type"));
        return type == null ? "" : type.optString("title");
    }

    /** A job as the job lists and the job collection show it. */
    private static JSONObject jobRow(JSONObject job) throws Exception {
        JSONObject company = company(job);
        JSONArray cities = (JSONArray) catalog("cities");
        JSONObject city = find(cities, job.optString("city")), area = find(cities, job.optString("area"));
        JSONArray welfare = new JSONArray();
        for (String item : company.optString("companyWelfare").split(",")) {
            welfare.put(item);
        }
        return new JSONObject().put("recruitment_id", job.optString("recruitment_id"))
                .put("bounty", job.optString("bounty")).put("content", job.optString("content"))
                .put("address", (city == null ? "" : city.optString("title")) + (area == null ? "" : area.optString("title")))
                .put("release_date", job.optString("release_date")).put("salary_scope", salary(job))
                .put("type_name", typeName(job)).put("user_img", company.optString("logoImg"))
                .put("user_name", company.optString("companyName"))
                .put("images", company.optJSONArray("corporationImgArr")).put("welfare", welfare);
    }

    /** job_type is the top group of the job's type; type any node on its path; wage and bounty ranges overlap. */
    private static JSONObject jobList(StandInServer.Call call) throws Exception {
        JSONArray jobs = (JSONArray) catalog("jobs");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < jobs.length(); i++) {
            JSONObject job = jobs.getJSONObject(i);
            List<JSONObject> type = path((JSONArray) catalog("job_types"), job.optString("type"));
            boolean ofType = matches(call.p("type"), "");
            for (JSONObject node : type) {
                ofType |= node.optString("id").equals(call.p("type"));
            }
            JSONArray salary = job.optJSONArray("salary");
            double bounty = number(job.optString("bounty"));
            String text = job.optString("position") + job.optString("content") + company(job).optString("companyName");
            if (ofType && !type.isEmpty() && matches(call.p("job_type"), type.get(0).optString("id"))
                    && matches(call.p("city"), job.optString("city")) && matches(call.p("area"), job.optString("area"))
                    && (call.p("min_salary").isEmpty() || number(salary.optString(1)) >= number(call.p("min_salary")))
                    && (call.p("max_salary").isEmpty() || number(salary.optString(0)) <= number(call.p("max_salary")))
                    && (call.p("min_bounty").isEmpty() || bounty >= number(call.p("min_bounty")))
                    && (call.p("max_bounty").isEmpty() || bounty <= number(call.p("max_bounty")))
                    && text.contains(call.p("search"))) {
                found.add(jobRow(job));
            }
        }
        return data(page(found, call));
    }

    private static JSONObject jobDetail(StandInServer.Call call) throws Exception {
        JSONObject job = job(call.p("recruitId"));
        if (job == null) {
            return refuse("招聘信息不存在");
        }
        String userId = call.p("user_id");
        JSONObject company = company(job);
        JSONArray others = new JSONArray();
        JSONArray jobs = (JSONArray) catalog("jobs");
        for (int i = 0; i < jobs.length(); i++) {
            JSONObject other = jobs.getJSONObject(i);
            if (other != job && other.optString("company").equals(job.optString("company"))) {
                others.put(new JSONObject().put("recruitment_id", other.optString("recruitment_id"))
                        .put("position", other.optString("position")).put("education", other.optString("education"))
                        .put("exprience", other.optString("experience")).put("reward", other.optString("bounty"))
                        .put("salary", salary(other)).put("working", other.optString("working")));
            }
        }
        boolean signedUp = SIGN_UPS.containsKey(userId) && SIGN_UPS.get(userId).containsKey(job.optString("recruitment_id"));
        return data(new JSONObject(company.toString())
                .put("position", job.optString("position")).put("positionType", typeName(job))
                .put("salary", salary(job)).put("experience", job.optString("experience"))
                .put("education", job.optString("education")).put("jobRequirements", job.optString("content"))
                .put("rewardshow", job.optString("rewardshow")).put("reward", job.optString("bounty"))
                .put("release_date", job.optString("release_date")).put("working", job.optString("working"))
                .put("willnum", job.optString("willnum")).put("bitEnroll", signedUp ? "1" : "0")
                .put("isMycollect", collectedJobs(userId).contains(job.optString("recruitment_id")) ? "1" : "0")
                .put("others", others));
    }

    /** data.list: the groups of the job type tree for job_type (all when none is that id); data.salary_list: wage filters. */
    private static JSONObject jobFilters(StandInServer.Call call) throws Exception {
        JSONArray types = (JSONArray) catalog("job_types");
        JSONObject group = find(types, call.p("job_type"));
        return data(new JSONObject().put("salary_list", catalog("wage_filters"))
                .put("list", group == null ? types : new JSONArray().put(group)));
    }

    private static JSONObject jobCities(StandInServer.Call call) throws Exception {
        JSONArray provinces = (JSONArray) catalog("cities"), answer = new JSONArray();
        for (int i = 0; i < provinces.length(); i++) {
            JSONObject province = provinces.getJSONObject(i);
            JSONArray cities = province.getJSONArray("child"), bottom = new JSONArray();
            for (int j = 0; j < cities.length(); j++) {
                JSONObject city = cities.getJSONObject(j);
                JSONArray areas = city.getJSONArray("child"), info = new JSONArray();
                for (int k = 0; k < areas.length(); k++) {
                    info.put(new JSONObject().put("name", areas.getJSONObject(k).optString("title"))
                            .put("city_id", areas.getJSONObject(k).optString("id")));
                }
                bottom.put(new JSONObject().put("city_name", city.optString("title")).put("city_id", city.optString("id"))
                        .put("bottom_info", info));
            }
            answer.put(new JSONObject().put("city_name", province.optString("title"))
                    .put("city_id", province.optString("id")).put("bottom", bottom));
        }
        return data(answer);
    }

    /** Step 1 signs up (the resume must hold a name and a phone), 2 applies to start work, 3 claims the bounty into the wallet. */
    private static JSONObject advance(StandInServer.Call call, Accounts.User user, int step) throws Exception {
        JSONObject job = job(call.p("recruitId"));
        if (job == null) {
            return refuse("招聘信息不存在");
        }
        Map<String, JSONObject> signUps = SIGN_UPS.computeIfAbsent(user.id, id -> new LinkedHashMap<>());
        JSONObject record = signUps.get(job.optString("recruitment_id"));
        int done = record == null ? 0 : record.getInt("step");
        if (done >= step) {
            return refuse(new String[]{"您已报名该职位", "您已申请进场", "您已申请过奖金"}[step - 1]);
        }
        if (done < step - 1) {
            return refuse(step == 2 ? "您还未报名该职位" : "请先申请进场");
        }
        BigDecimal bounty = money(job.optString("bounty"));
        if (step == 1) {
            JSONObject resume = resume(user);
            if (resume.optString("user_name").isEmpty() || resume.optString("user_phone").isEmpty()) {
                return refuse("请先在简历中填写姓名和手机号码");
            }
            record = new JSONObject();
            signUps.put(job.optString("recruitment_id"), record);
        } else if (step == 3) {
            if (bounty == null || bounty.signum() <= 0) {
                return refuse("该职位没有奖金");
            }
            bill(user, "招聘奖金：" + job.optString("position"), bounty, "已到账");
        }
        record.put("step", step).put("time" + step, now());
        String[] stepDoneTexts = {"报名成功", "进场申请已提交", "奖金已转入钱包"};
        notice(user.id, "3", stepDoneTexts[step - 1], job.optString("position") + "：" + stepDoneTexts[step - 1], job.optString("recruitment_id"));
        return StandInServer.answer("1", stepDoneTexts[step - 1]);
    }

    private static JSONObject button(String title, String state, String color, String type, String target) throws Exception {
        return new JSONObject().put("button_title", title).put("button_state", state).put("button_color", color)
                .put("button_type", type).put("button_target", target).put("message", "");
    }

    private static JSONObject progress(StandInServer.Call call, Accounts.User user) throws Exception {
        JSONObject job = job(call.p("recruitId"));
        JSONObject record = job == null || !SIGN_UPS.containsKey(user.id) ? null : SIGN_UPS.get(user.id).get(job.optString("recruitment_id"));
        if (record == null) {
            return refuse("您还未报名该职位");
        }
        JSONObject company = company(job);
        int step = record.getInt("step");
        String phone = company.optString("phone");
        JSONArray steps = new JSONArray();
        steps.put(new JSONObject().put("button_title", "报名成功").put("state_time", record.optString("time1"))
                .put("content", "已报名，可电话联系招聘方").put("button", step == 1
                        ? new JSONArray().put(button("电话沟通", "12", "2", "2", phone)).put(button("申请进场", "14", "1", "1", ""))
                        : new JSONArray().put(button("电话沟通", "12", "2", "2", phone))));
        if (step >= 2) {
            steps.put(new JSONObject().put("button_title", "申请进场").put("state_time", record.optString("time2"))
                    .put("content", "进场申请已提交").put("button", step == 2 && number(job.optString("bounty")) > 0
                            ? new JSONArray().put(button("申请奖金", "15", "1", "1", "")) : new JSONArray()));
        }
        if (step >= 3) {
            steps.put(new JSONObject().put("button_title", "申请奖金").put("state_time", record.optString("time3"))
                    .put("content", "奖金" + job.optString("bounty") + "元已转入钱包")
                    .put("button", new JSONArray().put(button("投诉", "13", "3", "2", phone))));
        }
        long days = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(record.optString("time1")).getTime())
                / 86400000L;
        return data(new JSONObject().put("release_time", job.optString("release_date"))
                .put("company_name", company.optString("companyName")).put("company_logo", company.optString("logoImg"))
                .put("position", job.optString("position")).put("reward", job.optString("bounty"))
                .put("salary", salary(job)).put("counttime", String.valueOf(days)).put("rec_list", steps));
    }

    private static JSONObject records(StandInServer.Call call, Accounts.User user) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, JSONObject> entry : SIGN_UPS.getOrDefault(user.id, new LinkedHashMap<>()).entrySet()) {
            JSONObject job = job(entry.getKey()), company = company(job);
            rows.add(0, new JSONObject().put("recruitId", entry.getKey()).put("addtime", entry.getValue().optString("time1"))
                    .put("companyLogo", company.optString("logoImg")).put("companyName", company.optString("companyName"))
                    .put("istrue", "0").put("isRecuitment", "1").put("position", job.optString("position"))
                    .put("reward", job.optString("bounty")).put("salary", salary(job)));
        }
        return data(page(rows, call));
    }

    // ---- collections ----

    private static Set<String> collectedJobs(String userId) {
        return COLLECTED_JOBS.computeIfAbsent(userId, id -> new LinkedHashSet<>());
    }

    /** Collects the job, or uncollects it when already collected. */
    private static JSONObject collectJob(StandInServer.Call call, Accounts.User user) throws Exception {
        if (job(call.p("recruitId")) == null) {
            return refuse("招聘信息不存在");
        }
        boolean removed = collectedJobs(user.id).remove(call.p("recruitId"));
        if (!removed) {
            collectedJobs(user.id).add(call.p("recruitId"));
        }
        return StandInServer.answer("1", removed ? "已取消收藏" : "收藏成功");
    }

    /** type "1" collected orders, "2" jobs (newest first), "3" skills (Orders keeps the order and skill collections). */
    private static JSONObject collections(StandInServer.Call call, Accounts.User user) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        switch (call.p("type")) {
            case "1":
                for (String id : Orders.COLLECTED_ORDERS.getOrDefault(user.id, new LinkedHashSet<>())) {
                    Orders.Order order = Orders.ORDERS.get(id);
                    Accounts.User payer = Accounts.BY_ID.get(order.payerId);
                    JSONObject type = orderType(order.typeId);
                    rows.add(new JSONObject().put("info_id", order.id).put("info_name", name(payer))
                            .put("info_image", payer.personImg).put("info_detail", order.title)
                            .put("info_action_time", order.taskTime)
                            .put("info_addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(order.created)))
                            .put("info_distance", distance(order.lat, order.lng, call))
                            .put("info_image_list", new JSONArray(order.images)).put("info_price", fmt(order.reward))
                            .put("info_type_color", type.optString("pclass_color"))
                            .put("info_type_name", type.optString("cclassname")));
                }
                break;
            case "2":
                for (String id : collectedJobs(user.id)) {
                    rows.add(0, jobRow(job(id)));
                }
                break;
            case "3":
                for (String id : Orders.COLLECTED_SKILLS.getOrDefault(user.id, new LinkedHashSet<>())) {
                    Orders.Skill skill = Orders.SKILLS.get(id);
                    Accounts.User owner = Accounts.BY_ID.get(skill.userId);
                    JSONObject type = orderType(skill.typeId);
                    JSONArray images = new JSONArray();
                    for (String image : skill.imgIds) {
                        images.put(Orders.IMAGES.get(image));
                    }
                    rows.add(new JSONObject().put("info_id", skill.id).put("info_title", skill.title)
                            .put("info_detail", skill.msg).put("info_action_time", skill.time)
                            .put("info_name", name(owner)).put("info_image", owner.personImg)
                            .put("info_user_gender", owner.gender).put("info_image_list", images)
                            .put("info_distance", "1".equals(skill.mode) ? "线上" : distance(skill.lat, skill.lng, call))
                            .put("info_price", fmt(skill.price)).put("info_skill_praise", String.valueOf(skill.praise))
                            .put("info_skill_receive", String.valueOf(skill.receive)).put("info_skill_type", skill.mode)
                            .put("info_type_color", type.optString("pclass_color"))
                            .put("info_type_name", type.optString("cclassname")).put("info_type_image", type.optString("cimage")));
                }
                break;
            default:
                return refuse("未知的收藏类型");
        }
        return data(page(rows, call));
    }

    // ---- coupons and evaluations (Orders keeps both) ----

    /** The user's coupons (all, or the one with this id). */
    private static List<JSONObject> coupons(Accounts.User user, String id) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (Orders.Coupon coupon : Orders.COUPONS.values()) {
            if (coupon.userId.equals(user.id) && (id.isEmpty() || id.equals(coupon.id))) {
                rows.add(0, new JSONObject().put("coupons_id", coupon.id).put("coupons_name", coupon.title)
                        .put("coupons_describe", coupon.limit > 0 ? "满" + fmt(coupon.limit) + "元可用" : "无门槛使用")
                        .put("coupons_price", fmt(coupon.price)).put("coupons_state", coupon.used ? "2" : "1")
                        .put("coupons_state_image", "").put("voucher_type", "1").put("coupons_date", ""));
            }
        }
        return rows;
    }

    /** A code of the catalogue's coupon_codes gives its coupon, once for each user. */
    private static JSONObject receiveCoupon(StandInServer.Call call, Accounts.User user) throws Exception {
        JSONArray codes = (JSONArray) catalog("coupon_codes");
        for (int i = 0; i < codes.length(); i++) {
            JSONObject code = codes.getJSONObject(i);
            if (code.optString("code").equalsIgnoreCase(call.p("code").trim())) {
                if (!COUPON_CODES_USED.computeIfAbsent(user.id, id -> new LinkedHashSet<>()).add(code.optString("code"))) {
                    return refuse("您已兑换过该优惠券");
                }
                Orders.Coupon coupon = Orders.giveCoupon(user.id, code.optString("title"), number(code.optString("price")),
                        number(code.optString("limit")));
                return data(new JSONArray(coupons(user, coupon.id)));
            }
        }
        return refuse("兑换码无效");
    }

    private static JSONObject removeCoupon(StandInServer.Call call, Accounts.User user) throws Exception {
        if (coupons(user, call.p("coupons_id")).isEmpty() || call.p("coupons_id").isEmpty()) {
            return refuse("优惠券不存在");
        }
        Orders.COUPONS.remove(call.p("coupons_id"));
        return StandInServer.answer("1", "已删除");
    }

    /** role "1": the evaluations of the user (showing who wrote them), "0": those the user wrote; newest first. */
    private static List<JSONObject> evaluations(Accounts.User user, String role) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (Orders.Order order : Orders.ORDERS.values()) {
            for (int i = 0; i < order.evaluations.size(); i++) {
                Orders.Evaluation evaluation = order.evaluations.get(i);
                if (user.id.equals("1".equals(role) ? evaluation.toId : evaluation.fromId)) {
                    Accounts.User other = Accounts.BY_ID.get("1".equals(role) ? evaluation.fromId : evaluation.toId);
                    JSONObject type = orderType(order.typeId);
                    rows.add(0, new JSONObject().put("eval_id", order.id + "-" + i).put("eval_content", evaluation.comment)
                            .put("eval_addtime", evaluation.time).put("eval_image_list", new JSONArray(evaluation.images))
                            .put("eval_score", String.format(Locale.US, "%.1f",
                                    (evaluation.attitude + evaluation.quality + evaluation.punctuality) / 3))
                            .put("eval_user_name", name(other)).put("eval_user_image", other.personImg)
                            .put("eval_order_id", order.id).put("eval_order_title", order.title)
                            .put("eval_order_addtime", format.format(new Date(order.created)))
                            .put("eval_order_price", fmt(order.reward)).put("eval_address", order.place)
                            .put("eval_type_color", type.optString("pclass_color"))
                            .put("eval_type_image", type.optString("cimage")));
                }
            }
        }
        return rows;
    }

    private static JSONObject evaluation(StandInServer.Call call, Accounts.User user) throws Exception {
        for (JSONObject row : evaluations(user, call.p("role"))) {
            if (row.optString("eval_id").equals(call.p("eval_id"))) {
                return data(row);
            }
        }
        return refuse("评价不存在");
    }

    // ---- resume ----

    private static JSONObject resume(Accounts.User user) throws Exception {
        JSONObject resume = RESUMES.get(user.id);
        if (resume == null) {
            resume = new JSONObject().put("resu_id", nextId()).put("user_image", user.personImg)
                    .put("user_name", user.realName.isEmpty() ? user.personName : user.realName)
                    .put("user_gender", user.gender).put("user_born_date", user.birthday).put("user_phone", user.phone);
            for (String[] kind : EXPERIENCES) {
                resume.put(kind[0], new JSONArray());
            }
            RESUMES.put(user.id, resume);
        }
        return resume;
    }

    private static JSONObject resumeAnswer(Accounts.User user) throws Exception {
        JSONObject answer = new JSONObject(resume(user).toString());
        answer.put("user_gender", "2".equals(answer.optString("user_gender")) ? "女" : "男")
                .put("user_age", age(answer.optString("user_born_date")))
                .put("user_school_max", named("diplomas", answer.optString("user_school_max")))
                .put("hope_industry", named("industries", answer.optString("hope_industry")))
                .put("hope_position", named("job_types", answer.optString("hope_position")))
                .put("hope_address", named("cities", answer.optString("hope_address")));
        JSONObject start = find((JSONArray) catalog("work_years"), answer.optString("user_start_worktime"));
        answer.remove("user_start_worktime");
        if (start != null) {
            String years = String.valueOf(LocalDate.now().getYear() - (int) number(start.optString("workyear").substring(0, 4)));
            answer.put("user_start_worktime", new JSONObject(start.toString()).put("yearsum", years))
                    .put("user_work_age", years);
        }
        return answer;
    }

    private static String age(String birthday) {
        try {
            return String.valueOf(Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static JSONObject editResume(StandInServer.Call call, Accounts.User user) throws Exception {
        JSONObject resume = resume(user);
        if (!resume.optString("resu_id").equals(call.p("resu_id"))) {
            return refuse("简历不存在");
        }
        String[] fields = {"user_name", "user_gender", "user_address", "user_born_date", "user_school_max",
                "user_start_worktime", "user_phone", "user_email", "hope_industry", "hope_position", "hope_address",
                "hope_salary", "advantages"};
        for (String field : fields) {
            resume.put(field, call.p(field));
        }
        return StandInServer.answer("1", "简历信息已保存");
    }

    private static JSONObject resumeImage(StandInServer.Call call, Accounts.User user) throws Exception {
        JSONObject resume = resume(user);
        String image = StandInServer.saveUpload(call, "user_image");
        if (!resume.optString("resu_id").equals(call.p("resu_id")) || image == null) {
            return refuse(image == null ? "请选择头像图片" : "简历不存在");
        }
        resume.put("user_image", image);
        return StandInServer.answer("1", "头像修改完成");
    }

    /**
     * Adds the experience (empty id, or "null", which the work form sends for a new one) or changes
     * the one with the id; dates "2019-09-01" are kept as "2019.09".
     */
    private static JSONObject saveExperience(StandInServer.Call call, Accounts.User user, String[] kind) throws Exception {
        JSONObject resume = resume(user);
        if (!resume.optString("resu_id").equals(call.p("resu_id"))) {
            return refuse("简历不存在");
        }
        if ("null".equals(call.p(kind[1]))) {
            call.params.remove(kind[1]);
        }
        JSONObject entry = null;
        JSONArray entries = resume.getJSONArray(kind[0]);
        for (int i = 0; i < entries.length(); i++) {
            if (entries.getJSONObject(i).optString(kind[1]).equals(call.p(kind[1]))) {
                entry = entries.getJSONObject(i);
            }
        }
        if (entry == null && !call.p(kind[1]).isEmpty()) {
            return refuse("该经历不存在");
        }
        JSONObject values = new JSONObject();
        for (int i = 2; i < kind.length; i += 2) {
            String value = call.p(kind[i]);
            if (value.isEmpty()) {
                return refuse("请填写完整的信息");
            }
            values.put(kind[i + 1], value.matches("\\d{4}-\\d{2}-\\d{2}") ? value.substring(0, 7).replace('-', '.') : value);
        }
        if (entry == null) {
            entry = new JSONObject().put(kind[1], nextId());
            entries.put(entry);
        }
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            entry.put(key, values.get(key));
        }
        return StandInServer.answer("1", "保存成功");
    }

    private static JSONObject removeExperience(StandInServer.Call call, Accounts.User user, String[] kind) throws Exception {
        JSONObject resume = resume(user);
        JSONArray entries = resume.getJSONArray(kind[0]);
        for (int i = 0; i < entries.length(); i++) {
            if (resume.optString("resu_id").equals(call.p("resu_id"))
                    && entries.getJSONObject(i).optString(kind[1]).equals(call.p(kind[1]))) {
                entries.remove(i);
                return StandInServer.answer("1", "删除成功");
            }
        }
        return refuse("该经历不存在");
    }

    // ---- personal centre ----

    /** The ids of the users this user follows (Orders reads it for the order pages' follow state). */
    static Set<String> follows(String userId) {
        return FOLLOWS.computeIfAbsent(userId, id -> new LinkedHashSet<>());
    }

    private static Set<String> fans(String userId) {
        Set<String> fans = new LinkedHashSet<>();
        for (Map.Entry<String, Set<String>> entry : FOLLOWS.entrySet()) {
            if (entry.getValue().contains(userId)) {
                fans.add(entry.getKey());
            }
        }
        return fans;
    }

    /** The user's page (other_id, or the caller's own when empty), encoded. */
    private static JSONObject userCenter(StandInServer.Call call, Accounts.User me) throws Exception {
        Accounts.User user = call.p("other_id").isEmpty() ? me : Accounts.BY_ID.get(call.p("other_id"));
        if (user == null) {
            return refuse("用户不存在");
        }
        int collections = collectedJobs(user.id).size() + Orders.COLLECTED_ORDERS.getOrDefault(user.id, new HashSet<>()).size()
                + Orders.COLLECTED_SKILLS.getOrDefault(user.id, new HashSet<>()).size();
        int published = 0, taken = 0, usable = 0;
        for (Orders.Order order : Orders.ORDERS.values()) {
            published += "1".equals(order.kind) && user.id.equals(order.payerId) ? 1 : 0;
            taken += user.id.equals(order.workerId) ? 1 : 0;
        }
        for (JSONObject coupon : coupons(user, "")) {
            usable += "1".equals(coupon.optString("coupons_state")) ? 1 : 0;
        }
        JSONObject page = new JSONObject().put("person_name", name(user)).put("image", user.personImg)
                .put("age", age(user.birthday)).put("sex", user.gender).put("signature", user.signature)
                .put("country", RESUMES.containsKey(user.id) ? RESUMES.get(user.id).optString("user_address") : "")
                .put("number_collection", String.valueOf(collections))
                .put("number_send_order", String.valueOf(published)).put("number_accept_order", String.valueOf(taken))
                .put("number_comments", String.valueOf(evaluations(user, "1").size()))
                .put("credibility", String.format(Locale.US, "%.1f", Orders.score(user.id)))
                .put("voucher_num", String.valueOf(usable)).put("color_type", "1")
                .put("number_concern", String.valueOf(follows(user.id).size()))
                .put("number_fans", String.valueOf(fans(user.id).size()))
                .put("isFocuson", follows(me.id).contains(user.id) ? "1" : "0")
                .put("cert_state", idCard(user).optString("state"))
                .put("wallet", user == me ? user.wallet : "");
        return data(new JSONObject().put("encrypt_data", encode(page.toString())));
    }

    /** type_name 1 birthday ("1986-05-20 00:00:00", the date is kept), 2 nickname, 3 sex ("1" or "2"), 4 signature. */
    private static JSONObject editInformation(StandInServer.Call call, Accounts.User user) throws Exception {
        String value = call.p("type_value");
        switch (call.p("type_name")) {
            case "1":
                value = value.split(" ")[0];
                if (age(value).isEmpty()) {
                    return refuse("日期格式不正确");
                }
                user.birthday = value;
                break;
            case "2":
                if (value.trim().isEmpty()) {
                    return refuse("昵称不能为空");
                }
                user.personName = value.trim();
                break;
            case "3":
                if (!value.matches("[12]")) {
                    return refuse("性别不正确");
                }
                user.gender = value;
                break;
            case "4":
                user.signature = value;
                break;
            default:
                return refuse("无法修改该项");
        }
        return StandInServer.answer("1", "修改完成");
    }

    /** person_img uploaded, or headimgState naming one of the app's six preset portraits. */
    private static JSONObject portrait(StandInServer.Call call, Accounts.User user) throws Exception {
        String image = portrait(call, "person_img");
        if (image == null) {
            return refuse("请选择头像");
        }
        user.personImg = image;
        return StandInServer.answer("1", "修改成功").put("person_img", user.personImg);
    }

    /** The portrait's URL: the file uploaded under field, else the preset headimgState names (1-6), else null. */
    static String portrait(StandInServer.Call call, String field) {
        String image = StandInServer.saveUpload(call, field);
        return image != null || !call.p("headimgState").matches("[1-6]") ? image
                : call.base + "Public/headimg/" + call.p("headimgState") + ".png";
    }

    /**
     * Orders' wallet answer (balance and bill); WalletActivity's month time yyyyMM is asked as the
     * bill times' prefix yyyy-MM, and the answer is encoded when encrypt_type is "1".
     */
    private static JSONObject wallet(StandInServer.Call call, StandInServer.Endpoint orders) throws Exception {
        String month = call.p("time");
        if (month.matches("\\d{6}")) {
            call.params.put("time", month.substring(0, 4) + "-" + month.substring(4));
        }
        JSONObject answer = orders.answer(call);
        if ("1".equals(call.p("encrypt_type")) && answer.has("data")) {
            answer.put("data", new JSONObject().put("encrypt_data", encode(answer.get("data").toString())));
        }
        return answer;
    }

    private static JSONObject withdrawalData(StandInServer.Call call, Accounts.User user) throws Exception {
        JSONObject rules = (JSONObject) catalog("withdrawal");
        BigDecimal balance = money(user.wallet), max = money(rules.optString("max"));
        return data(new JSONObject().put("realname", user.realName).put("card_id", user.cardId)
                .put("account_zfb", ALIPAY_ACCOUNTS.getOrDefault(user.id, "")).put("money", balance.toPlainString())
                .put("limit_money_max", balance.min(max).toPlainString()).put("limit_money_min", rules.optString("min"))
                .put("prompt", rules.optJSONArray("prompt")));
    }

    /** encrypt_data: account, card_id, money, realname, type, encoded by Base64Utils.getBase64. */
    private static JSONObject withdraw(StandInServer.Call call, Accounts.User user) throws Exception {
        String form = decode(call.p("encrypt_data"));
        if (form == null) {
            return refuse("提交的数据无法识别");
        }
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            String[] field = pair.split("=", 2);
            fields.put(field[0], field.length > 1 ? field[1] : "");
        }
        JSONObject rules = (JSONObject) catalog("withdrawal");
        BigDecimal amount = money(fields.getOrDefault("money", ""));
        if (fields.getOrDefault("account", "").isEmpty() || fields.getOrDefault("realname", "").isEmpty()
                || !fields.getOrDefault("card_id", "").matches("\\d{17}[\\dXx]")) {
            return refuse("请填写支付宝账号、真实姓名和身份证号");
        }
        if (amount == null || amount.compareTo(money(rules.optString("min"))) < 0) {
            return refuse("最小提现金额为" + rules.optString("min") + "元");
        }
        if (amount.compareTo(money(rules.optString("max"))) > 0) {
            return refuse("单次最多提现" + rules.optString("max") + "元");
        }
        if (amount.compareTo(money(user.wallet)) > 0) {
            return refuse("余额不足");
        }
        ALIPAY_ACCOUNTS.put(user.id, fields.get("account"));
        bill(user, "提现到支付宝", amount.negate(), "处理中");
        notice(user.id, "3", "提现申请已提交", "提现" + amount.toPlainString() + "元到支付宝" + fields.get("account"), "");
        return StandInServer.answer("1", "提现申请已提交");
    }

    /** Follows heId, or unfollows when already following. */
    private static JSONObject follow(StandInServer.Call call, Accounts.User user) throws Exception {
        Accounts.User other = Accounts.BY_ID.get(call.p("heId"));
        if (other == null || other == user) {
            return refuse(other == null ? "用户不存在" : "不能关注自己");
        }
        if (follows(user.id).remove(other.id)) {
            return StandInServer.answer("1", "已取消关注");
        }
        follows(user.id).add(other.id);
        notice(other.id, "3", "新的关注", name(user) + "关注了你", user.id);
        return StandInServer.answer("1", "关注成功");
    }

    /** type "1" followed users, "2" fans, "3" contacts (both ways); grouped by the name's first letter. */
    private static JSONObject relatedUsers(StandInServer.Call call, Accounts.User user) throws Exception {
        Set<String> ids = "2".equals(call.p("type")) ? fans(user.id) : new LinkedHashSet<>(follows(user.id));
        if ("3".equals(call.p("type"))) {
            ids.retainAll(fans(user.id));
        }
        TreeMap<String, JSONObject> sorted = new TreeMap<>();
        for (String id : ids) {
            Accounts.User other = Accounts.BY_ID.get(id);
            String name = name(other), letter = name.substring(0, 1).toUpperCase();
            letter = letter.matches("[A-Z]") ? letter : "#";
            sorted.put(letter + name + id, new JSONObject().put("user_id", id).put("user_name", name)
                    .put("user_image", other.personImg).put("user_signature", other.signature)
                    .put("user_gender", other.gender).put("type", letter));
        }
        return data(new JSONArray(sorted.values()));
    }

    private static JSONObject idCard(Accounts.User user) throws Exception {
        JSONObject card = ID_CARDS.get(user.id);
        return card != null ? card : new JSONObject().put("state", "0");
    }

    /** Real name, ID number, address and three photos (file, or the URL sent before); approved at once when complete. */
    private static JSONObject certify(StandInServer.Call call, Accounts.User user) throws Exception {
        JSONObject card = new JSONObject(idCard(user).toString());
        if ("1".equals(card.optString("state"))) {
            return refuse("已通过认证，无需重复提交");
        }
        for (String image : new String[]{"image_h", "image_n", "image_s"}) {
            String url = StandInServer.saveUpload(call, image);
            card.put(image, url != null ? url : call.p(image).isEmpty() ? card.optString(image) : call.p(image));
            if (card.optString(image).isEmpty()) {
                return refuse("请上传身份证正反面及手持照片");
            }
        }
        if (call.p("real_name").isEmpty() || call.p("address").isEmpty() || !call.p("id_code").matches("\\d{17}[\\dXx]")) {
            return refuse("请填写真实姓名、地址和正确的身份证号");
        }
        ID_CARDS.put(user.id, card.put("real_name", call.p("real_name")).put("id_code", call.p("id_code"))
                .put("address", call.p("address")).put("state", "1"));
        user.realName = call.p("real_name");
        user.cardId = call.p("id_code");
        notice(user.id, "3", "实名认证通过", "您的身份认证已通过", "");
        return StandInServer.answer("1", "认证已通过");
    }

    private static JSONArray certificates(Accounts.User user) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject certificate : list(CERTIFICATES, user.id)) {
            rows.put(new JSONObject().put("cert_id", certificate.optString("cert_id"))
                    .put("name", certificate.optString("name")).put("image_n", certificate.optString("image_n"))
                    .put("serial_number", certificate.optString("serial_number")));
        }
        return rows;
    }

    /** Shows the certificate cert_id, or removes it. */
    private static JSONObject certificate(StandInServer.Call call, Accounts.User user, boolean remove) throws Exception {
        for (Iterator<JSONObject> it = list(CERTIFICATES, user.id).iterator(); it.hasNext(); ) {
            JSONObject certificate = it.next();
            if (certificate.optString("cert_id").equals(call.p("cert_id"))) {
                if (remove) {
                    it.remove();
                    return StandInServer.answer("1", "已删除");
                }
                return data(certificate);
            }
        }
        return refuse("证书不存在");
    }

    // ---- company certification ----

    private static JSONObject companyRecord(Accounts.User user) throws Exception {
        JSONObject company = COMPANIES.get(user.id);
        if (company == null) {
            company = new JSONObject().put("state", "-1");
            COMPANIES.put(user.id, company);
        }
        return company;
    }

    /** Saves one part (its image a file or the URL sent before); the company must then be submitted again. */
    private static JSONObject saveCompany(StandInServer.Call call, Accounts.User user, String[] part) throws Exception {
        JSONObject company = companyRecord(user);
        JSONObject saved = company.optJSONObject(part[0]);
        String image = StandInServer.saveUpload(call, part[1]);
        image = image != null ? image : !call.p(part[1]).isEmpty() ? call.p(part[1]) : saved == null ? "" : saved.optString(part[1]);
        if (call.p(part[2]).trim().isEmpty() || image.isEmpty()) {
            return refuse("请填写完整的信息并上传图片");
        }
        JSONObject values = new JSONObject().put(part[1], image);
        for (int i = 2; i < part.length; i++) {
            values.put(part[i], call.p(part[i]));
        }
        company.put(part[0], values).put("state", "-1");
        return StandInServer.answer("1", "保存成功");
    }

    private static JSONObject showCompany(Accounts.User user, String[] part) throws Exception {
        JSONObject saved = companyRecord(user).optJSONObject(part[0]);
        JSONObject shown = new JSONObject(saved == null ? "{}" : saved.toString());
        if ("Basis".equals(part[0])) {
            JSONArray types = (JSONArray) catalog("company_types"), images = new JSONArray();
            shown.put("comp_type", types.optString((int) number(shown.optString("comp_type_id")) - 1));
            for (String image : shown.optString("comp_img_introduce").split(",")) {
                if (!image.isEmpty()) {
                    images.put(image);
                }
            }
            shown.put("comp_img_introduce", images);
        }
        return data(shown);
    }

    private static JSONObject companyParts(StandInServer.Call call, Accounts.User user) throws Exception {
        JSONObject company = companyRecord(user);
        JSONObject answer = new JSONObject().put("state", company.optString("state")).put("service_agreement_url", "");
        for (String[] part : COMPANY_PARTS) {
            boolean done = company.has(part[0]);
            answer.put("state_" + part[0].toLowerCase(), done ? "1" : "0")
                    .put("state_" + part[0].toLowerCase() + "_title", done ? "已完善" : "未完善");
        }
        return data(answer);
    }

    private static JSONObject companyState(StandInServer.Call call, Accounts.User user) throws Exception {
        String state = companyRecord(user).optString("state");
        String message = "-1".equals(state) ? "请提交企业认证资料" : "1".equals(state) ? "企业认证已通过" : "资料审核中";
        return data(new JSONObject().put("result", state).put("state", Integer.parseInt(state))
                .put("state_msg", new JSONArray().put(message)));
    }

    /** Submits the three parts; the stand-in reviews at once. */
    private static JSONObject submitCompany(StandInServer.Call call, Accounts.User user) throws Exception {
        JSONObject company = companyRecord(user);
        for (String[] part : COMPANY_PARTS) {
            if (!company.has(part[0])) {
                return refuse("请先完善企业的全部认证资料");
            }
        }
        company.put("state", "1");
        notice(user.id, "3", "企业认证通过", company.getJSONObject("Basis").optString("comp_name") + "已通过企业认证", "");
        return StandInServer.answer("1", "企业认证已通过");
    }

    /** Keeps the images img0, img1, ... and answers their URLs in that order. */
    private static JSONObject companyImages(StandInServer.Call call) throws Exception {
        TreeMap<Integer, String> fields = new TreeMap<>();
        for (String field : call.files.keySet()) {
            if (field.matches("img\\d+")) {
                fields.put(Integer.valueOf(field.substring(3)), field);
            }
        }
        if (fields.isEmpty()) {
            return refuse("没有收到图片");
        }
        JSONArray urls = new JSONArray();
        for (String field : fields.values()) {
            urls.put(StandInServer.saveUpload(call, field));
        }
        return data(urls);
    }

    // ---- cities, weather, notices, logs ----

    /** Hot cities and every city with its districts, unless the app holds the catalogue's version already. */
    private static JSONObject cityList(StandInServer.Call call) throws Exception {
        String version = (String) catalog("city_version");
        if (version.equals(call.p("date"))) {
            return refuse("城市数据已是最新");
        }
        JSONArray provinces = (JSONArray) catalog("cities"), hotNames = (JSONArray) catalog("hot_cities");
        JSONArray hot = new JSONArray(), all = new JSONArray();
        for (int i = 0; i < provinces.length(); i++) {
            JSONArray cities = provinces.getJSONObject(i).getJSONArray("child");
            for (int j = 0; j < cities.length(); j++) {
                JSONObject city = cities.getJSONObject(j);
                JSONArray districts = new JSONArray();
                for (int k = 0; k < city.getJSONArray("child").length(); k++) {
                    districts.put(new JSONObject().put("region_name", city.getJSONArray("child").getJSONObject(k).optString("title")));
                }
                JSONObject row = new JSONObject().put("region_name", city.optString("title"))
                        .put("head_name", city.optString("letter")).put("bot_list", districts);
                all.put(row);
                if (hotNames.toString().contains("\"" + city.optString("title") + "\"")) {
                    hot.put(row);
                }
            }
        }
        return data(new JSONObject().put("hot", hot).put("data", all).put("request_date", version));
    }

    /** The catalogue's weather of the city, with today's and the next days' weekday names. */
    private static JSONObject weather(StandInServer.Call call) throws Exception {
        JSONObject weather = ((JSONObject) catalog("weather")).optJSONObject(call.p("city"));
        if (weather == null) {
            return refuse("暂无" + call.p("city") + "的天气信息");
        }
        String[] weekdays = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
        JSONObject answer = new JSONObject(weather.toString()).put("city", call.p("city") + call.p("district"));
        LocalDate day = LocalDate.now();
        answer.put("week", weekdays[day.getDayOfWeek().ordinal()]);
        JSONArray daily = answer.getJSONArray("daily");
        for (int i = 0; i < daily.length(); i++) {
            daily.getJSONObject(i).put("week", weekdays[day.plusDays(i).getDayOfWeek().ordinal()]);
        }
        return data(answer);
    }

    private static JSONObject removeNotice(StandInServer.Call call, Accounts.User user) throws Exception {
        for (Iterator<JSONObject> it = list(NOTICES, user.id).iterator(); it.hasNext(); ) {
            if (it.next().optString("msg_id").equals(call.p("msg_id"))) {
                it.remove();
                return StandInServer.answer("1", "已删除");
            }
        }
        return refuse("消息不存在");
    }

    // ---- update ----

    /**
     * The newest release when it is newer than version_id: result "1" must be installed, "2" may;
     * its link is a patch (.hup) against the caller's package when the stand-in holds that
     * version, else the whole package (.apk). "3" when the caller is up to date.
     */
    private static JSONObject versionCheck(StandInServer.Call call) throws Exception {
        int version = (int) number(call.p("version_id"));
        Map.Entry<Integer, Release> newest = RELEASES.lastEntry();
        if (newest == null || newest.getKey() <= version) {
            return StandInServer.answer("3", "已是最新版本");
        }
        Release release = newest.getValue(), installed = RELEASES.get(version);
        String link = installed == null
                ? StandInServer.keep(call, "HuoLaiLe-" + newest.getKey() + ".apk", release.apk)
                : StandInServer.keep(call, "HuoLaiLe-" + version + "-" + newest.getKey() + ".hup", bsdiff(installed.apk, release.apk));
        return StandInServer.answer(release.force ? "1" : "2", new JSONObject().put("version_name", release.name)
                .put("update_msg", release.message).put("app_down_link", link));
    }

    /**
     * A patch in bsdiff's BSDIFF40 format (what BsPatch applies) that makes target from source:
     * the bytes both share at their start and at their end are copied from source (their diff
     * bytes are 0) and the middle of target comes as extra bytes. Control: (start, middle,
     * jump over source's middle), then (end, 0, 0); each block bzip2-compressed.
     */
    private static byte[] bsdiff(byte[] source, byte[] target) throws IOException {
        int start = 0, end = 0;
        while (start < source.length && start < target.length && source[start] == target[start]) {
            start++;
        }
        while (end < source.length - start && end < target.length - start
                && source[source.length - 1 - end] == target[target.length - 1 - end]) {
            end++;
        }
        ByteArrayOutputStream control = new ByteArrayOutputStream();
        for (long number : new long[]{start, target.length - start - end, source.length - start - end, end, 0, 0}) {
            control.write(offt(number));
        }
        byte[] ctrl = bzip2(control.toByteArray()), diff = bzip2(new byte[start + end]);
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        patch.write("BSDIFF40".getBytes(StandardCharsets.US_ASCII));
        patch.write(offt(ctrl.length));
        patch.write(offt(diff.length));
        patch.write(offt(target.length));
        patch.write(ctrl);
        patch.write(diff);
        patch.write(bzip2(Arrays.copyOfRange(target, start, target.length - end)));
        return patch.toByteArray();
    }

    /** bsdiff's 8-byte number: little-endian magnitude, the sign in the top bit. */
    private static byte[] offt(long number) {
        byte[] bytes = new byte[8];
        long magnitude = Math.abs(number);
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (magnitude >>> (8 * i));
        }
        if (number < 0) {
            bytes[7] |= (byte) 0x80;
        }
        return bytes;
    }

    private static byte[] bzip2(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (BZip2CompressorOutputStream bzip2 = new BZip2CompressorOutputStream(out)) {
            bzip2.write(bytes);
        }
        return out.toByteArray();
    }

    private static JSONObject errorLog(StandInServer.Call call) throws Exception {
        byte[] file = call.files.get("ex_file");
        ERROR_LOGS.add(now() + " " + call.p("user_id") + ": " + call.p("ex_str")
                + (file == null ? "" : "\n" + new String(file, StandardCharsets.UTF_8)));
        return StandInServer.answer("1", "已收到错误报告");
    }
}
