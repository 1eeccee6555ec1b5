/*
 * Collects a skill certificate's name, number and three photos for the logged-in user and posts
 * them to the server as one multipart form. Each of the three image slots opens a camera/album
 * popup when empty, remembering the slot in currentClick, or opens a full-screen viewer when
 * already filled. onActivityResult turns the picked or captured picture into a file path, and
 * updateImage stores it in the slot that currentClick names. imageName and currentClick are saved
 * in the instance state so a result can still be matched to its slot if the activity is recreated
 * while the camera or album is open. Submitting checks every field and all three paths, uploads
 * them, and reports the outcome through myHandler: code 70 means failure and 71 means success,
 * which closes the screen.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.ImageDetailActivity;
import com.sellavel.workscoming.utils.AlbumImagePath;
import com.sellavel.workscoming.utils.StringUtil;
import com.sellavel.workscoming.view.SkillBookPop;

import java.io.File;

import org.json.JSONObject;

/**
 * 技能证书
 */
public class SkillBooksAdd extends BaseActivity {

    /**
     * Read-only display of the logged-in user's real name; its text is still validated and sent as
     * trueName.
     */
    private TextView ownerName;
    private EditText editBookName;
    private EditText editBookNum;
    private ImageView add1;
    private ImageView add2;
    private ImageView add3;
    private ImageView delete1;
    private ImageView delete2;
    private ImageView delete3;
    /**
     * Absolute file path per slot; null means the slot is empty, which makes a tap open the picker
     * and blocks submitting.
     */
    private String imagePath1;
    private String imagePath2;
    private String imagePath3;

    /**
     * Slot (1 to 3) the next picker result belongs to; it stays 0 until a slot is tapped, and
     * updateImage ignores any value outside 1 to 3.
     */
    private int currentClick = 0;

    private File tempFile;
    /**
     * Camera output file name under the external storage root, built from the current milliseconds
     * plus ".jpg", e.g. time 1234 gives "1234.jpg"; onActivityResult needs it again to find the
     * photo.
     */
    private String imageName;
    /**
     * Request codes that onActivityResult uses to tell a camera result from an album result.
     */
    private final int FROM_CAMERA_CODE = 0x6f;
    private final int FROM_ALBUM_CODE = 0x70;

    private SkillBookPop menuWindow;
    /**
     * Window attributes reused to dim the screen while the popup is shown.
     */
    private WindowManager.LayoutParams lp;

