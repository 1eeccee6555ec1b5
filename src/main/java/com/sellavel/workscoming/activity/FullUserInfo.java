/*
 * Collects a newly registered user's profile: nickname, real name, gender, birthday, signature and
 * avatar. It then submits the profile together with the phone and password passed in by the
 * previous screen. The avatar comes from the camera (request 711), the gallery (712) or one of six
 * bundled images. updateImage records the choice in `headState` ("0" for a photo file, "1" to "6"
 * for a bundled image), and doApply reads it to decide what to upload. The signature comes back
 * from PersonalDescribe through onActivityResult. doApply's POST is parsed into a UserInfoBean,
 * and `myHandler` message 71 then stores that bean as the logged-in user, opens MainActivity and
 * closes this screen. Message 70 shows an error toast instead.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.home.MainActivity;
import com.sellavel.workscoming.adapter.HeadSelectGridAdapter;
import com.sellavel.workscoming.bean.UserInfoBean;
import com.sellavel.workscoming.utils.AlbumImagePath;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.Confirg;
import com.sellavel.workscoming.view.MyDatePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 完善用户信息
 */
public class FullUserInfo extends BaseActivity
{
	private TextView title;

	private ImageView head;
	private EditText editNickName;
	private EditText editName;
	private TextView tv_birth;
	private TextView tv_sign;
	private TextView tv_male;
	private TextView tv_female;
	private ImageView iv_male;
	private ImageView iv_female;
	private String TAG="FullUserInfo";

	/**
	 * Path of a camera or gallery photo; set only when updateImage is called with state "0", and
	 * uploaded as a file by doApply.
	 */
	private String imageFilePath;
	private String imageResPath;
	/**
	 * Timestamp-based file name chosen in takePicture and reused in onActivityResult to find the
	 * captured photo, so it must survive between the two calls.
	 */
	private String imageName;
	private File tempFile;


	/**
	 * Each bundled avatar's resource id as a decimal string. The grid click wraps it into a
	 * drawable URI, and its index + 1 becomes the headState.
	 */
	private List<String> images=new ArrayList<>();
	private static final int[] heads=new int[]{
			R.mipmap.ic_morentouxiang13x,R.mipmap.ic_morentouxiang23x,R.mipmap.ic_morentouxiang33x,R.mipmap.ic_morentouxiang43x,R.mipmap.ic_morentouxiang53x
			,R.mipmap.ic_morentouxiang63x
	};

	private String inputNickName;
	private String inputRealName;
	/**
	 * Defaults to male, matching the case where the user never taps either gender option.
	 */
	private String inputSex="男";
	private String inputBirthday;
	private String inputSign;
	private String getPhone;
	private String getPwd;
	/**
	 * "0" means a photo file; "1" to "6" name a bundled avatar. Starting at "1" means a user who
	 * never picks an avatar submits the first bundled one.
	 */
	private String headState="1";

	private static final int UPDATE_SIGN=0x73;

