/*
 * Receives the WeChat SDK's callbacks and turns a successful login authorisation into a stored
 * user profile. onCreate and onNewIntent pass the intent to the IWXAPI, which calls onResp. For an
 * OK auth response, the returned code goes to the access-token endpoint. The token JSON becomes a
 * WeiXinBean, and getWeiXinUser uses it to fetch the profile into MyApplication.bean. Both
 * requests are enqueued before finish() runs, so their handlers fire after the activity has
 * finished. addUrl builds every query string from the field maps.
 */
package com.sellavel.workscoming.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.WeiXinBean;
import com.sellavel.workscoming.bean.WeiXinMessageBean;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.WeiCharUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String WXAPP_ID = "YOUR_WECHAT_APP_ID";
    private static final String SECRET = "YOUR_WECHAT_APP_SECRET";
    private IWXAPI api;
    // 获取第一步的code后，请求以下链接获取access_token
    private String url_access_token = "https://api.weixin.qq.com/sns/oauth2/access_token?";
    private String url_refresh_token = "https://api.weixin.qq.com/sns/oauth2/refresh_token?";
    private String userinfo_url = "https://api.weixin.qq.com/sns/userinfo?";
    /**
     * Query parameters for each endpoint. They are fields, so later calls overwrite the same keys
     * instead of adding new ones.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private Map<String, String> map_user = new HashMap<String, String>();
    private Map<String, String> map_refresh_token = new HashMap<String, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WeiCharUtils.registered(this);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent() returns the newest delivery, not the one that
        // started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every branch ends in finish(). Cancel and comm-error break out to the finish below. Any
        // other code falls to the outer default. Both inner ERR_OK cases return themselves, so
        // they never fall through.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                T("提交失败");
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        //使用SendAuth.Resp的code和state前需要强制转换为SendAuth.Resp对象
                        final String code = ((SendAuth.Resp) resp).code;

                        // A missing code reaches addUrl as null and is written into the query as
                        // the text "null".
                        map.put("appid", WXAPP_ID);
                        map.put("secret", SECRET);
                        map.put("code", code);
                        map.put("grant_type", "authorization_code");
                        String requestUrl = addUrl(map, url_access_token);
                        myOkHttp.post()
                                .url(requestUrl)
                                .tag(this)
                                .enqueue(new JsonResponseHandler() {

                                    @Override
                                    public void onSuccess(int statusCode, JSONObject jsonObject) {
                                        WeiXinBean bean = new WeiXinBean();
                                        bean.setAccess_token(jsonObject.optString("access_token"));
                                        bean.setExpires_in(jsonObject.optString("expires_in"));
                                        bean.setRefresh_token(jsonObject.optString("refresh_token"));
                                        bean.setOpenid(jsonObject.optString("openid"));
                                        bean.setScope(jsonObject.optString("scope"));
                                        bean.setUnionid(jsonObject.optString("unionid"));
                                        // The token fields come from optString, so absent keys
                                        // arrive as empty strings rather than failing.
                                        getWeiXinUser(bean);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String error_msg) {
                                        T("微信身份验证时出错");
                                    }
                                });
                        // Runs right after enqueueing, without waiting for the reply. The token
                        // and profile handlers complete after the activity is gone.
                        finish();
                        return;
                    default:
                        finish();
                        return;
                }
            default:
                break;
        }
        finish();
    }

    private void getWeiXinUser(WeiXinBean bean) {
        // Only the access token and openid from the first response are needed to ask for the
        // profile.
        map_user.put("access_token", bean.getAccess_token());
        map_user.put("openid", bean.getOpenid());
        String requestUrl = addUrl(map_user, userinfo_url);
        myOkHttp.post()
                .url(requestUrl)
                .tag(this)
                .enqueue(new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObject) {
                        WeiXinMessageBean weiXinUserBean = new WeiXinMessageBean();
                        // Any exception from the setters is swallowed, and MyApplication.bean is
                        // then left unchanged.
                        try {
                            weiXinUserBean.setOpenid(jsonObject.optString("openid"));
                            weiXinUserBean.setNickname(jsonObject.optString("nickname"));
                            weiXinUserBean.setSex(jsonObject.optString("sex"));
                            weiXinUserBean.setLanguage(jsonObject.optString("language"));
                            weiXinUserBean.setCity(jsonObject.optString("city"));
                            weiXinUserBean.setProvince(jsonObject.optString("province"));
                            weiXinUserBean.setCountry(jsonObject.optString("country"));
                            weiXinUserBean.setHeadimgurl(jsonObject.optString("headimgurl"));
                            weiXinUserBean.setUnionid(jsonObject.optString("unionid"));
                            MyApplication.getInstance();
                            // The profile goes into a static field, which outlives this activity.
                            MyApplication.bean = weiXinUserBean;
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        T("获取用户信息失败");
                    }
                });
    }

    private void getRefreshToken(WeiXinBean bean) {
        if (bean == null) {
            return;
        }
        // The refresh request sends appid, grant_type and the stored refresh token, and no secret.
        map_refresh_token.put("appid", WXAPP_ID);
        map_refresh_token.put("grant_type", "refresh_token");
        map_refresh_token.put("refresh_token", bean.getRefresh_token());
        String requestUrl = addUrl(map_refresh_token, url_refresh_token);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            }

        });

    }

    /**
     * Joins each entry as key=value& onto baseurl. Keys come in HashMap order, which is
     * unspecified, and values are appended without URL encoding. Example: {code=abc,
     * grant_type=authorization_code} gives "code=abc&grant_type=authorization_code&", then the
     * trailing '&' is dropped.
     */
    private String addUrl(Map<String, String> map, String baseurl) {
        StringBuffer buffer = new StringBuffer();
        Set<String> set = map.keySet();
        for (String key : set) {
            String value = map.get(key);
            buffer.append(key);
            buffer.append("=");
            buffer.append(value);
            buffer.append("&");
        }
        // An empty map leaves the buffer empty, so nothing is removed and baseurl is returned
        // unchanged.
        if (buffer.length() > 1) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        String url = baseurl + buffer;
        return url;
    }
}
