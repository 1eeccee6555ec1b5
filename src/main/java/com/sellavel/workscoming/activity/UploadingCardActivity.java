/*
 * Lets the user fill three photo slots for identity-card pictures, each from the camera or the
 * gallery, and upload all three in one multipart POST. Tapping an empty slot stores its number in
 * currentClick and opens the SkillBookPop menu. The menu's listener starts the camera or the
 * gallery, and onActivityResult passes the resulting path to updateImage, which fills the slot
 * named by currentClick. Tapping a filled slot opens ImageDetailActivity instead, and that slot's
 * delete icon clears its path. Save runs doApply only when all three paths are set; the server
 * reply reaches myHandler as message 70 or 71, and 71 returns result code 336 and closes the
 * screen.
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
import com.sellavel.workscoming.view.SkillBookPop;

import java.io.File;

import org.json.JSONObject;

/**
 * 身份证上传页面
 *
 */
public class UploadingCardActivity extends BaseActivity {

    private TextView view_main_middle_title;
    private TextView view_main_right_text;
    private ImageView add1,add2,add3;//添加身份证照片
    private ImageView delete1,delete2,delete3;
    /**
     * Null means the slot is empty; onClick uses this to choose between picking a new photo and
     * viewing the current one, and Save needs all three to be non-null.
     */
    private String imagePath1,imagePath2,imagePath3;//选择后的照片路径
    private TextView prompt_tv;