	private UserInfoBean userBean;
	private WindowManager.LayoutParams lp;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_msg);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initData();
		initView();
	}

	public void initData()
	{
		// Credentials from the previous screen; doApply sends them back unchanged with the
		// profile.
		getPhone=getIntent().getStringExtra("phone");
		getPwd=getIntent().getStringExtra("password");
		for (int i=0;i<heads.length;i++){
			images.add(""+heads[i]);
		}
	}

	public void initView()
	{
		title= (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("完善信息");
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		findViewById(R.id.full_save).setOnClickListener(this);
		findViewById(R.id.rel_full_birth).setOnClickListener(this);
		findViewById(R.id.rel_full_sign).setOnClickListener(this);
		findViewById(R.id.lin_full_female).setOnClickListener(this);
		findViewById(R.id.lin_full_male).setOnClickListener(this);
		head= (ImageView) findViewById(R.id.iv_full_head);
		editNickName= (EditText) findViewById(R.id.edit_full_nickName);
		editName= (EditText) findViewById(R.id.edit_full_name);
		tv_birth= (TextView) findViewById(R.id.tv_full_birth);
		tv_sign= (TextView) findViewById(R.id.tv_full_sign);
		iv_male= (ImageView) findViewById(R.id.iv_full_male);
		iv_female= (ImageView) findViewById(R.id.iv_full_female);
		tv_male= (TextView) findViewById(R.id.tv_full_male);
		tv_female= (TextView) findViewById(R.id.tv_full_female);

		head.setOnClickListener(this);

	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_main_left:
				finish();
				break;

			case R.id.iv_full_head:
				showSelectPop(v);
				break;
			case R.id.rel_full_birth:
				MyDatePicker myDatePicker=new MyDatePicker(this);
				// tv_birth is passed to the picker with a starting date; checkInputMsg later reads
				// the birthday from that view's text.
				myDatePicker.selectDateDialog(tv_birth,"1992-01-01");
				break;
			case R.id.rel_full_sign:
				Intent intent=new Intent(this,PersonalDescribe.class);
				intent.putExtra("title","个性签名");
				intent.putExtra("msg","first");
				// The result comes back in onActivityResult, which accepts it only with result
				// code 0x71 and a "content" extra.
				startActivityForResult(intent,UPDATE_SIGN);

				break;
			case R.id.lin_full_female:
				// Each gender option recolors both labels and swaps both icons, so exactly one
				// option looks selected, and it sets the value that doApply sends.
				tv_male.setTextColor(0xff999999);
				tv_female.setTextColor(0xff53cac4);
				iv_male.setImageResource(R.mipmap.ic_xinbeixuanze_nor3x);
				iv_female.setImageResource(R.mipmap.ic_xinbeixuanze_li3x);
				inputSex="女";
				break;
			case R.id.lin_full_male:
				tv_male.setTextColor(0xff53cac4);
				tv_female.setTextColor(0xff999999);
				iv_male.setImageResource(R.mipmap.ic_xinbeixuanze_li3x);
				iv_female.setImageResource(R.mipmap.ic_xinbeixuanze_nor3x);
				inputSex="男";
				break;
			case R.id.full_save:
				checkInputMsg();
				break;
			default:
				break;
		}
	}
	private void checkInputMsg(){
		inputNickName=editNickName.getText().toString();
		inputRealName=editName.getText().toString();
		inputSign=tv_sign.getText().toString();
		inputBirthday=tv_birth.getText().toString();
		// Nickname, real name and birthday are required; the signature is optional and is sent
		// only when non-null.
		if(TextUtils.isEmpty(inputNickName)||TextUtils.isEmpty(inputRealName)||TextUtils.isEmpty(inputBirthday)){
			Toast.makeText(FullUserInfo.this,"请完善信息",Toast.LENGTH_SHORT).show();
		}else {
			doApply();
		}

	}
	private void showSelectPop(View v) {
		final View view= LayoutInflater.from(this).inflate(R.layout.pop_set_head,null);
		// The last argument makes the popup focusable. Together with the transparent background
		// and outside-touchable flag, this lets taps outside close it, which fires the dismiss
		// listener that restores the window alpha.
		final PopupWindow popWindow=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		TextView cancel = (TextView) view.findViewById(R.id.tv_popHead_cancel);
		View select1=view.findViewById(R.id.rel_headSelect1);
		View select2=view.findViewById(R.id.rel_headSelect2);
		View select3=view.findViewById(R.id.rel_headSelect3);


		final GridView grid = (GridView) view.findViewById(R.id.gv_popHead_default);
		final HeadSelectGridAdapter headAdapter=new HeadSelectGridAdapter(this,images);
		select1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
				MyPopDismiss(popWindow);
			}
		});
		select2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fromAlbum();
				MyPopDismiss(popWindow);
			}
		});
		// The third option does not close the popup; it only reveals the grid of bundled avatars
		// so the user can pick one.
		select3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				grid.setVisibility(View.VISIBLE);
				grid.setAdapter(headAdapter);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyPopDismiss(popWindow);
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String imagePath= ImageDownloader.Scheme.DRAWABLE.wrap(images.get(position));
				// Grid position is zero-based, so position 0 gives headState "1" and position 5
				// gives "6".
				headState=position+1+"";
				Log.i(TAG, "onItemClick: headState==="+headState);
				updateImage(imagePath,headState);
				MyPopDismiss(popWindow);
			}
		});
		ColorDrawable dw = new ColorDrawable(Color.argb(0,0,0,0));
		popWindow.setBackgroundDrawable(dw);
		popWindow.setOutsideTouchable(true);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha=1f;
				getWindow().setAttributes(lp);
			}
		});
		popWindow.showAtLocation((View) findViewById(R.id.rootview_full), Gravity.BOTTOM,0,0);
		lp=getWindow().getAttributes();
		// Dims the activity to 60% opacity while the popup is shown; both MyPopDismiss and the
		// dismiss listener set it back to 1.
		lp.alpha=0.6f;
		getWindow().setAttributes(lp);
	}

	// 拍照获得图片
	private void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// Without mounted external storage no output file is given, but the camera is still
		// launched. Its result then hits the no-SD-card toast in onActivityResult.
		if (hasSdcard()) {
			String time=System.currentTimeMillis()+"";
			imageName = time+".jpg";

			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), imageName)));
		}
		System.out.println("拍照的路径" + "---" + imageName);
		startActivityForResult(intent, 711);
	}
	// 选择照片
	private void fromAlbum() {
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(i, 712);
	}
	//取消加载popwindow
	private void MyPopDismiss(PopupWindow popWindow) {
		WindowManager.LayoutParams lp = FullUserInfo.this.getWindow().getAttributes();
		lp.alpha=1f;
		FullUserInfo.this.getWindow().setAttributes(lp);
		popWindow.dismiss();
	}
	// 判断有没有SD卡
	private boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request codes: UPDATE_SIGN for the signature screen, 711 for the camera, 712 for the
		// gallery.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case UPDATE_SIGN:
				if(resultCode==0x71&&data!=null){
					inputSign=data.getStringExtra("content");
					tv_sign.setText(inputSign);
				}
				break;
			case 711://拍照所获得图片
				if (resultCode != RESULT_OK)
					break;
				boolean hasSdcard = hasSdcard();
				if (hasSdcard) {
					// The captured file is rebuilt from `imageName`, the same directory and name
					// handed to the camera in takePicture.
					tempFile = new File(Environment.getExternalStorageDirectory(), imageName);
					Uri.fromFile(tempFile);
					String imagePath = tempFile.getAbsolutePath();
					System.out.println("拍照的路径" + "=====：" + imagePath);

					updateImage(imagePath,"0");
				} else {
					Toast.makeText(this,"未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 712:
				// The gallery result does not check resultCode; a cancelled pick with null data is
				// skipped. A null path from AlbumImagePath is ignored by updateImage.
				if(data!=null) {
					Uri uri = data.getData();
					String imagePath = AlbumImagePath.getPath(this, uri);
					System.out.println("imagePath**====www==" + imagePath);
					updateImage(imagePath, "0");
				}
				break;
		}
	}
	/**
	 * A null path changes nothing, including headState. Otherwise the new state replaces the old
	 * one, so the most recent choice decides what doApply sends.
	 */
	private void updateImage(String imagePath,String headState){
		if(imagePath!=null){
			Log.i(TAG, "updateImage: headState==="+headState);
			this.headState=headState;
			if("0".equals(headState)){
				imageFilePath=imagePath;
				ImageLoader.getInstance().displayImage(imagePath,head,Confirg.options);
			}else {
				imageResPath=imagePath;
				ImageLoader.getInstance().displayImage(imageResPath,head, Confirg.options);
			}

		}
	}
	// 提交完善的信息
	private void doApply() {
		RequestParams params = new RequestParams();
		Log.i(TAG, "doApply: headstate==="+headState);
		params.addBodyParameter("personName",inputNickName);
		params.addBodyParameter("realName",inputRealName);
		params.addBodyParameter("gender",inputSex);
		params.addBodyParameter("birthday",inputBirthday);
		if(inputSign!=null)
			params.addBodyParameter("signature",inputSign);
		params.addBodyParameter("phone",getPhone);
		params.addBodyParameter("password",getPwd);
		// State "0" with a file uploads the photo as "personImg". A bundled avatar sends only its
		// number as "headimgState", for example "3" for the third grid image.
		if("0".equals(headState)){
			if(imageFilePath!=null){
				params.addBodyParameter("personImg",new File(imageFilePath));
			}else {
				params.addBodyParameter("headimgState","1");
			}
		}else {
			params.addBodyParameter("headimgState",headState);
		}
		uploadByxUtils(params, "https://app.example/Admin/Interface/perfectInformation","doApply");
	}
	// 使用 xUtils 请求网络
	private void uploadByxUtils(RequestParams params, String url, final String type) {
		HttpUtils http =new HttpUtils();
		showDialog();
		http.send(HttpRequest.HttpMethod.POST,url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				System.out.println(TAG+"===="+responseInfo.result.toString());
				String result = responseInfo.result.toString();
				if(result!=null)
					parsonJson(result,type);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeDialog();
				Log.i("info", "onFailure: "+error.getExceptionCode()+":"+msg	);
				resultInfo="网络请求失败";
				myHandler.sendEmptyMessage(70);
			}
		});
	}
	/*
	 * 数据解析
	 */
	protected void parsonJson(String result,String type) {
		// Only the "doApply" type is handled; other types produce no parsing and no message.
		if("doApply".equals(type)){//确认完成时
			parsonJsonResult(result);
		}
	}
	/*确认完善信息时*/
	private void parsonJsonResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String getResult=obj.optString("result");
			if("1".equals(getResult)){
				// If "info" is missing, `json` is null and toString throws inside the try. The
				// exception is printed and no message is sent.
				JSONObject json=obj.optJSONObject("info");
				userBean=new UserInfoBean();
				Gson gson=new Gson();
				userBean=gson.fromJson(json.toString(),UserInfoBean.class);

				// `userBean` must be set before message 71, because the handler reads it to store
				// the logged-in user.
				myHandler.sendEmptyMessage(71);
			}else {
				if(obj.has("info")){
					resultInfo=obj.optString("info");
					myHandler.sendEmptyMessage(70);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Carries the error text to the handler: set from the server's "info" field or from the
	 * failure callback, and shown by message 70.
	 */
	String resultInfo;

	Handler myHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 70:
					Toast.makeText(FullUserInfo.this,""+resultInfo,Toast.LENGTH_SHORT).show();
					break;
				case 71:
					// The new user is set in MyApplication and saved with SharedPreferencesUtils
					// before MainActivity starts on tab position 0; finishing afterwards removes
					// this screen from the back stack.
					MyApplication.isMessageFull=true;
					MyApplication.loginUser=userBean;
					SharedPreferencesUtils.putUserInfo(FullUserInfo.this, userBean);
					Intent intent=new Intent(FullUserInfo.this,MainActivity.class);
					intent.putExtra("position",0);
					startActivity(intent);
					Toast.makeText(FullUserInfo.this,"注册成功！",Toast.LENGTH_SHORT).show();
					FullUserInfo.this.finish();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
}
