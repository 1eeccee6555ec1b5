/*
 * Collects a user's real name, ID card number, native-place address and three identity photos
 * (front, back, and a half-body photo holding the card), and submits them for identity
 * verification. Once the activity is created, getData fetches any earlier submission and either
 * shows a cover view for state "1" or fills the form, locking it for a record under review. While
 * the form is editable, tapping a photo opens a single-image picker; onActivityResult stores the
 * chosen path in one of three path fields that submit later reads. submit checks the fields in a
 * fixed order, turns each path into a URL string or a local File, checks sizes and asks for
 * confirmation before upload sends everything with a progress dialog. A host context that
 * implements OnIDCardUploadListener is told when an upload succeeds and is asked to show a sample.
 */
package com.sellavel.workscoming.fragment.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.ImageDetailActivity;
import com.sellavel.workscoming.dialog.CitySelectDialog;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.dialog.ProgressDialog;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.TextUtil;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONObject;

public class UploadIDCardFragment extends BaseFragment
        implements CitySelectDialog.OnCitySelectedListener {
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to send a picker result
     * to the matching path field and image view.
     */
    private static final int POSITIVE_PHOTO = 23;
    private static final int REVERSE_PHOTO = 24;
    private static final int BUST_PHOTO = 25;
    private static final int GET_CITY = 26;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, the limit for each image that checkFileSize applies and
     * its messages quote as 5M.
     */
    private static final int MAX_FILE_SIZE = 5 * 1024 * 1024;//5M
    /**
     * In STATE_WRITE, a photo tap opens the picker; in STATE_READ, it opens the image viewer
     * instead.
     */
    private static final int STATE_WRITE = 0;
    private static final int STATE_READ = 1;
    private TextInputEditText nameView;
    private TextInputEditText idCardNumView;
    private TextView addressView;
    private ImageView positiveView;
    private ImageView reverseView;
    private ImageView bustView;
    private View coverView;
    private TextView stateView;
    private View submitView;
    private SimpleDateFormat simpleDateFormat;
    private OnIDCardUploadListener onIDCardUploadListener;
    private ProgressDialog progressDialog;

    /**
     * An empty string means no image has been chosen, and submit refuses to go on while any of
     * these is empty. Each holds either a server URL loaded by getData or a local path returned by
     * the picker.
     */
    private String positivePath = "";
    private String reversePath = "";
    private String bustPath = "";

    public static UploadIDCardFragment newInstance() {
        UploadIDCardFragment fragment = new UploadIDCardFragment();
        return fragment;
    }

    /**
     * Assigned only from the fetched record in getData; onClick reads it to choose between picker
     * and viewer.
     */
    private int state = STATE_WRITE;

    /**
     * Checks front, then back, then half-body, and returns false at the first oversize image, so
     * each call shows at most one message. It runs after every picker result and again in submit
     * before the confirm dialog.
     */
    private boolean checkFileSize() {
        if (OtherUtil.isOutMaxFileSize(MAX_FILE_SIZE, positivePath)) {
            T("正面照片超过最大图片上传大小，请选择小于5M的图片");
            return false;
        }

        if (OtherUtil.isOutMaxFileSize(MAX_FILE_SIZE, reversePath)) {
            T("背面照片超过最大图片上传大小，请选择小于5M的图片");
            return false;
        }

        if (OtherUtil.isOutMaxFileSize(MAX_FILE_SIZE, bustPath)) {
            T("半身照片超过最大图片上传大小，请选择小于5M的图片");
            return false;
        }
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing this to setOnClickListener sends every clickable view to the onClick switch
        // below, including the hint and the cover view.
        View view = inflater.inflate(R.layout.fragment_upload_idcard, container, false);
        nameView = (TextInputEditText) view.findViewById(R.id.fragment_upload_idcard_name);
        idCardNumView = (TextInputEditText) view.findViewById(R.id.fragment_upload_idcard_idcard);
        positiveView = (ImageView) view.findViewById(R.id.fragment_upload_idcard_positive);
        reverseView = (ImageView) view.findViewById(R.id.fragment_upload_idcard_reverse);
        bustView = (ImageView) view.findViewById(R.id.fragment_upload_idcard_bust);
        addressView = (TextView) view.findViewById(R.id.fragment_upload_idcard_address);
        stateView = (TextView) view.findViewById(R.id.fragment_upload_idcard_state);
        coverView = view.findViewById(R.id.fragment_upload_idcard_cover);
        positiveView.setOnClickListener(this);
        reverseView.setOnClickListener(this);
        bustView.setOnClickListener(this);
        coverView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        view.findViewById(R.id.fragment_upload_idcard_hint).setOnClickListener(this);
        submitView = view.findViewById(R.id.fragment_upload_idcard_submit);
        submitView.setOnClickListener(this);
        simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getData runs here, after onCreateView, because its callback writes straight into the
        // views bound there.
        getData();
    }

    @Override
    public String getTitle() {
        return "身份认证";
    }

    @Override
    public void onClick(View v) {
        // The switch dispatches on view id; ids that are not listed, such as the cover view, reach
        // only the super call.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_upload_idcard_address:
                // This fragment is passed as the listener, so the chosen place comes back through
                // onCitySelected.
                CitySelectDialog.newInstance(getActivity(), this);
                break;
            case R.id.fragment_upload_idcard_hint:
                if (onIDCardUploadListener != null) {
                    onIDCardUploadListener.showSample();
                }
                break;
            case R.id.fragment_upload_idcard_positive:
                // In read state the same tap shows the current image, which may be a server URL,
                // in ImageDetailActivity.
                if (state == STATE_WRITE)
                    requestPhoto(POSITIVE_PHOTO);
                else {
                    showImageDetail(positivePath);
                }
                break;
            case R.id.fragment_upload_idcard_reverse:
                if (state == STATE_WRITE)
                    requestPhoto(REVERSE_PHOTO);
                else {
                    showImageDetail(reversePath);
                }
                break;
            case R.id.fragment_upload_idcard_bust:
                if (state == STATE_WRITE)
                    requestPhoto(BUST_PHOTO);
                else {
                    showImageDetail(bustPath);
                }
                break;
            case R.id.fragment_upload_idcard_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the single path in a one-element array and passes index 0, so the viewer opens on that
     * image.
     */
    private void showImageDetail(String imagePath) {
        Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
        String[] pathes = new String[]{imagePath};
        intent.putExtra("ARG_IMAGE_PATHES", pathes);
        intent.putExtra("ARG_IMAGE_INDEX", 0);
        startActivity(intent);
    }

    /**
     * The request code comes back as requestCode in onActivityResult, telling it which of the
     * three slots to fill.
     */
    private void requestPhoto(int requestCode) {
        Intent intent = new Intent(getContext(), MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 设置为单选模式
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
        startActivityForResult(intent, requestCode);
    }

    private void getData() {
        // The response is first copied into a Bundle under the keys below and then read back with
        // defaults to update the form.
        NetTasks.getIDCard(getActivity(), myOkHttp, getToken(), new JsonResponseHandler() {
            private static final String TYPE = "TYPE";
            private static final String INFO = "INFO";
            private static final String ADDRESS = "ADDRESS";
            private static final String ID_CODE = "ID_CODE";
            private static final String NAME = "NAME";
            private static final String BUST = "BUST";
            private static final String REVERSE = "REVERSE";
            private static final String POSITIVE = "POSITIVE";
            private static final String STATE_ID = "STATE_ID";
            private static final String STATE_INFO = "STATE_INFO";
            private static final String STATE = "STATE";

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Bundle bundle = new Bundle();
                // Only result "1" counts as success; if data is then missing, nothing is shown and
                // the form stays as it is.
                if ("1".equals(response.optString("result"))) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        bundle.putBoolean(TYPE, true);
                        bundle.putString(ADDRESS, data.optString("address"));
                        bundle.putString(ID_CODE, data.optString("id_code"));
                        String realName = data.optString("real_name");
                        // Android's optString returns the text "null" for a JSON null value, so
                        // that text is turned into an empty name here; the other fields are not
                        // treated this way.
                        realName = realName == null || "null".equals(realName) ? "" : realName;
                        bundle.putString(NAME, realName);
                        // The server fields map as image_h to the half-body photo, image_s to the
                        // back and image_n to the front.
                        bundle.putString(BUST, data.optString("image_h"));
                        bundle.putString(REVERSE, data.optString("image_s"));
                        bundle.putString(POSITIVE, data.optString("image_n"));
                        bundle.putString(STATE_ID, data.optString("state"));
                        // States "1" and "3" make the form read-only; "0", "2" and any other value
                        // keep it editable. An unknown state stores no STATE_INFO, so stateView
                        // ends up blank.
                        switch (data.optString("state")) {
                            case "1":
                                bundle.putString(STATE_INFO, "资料通过审核");
                                bundle.putInt(STATE, STATE_READ);
                                break;
                            case "2":
                                bundle.putString(STATE_INFO, "审核失败");
                                bundle.putInt(STATE, STATE_WRITE);
                                break;
                            case "0":
                                bundle.putString(STATE_INFO, "资料未提交");
                                bundle.putInt(STATE, STATE_WRITE);
                                break;
                            case "3":
                                bundle.putString(STATE_INFO, "提交审核中");
                                bundle.putInt(STATE, STATE_READ);
                                break;
                            default:
                                bundle.putInt(STATE, STATE_WRITE);
                                break;
                        }

                        // For state "1" only the cover is shown, and the fields, paths and the
                        // state field keep their current values. For example, state "3" sets
                        // stateView to "提交审核中", sets state to STATE_READ and goes on to disable
                        // the inputs below.
                        if ("1".equals(bundle.getString(STATE_ID, "")))
                            coverView.setVisibility(View.VISIBLE);
                        else {
                            stateView.setText(bundle.getString(STATE_INFO, ""));
                            addressView.setText(bundle.getString(ADDRESS, ""));
                            nameView.setText(bundle.getString(NAME, ""));
                            idCardNumView.setText(bundle.getString(ID_CODE, ""));

                            // Storing the server URL here is what later lets submit send a photo
                            // that was not re-picked as a string rather than a File.
                            positivePath = bundle.getString(POSITIVE, "");
                            requestManager.load(positivePath).error(R.drawable.ic_picture).into(positiveView);

                            reversePath = bundle.getString(REVERSE, "");
                            requestManager.load(reversePath).error(R.drawable.ic_picture).into(reverseView);

                            bustPath = bundle.getString(BUST, "");
                            requestManager.load(bustPath).error(R.drawable.ic_picture).into(bustView);

                            // Disabling addressView stops its clicks, so the city dialog cannot
                            // open. The photo views stay enabled so that taps reach
                            // showImageDetail.
                            state = bundle.getInt(STATE, STATE_WRITE);
                            if (state == STATE_READ) {
                                addressView.setEnabled(false);
                                nameView.setEnabled(false);
                                idCardNumView.setEnabled(false);
                                submitView.setEnabled(false);
                                submitView.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // A non-success result shows the server's info text, but only when that text
                    // is non-empty.
                    bundle.putBoolean(TYPE, false);
                    bundle.putString(INFO, response.optString("info"));
                    String info = bundle.getString(INFO, "");
                    if (!TextUtils.isEmpty(info))
                        T(info);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // The handler's error text is appended to the fixed message.
                T("获取已提交身份信息失败。" + error_msg);
            }
        });
    }

    /**
     * Checks name, ID number, address, front, back and half-body in that order and stops at the
     * first problem. Each local below is assigned once before the confirm listener captures it,
     * which keeps it effectively final as the anonymous class requires.
     */
    private void submit() {
        String realName = nameView.getText().toString();
        String idCardNum;
        String address;
        Object positive;
        Object reverse;
        Object bust;
        if (TextUtils.isEmpty(realName)) {
            nameView.setError("请填写真实姓名，并且与身份证上内容一致。");
            // Focusing the field puts the setError message in front of the user.
            nameView.findFocus();
            nameView.requestFocus();
        } else {
            idCardNum = idCardNumView.getText().toString();
            // An empty number and one rejected by TextUtil.checkIDCard show the same error.
            if (TextUtils.isEmpty(idCardNum) || !TextUtil.checkIDCard(idCardNum)) {
                idCardNumView.setError("请填写身份证号码，并且与身份证上内容一致。");
                idCardNumView.findFocus();
                idCardNumView.requestFocus();
            } else {
                address = addressView.getText().toString();
                if (TextUtils.isEmpty(address)) {
                    T("请选择籍贯。");
                    // callOnClick goes through onClick's address case and opens the city dialog
                    // right away.
                    addressView.callOnClick();
                } else if (TextUtils.isEmpty(positivePath)) {
                    T("请选择身份证正面照，如果您不了解，请点击查看提示。");
                } else {
                    // 网络图片直接传地址，本地图片传文件
                    if (positivePath.toLowerCase().contains("http"))
                        positive = positivePath;
                    else {
                        positive = new File(positivePath);
                        if (!((File) positive).exists()) {
                            T("您选择的身份证正面照片不可用或者已经损坏，请重新选择。");
                            return;
                        }
                    }

                    if (TextUtils.isEmpty(reversePath)) {
                        T("请选择身份证反面照，如果您不了解，请点击查看提示。");
                    } else {
                        if (reversePath.toLowerCase().contains("http"))
                            reverse = reversePath;
                        else {
                            reverse = new File(reversePath);
                            if (!((File) reverse).exists()) {
                                T("您选择的身份证反面照片不可用或者已经损坏，请重新选择。");
                                return;
                            }
                        }

                        if (TextUtils.isEmpty(bustPath)) {
                            T("请选择身份证手持照，如果您不了解，请点击查看提示。");
                        } else {
                            if (bustPath.toLowerCase().contains("http"))
                                bust = bustPath;
                            else {
                                bust = new File(bustPath);
                                if (!((File) bust).exists()) {
                                    T("您选择的身份证手持照片不可用或者已经损坏，请重新选择。");
                                    return;
                                }
                            }

                            // Runs again because an oversize pick only shows a warning and keeps
                            // its path. On success it shows a dialog: "再改改" only closes it, and
                            // "提交" calls upload with the values validated above and then closes
                            // it.
                            if (checkFileSize()) {
                                LAlertDialog.getInstance(getContext(), "提示", "确定要提交吗？", "再改改",
                                        new LAlertDialog.LAlertDialogClickListener() {
                                            @Override
                                            public void onClick(LAlertDialog lAlertDialog, int which) {
                                                lAlertDialog.dismiss();
                                            }
                                        }, "提交", new LAlertDialog.LAlertDialogClickListener() {
                                            @Override
                                            public void onClick(LAlertDialog lAlertDialog, int which) {
                                                upload(realName, idCardNum, address, positive, reverse, bust);
                                                lAlertDialog.dismiss();
                                            }
                                        }, false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Any earlier progress dialog is closed before a new one is made, so only one is held in
     * progressDialog. The call passes the ID number before the name and the half-body photo before
     * the front and back; this order must still match NetTasks.uploadIDCard if either signature
     * changes.
     */
    private void upload(String name, String idcard, String address, Object positive, Object reverse, Object bust) {
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = ProgressDialog.newInstance(getContext(), 100, 0, false);
        NetTasks.uploadIDCard(getActivity(), myOkHttp, getToken(), idcard, name, address, bust, positive, reverse, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // Success is only reported to the host listener, and the fragment changes nothing
                // itself. Otherwise an alert shows the server's info text, or a default message
                // when that text is empty.
                if ("1".equals(response.optString("result"))) {
                    if (onIDCardUploadListener != null)
                        onIDCardUploadListener.onIDCardUpload();
                } else {
                    String info = response.optString("info");
                    if (TextUtils.isEmpty(info)) {
                        info = "提交失败，未知错误原因。";
                    }
                    LAlertDialog.getInstance(getActivity(),
                            "提交失败", info,
                            "确定", new LAlertDialog.LAlertDialogClickListener() {
                                @Override
                                public void onClick(LAlertDialog lAlertDialog, int which) {
                                    lAlertDialog.dismiss();
                                }
                            });
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Closing the dialog on failure as well keeps it from staying on screen after the
                // request ends.
                if (progressDialog != null)
                    progressDialog.dismiss();
                T("提交失败，请重试。" + error_msg);
            }

            @Override
            public void jsonOnProgress(long currentBytes, long totalBytes) {
                if (progressDialog != null)
                    progressDialog.setHavingInt((int) (currentBytes * 100 / totalBytes));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;

        ArrayList<String> selectPath;
        switch (requestCode) {
            case POSITIVE_PHOTO:
                selectPath = data.getStringArrayListExtra("select_result");
                // In single mode the first entry is the chosen image. checkFileSize then tests all
                // three slots, so its warning can be about an image picked earlier; the new path
                // is stored even when it is too large.
                if (selectPath != null && selectPath.size() > 0) {
                    positivePath = selectPath.get(0);
                    requestManager.load(positivePath).into(positiveView);
                }
                checkFileSize();
                break;
            case REVERSE_PHOTO:
                selectPath = data.getStringArrayListExtra("select_result");
                if (selectPath != null && selectPath.size() > 0) {
                    reversePath = selectPath.get(0);
                    requestManager.load(reversePath).into(reverseView);
                }
                checkFileSize();
                break;
            case BUST_PHOTO:
                selectPath = data.getStringArrayListExtra("select_result");
                if (selectPath != null && selectPath.size() > 0) {
                    bustPath = selectPath.get(0);
                    requestManager.load(bustPath).into(bustView);
                }
                checkFileSize();
                break;
            case GET_CITY:
                String city = data.getStringExtra("RESULT_CITY");
                String county = data.getStringExtra("RESULT_COUNTY");
                // Joins the two extras as "city-county", which is shorter than the
                // "province-city-town" text from onCitySelected.
                addressView.setText(city + "-" + county);
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, the listener stays null, and every call to
        // it is skipped by its null check.
        if (context instanceof OnIDCardUploadListener) {
            onIDCardUploadListener = (OnIDCardUploadListener) context;
        }
    }

    @Override
    public void onCitySelected(CitySelectDialog citySelectDialog, String province, String city, String town) {
        // This joined text is what submit reads back from addressView and sends as the address.
        addressView.setText(province + "-" + city + "-" + town);
    }

    /**
     * Implemented by the host context: onIDCardUpload after a successful submission, and
     * showSample when the hint view is tapped.
     */
    public interface OnIDCardUploadListener {
        void onIDCardUpload();

        void showSample();
    }
}