    private String inputUserName;
    private String inputBookName;
    private String inputNum;

    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_books_add);
        // Restores the pending camera file name and target slot so a result that arrives after
        // recreation lands in the right slot.
        if (savedInstanceState != null) {
            imageName = savedInstanceState.getString("imageName");
            currentClick = savedInstanceState.getInt("currentClick");
        }
        // initData does nothing here; initView must run after setContentView because it looks up
        // views in the inflated layout.
        initData();
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the state restored in onCreate; without it a recreated activity would lose the
        // slot and file name of a photo in progress.
        outState.putString("imageName", imageName);
        outState.putInt("currentClick", currentClick);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        title = (TextView) findViewById(R.id.view_main_middle_title);
        title.setText("技能认证");
        // Back and submit buttons, and all six image views below, share this activity's onClick.
        findViewById(R.id.btn_main_left).setOnClickListener(this);
        findViewById(R.id.btn_skillBook_submit).setOnClickListener(this);

        ownerName = (TextView) findViewById(R.id.tv_owner_name);
        editBookName = (EditText) findViewById(R.id.edit_book_name);
        editBookNum = (EditText) findViewById(R.id.edit_book_num);

        add1 = (ImageView) findViewById(R.id.iv_skillBook_add1);
        add2 = (ImageView) findViewById(R.id.iv_skillBook_add2);
        add3 = (ImageView) findViewById(R.id.iv_skillBook_add3);

        delete1 = (ImageView) findViewById(R.id.ic_books_delete1);
        delete2 = (ImageView) findViewById(R.id.ic_books_delete2);
        delete3 = (ImageView) findViewById(R.id.ic_books_delete3);

        add1.setOnClickListener(this);
        add2.setOnClickListener(this);
        add3.setOnClickListener(this);

        delete1.setOnClickListener(this);
        delete2.setOnClickListener(this);
        delete3.setOnClickListener(this);

        // Without a logged-in user the name stays empty, so checkMessage will refuse to submit.
        if (MyApplication.loginUser != null) {
            ownerName.setText(MyApplication.loginUser.getRealName());
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_main_left:
                finish();
                break;
            case R.id.iv_skillBook_add1:
                // An empty slot opens the picker for slot 1; a filled one shows the chosen picture
                // full screen instead.
                if (imagePath1 == null) {
                    currentClick = 1;
                    showPopmenu(v);
                } else {
                    intent = new Intent(SkillBooksAdd.this, ImageDetailActivity.class);
                    intent.putExtra(ImageDetailActivity.ARG_IMAGE_PATHES, new String[]{imagePath1});
                    startActivity(intent);
                }
                break;

            // Clearing the path empties the slot, so the next tap opens the picker again, and
            // hides the delete icon until a new image is set.
            case R.id.ic_books_delete1:
                imagePath1 = null;
                delete1.setVisibility(View.GONE);
                add1.setImageResource(R.mipmap.ic_tianjiashenfenzhengzhao3x);
                break;

            case R.id.iv_skillBook_add2:
                if (imagePath2 == null) {
                    currentClick = 2;
                    showPopmenu(v);
                } else {
                    intent = new Intent(SkillBooksAdd.this, ImageDetailActivity.class);
                    intent.putExtra(ImageDetailActivity.ARG_IMAGE_PATHES, new String[]{imagePath2});
                    startActivity(intent);
                }
                break;

            case R.id.ic_books_delete2:
                imagePath2 = null;
                delete2.setVisibility(View.GONE);
                add2.setImageResource(R.mipmap.ic_tianjiashenfenzhengzhao3x);
                break;

            case R.id.iv_skillBook_add3:
                if (imagePath3 == null) {
                    currentClick = 3;
                    showPopmenu(v);
                } else {
                    intent = new Intent(SkillBooksAdd.this, ImageDetailActivity.class);
                    intent.putExtra(ImageDetailActivity.ARG_IMAGE_PATHES, new String[]{imagePath3});
                    startActivity(intent);
                }
                break;

            case R.id.ic_books_delete3:
                imagePath3 = null;
                delete3.setVisibility(View.GONE);
                add3.setImageResource(R.mipmap.ic_tianjiashenfenzhengzhao3x);
                break;
            case R.id.btn_skillBook_submit:
                checkMessage();
                break;
            default:
                break;
        }

    }

    private void checkMessage() {

        // Reads all three texts into fields so doApply can send exactly what was validated.
        inputUserName = ownerName.getText().toString();
        inputBookName = editBookName.getText().toString();
        inputNum = editBookNum.getText().toString();

        // Submits only when all three texts are non-empty and all three image slots are filled;
        // otherwise a toast asks for complete information.
        if (StringUtil.isEmpty(inputUserName) || StringUtil.isEmpty(inputBookName) || StringUtil.isEmpty(inputNum) || imagePath1 == null || imagePath2 == null || imagePath3 == null) {
            Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();
        } else {
            doApply();
        }
    }

    /**
     * 弹出选择图片的菜单
     *
     * @param view
     */
    public void showPopmenu(View view) {
        // 实例化SkillBookPop对象
        menuWindow = new SkillBookPop(this, menuItemsOnClick);
        // 弹窗消失时恢复背景透明度
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity whenever the popup closes, whether by a menu item or by
                // touching outside.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // 在底部显示弹窗并调暗背景
        menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the activity to 60% opacity after the popup is shown at the bottom centre.
        lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
    }

    // 为弹出窗口实现监听类
    private View.OnClickListener menuItemsOnClick = new View.OnClickListener() {
        // One Intent field reused by both menu branches; each branch replaces it before starting
        // it.
        Intent intent = null;

        @Override
        public void onClick(View v) {
            // Dismissing first also runs the dismiss listener, so the background is undimmed
            // before the picker starts.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.from_camera2:
                    System.out.println("=====1234=====");
                    // 调用系统照相机
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Only with mounted external storage is a target file given to the camera;
                    // onActivityResult checks the same condition before looking for the file.
                    if (hasSdcard()) {
                        String time = System.currentTimeMillis() + "";
                        imageName = time + ".jpg";
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), imageName)));
                    }
                    System.out.println("拍照的路径---" + imageName);
                    // The result is matched by FROM_CAMERA_CODE in onActivityResult.
                    startActivityForResult(intent, FROM_CAMERA_CODE);
                    break;
                case R.id.from_album2:
                    // 调用系统图册
                    intent = new Intent(Intent.ACTION_PICK);
                    // Limits the system picker to images from external media.
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, FROM_ALBUM_CODE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 检查SD卡是否存在
     *
     * @return 存在则返回true,不存在返回false
     */
    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Storage counts as present only when the state is exactly MEDIA_MOUNTED.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    // 处理拍照或相册返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FROM_CAMERA_CODE: {// 拍照
                boolean hasCard = hasSdcard();
                if (hasCard) {
                    // The camera result rebuilds the path from imageName instead of reading the
                    // returned data, because the photo was written to the file passed as
                    // EXTRA_OUTPUT.
                    tempFile = new File(Environment.getExternalStorageDirectory(), imageName);
                    Uri uri = Uri.fromFile(tempFile);
                    String imagePath = tempFile.getAbsolutePath();
                    System.out.println("拍照的路径=====：" + imagePath);
                    // If no photo was written, the file does not exist and updateImage leaves the
                    // slot unchanged.
                    updateImage(imagePath, uri, currentClick);
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case FROM_ALBUM_CODE: {// 相册
                getContentResolver();
                // A null data Intent leaves the slot untouched.
                if (data != null) {
                    Uri uri = data.getData();
                    // Turns the picked content Uri into a file path; a null path is ignored by
                    // updateImage.
                    String imagePath = AlbumImagePath.getPath(this, uri);
                    System.out.println("imagePath**====www==" + imagePath);
                    updateImage(imagePath, uri, currentClick);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 修改要上传的图片
     *
     * @param imagePath
     * @param uri
     * @param currentClick
     */
    private void updateImage(String imagePath, Uri uri, int currentClick) {
        // Updates a slot only when the path is non-null and the file exists; any failure while
        // checking returns without change.
        if (null != imagePath) {
            File file = null;
            try {
                file = new File(imagePath);
                if (!file.exists()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            System.out.println("===修改的imagePath===" + imagePath);
            // 更新图像
            switch (currentClick) {
                case 1:
                    imagePath1 = imagePath;
                    ImageLoader.getInstance().displayImage("file://" + imagePath1, add1);
                    delete1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    imagePath2 = imagePath;
                    ImageLoader.getInstance().displayImage("file://" + imagePath2, add2);
                    delete2.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    imagePath3 = imagePath;
                    ImageLoader.getInstance().displayImage("file://" + imagePath3, add3);
                    delete3.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }


    private void doApply() {
        RequestParams params = new RequestParams();
        // Sends the user id and the three validated texts as plain fields and the three images as
        // file parts pic1 to pic3.
        params.addBodyParameter("memberId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("trueName", inputUserName);
        params.addBodyParameter("title", inputBookName);
        params.addBodyParameter("card", inputNum);
        params.addBodyParameter("pic1", new File(imagePath1));
        params.addBodyParameter("pic2", new File(imagePath2));
        params.addBodyParameter("pic3", new File(imagePath3));

        // The "doApply" tag is passed back to parsonJson to choose how the response is parsed.
        uploadByxUtils(params, "https://api.example/Admin/Interface/credential_upload", "doApply");
    }

    private String TAG = "SkillBooksAdd";

    /**
     * 使用xUtils上传
     */
    private void uploadByxUtils(RequestParams params, String url, final String type) {
        // A new HttpUtils per request; the progress dialog opened here is closed in both the
        // success and failure callbacks.
        HttpUtils http = new HttpUtils();

        showDialog();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                System.out.println(TAG + "====" + responseInfo.result.toString());
                String result = responseInfo.result.toString();
                if (result != null) {
                    parsonJson(result, type);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeDialog();
                Log.i("info", "onFailure: " + error.getExceptionCode() + ":"
                        + msg);
                // A network failure shows the same failure toast as a rejected submission.
                myHandler.sendEmptyMessage(70);
            }
        });
    }

    protected void parsonJson(String result, String type) {
        // Only the "doApply" type is handled; any other tag is ignored.
        if ("doApply".equals(type)) {
            parsonJsonResult(result);
        }
    }

    private void parsonJsonResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            // optString gives an empty string when "result" is absent, so only a literal "1"
            // counts as success; bad JSON also ends in code 70.
            String getResult = obj.optString("result");
            if ("1".equals(getResult)) {
                myHandler.sendEmptyMessage(71);
            } else {
                myHandler.sendEmptyMessage(70);
            }
        } catch (Exception e) {
            e.printStackTrace();
            myHandler.sendEmptyMessage(70);
        }
    }

    /**
     * Created during construction, so messages are handled on the thread that built the activity,
     * where the toasts and finish run.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 70:
                    Toast.makeText(SkillBooksAdd.this, "提交失败", Toast.LENGTH_SHORT).show();
                    break;
                case 71:
                    Toast.makeText(SkillBooksAdd.this, "提交成功", Toast.LENGTH_SHORT).show();
                    // Closing returns to the list screen, which reloads the certificates in its
                    // onResume.
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
