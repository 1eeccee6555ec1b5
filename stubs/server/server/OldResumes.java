package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in server's older resume, recruiting and skill book endpoints,
 * registered from OldScreens.routes after the older task and user endpoints. The older resume
 * (mail, personal note, years of work, and its lists of work, project and education entries,
 * which gestures 1 add, 2 change, 3 remove) is kept here per user id; the personal details
 * written with it are the user's own (OldUsers' edit_my_infomation), and the older login tells
 * (isComplate) whether the resume was written. Jobs, sign-ups and collected jobs are the current
 * screens' (Members', asked through the route table); the job cells are those of the older
 * search (indexSearch). A skill book is the current screens' skill certificate: the upload adds
 * to Members.CERTIFICATES, the list and removal are the current endpoints. Industries are
 * catalog.json's company types (id: position + 1).
 */
final class OldResumes {

    private static final String OLD = OldScreens.OLD, NEW = StandInServer.NEW_URL;
    private static final String MAIL = "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+";
    /** The user's details that the resume form sends: OldUsers' edit_my_infomation fields, the checked ones first. */
    private static final String[] USER_FIELDS = {"card_id", "qq_number", "wx_number", "realname", "country"};
    /** The resume's lists: path, list key, id field sent, id field kept, then pairs of field sent, field kept. */
    private static final String[][] ENTRIES = {
            {"edit_experience", "experienceArr", "experienceId", "experienceid", "job", "job", "trade", "trade",
                    "post", "post", "jobDescription", "jobdescription", "startTime", "startTime", "endTime", "endTime"},
            {"edit_project", "projectExperienceArr", "projectId", "projectid", "projectName", "projectname",
                    "projectdescription", "projectdescription", "startTime", "startTime", "endTime", "endTime"},
            {"edit_education", "educationExperienceArr", "educationId", "educationid", "school", "school",
                    "specialty", "specialty", "education", "education", "startTime", "startTime", "endTime", "endTime"},
    };
    /** edit_email_note: field sent, field kept, the pattern its value must match, the refusal. */
    private static final String[][] NOTES = {
            {"email", "email", MAIL, "邮箱格式不正确"},
            {"personalNote", "personalNote", "(?s).*\\S.*", "个人说明不能为空"},
            {"workLifeId", "workingLife", "\\d{1,2}", "工作年限请填写数字"},
    };
    /** Education levels, lowest first (as WriteCVStep2 offers them): the preview shows the highest. */
    private static final List<String> LEVELS = Arrays.asList("无", "小学", "初中", "高中", "中专", "高职", "专科", "本科",
            "硕士研究生", "博士研究生");
    private static final String JOB = "job";

    private static Map<String, StandInServer.Endpoint> routes;
    private static int lastId;
    /** Keyed by user id. */
    private static final Map<String, JSONObject> RESUMES = new HashMap<>();
    private static final Set<String> WRITTEN = new HashSet<>();

    private OldResumes() {
    }

    static void routes(Map<String, StandInServer.Endpoint> table) {
        routes = table;
        // Resume.
        table.put(OLD + "edit_my_resume", signed("userId", OldResumes::writeResume));
        table.put(OLD + "resume_list", signed("userId", (call, user) -> resumeAnswer(resume(user))));
        table.put(OLD + "edit_email_note", signed("userId", OldResumes::note));
        for (String[] kind : ENTRIES) {
            table.put(OLD + kind[0], call -> entry(call, kind));
        }
        table.put(OLD + "company_class_list", call -> array(industries()));
        StandInServer.Endpoint login = table.get(OLD + "login");
        table.put(OLD + "login", call -> written(login.answer(call)));
        // Jobs.
        table.put(OLD + "positions", call -> positions());
        table.put(OLD + "technology", OldResumes::technology);
        table.put(OLD + "recruitment", call -> ok().put("salaryArr", wages()).put("oneCellArr", jobs("")));
        table.put(OLD + "positionSearch", call -> {
            JSONArray found = jobs(call.p("keyword"));
            return (found.length() == 0 ? StandInServer.answer("0", "暂无相关职位") : ok()).put("searchArr", found);
        });
        table.put(OLD + "star_company_list", call -> StandInServer.answer("1", companies()));
        table.put(OLD + "recruitDetail", signed("userId", OldResumes::jobDetail));
        table.put(OLD + "signUp", call -> forward(NEW + "signUp", "user_id", call.p("userId"), "recruitId", call.p("recruitId")));
        StandInServer.Endpoint collections = table.get(OLD + "myCollect"), uncollect = table.get(OLD + "cancel_collect");
        table.put(OLD + "myCollect", call -> "1".equals(call.p("type")) ? collectedJobs(call) : collections.answer(call));
        table.put(OLD + "cancel_collect", call -> call.p("collectId").startsWith(JOB) ? uncollectJob(call) : uncollect.answer(call));
        // Skill books.
        table.put(OLD + "credential_upload", signed("memberId", OldResumes::addBook));
        table.put(OLD + "credential_list", signed("userId", OldResumes::books));
        table.put(OLD + "del_credential", call -> forward(NEW + "skill_certificate_remove", "user_id", call.p("userId"),
                "cert_id", call.p("credentialId")));
    }