    private String imagePath;
    /**
     * File name of the form <millis>.jpg, chosen when the camera is launched; it is kept in a
     * field because onActivityResult rebuilds the photo's file from it after the camera returns.
     */
    private String imageName;
    private File tempFile;
    /**
     * Slot (1 to 3) that the pending camera or gallery result belongs to; it is 0 until a slot is
     * tapped, and updateImage ignores any value outside 1 to 3.
     */
    private int currentClick=0;
    /**
     * Request codes that onActivityResult switches on to tell a camera result from a gallery
     * result.
     */
    private final int FROM_CAMERA_CODE = 111;
    private final int FROM_ALBUM_CODE = 112;
    /**
     * Window attributes whose alpha is lowered to dim the screen while the source menu is shown.
     */
    private WindowManager.LayoutParams lp;
    private SkillBookPop menuWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView looks up its views, and initView must run before
        // initData, which writes into prompt_tv.
        setContentView(R.layout.activity_uploading_card);
        initView();
        initData();
    }

    @Override
    public void initData() {
        // Fixed guidance text listing the four photo requirements, shown under the slots.
        String prompt = "1、照片中的信息必须真实有效且清晰可见\n2、手持身份证的人五官清晰\n3、身份证上面的所有信息真实\n4、以上案例图片隐藏了信息";
        prompt_tv.setText(prompt);
    }

    @Override
    public void initView() {

        view_main_right_text = (TextView) findViewById(R.id.view_main_right_text);
        view_main_middle_title = (TextView) findViewById(R.id.view_main_middle_title);
        prompt_tv = (TextView) findViewById(R.id.prompt_tv);

        view_main_right_text.setText("保存");
        view_main_right_text.setVisibility(View.VISIBLE);
        view_main_middle_title.setText("身份证上传");

        // Both title-bar buttons and all six slot views are routed to the single onClick below.
        findViewById(R.id.btn_main_right).setOnClickListener(this);
        findViewById(R.id.btn_main_left).setOnClickListener(this);

        add1 = (ImageView) findViewById(R.id.add_img);
        add2 = (ImageView) findViewById(R.id.add_img2);
        add3 = (ImageView) findViewById(R.id.add_img3);

        delete1 = (ImageView) findViewById(R.id.ic_card_delete1);
        delete2 = (ImageView) findViewById(R.id.ic_card_delete2);
        delete3 = (ImageView) findViewById(R.id.ic_card_delete3);

        add1.setOnClickListener(this);
        add2.setOnClickListener(this);
        add3.setOnClickListener(this);

        delete1.setOnClickListener(this);
        delete2.setOnClickListener(this);
        delete3.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_main_left:
                finish();
                break;
            case R.id.add_img:
                // An empty slot opens the source menu and records slot 1 so the later result lands
                // here; a filled slot shows its photo full size.
                if (imagePath1==null) {
                    currentClick = 1;
                    showPopmenu(v);
                }else {
                    //查看大图
                    Intent intent=new Intent(this,ImageDetailActivity.class);
                    intent.putExtra(ImageDetailActivity.ARG_IMAGE_PATHES,new String[]{imagePath1});
                    startActivity(intent);
                }
                break;
            case R.id.ic_card_delete1:
                // Clearing the path returns the slot to its empty state: the delete icon is hidden
                // and the add placeholder is restored, so the next tap opens the menu again.
                imagePath1=null;
                delete1.setVisibility(View.GONE);
                add1.setImageResource(R.mipmap.ic_tianjiashenfenzhengzhao3x);
                break;
            case R.id.add_img2:
                if (imagePath2 == null) {
                    currentClick = 2;
                    showPopmenu(v);
                }else {
                    Intent intent=new Intent(this,ImageDetailActivity.class);
                    intent.putExtra(ImageDetailActivity.ARG_IMAGE_PATHES,new String[]{imagePath2});
                    startActivity(intent);
                }
                break;
            case R.id.ic_card_delete2:
                imagePath2=null;
                delete2.setVisibility(View.GONE);
                add2.setImageResource(R.mipmap.ic_tianjiashenfenzhengzhao3x);
                break;
            case R.id. add_img3:
                if (imagePath3 == null) {
                    currentClick = 3;
                    showPopmenu(v);
                }else {
                    Intent intent=new Intent(this,ImageDetailActivity.class);
                    intent.putExtra(ImageDetailActivity.ARG_IMAGE_PATHES,new String[]{imagePath3});
                    startActivity(intent);

                }
                break;
            case R.id.ic_card_delete3:
                imagePath3=null;
                delete3.setVisibility(View.GONE);
                add3.setImageResource(R.mipmap.ic_tianjiashenfenzhengzhao3x);
                break;
            case R.id.btn_main_right:
                // Save does nothing unless all three photos are chosen, and no message is shown
                // when one is missing.
                if (imagePath1!=null && imagePath2 !=null && imagePath3 != null) {
                    doApply();
                }
                break;
            default:
                break;
        }

    }




    /**
     * 拍照和相册选择的小菜单
     */

    public void showPopmenu(View view) {
        // 实例化SkillBookPop
        menuWindow = new SkillBookPop(this, menuItemsOnClick);
        // A new popup is built on every call; however it is dismissed, the window alpha goes back
        // to 1, so the dimming set below never outlives the menu.
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // 在底部显示
        menuWindow.showAtLocation(view, Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the activity to 60% opacity behind the menu; the dismiss listener above undoes
        // this.
        lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
    }

    //为弹出窗口定义监听器
    private View.OnClickListener menuItemsOnClick = new View.OnClickListener() {
        Intent intent = null;
        public void onClick(View v) {
            // Dismissing first fires the dismiss listener, which restores full opacity before the
            // camera or gallery starts.
            menuWindow.dismiss();
            switch (v.getId()) {
                // 拍照
                case R.id.from_camera2:
                    System.out.println("=====1234=====");
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // With storage mounted, the camera is told to write the full image to
                    // <millis>.jpg at the external storage root; without storage, the capture
                    // starts with no output file and imageName keeps its previous value.
                    if (hasSdcard()) {//判断sdcard是否存在
                        String time = "" + System.currentTimeMillis(); //用系时间做为图片名字
                        imageName = time + ".jpg";//照片url
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
                                new File(Environment.getExternalStorageDirectory(),
                                        imageName)));


                    }
                    System.out.println("拍照的路径---" + imageName);
                    startActivityForResult(intent, FROM_CAMERA_CODE);
                    break;
                // 从相册查找
                case R.id.from_album2:
                    // Asks any app that can supply images to pick one; the chosen content Uri
                    // comes back in data.
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, FROM_ALBUM_CODE);
                    break;
                default:
                    break;
            }
        }
    };


    private boolean hasSdcard() {
        // True only when the external storage state is exactly MEDIA_MOUNTED; a read-only mount
        // counts as absent.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FROM_CAMERA_CODE:
                // 取消拍照时不更新照片
                if (resultCode != RESULT_OK) {
                    break;
                }
                // Storage is checked again on return, and the photo is read back from the same
                // root and imageName that the launch step chose.
                boolean hasSdcard = hasSdcard();
                if (hasSdcard) {
                    tempFile = new File(
                            Environment.getExternalStorageDirectory(), imageName);
                    Uri uri = Uri.fromFile(tempFile);
                    String imagePath = tempFile.getAbsolutePath();
                    System.out.println("拍照的路径=====：" + imagePath);
                    updateImage(imagePath,uri,currentClick);
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_SHORT).show();
                }

                break;
            case FROM_ALBUM_CODE:
                getContentResolver();
                // A cancelled gallery pick returns null data and leaves the slot unchanged; the
                // result code itself is not checked here.
                if (data != null) {
                    Uri uri = data.getData();

                    // Converts the content Uri to a file path; if this returns null, updateImage
                    // ignores it and the slot stays as it was.
                    String imagePath = AlbumImagePath.getPath(this, uri);
                    System.out.println("imagePath**====www==" + imagePath);

                    updateImage(imagePath,uri,currentClick);
                }
                break;
            default:
                break;
        }
    }

    private void updateImage(String imagePath,Uri fileUri,int currentClick){
        if (imagePath != null) {
            System.out.println("===修改的imagePath===" + imagePath);
            switch (currentClick){
                case 1:
                    imagePath1=imagePath;
                    ImageLoader.getInstance().displayImage("file://"+imagePath1,add1);
                    delete1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    imagePath2=imagePath;
                    ImageLoader.getInstance().displayImage("file://"+imagePath2,add2);
                    delete2.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    imagePath3=imagePath;
                    ImageLoader.getInstance().displayImage("file://"+imagePath3,add3);
                    delete3.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

    }


    private void doApply() {
        // Sends the logged-in user's id and the three chosen photos as multipart file fields
        // idcard_pic1 to idcard_pic3, in slot order; onClick ensures all three paths are non-null
        // before this runs.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("idcard_pic1", new File(imagePath1));
        params.addBodyParameter("idcard_pic2", new File(imagePath2));
        params.addBodyParameter("idcard_pic3", new File(imagePath3));
        System.out.println("imageFilePath:---"+imagePath1);
        // The type tag doApply is passed through so parsonJson knows which parser to run on the
        // reply.
        uploadByxUtils(params, "https://api.example/Admin/Interface/upload_card_id", "doApply");

    }

    private void uploadByxUtils(RequestParams params, String url, final String type) {
        HttpUtils http = new HttpUtils();
        // The progress dialog opened here is closed in both callbacks, so it stays up until the
        // request either succeeds or fails.
        showDialog();
        http.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {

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
                        Log.i("info", "onFailure: " + error.getExceptionCode() + ":" + msg);
                        // Transport failures share message 70 with server-side failures, so the
                        // user sees the same failure toast in both cases.
                        myHandler.sendEmptyMessage(70);
                    }
                });
    }

    private String TAG =  "UploadingCardActivity";
    protected void parsonJson(String result, String type) {
        if ("doApply".equals(type)) {
            parsonJsonResult(result);
        }
    }

    private void parsonJsonResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            // optString gives an empty string when result is missing, which falls into the failure
            // branch; only the exact string 1 counts as success.
            String getResult = obj.optString("result");

            if ("1".equals(getResult)) {//请求数据成功
                myHandler.sendEmptyMessage(71);
            } else {//获取失败时
                    myHandler.sendEmptyMessage(70);
            }
        } catch (Exception e) {
            // Unparseable JSON shows the failure toast, and the activity stays open.
            e.printStackTrace();
            myHandler.sendEmptyMessage(70);
        }
    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the activity,
     * which is the main thread; results are posted here so that the toasts and finish run on that
     * thread.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 70:

                    Toast.makeText(UploadingCardActivity.this, "上传失败",Toast.LENGTH_SHORT).show();
                    break;
                case 71://成功更新
                    Toast.makeText(UploadingCardActivity.this, "上传成功",Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent();
                    intent.putExtra("uploadResult","ok");
                    // Result code 336 with uploadResult=ok is what this screen hands back to the
                    // activity that started it; a failure sets no result.
                    setResult(336,intent);
                    finish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

}
