package server;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The stand-in server's accounts: sign-up codes, register, log in (by phone and password, or by
 * the user id the app keeps as its token), new password, profile, identity check, own
 * information. A phone's code stands for the SMS: the answer carries it, with the time it was
 * issued and the phone ("oldPhone"); the app checks the code the user types and sends time and
 * oldPhone back, which must match the code issued last for that phone (used once).
 * Results as the callers read them: login "1" ok, "2" wrong password, "3" no such account; "-1"
 * an unknown user id (the app logs out); "0" other refusals, with the reason in info.
 */
final class Accounts {

    static final class User {
        String id, phone, password, type, chatId;
        String personName = "", realName = "", gender = "", birthday = "", signature = "";
        String personImg = "", cardId = "", isComplate = "0", validateOrder = "0", wallet = "0.00";
    }

    static final Map<String, User> BY_PHONE = new HashMap<>();
    static final Map<String, User> BY_ID = new HashMap<>();
    /** phone -> {code, time} of the code issued last. */
    private static final Map<String, String[]> CODES = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static int lastId = 10000;

    private Accounts() {
    }

    /** registerSendCode refuses a phone that has an account; wap_phone sends to any phone. */
    static JSONObject sendCode(StandInServer.Call call, boolean forNewAccount) throws Exception {
        String phone = call.p("phone");
        if (!phone.matches("1\\d{10}")) {
            return StandInServer.answer("0", "手机号码格式不正确");
        }
        if (forNewAccount && BY_PHONE.containsKey(phone)) {
            return StandInServer.answer("0", "该手机号已注册");
        }
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        CODES.put(phone, new String[]{code, time});
        return StandInServer.answer("1", new JSONObject().put("oldPhone", phone).put("time", time).put("code", code));
    }

    private static boolean takeCode(StandInServer.Call call, String phone) {
        String[] issued = CODES.get(phone);
        if (issued == null || !phone.equals(call.p("oldPhone")) || !issued[1].equals(call.p("time"))) {
            return false;
        }
        CODES.remove(phone);
        return true;
    }

    static JSONObject register(StandInServer.Call call) throws Exception {
        String phone = call.p("phone");
        if (BY_PHONE.containsKey(phone)) {
            return StandInServer.answer("0", "该手机号已注册");
        }
        if (!takeCode(call, phone)) {
            return StandInServer.answer("0", "验证码已失效，请重新获取");
        }
        if (call.p("password").length() < 6) {
            return StandInServer.answer("0", "密码至少6位");
        }
        User user = new User();
        user.id = String.valueOf(++lastId);
        user.phone = phone;
        user.password = call.p("password");
        user.type = call.p("type");
        user.chatId = "chat-" + Integer.toHexString(RANDOM.nextInt()) + ":" + user.id;
        BY_PHONE.put(phone, user);
        BY_ID.put(user.id, user);
        // No sign-up coupon is given here.
        return StandInServer.answer("1", new JSONObject().put("voucher_type", "").put("voucher_price", "")
                .put("voucher_words", ""));
    }

    /** type "4": phone and passWord; type "5": loginToken, the user id. */
    static JSONObject login(StandInServer.Call call) throws Exception {
        User user;
        if ("5".equals(call.p("type"))) {
            user = BY_ID.get(call.p("loginToken"));
            if (user == null) {
                return StandInServer.answer("-1", "登录已失效，请重新登录");
            }
        } else {
            user = BY_PHONE.get(call.p("phone"));
            JSONObject refused = checkPassword(user, call.p("passWord"));
            if (refused != null) {
                return refused;
            }
        }
        return StandInServer.answer("1", info(user));
    }

    private static JSONObject checkPassword(User user, String password) throws Exception {
        if (user == null) {
            return StandInServer.answer("3", "账号不存在");
        }
        if (!user.password.equals(password)) {
            return StandInServer.answer("2", "密码错误");
        }
        return null;
    }

    static JSONObject forgetPassword(StandInServer.Call call) throws Exception {
        User user = BY_PHONE.get(call.p("phone"));
        if (user == null) {
            return StandInServer.answer("0", "该手机号未注册");
        }
        if (!takeCode(call, user.phone)) {
            return StandInServer.answer("0", "验证码已失效，请重新获取");
        }
        if (call.p("newPassword").length() < 6) {
            return StandInServer.answer("0", "密码至少6位");
        }
        user.password = call.p("newPassword");
        return StandInServer.answer("1", "密码修改成功");
    }