    // ------------------------------------------------------------------ shared helpers

    /** An endpoint for a signed-in user: the account named by the call's user field. */
    private interface UserEndpoint {
        JSONObject answer(StandInServer.Call call, Accounts.User user) throws Exception;
    }

    private static StandInServer.Endpoint signed(String field, UserEndpoint endpoint) {
        return call -> {
            Accounts.User user = Accounts.BY_ID.get(call.p(field));
            return user == null ? StandInServer.answer("-1", "登录已失效，请重新登录") : endpoint.answer(call, user);
        };
    }

    /** The answer of another endpoint to these fields (name, value, ...). */
    private static JSONObject forward(String path, String... fields) throws Exception {
        StandInServer.Call call = new StandInServer.Call();
        for (int i = 0; i < fields.length; i += 2) {
            call.params.put(fields[i], fields[i + 1]);
        }
        return routes.get(path).answer(call);
    }

    private static boolean done(JSONObject answer) {
        return "1".equals(answer.optString("result"));
    }

    private static JSONObject ok() throws Exception {
        return StandInServer.answer("1", "");
    }

    private static JSONArray catalog(String name) throws Exception {
        return (JSONArray) StandInServer.catalog(name).answer(null).get("data");
    }

    /** An answer that is a bare JSON array (as VocationActivity parses it). */
    private static JSONObject array(JSONArray array) {
        return new JSONObject() {
            @Override
            public String toString() {
                return array.toString();
            }
        };
    }

    private static String nextId() {
        return String.valueOf(++lastId);
    }

    // ------------------------------------------------------------------ resume

    private static JSONObject resume(Accounts.User user) throws Exception {
        JSONObject resume = RESUMES.get(user.id);
        if (resume == null) {
            resume = new JSONObject().put("resumeid", nextId()).put("email", "").put("specialty", "")
                    .put("personalNote", "").put("workingLife", "");
            for (String[] kind : ENTRIES) {
                resume.put(kind[1], new JSONArray());
            }
            RESUMES.put(user.id, resume);
        }
        return resume;
    }

