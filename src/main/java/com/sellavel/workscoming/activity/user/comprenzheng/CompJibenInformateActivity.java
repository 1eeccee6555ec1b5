/*
 * Activity for viewing and editing a company's basic profile. On creation it builds the
 * detail-image strip, asks the server for the stored profile through NetTasks.getCompIDCard, and
 * fills every field from the reply, turning numeric codes back into picker labels. The city dialog
 * and the wheel pickers write display text plus the id fields that are later sent. Submitting
 * validates the form in a fixed order and asks for confirmation. upload then sends any new detail
 * images through uploadImage, copies the returned addresses into their entries, and calls upload
 * again to send the whole profile through NetTasks.uploadCompIDCard. detailImgList is shared by
 * the adapter, the photo-result handler, swipe removal and both upload steps.
 */
package com.sellavel.workscoming.activity.user.comprenzheng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.activity.other.ImageDetailActivity;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.comp.CompImgBean;
import com.sellavel.workscoming.dialog.CitySelectDialog;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.dialog.ProgressDialog;
import com.sellavel.workscoming.dialog.SimpleWheelDialog;
import com.sellavel.workscoming.holder.comp.CompDetileImageHolder;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.CompressImageUtils;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.PermissionsUtil;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompJibenInformateActivity extends BaseActivity implements CitySelectDialog.OnCityWithIdSelectedListener, TextWatcher {

    private EditText compNameEdit, compNetText, compTeamdetialeEdit, compDetialeText, edmingcheng;
    private TextView compAddressText, txtTeamdetileText, compTypeText, txtCompdetileText, compNumText;
    private RadioButton listedYesButton, listedNoButton, financedYesButton, financedNoButton;
    private ImageView numImg, typeImg, logiImg, leveImg, natureImg, upDateCompImg;
    private RadioGroup compListGroup, compFinancGroup;
    private TextView compNatureText, compLevelText;
    private Intent intent;
    private CardView submitView;
    /**
     * Ids sent to the server on submit. The pickers and onCitySelected set them, and getDate also
     * fills them from the loaded profile. The location ids stay null when neither source has
     * supplied them.
     */
    private String compNatureId, compTypeId, compCity, compProvince, compdistrict, numId;
    /**
     * Request code for picking several detail images. Replacing one image ORs a slot number from 1
     * to 4 into its low bits. For example, slot index 2 uses 0xF0 | 3 = 0xF3, which onPhotoResult
     * maps back to index 2.
     */
    private  static final int GET_DETAIL_PHOTO = 0xF0;
    /**
     * Upper bound on detailImgList entries, the trailing add tile included. With four real images,
     * no add tile remains.
     */
    private static final int MAX_PHOTO_SIZE = 4;
    private ProgressDialog progressDialog;
    /**
     * logoPath holds either a remote address (recognised by containing "http") or a local file
     * path picked by the user. Submit and upload branch on that difference.
     */
    private String logoPath = "", complogoPath = "", compimgPath = "";
    /**
     * 4 * 1024 * 1024 = 4194304 bytes, the size limit applied to the logo and to each local detail
     * image.
     */
    private static final int MAX_FILE_SIZE = 4 * 1024 * 1024;
    private static final int READ_EXTERNAL_STORAGE = 0xef;
    /**
     * Level id as "1" or "2", matching leveList position plus one. It starts empty until the
     * loaded data or the level picker sets it.
     */
    private String compLevelId = "";
    private RecyclerView compdetileImg;
    private DetailImageAdapter imageAdapter;
    /**
     * Detail images in display order. A TYPE_ADD placeholder is kept last whenever fewer than
     * MAX_PHOTO_SIZE real images exist. Entries with an empty imgId still need to be uploaded.
     */
    private ArrayList<CompImgBean> detailImgList;
    private LItemTouchHelper helper;
    private SimpleDateFormat simpleDateFormat;
    private ArrayList<File> file;


    // 验证文件大小
    private void checkFileSize() {
        // Only logoPath is checked, and the method only shows a toast. No state changes, so
        // callers are not stopped by it.
        if (OtherUtil.isOutMaxFileSize(MAX_FILE_SIZE, logoPath)) {
            T("LOGO照片超过最大图片上传大小，请选择小于5M的图片");
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_jiben_informate);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.activity_user_comp_jibeninformation_toolbar);
        setSupportActionBar(mToolbar);

        compNameEdit = (EditText) findViewById(R.id.comp_jiben_compname_edit);
        // The address row and its inner view share one handler, so tapping either opens the city
        // dialog.
        findViewById(R.id.comp_jiben_compaddress_rt).setOnClickListener(this);
        findViewById(R.id.comp_jiben_compaddress).setOnClickListener(this);//地址
        compAddressText = (TextView) findViewById(R.id.comp_jiben_compaddress_text);
        //网址
        compNetText = (EditText) findViewById(R.id.comp_jiben_compnet_edit);
        findViewById(R.id.comp_jiben_comptype_rt).setOnClickListener(this);//类型
        typeImg = (ImageView) findViewById(R.id.comp_jiben_comptype_img);
        compTypeText = (TextView) findViewById(R.id.comp_jiben_comptype_textview);
        findViewById(R.id.comp_jiben_compnum).setOnClickListener(this);
        findViewById(R.id.comp_jiben_comppersonnum_rt).setOnClickListener(this);//人数
        numImg = (ImageView) findViewById(R.id.comp_jiben_comppersonnum_img);
        compNumText = (TextView) findViewById(R.id.comp_jiben_comppersonnum_textview);
        compListGroup = (RadioGroup) findViewById(R.id.comp_jiben_choose_rp);//上市
        listedYesButton = (RadioButton) findViewById(R.id.comp_jiben_choosetrue_rp);
        listedNoButton = (RadioButton) findViewById(R.id.comp_jiben_choosefalse_rp);
        logiImg = (ImageView) findViewById(R.id.comp_jiben_complogoupdate_img);//点击修改logo
        logiImg.setOnClickListener(this);

        findViewById(R.id.comp_jiben_compnature).setOnClickListener(this);//性质
        findViewById(R.id.comp_jiben_comppersonnature_rt).setOnClickListener(this);
        natureImg = (ImageView) findViewById(R.id.comp_jiben_comppersonnature_img);
        compNatureText = (TextView) findViewById(R.id.comp_jiben_comppersonnature_textview);
        compNatureText.setOnClickListener(this);


        findViewById(R.id.comp_jiben_comppersonlevel_rt).setOnClickListener(this);
        findViewById(R.id.comp_jiben_complevel).setOnClickListener(this);//等级
        leveImg = (ImageView) findViewById(R.id.comp_jiben_comppersonlevel_img);
        compLevelText = (TextView) findViewById(R.id.comp_jiben_comppersonlevel_textview);
        compLevelText.setOnClickListener(this);


        compFinancGroup = (RadioGroup) findViewById(R.id.comp_jiben_chooserongzi_rp);//融资
        financedYesButton = (RadioButton) findViewById(R.id.comp_jiben_chooserongzitrue_rp);
        financedNoButton = (RadioButton) findViewById(R.id.comp_jiben_chooserongzifalse_rp);


        compTeamdetialeEdit = (EditText) findViewById(R.id.comp_jiben_teamintroduction_edittext);//团队简介
        txtTeamdetileText = (TextView) findViewById(R.id.comp_jiben_teamintroduction_textview);

        compDetialeText = (EditText) findViewById(R.id.comp_jiben_compintroduction_edittext);
        txtCompdetileText = (TextView) findViewById(R.id.comp_jiben_compintroduction_textview);//企业简介

        submitView = (CardView) findViewById(R.id.comp_jiben_submit_ft);

        compdetileImg=(RecyclerView)findViewById(R.id.comp_jiben_recycleshowlogo_recycle);

        // The image list and adapter must exist before getDate, because getDate's success callback
        // clears detailImgList and notifies imageAdapter.
        initCompdetile();
        compTypeText.setOnClickListener(this);
        compNumText.setOnClickListener(this);
        compNatureText.setOnClickListener(this);
        compLevelText.setOnClickListener(this);
        submitView.setOnClickListener(this);


        // Live character counter for the team introduction. The count goes into txtTeamdetileText
        // on every edit.
        compTeamdetialeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int end) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int end) {



                // Trimmed length, so surrounding spaces are not counted. For example, "  ab "
                // shows 2.
                int length = compTeamdetialeEdit.getText().toString().trim().length();
                txtTeamdetileText.setText("" + length);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // The activity itself is the watcher for the company introduction; see onTextChanged
        // below.
        compDetialeText.addTextChangedListener(this);
        // Millisecond timestamp used to name compressed image files in the cache folder.
        simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // getDate's callback reads typeList, leveList and natureList, which initDate fills right
        // after the request is issued.
        getDate();
        initDate();
    }

    private void initCompdetile(){
        // The list starts with only the add tile, so an empty profile shows a single "add" cell.
        detailImgList = new ArrayList<>();

        detailImgList.add(new CompImgBean(CompImgBean.TYPE_ADD));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        compdetileImg.setLayoutManager(linearLayoutManager);
        compdetileImg.setItemAnimator(new DefaultItemAnimator());

        // This local helper is handed to the adapter, which gives it to every holder. The activity
        // is passed as the listener that receives onSwiped and onMove.
        LItemTouchHelper helper = LItemTouchHelper.newInstance(compdetileImg, this);
        imageAdapter = new DetailImageAdapter(this, helper);

        compdetileImg.setAdapter(imageAdapter);
    }

    /**
     * List order is significant: a picker position plus one is the id sent to the server. For
     * example, "金融/保险" sits at index 2 and sends type id "3".
     */
    private void initDate() {
        typeList = new ArrayList<>();
        typeList.add("销售/人力/行政/客服/财务");
        typeList.add("互联网/硬件/通信");
        typeList.add("金融/保险");
        typeList.add("市场/公关/广告");
        typeList.add("教育/培训");
        typeList.add("房地产 /建筑/物业");
        typeList.add("机械/汽车/电子");
        typeList.add("采购/贸易/ 进出口");
        typeList.add("交通运输/物流");
        typeList.add("法律/咨询");
        typeList.add("生产/加工/制造");
        typeList.add("餐饮/酒店/批发/零售/快速消费品");
        typeList.add("石油化工/能源/环保");
        typeList.add("美容/保健");
        typeList.add("医药/生物工程/医疗器械");
        typeList.add("家政");
        typeList.add("服装/纺织/ 印染");
        typeList.add("影视/艺术");
        typeList.add("农林牧渔/其他");

        numList = new ArrayList<>();
        numList.add("50人以下");
        numList.add("50-100人");
        numList.add("100-500人");
        numList.add("500-1000人");
        numList.add("1000以上");

        leveList = new ArrayList<>();
        leveList.add("普通企业");
        leveList.add("明星企业");

        natureList = new ArrayList<>();
        natureList.add("民营");
        natureList.add("国营");
        natureList.add("中外合资");
    }

    private void getDate() {
        // Loads the stored profile and copies it into the form, the id fields, the logo and
        // detailImgList. Any other reply shows the server's info text, or a default message when
        // info is empty.
        NetTasks.getCompIDCard(this, myOkHttp, getToken(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                CompJibenIDCardBean bean = new CompJibenIDCardBean();
                // A result of "1" marks success. Any other value takes the error branch.
                if("1".equals(response.optString("result"))){
                    JSONObject object = response.optJSONObject("data");
                    bean.compName = object.optString("comp_name");
                    bean.compAddress = object.optString("comp_city_address");
                    bean.compNet = object.optString("comp_url");
                    bean.compType = object.optString("comp_type");
                    bean.compNum = object.optString("comp_num_people");
                    bean.compTypelist=object.optInt("comp_listed");
                    bean.compNature = object.optInt("comp_nature_of");
                    bean.compTypefinancing = object.optInt("comp_financing");
                    bean.compLeve = object.optInt("comp_level");
                    bean.compDetile=object.optString("comp_introduce");
                    bean.compTeamDetile=object.optString("comp_introduce_team");
                    bean.compLogo= object.optString("comp_img_logo");

                    JSONArray jsonArray = object.optJSONArray("comp_img_introduce");
                    // A missing image array counts as zero images, so the loop is skipped.
                    int len = jsonArray == null ? 0 : jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        bean.addImg(jsonArray.optString(i));
                    }


                    compNameEdit.setText(bean.compName);
                    compAddressText.setText(bean.compAddress);
                    compNetText.setText(bean.compNet);
                    compTypeText.setText(bean.compType);
                    // The ids the pickers would set are taken from the loaded data, so a submit
                    // without reopening a picker sends the stored values.
                    compTypeId = (typeList.indexOf(bean.compType) + 1) + "";
                    // numId takes the raw comp_num_people string. The head-count picker would
                    // instead set one of its value strings, such as "100-500".
                    numId = bean.compNum;
                    // Passing null as the fallback leaves a location id null when its key is
                    // absent, rather than setting it to an empty string.
                    compProvince = object.optString("comp_province_id", null);
                    compCity = object.optString("comp_city_id", null);
                    compdistrict = object.optString("comp_district_id", null);

                    compNumText.setText(bean.compNum);
                    // Level codes are clamped and wrapped into leveList. A code of 0 gives index 0
                    // ("普通企业", id "1"); a code of 2 gives index 1 (id "2"); a code of 3 gives 2 %
                    // 2 = 0, so id "1".
                    int index = bean.compLeve - 1;
                    if(index<0){
                        index=0;
                    }
                    index %= leveList.size();
                    compLevelText.setText(leveList.get(index));
                    compLevelId = (index + 1) + "";

                    // Nature codes use the same clamp-and-wrap as the level. A code of 3 gives
                    // index 2 ("中外合资", id "3"); a code of 4 gives 3 % 3 = 0 ("民营", id "1").
                    int indexnature = bean.compNature - 1;
                    if(indexnature<0){
                        indexnature=0;
                    }
                    indexnature %= natureList.size();
                    compNatureText.setText(natureList.get(indexnature));
                    compNatureId = (indexnature + 1) + "";
                    compTeamdetialeEdit.setText(bean.compTeamDetile);
                    compDetialeText.setText(bean.compDetile);
                    // Only 0 and 1 select a radio button. Any other value leaves the group
                    // unchanged.
                    if (bean.compTypefinancing==0) {
                        compFinancGroup.check(financedNoButton.getId());

                    } else if(bean.compTypefinancing==1){
                        compFinancGroup.check(financedYesButton.getId());
                    }


                    // Listed status follows the same rule: 0 selects "no", 1 selects "yes", other
                    // values leave the group as it is.
                    if(bean.compTypelist==0){

                        compListGroup.check(listedNoButton.getId());
                    }else if(bean.compTypelist==1){

                        compListGroup.check(listedYesButton.getId());
                    }

                    // The loaded logo is a remote address, so submit skips the local file checks
                    // for it and upload sends it as a string.
                    logoPath=bean.compLogo;
                    requestManager.load(logoPath).error(R.drawable.ic_tjtp).into(logiImg);

                    // Server images replace the whole list. The add tile is appended again only
                    // when fewer than four images came back.
                    detailImgList.clear();
                    detailImgList.addAll(bean.compImg);
                    if(detailImgList.size()<4){
                        detailImgList.add(new CompImgBean(CompImgBean.TYPE_ADD));
                    }

                    imageAdapter.notifyDataSetChanged();

                }else {

                    // Shows the server's info text, falling back to a fixed message when it is
                    // empty.
                    String info = response.optString("info");
                    info = TextUtils.isEmpty(info) ? "暂无错误提示" : info;
                    T(info);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                T(error_msg);
            }
        });
    }



    @Override
    public void onClick(View view) {
        // The base class handles its own clicks first; the switch below handles this screen's
        // views.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.comp_jiben_compaddress_rt:
            case R.id.comp_jiben_compaddress:
                //地址
                CitySelectDialog.newInstance(this, this);// 城市选择
                break;
            case R.id.comp_jiben_comptype_rt:
            case R.id.comp_jiben_comptype_textview:
                // The type id is the wheel position plus one, matching the order in typeList.
                SimpleWheelDialog.newInstance(this, typeList, new SimpleWheelDialog.OnWheelSelectedListener() {
                    @Override
                    public void onWheelSelected(SimpleWheelDialog wheel, int index, String item) {
                        String itemid = wheel.getValue(index);
                        compTypeText.setVisibility(View.VISIBLE);
                        compTypeText.setText(item);
                        compTypeId = (index + 1) + "";
                    }
                });
                break;
            case R.id.comp_jiben_compnum:
            case R.id.comp_jiben_comppersonnum_rt:
            case R.id.comp_jiben_comppersonnum_textview:
                // The head-count wheel is built from two parallel lists. headList is shown, and
                // the value at the same position becomes numId. For example, picking "1000以上" sets
                // numId to "1000-".
                SimpleWheelDialog.newInstance(this, null, new SimpleWheelDialog.SimpleDataProvider() {
                    @Override
                    public void getData(String s, ArrayList<String> headList, ArrayList<String> valueList) throws Exception {
                        headList.add("50人以下");
                        valueList.add("0-50");
                        headList.add("50-100人");
                        valueList.add("50-100");
                        headList.add("100-500人");
                        valueList.add("100-500");
                        headList.add("500-1000人");
                        valueList.add("500-1000");
                        headList.add("1000以上");
                        valueList.add("1000-");
                    }
                }, new SimpleWheelDialog.OnWheelSelectedListener() {
                    @Override
                    public void onWheelSelected(SimpleWheelDialog simpleWheelDialog, int i, String s) {
                        compNumText.setText(s);
                        numId = simpleWheelDialog.getValue(i);
                    }
                });
                break;

            case R.id.comp_jiben_complogoupdate_img:
                // A chosen logo returns through onActivityResult, whose request code 6 branch
                // stores the path in logoPath.
                takePhoto("");
                break;
            case R.id.comp_jiben_compnature:
            case R.id.comp_jiben_comppersonnature_rt:
            case R.id.comp_jiben_comppersonnature_textview:
                SimpleWheelDialog.newInstance(this, natureList, new SimpleWheelDialog.OnWheelSelectedListener() {
                    @Override
                    public void onWheelSelected(SimpleWheelDialog simpleWheelDialog, int i, String s) {
                        compNatureText.setText(s);
                        // The nature id is the position plus one, the same mapping getDate uses in
                        // reverse.
                        compNatureId = (i + 1) + "";
                    }
                });
                break;

            case  R.id.comp_jiben_complevel:
            case R.id.comp_jiben_comppersonlevel_rt:
            case R.id.comp_jiben_comppersonlevel_textview:
                SimpleWheelDialog.newInstance(this, leveList, new SimpleWheelDialog.OnWheelSelectedListener() {
                    @Override
                    public void onWheelSelected(SimpleWheelDialog simpleWheelDialog, int i, String s) {
                        compLevelText.setText(s);
                        // The level id is the position plus one.
                        compLevelId = (i + 1) + "";
                    }
                });
                break;
            case R.id.comp_jiben_submit_ft:
                // Validates the form and then asks for confirmation before anything is sent.
                CompSubmit();


                break;

        }
    }

    private void CompSubmit() {
        // The checks run top to bottom, and the first failure stops the submit. Each check either
        // marks the field with an error or shows a toast, and for picker fields it reopens the
        // picker.
        String compName=compNameEdit.getText().toString().trim();
        if(TextUtils.isEmpty(compName)){
            compNameEdit.setError("请填写企业名称");
            compNameEdit.findFocus();
            compNameEdit.requestFocus();
            return;
        }



        String address1=compAddressText.getText().toString().trim();
        if(TextUtils.isEmpty(address1)){
            T("请选择企业地址");
            // callOnClick works because onCreate gave these text views click listeners, so the
            // matching dialog opens.
            compAddressText.callOnClick();
           return;
        }


        String compType1=compTypeText.getText().toString().trim();
        if(TextUtils.isEmpty(compType1)){
            T("请选择企业类型");
            compTypeText.callOnClick();
            return;
        }

        String compNum1=compNumText.getText().toString().trim();
        if(TextUtils.isEmpty(compNum1)){
            T("请选择企业人数");
            compNumText.callOnClick();
            return;
        }


        // A remote logo needs no checks. A local one must still exist and be within MAX_FILE_SIZE.
        if(TextUtils.isEmpty(logoPath)){
            T("请上传企业logo");
            return;
        }else{

            if(!logoPath.toLowerCase().contains("http")){
                File files = new File(logoPath);
                if(!files.exists()){
                    T("请重新选择LOGO图片");
                    return;
                }
                // 判断原始图片的容量是否超过限制
                if(OtherUtil.isOutMaxFileSizeInList(MAX_FILE_SIZE, logoPath)) {
                    T("您选择的文件超过最大尺寸，请选择4M以内的图片");
                    return;
                }
            }
        }



        // Fewer than two entries means only the add tile is present, so no detail image has been
        // chosen. The selector intent is passed along with the hint so the user can add images.
        if (detailImgList.size() < 2) {
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", true);
            intent.putExtra("max_select_count", MAX_PHOTO_SIZE);
            intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);

            T("请添加企业简介图", intent, GET_DETAIL_PHOTO);
            return;
        }

        // Only real images that have an original local path are size-checked. The message counts
        // from one: index 1 reports "第2张".
        int imgSize = detailImgList.size();
        for (int i = 0; i < imgSize; i++) {
            CompImgBean compImgBean = detailImgList.get(i);
            // Entries without originallyPath skip the check.
            if (compImgBean.type != CompImgBean.TYPE_ADD && !TextUtils.isEmpty(compImgBean.originallyPath)) {
                if(OtherUtil.isOutMaxFileSize(MAX_FILE_SIZE, compImgBean.originallyPath)) {
                    T("第" + (i + 1) + "张公司介绍图片超过最大尺寸，请选择小于4M的图片");
                    return;
                }
            }
        }

        // Nature and level are checked after the images, so a missing image is reported first.
        String compNature=compNatureText.getText().toString().trim();
        if(TextUtils.isEmpty(compNature)){

            T("请选择企业性质");
            compNatureText.callOnClick();
            return;
        }


        String compLeve=compLevelText.getText().toString().trim();
        if(TextUtils.isEmpty(compLeve)){
            T("请选择企业等级");
            compLevelText.callOnClick();
            return;
        }


        String compTeam=compTeamdetialeEdit.getText().toString().trim();
        if(TextUtils.isEmpty(compTeam)){
            compTeamdetialeEdit.setError("请填写团队介绍");
            compTeamdetialeEdit.findFocus();
            compTeamdetialeEdit.requestFocus();
            return;
        }

        String compdetile=compDetialeText.getText().toString().trim();
        if(TextUtils.isEmpty(compdetile)){
            compDetialeText.setError("请填写企业介绍");
            compDetialeText.findFocus();
            compDetialeText.requestFocus();
            return;
        }




        // Only the "提交" button starts upload. "再改改" just closes the dialog.
        LAlertDialog.getInstance(getContext(), "提示", "确定要提交吗？", "再改改", new LAlertDialog.LAlertDialogClickListener() {
            @Override
            public void onClick(LAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }, "提交", new LAlertDialog.LAlertDialogClickListener() {
            @Override
            public void onClick(LAlertDialog dialog, int which) {

                // upload reads the current form values, so any edits made while the dialog is open
                // are included.
                upload();
                dialog.dismiss();
            }
        }, false);





    }

    private void upload() {

        // The logo goes out as a String when it is a remote address, or as a File for a local
        // pick. The parameter type is Object to allow either.
        Object logo;
        if(logoPath.toLowerCase().contains("http")){
            logo = logoPath;
        } else {
            logo = new File(logoPath);
        }

        // Radio groups become 1 when the "yes" button is checked, and 0 otherwise, including when
        // nothing is checked.
        upload(compNameEdit.getText().toString().trim(),
                compAddressText.getText().toString().trim(),
                compNetText.getText().toString().trim(),
                compTypeId,
                numId,
                compNatureId,
                logo,
                compLevelId,
                compDetialeText.getText().toString().trim(),
                compListGroup.getCheckedRadioButtonId() == R.id.comp_jiben_choosetrue_rp ? 1 : 0,
                compFinancGroup.getCheckedRadioButtonId() == R.id.comp_jiben_chooserongzitrue_rp ? 1 : 0,
                compTeamdetialeEdit.getText().toString().trim(),
                detailImgList,
                compProvince,
                compCity,
                compdistrict

        );

    }

    private void upload(String compName, String compAddress, String compNet, String compType,
                        String compNum, String compNature, Object logo, String compLevelId, String compIntroduction,
                        int lists, int finacing, String compdetile, final ArrayList<CompImgBean> detailImgList,
                        String compProvince, String compCity, String compdistrict) {

        // The progress dialog is created once and reused for later image and profile uploads.
        if (progressDialog == null)
            progressDialog = ProgressDialog.newInstance(this, 100, 0, false);



        // Any real image with an empty imgId has not been uploaded yet, so the images must go
        // first.
        boolean isNeedLoad = false;
        for (CompImgBean bean : detailImgList) {
            if (bean.type != CompImgBean.TYPE_ADD && TextUtils.isEmpty(bean.imgId)) {
                isNeedLoad = true;
                break;
            }
        }

        // When images are pending, only they are sent here. uploadImage fills their imgId and then
        // calls upload() again, which finds none missing and sends the profile.
        if (isNeedLoad) {
            uploadImage(this.detailImgList);
        } else {
            NetTasks.uploadCompIDCard(this, myOkHttp,
                    getToken(),compName, compAddress,
                    compNet, compType, compNum, compNature, logo,
                    compLevelId, compIntroduction, lists, finacing, compdetile,
                    detailImgList, compProvince, compCity, compdistrict, new JsonResponseHandler() {

                        @Override
                        public void jsonOnProgress(long currentBytes, long totalBytes) {
                            if(progressDialog != null) {
                                // Progress is shown as a whole percentage. For example, 512 of
                                // 2048 bytes gives 25.
                                progressDialog.setHavingInt((int) (currentBytes * 100 / totalBytes));
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // The dialog is dismissed before the result is inspected, on both
                            // success and failure.
                            if(progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // Success closes the screen. Failure shows the server's info text, or
                            // a default, in an alert.
                            if ("1".equals(response.optString("result"))) {
                                T("提交成功");
                               finish();

                            } else {

                                String info = response.optString("info");
                                info = TextUtils.isEmpty(info) ? "提交失败，未知错误原因。" : info;
                                LAlertDialog.getInstance(CompJibenInformateActivity.this, "提交失败", info, "确定", new LAlertDialog.LAlertDialogClickListener() {
                                    @Override
                                    public void onClick(LAlertDialog dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            if(progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            T(error_msg);
                        }
                    });
        }
    }


    /**
     * Holds the outcome of a detail image upload. state is false until a success reply sets it.
     */
    public static class ImgUploadBean {
        public String[] imgUrls;
        public boolean state;
        public String info;

        {
            state = false;
        }
    }

    /** 上传图片 */
    private void uploadImage(final ArrayList<CompImgBean> detailImgList) {
        // Sends the given image entries and then matches the returned addresses to them.
        NetTasks.uploadCompImage(this, myOkHttp, detailImgList, new JsonResponseHandler() {

            @Override
            public void jsonOnProgress(long currentBytes, long totalBytes) {
                if(progressDialog != null) {
                    progressDialog.setHavingInt((int) (currentBytes * 100 / totalBytes));
                }
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Dismissed before parsing, whatever the result.
                progressDialog.dismiss();

                ImgUploadBean uploadBean = new ImgUploadBean();
                // An empty reply body is reported as an interrupted upload.
                if (!TextUtils.isEmpty(response.toString())) {
                    if ("1".equals(response.optString("result"))) {
                        uploadBean.state = true;
                        // A missing data array is treated as zero addresses.
                        JSONArray dataArray = response.optJSONArray("data");
                        int len = dataArray == null ? 0 : dataArray.length();
                        String[] dataS = new String[len];
                        for (int i = 0; i < len; i++) {
                            dataS[i] = dataArray.optString(i);
                        }
                        // 获取图片地址成功并补充对应的图片实体
                        uploadBean.imgUrls = dataS;
                        // Each returned address goes to the first real image that still has an
                        // empty imgId, so the reply order must match the send order. For example,
                        // entries [A with id, B, C, add] and data [u1, u2] give B = u1 and C = u2.
                        for (String data : uploadBean.imgUrls) {
                            for (CompImgBean bean : detailImgList) {
                                if (bean.type != CompImgBean.TYPE_ADD && TextUtils.isEmpty(bean.imgId)) {
                                    bean.imgId = data;
                                    break;
                                }
                            }
                        }

                        // Re-enters the no-argument upload, which rebuilds the form values and
                        // sends the profile now that the images have ids.
                        upload();
                    } else {
                        // On failure the images keep their empty ids, so the next submit sends
                        // them again.
                        uploadBean.state = false;
                        uploadBean.info = response.optString("info");
                        uploadBean.info = TextUtils.isEmpty(uploadBean.info) ? "上传失败，未找到错误原因" : uploadBean.info;
                        T(uploadBean.info);
                    }
                } else {
                    T("上传被中断，请重试");
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

                T(error_msg);
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Updates the company introduction counter with the trimmed length, in the same way as the
        // team counter.
        int length = compDetialeText.getText().toString().trim().length();
        txtCompdetileText.setText("" + length);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onCitySelected(CitySelectDialog citySelectDialog, final String provinceName, String provinceId, String cityName, String cityId, String areaName, String areaId) {
        // Keeps the three ids for submit. The display text becomes "province-city-district".
        compProvince = provinceId;
        compCity = cityId;
        compdistrict = areaId;
        compAddressText.setText(provinceName + "-" + cityName + "-" + areaName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored entirely, which covers selectors closed without
        // returning data.
        if (null != data) {
            switch (requestCode) {
                // Request code 6 carries the picked logo. The first selected path replaces
                // logoPath and is shown at once.
                case 6:
                    logoimg = data.getStringArrayListExtra("select_result");
                    if (logoimg != null && logoimg.size() > 0) {
                        logoPath = logoimg.get(0);
                        requestManager.load(logoPath).into(logiImg);

                    }
                    break;
                default:
                    // All other codes are photo requests and are handled only when the selector
                    // returned RESULT_OK.
                    if (resultCode == RESULT_OK) {
                        onPhotoResult(requestCode, data);
                    }
                    break;
            }
        }

    }


    private List<String> list;
    /**
     * Applies images returned by the selector to detailImgList. Each image is compressed into the
     * cache folder, and smallPath records the result.
     */
    private void onPhotoResult(int requestCode, Intent data) {
        File smallFile;
        // The folder for compressed copies is created if it is missing, so compressImage has
        // somewhere to write.
        File smallImgCache = new File(OtherUtil.getCacheSmallImgPath(this)); // 压缩图片存储
        if(!smallImgCache.exists()) {
            smallImgCache.mkdirs();
        }

        switch (requestCode) {
            case GET_DETAIL_PHOTO:
                // 多图
                list = data.getStringArrayListExtra("select_result");
                // Multi-select: each path becomes a new TYPE_IMG entry.
                for(int i = 0; i < list.size(); i++) {
                    CompImgBean bean = new CompImgBean();
                    bean.originallyPath = list.get(i);
                    // The file name is the timestamp plus the loop index, so images compressed
                    // within the same millisecond still get distinct names.
                    smallFile = new File(smallImgCache, simpleDateFormat.format(new Date()) + i + ".jpg");
                    bean.smallPath = CompressImageUtils.compressImage(bean.originallyPath, smallFile.getPath(), 40);
                    bean.type = CompImgBean.TYPE_IMG;
                    // Inserting at size - 1 places the image just before the add tile. After the
                    // insert, the new item sits at size - 2, which is the position notified.
                    detailImgList.add(detailImgList.size() - 1, bean);
                    imageAdapter.notifyItemInserted(detailImgList.size() - 2);
                }

                // Trims the tail back to MAX_PHOTO_SIZE. For example, one image plus the tile,
                // with three more chosen, gives five entries; removing the last one (the add tile)
                // leaves four images.
                while (detailImgList.size() > MAX_PHOTO_SIZE) {
                    imageAdapter.notifyItemRemoved(detailImgList.size() - 1);
                    detailImgList.remove(detailImgList.size() - 1);
                }
                break;
            // Single replacement: code 0xF1 maps to slot 0, and codes 0xF2 to 0xF4 map to slots 1
            // to 3. Clearing imgId marks the image for upload on the next submit.
            case GET_DETAIL_PHOTO | 1:
                // 替换单张图片
                list = data.getStringArrayListExtra("select_result");
                CompImgBean bean = detailImgList.get(0);
                bean.originallyPath = list.get(0);
                smallFile = new File(smallImgCache, simpleDateFormat.format(new Date()) + ".jpg");
                bean.smallPath = CompressImageUtils.compressImage(bean.originallyPath, smallFile.getPath(), 40);
                bean.type = CompImgBean.TYPE_IMG;
                bean.imgId = "";
                imageAdapter.notifyItemChanged(0);
                break;
            // The same replacement steps, for slot index 1.
            case GET_DETAIL_PHOTO | 2:
                list = data.getStringArrayListExtra("select_result");
                bean = detailImgList.get(1);
                bean.originallyPath = list.get(0);
                smallFile = new File(smallImgCache, simpleDateFormat.format(new Date()) + ".jpg");
                bean.smallPath = CompressImageUtils.compressImage(bean.originallyPath, smallFile.getPath(), 40);
                bean.type = CompImgBean.TYPE_IMG;
                bean.imgId = "";
                imageAdapter.notifyItemChanged(1);
                break;
            case GET_DETAIL_PHOTO | 3:
                list = data.getStringArrayListExtra("select_result");
                bean = detailImgList.get(2);
                bean.originallyPath = list.get(0);
                smallFile = new File(smallImgCache, simpleDateFormat.format(new Date()) + ".jpg");
                bean.smallPath = CompressImageUtils.compressImage(bean.originallyPath, smallFile.getPath(), 40);
                bean.type = CompImgBean.TYPE_IMG;
                bean.imgId = "";
                imageAdapter.notifyItemChanged(2);
                break;
            case GET_DETAIL_PHOTO | 4:
                list = data.getStringArrayListExtra("select_result");
                bean = detailImgList.get(3);
                bean.originallyPath = list.get(0);
                smallFile = new File(smallImgCache, simpleDateFormat.format(new Date()) + ".jpg");
                bean.smallPath = CompressImageUtils.compressImage(bean.originallyPath, smallFile.getPath(), 40);
                bean.type = CompImgBean.TYPE_IMG;
                bean.imgId = "";
                imageAdapter.notifyItemChanged(3);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Empty grant results, as from a cancelled request, also count as denied. The dialog
            // offers to open the app settings.
            case READ_EXTERNAL_STORAGE:
                // If request is cancel, the result arrays are empty.
                if (!PermissionsUtil.verifyPermissions(grantResults)) {
                    // Permission Denied
                    LAlertDialog.getInstance(this, "抱歉,我们需要媒体读取权限来获取图片,请授权,否则将无法添加图片", "不添加了",
                            new LAlertDialog.LAlertDialogClickListener() {
                                @Override
                                public void onClick(LAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, "前去设置", new LAlertDialog.LAlertDialogClickListener() {
                                @Override
                                public void onClick(LAlertDialog dialog, int which) {
                                    PermissionsUtil.startAppSettings(CompJibenInformateActivity.this);
                                    dialog.dismiss();
                                }
                            });
                }
                break;
        }
    }


    /**
     * Adapter that reads the outer detailImgList directly, so every list change must be followed
     * by the matching notify call.
     */
    private class DetailImageAdapter extends RecyclerView.Adapter<CompDetileImageHolder> {

        private RequestManager requestManager;
        private LayoutInflater inflater;
        private LItemTouchHelper helper;

        public DetailImageAdapter(Context context, LItemTouchHelper helper) {
            // One Glide request manager and one touch helper are shared by every holder this
            // adapter creates.
            requestManager = Glide.with(context);
            inflater = LayoutInflater.from(context);
            this.helper = helper;
        }

        @Override
        public CompDetileImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CompDetileImageHolder holder = new CompDetileImageHolder(inflater.inflate(R.layout.item_create_order_detail_img, parent, false));
            holder.setRequestManager(requestManager);
            holder.setHelper(helper);
            return holder;
        }

        @Override
        public void onBindViewHolder(CompDetileImageHolder holder, int position) {
            // Each holder gets its bean and draws either an image or the add tile.
            holder.onBind(detailImgList.get(position));
        }


        @Override
        public int getItemCount() {
            // Returns 0 while the list is null.
            return detailImgList == null ? 0 : detailImgList.size();
        }
    }

    /**
     * Swipe removal. The add tile is restored whenever the new last entry is a real image, as
     * happens after swiping from a full list of four.
     */
    @Override
    public void onSwiped(int position) {
        // The removal is notified before the tail is checked, keeping adapter positions in step
        // with the list.
        detailImgList.remove(position);
        imageAdapter.notifyItemRemoved(position);
        // 保证最后一个图片是添加图标
        if (detailImgList.get(detailImgList.size() - 1).type != CompImgBean.TYPE_ADD) {
            // Re-adds the placeholder at the end so images can be added again.
            detailImgList.add(new CompImgBean(CompImgBean.TYPE_ADD));
            imageAdapter.notifyItemInserted(detailImgList.size() - 1);
        }
    }

    /**
     * Returning false blocks drag reordering, so image order stays as picked.
     */
    @Override
    public boolean onMove(int src, int target) {
        return false;
    }

    //数据源
    private ArrayList<String> typeList;
    /**
     * Label lists filled by initDate. Picker positions in them map to the ids sent on submit.
     */
    private ArrayList<String>  numList;
    private ArrayList<String>  leveList;
    private ArrayList<String> logoimg;
    private ArrayList<String> natureList;

    /**
     * Receives clicks from holder views. Only the image cell is handled.
     */
    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View view) {
        switch (view.getId()) {
            case R.id.item_create_order_detail_img:
                onDetailImgeClick(holder);
                break;
        }
    }

    /**
     * 详细图片
     */
    private void onDetailImgeClick(RecyclerView.ViewHolder holder) {
        // Opens the image selector, choosing multi or single mode depending on whether the tapped
        // cell is the add tile.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);

        if (detailImgList.get(holder.getAdapterPosition()).type == CompImgBean.TYPE_ADD) {
            // The add tile's position equals the number of images already present. A tile at
            // position 1 therefore allows 4 - 1 = 3 more.
            intent.putExtra("max_select_count", MAX_PHOTO_SIZE - holder.getAdapterPosition());
            intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
            startActivityForResult(intent, GET_DETAIL_PHOTO);
        } else {
            intent.putExtra("max_select_count", 1);
            intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
            // Adding one to the position keeps slot 0's code (0xF1) distinct from the multi-select
            // code 0xF0.
            startActivityForResult(intent, GET_DETAIL_PHOTO | (1 + holder.getAdapterPosition()));
        }
    }



    /**
     * Opens the image viewer with a single path, starting at index 0.
     */
    private void showImageDetail(String path) {
        Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
        intent.putExtra("ARG_IMAGE_PATHES", new String[] {path});
        intent.putExtra("ARG_IMAGE_INDEX", 0);
        startActivity(intent);
    }





    /**
     * Parsed form of the profile reply. Type, head count and texts are strings, while listed
     * status, nature, financing and level are integer codes.
     */
    public static class CompJibenIDCardBean extends ItemBaseBean {

        public String compName;
        public String compAddress;
        public String compNet;
        public String compType;
        public String compNum;
        public String compLogo;
        public int compTypelist;
        public int compNature;
        public String compTeamDetile;
        public int  compTypefinancing;
        public String compDetile;
        public int compLeve;
        public ArrayList<CompImgBean> compImg;
            {
                // The initializer creates the list, so addImg can append straight away on a new
                // bean.
                compImg=new ArrayList<>();
            }


        /**
         * Empty strings are skipped, so blank entries in the reply array add no image.
         */
        public void addImg(String img) {
            if(compImg == null) {
                compImg = new ArrayList<>();
            }
            if(!TextUtils.isEmpty(img)) {
                compImg.add(new CompImgBean(img));
            }
        }

        public String getImg(int index) {
            String returnImg = "";
            // Returns "" for a missing list, a negative index, or an index past the end.
            if(compImg != null && compImg.size() - 1 >= index && index >= 0) {
                CompImgBean bean = compImg.get(index);
                if (bean != null) {
                    // Prefers the compressed local path and falls back to imgId when it is empty.
                    returnImg = bean.smallPath;
                    if(TextUtils.isEmpty(returnImg)) {
                        returnImg = bean.imgId;
                    }
                }
            }
            return returnImg;
        }
    }


}