    /** UpdateLoginPasswordFragment: the logged-in user's new password, once the current one matches. */
    static JSONObject updatePassword(StandInServer.Call call) throws Exception {
        User user = BY_ID.get(call.p("userId"));
        if (user == null) {
            return StandInServer.answer("-1", "登录已失效，请重新登录");
        }
        if (!user.password.equals(call.p("passWord"))) {
            return StandInServer.answer("2", "原密码错误");
        }
        if (call.p("newPassword").length() < 6) {
            return StandInServer.answer("0", "密码至少6位");
        }
        user.password = call.p("newPassword");
        return StandInServer.answer("1", "密码修改成功");
    }

    /** Logs in with phone and password and saves the profile in the same request. */
    static JSONObject perfectInformation(StandInServer.Call call) throws Exception {
        User user = BY_PHONE.get(call.p("phone"));
        JSONObject refused = checkPassword(user, call.p("password"));
        if (refused != null) {
            return refused;
        }
        user.personName = call.p("personName");
        user.realName = call.p("realName");
        user.gender = call.p("gender");
        user.birthday = call.p("birthday");
        user.signature = call.p("signature");
        String image = Members.portrait(call, "personImg");
        if (image != null) {
            user.personImg = image;
        }
        user.isComplate = "1";
        return StandInServer.answer("1", info(user));
    }

    /** OrderNetTasks.doOrderRegister: real name and ID card number, needed to place orders. */
    static JSONObject checkIdentity(StandInServer.Call call) throws Exception {
        User user = BY_ID.get(call.p("userId"));
        if (user == null) {
            return StandInServer.answer("-1", "登录已失效，请重新登录");
        }
        if (call.p("name").isEmpty() || !call.p("card_id").matches("\\d{17}[\\dXx]")) {
            return StandInServer.answer("0", "请填写正确的姓名和身份证号");
        }
        user.realName = call.p("name");
        user.cardId = call.p("card_id");
        user.validateOrder = "1";
        return StandInServer.answer("1", "提交成功");
    }

    /** The user's own information as ModifiedUserInfoActivity shows it. */
    static JSONObject information(StandInServer.Call call) throws Exception {
        User user = BY_ID.get(call.p("user_id"));
        if (user == null) {
            return StandInServer.answer("-1", "登录已失效，请重新登录");
        }
        String[] fields = {user.personName, user.realName, user.gender, user.birthday, user.signature,
                user.personImg, user.cardId};
        int filled = 0;
        for (String field : fields) {
            filled += field.isEmpty() ? 0 : 1;
        }
        return StandInServer.answer("1", new JSONObject()
                .put("person_img", user.personImg)
                .put("person_name", user.personName)
                .put("realname", user.realName)
                .put("sex", user.gender)
                .put("birth", user.birthday)
                .put("signature", user.signature)
                .put("telephone", user.phone)
                .put("card_id", user.cardId)
                .put("isexamine", user.cardId.isEmpty() ? "未认证" : "已认证")
                .put("complete", String.valueOf(filled * 100 / fields.length)));
    }

    /** The user as the login answers carry it (LoginActivity, MainActivity, InputInformationActivity). */
    private static JSONObject info(User user) throws Exception {
        return new JSONObject()
                .put("userId", user.id)
                .put("phone", user.phone)
                .put("chatID", user.chatId)
                .put("personName", user.personName)
                .put("realName", user.realName)
                .put("gender", user.gender)
                .put("sex", user.gender)
                .put("birthday", user.birthday)
                .put("signature", user.signature)
                .put("personImg", user.personImg)
                .put("cardId", user.cardId)
                .put("country", "")
                .put("specialty", "")
                .put("integral", "0")
                .put("wallet", user.wallet)
                .put("signIn", "0")
                .put("validateOrder", user.validateOrder)
                .put("validateJob", "0")
                .put("validateResume", "0")
                .put("isComplate", user.isComplate)
                .put("isExamine", user.cardId.isEmpty() ? "0" : "1");
    }
}