    /** The resume with its industries named and its highest education. */
    private static JSONObject resumeAnswer(JSONObject resume) throws Exception {
        JSONObject answer = ok();
        int highest = -1;
        for (String key : new String[]{"resumeid", "email", "specialty", "personalNote", "workingLife"}) {
            answer.put(key, resume.get(key));
        }
        for (String[] kind : ENTRIES) {
            JSONArray entries = new JSONArray(resume.getJSONArray(kind[1]).toString());
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                if (entry.has("trade")) {
                    entry.put("trade", industry(entry.getString("trade")));
                }
                highest = Math.max(highest, LEVELS.indexOf(entry.optString("education")));
            }
            answer.put(kind[1], entries);
        }
        return answer.put("education", highest < 0 ? "" : LEVELS.get(highest));
    }

    /** The resume form: the mail and specialty go into the resume, the rest are the user's details. */
    private static JSONObject writeResume(StandInServer.Call call, Accounts.User user) throws Exception {
        for (String field : new String[]{"realname", "email", "country", "card_id"}) {
            if (call.p(field).trim().isEmpty()) {
                return StandInServer.answer("0", "请完善信息");
            }
        }
        if (!call.p("email").matches(MAIL)) {
            return StandInServer.answer("0", "邮箱格式不正确");
        }
        for (String field : USER_FIELDS) {
            if (!call.p(field).isEmpty()) {
                JSONObject changed = forward(OLD + "edit_my_infomation", "userId", user.id, field, call.p(field));
                if (!done(changed)) {
                    return changed;
                }
            }
        }
        JSONObject resume = resume(user).put("email", call.p("email")).put("specialty", call.p("specialty"));
        WRITTEN.add(user.id);
        return StandInServer.answer("1", "简历已保存").put("resumeid", resume.getString("resumeid"));
    }

    /** One of the resume's own fields (mail, personal note, years of work). */
    private static JSONObject note(StandInServer.Call call, Accounts.User user) throws Exception {
        JSONObject resume = resume(user);
        if (!resume.getString("resumeid").equals(call.p("resumeId"))) {
            return StandInServer.answer("0", "简历不存在");
        }
        for (String[] note : NOTES) {
            if (call.params.containsKey(note[0])) {
                if (!call.p(note[0]).matches(note[2])) {
                    return StandInServer.answer("0", note[3]);
                }
                resume.put(note[1], call.p(note[0]));
                return StandInServer.answer("1", "修改成功");
            }
        }
        return StandInServer.answer("0", "无法修改该项");
    }

    /** Gesture 1 adds an entry to the user's resume, 2 changes the entry with the id, 3 removes it. */
    private static JSONObject entry(StandInServer.Call call, String[] kind) throws Exception {
        String gesture = call.p("gesture");
        JSONArray entries = null;
        JSONObject entry = null;
        if ("1".equals(gesture)) {
            Accounts.User user = Accounts.BY_ID.get(call.p("userId"));
            if (user == null) {
                return StandInServer.answer("-1", "登录已失效，请重新登录");
            }
            if (!resume(user).getString("resumeid").equals(call.p("resumeId"))) {
                return StandInServer.answer("0", "简历不存在");
            }
            entries = resume(user).getJSONArray(kind[1]);
        } else if ("2".equals(gesture) || "3".equals(gesture)) {
            for (JSONObject resume : RESUMES.values()) {
                JSONArray list = resume.getJSONArray(kind[1]);
                for (int i = 0; i < list.length(); i++) {
                    if (list.getJSONObject(i).getString(kind[3]).equals(call.p(kind[2]))) {
                        if ("3".equals(gesture)) {
                            list.remove(i);
                            return StandInServer.answer("1", "删除成功");
                        }
                        entry = list.getJSONObject(i);
                    }
                }
            }
            if (entry == null) {
                return StandInServer.answer("0", "该经历不存在");
            }
        } else {
            return StandInServer.answer("0", "参数错误");
        }
        JSONObject values = new JSONObject();
        for (int i = 4; i < kind.length; i += 2) {
            String value = call.p(kind[i]);
            if ("trade".equals(kind[i])) {
                // A change keeps the industry unless another one was picked.
                value = value.isEmpty() && entry != null ? entry.getString("trade") : value;
                if (industry(value).isEmpty()) {
                    return StandInServer.answer("0", "请选择所在行业");
                }
            }
            if (value.trim().isEmpty()) {
                return StandInServer.answer("0", "请填写完整信息");
            }
            values.put(kind[i + 1], value);
        }
        if (values.getString("startTime").compareTo(values.getString("endTime")) > 0) {
            return StandInServer.answer("0", "开始时间不能晚于结束时间");
        }
        if (entry == null) {
            entry = new JSONObject().put(kind[3], nextId());
            entries.put(entry);
        }
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            entry.put(key, values.get(key));
        }
        return StandInServer.answer("1", "保存成功");
    }

    /** The industries to choose from: the catalogue's company types. */
    private static JSONArray industries() throws Exception {
        JSONArray types = catalog("company_types"), industries = new JSONArray();
        for (int i = 0; i < types.length(); i++) {
            industries.put(new JSONObject().put("id", String.valueOf(i + 1)).put("classname", types.getString(i)));
        }
        return industries;
    }

    /** The industry's name, "" for no industry. */
    private static String industry(String id) throws Exception {
        JSONArray types = catalog("company_types");
        return id.matches("\\d+") && Integer.parseInt(id) >= 1 && Integer.parseInt(id) <= types.length()
                ? types.getString(Integer.parseInt(id) - 1) : "";
    }

    /** The older login, with isComplate "1" once the user wrote his resume. */
    private static JSONObject written(JSONObject login) throws Exception {
        JSONObject info = login.optJSONObject("info");
        return info == null ? login : login.put("isComplate", WRITTEN.contains(info.optString("userId")) ? "1" : "0");
    }

    // ------------------------------------------------------------------ jobs

    /** The job type groups, each with the names of its kinds. */
    private static JSONObject positions() throws Exception {
        JSONArray groups = catalog("job_types"), sort = new JSONArray();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            JSONArray kinds = group.getJSONArray("child"), names = new JSONArray();
            for (int j = 0; j < kinds.length(); j++) {
                names.put(kinds.getJSONObject(j).getString("title"));
            }
            sort.put(new JSONObject().put("sortId", group.getString("id")).put("sortName", group.getString("title"))
                    .put("chriSort", names));
        }
        return ok().put("sort", sort);
    }

    /** The kinds of the job type group positionID, each with its jobs as tags. */
    private static JSONObject technology(StandInServer.Call call) throws Exception {
        JSONArray groups = catalog("job_types");
        for (int i = 0; i < groups.length(); i++) {
            if (groups.getJSONObject(i).getString("id").equals(call.p("positionID"))) {
                JSONArray kinds = groups.getJSONObject(i).getJSONArray("child"), sort = new JSONArray();
                for (int j = 0; j < kinds.length(); j++) {
                    JSONArray jobs = kinds.getJSONObject(j).getJSONArray("child"), tags = new JSONArray();
                    for (int k = 0; k < jobs.length(); k++) {
                        tags.put(new JSONObject().put("technologyId", jobs.getJSONObject(k).getString("id"))
                                .put("technologyName", jobs.getJSONObject(k).getString("title")));
                    }
                    sort.put(new JSONObject().put("title", kinds.getJSONObject(j).getString("title")).put("tachNameArr", tags));
                }
                return ok().put("sort", sort);
            }
        }
        return StandInServer.answer("0", "职位类别不存在");
    }

    private static JSONArray wages() throws Exception {
        JSONArray filters = catalog("wage_filters"), names = new JSONArray();
        for (int i = 0; i < filters.length(); i++) {
            names.put(filters.getJSONObject(i).getString("title"));
        }
        return names;
    }

    /** The jobs whose position, content or company holds the keyword, as the older search lists them. */
    private static JSONArray jobs(String keyword) throws Exception {
        return forward(OLD + "indexSearch", "keyword", keyword).getJSONArray("positionArr");
    }

    /** The first job of each company. */
    private static JSONArray companies() throws Exception {
        JSONArray jobs = jobs(""), firsts = new JSONArray();
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < jobs.length(); i++) {
            if (seen.add(jobs.getJSONObject(i).getString("ompanyName"))) {
                firsts.put(jobs.getJSONObject(i));
            }
        }
        return firsts;
    }

    /** The job and its company as the current detail gives them, with the users who signed up for it. */
    private static JSONObject jobDetail(StandInServer.Call call, Accounts.User user) throws Exception {
        JSONObject answer = forward(NEW + "recruitDetail", "user_id", user.id, "recruitId", call.p("recruitId"));
        if (!done(answer)) {
            return answer;
        }
        JSONObject job = answer.getJSONObject("data");
        JSONArray heads = new JSONArray(), welfare = new JSONArray();
        for (Accounts.User other : Accounts.BY_ID.values()) {
            if (done(forward(NEW + "myRegistinfo", "user_id", other.id, "recruitId", call.p("recruitId")))) {
                heads.put(other.personImg);
            }
        }
        for (String item : job.optString("companyWelfare").split(",")) {
            if (!item.isEmpty()) {
                welfare.put(item);
            }
        }
        return ok().put("logoImg", job.optString("logoImg")).put("ompanyName", job.optString("companyName"))
                .put("corporationWeb", job.optString("corporationWeb")).put("listed", job.optString("listed"))
                .put("companyClass", job.optString("companyType")).put("scale", job.optString("scale").replaceFirst("人$", ""))
                .put("position", job.optString("position")).put("salary", job.optString("salary"))
                .put("positionType", job.optString("positionType")).put("address", job.optString("companyAddress"))
                .put("experience", job.optString("experience")).put("education", job.optString("education"))
                .put("companyAddress", job.optString("companyAddress")).put("jobContent", job.optString("jobRequirements"))
                .put("jobRequirements", "").put("textTeam", "").put("companyIntroduce", job.optString("companyIntroduce"))
                .put("reward", job.optString("reward")).put("willnum", String.valueOf(heads.length()))
                .put("corporationImgArr", job.optJSONArray("corporationImgArr") == null ? new JSONArray()
                        : job.getJSONArray("corporationImgArr"))
                .put("counterMark", welfare).put("willnumArr", heads);
    }

    /** The jobs the user collected (on the current job screens), as positions; collectID names the job. */
    private static JSONObject collectedJobs(StandInServer.Call call) throws Exception {
        JSONObject collected = forward(NEW + "myCollectQuery", "user_id", call.p("userId"), "type", "2");
        if (!done(collected)) {
            return collected;
        }
        Set<String> ids = new LinkedHashSet<>();
        JSONArray rows = collected.getJSONArray("data"), jobs = jobs(""), cells = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            ids.add(rows.getJSONObject(i).getString("recruitment_id"));
        }
        for (String id : ids) {
            for (int i = 0; i < jobs.length(); i++) {
                if (jobs.getJSONObject(i).getString("positionID").equals(id)) {
                    cells.put(new JSONObject(jobs.getJSONObject(i).toString()).put("collectID", JOB + id));
                }
            }
        }
        return cells.length() == 0 ? StandInServer.answer("2", "暂无收藏") : ok().put("oneCellArr", cells);
    }

    private static JSONObject uncollectJob(StandInServer.Call call) throws Exception {
        String id = call.p("collectId").substring(JOB.length());
        JSONObject collected = forward(NEW + "myCollectQuery", "user_id", call.p("userId"), "type", "2");
        JSONArray rows = collected.optJSONArray("data");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("recruitment_id").equals(id)) {
                return forward(NEW + "collectRecruit", "user_id", call.p("userId"), "recruitId", id);
            }
        }
        return StandInServer.answer("0", "收藏不存在");
    }

    // ------------------------------------------------------------------ skill books

    /** A skill book: its owner's name, title, number and three pictures (front, back, held). */
    private static JSONObject addBook(StandInServer.Call call, Accounts.User user) throws Exception {
        for (String field : new String[]{"trueName", "title", "card"}) {
            if (call.p(field).trim().isEmpty()) {
                return StandInServer.answer("0", "请填写完整信息");
            }
        }
        String[] pictures = new String[3];
        for (int i = 0; i < pictures.length; i++) {
            pictures[i] = StandInServer.saveUpload(call, "pic" + (i + 1));
            if (pictures[i] == null) {
                return StandInServer.answer("0", "请上传证书照片");
            }
        }
        Members.CERTIFICATES.computeIfAbsent(user.id, id -> new ArrayList<>()).add(new JSONObject()
                .put("cert_id", nextId()).put("name", call.p("title")).put("serial_number", call.p("card"))
                .put("real_name", call.p("trueName")).put("image_n", pictures[0]).put("image_s", pictures[1])
                .put("image_h", pictures[2]));
        return StandInServer.answer("1", "提交成功");
    }

    private static JSONObject books(StandInServer.Call call, Accounts.User user) throws Exception {
        JSONArray certificates = forward(NEW + "skill_certificate", "user_id", user.id).getJSONArray("data"), books = new JSONArray();
        for (int i = 0; i < certificates.length(); i++) {
            JSONObject certificate = certificates.getJSONObject(i);
            books.put(new JSONObject().put("credentialId", certificate.getString("cert_id"))
                    .put("title", certificate.getString("name")).put("pic1", certificate.getString("image_n")));
        }
        return StandInServer.answer("1", books);
    }
}
