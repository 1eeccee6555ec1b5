/*
 * Shows and edits the logged-in user's profile. On create it loads the built-in avatar ids, binds
 * the views, then posts the user id to the profile endpoint. The JSON reply is parsed into a
 * FullUserInfoBean and passed through myHandler, which fills the labels. Tapping a row opens an
 * editor activity with the field's title, current text and server key, and the returned result
 * updates only that label. Avatar changes come from the camera, the album or a default grid, and
 * all of them go through uploadImage, which sets headState before doApply posts and updateHead
 * redraws.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.HeadSelectGridAdapter;
import com.sellavel.workscoming.bean.FullUserInfoBean;
import com.sellavel.workscoming.utils.AlbumImagePath;
import com.sellavel.workscoming.utils.Confirg;
import com.sellavel.workscoming.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的资料
 */
public class UserInfo extends BaseActivity {
	private TextView title;
	private ImageView head;
	private TextView textNickName;
	private TextView textHomeTown;
	private TextView textSign;
	private TextView textQQ;
	private TextView textWeiXin;
	private TextView textBirth;
	private TextView textName;
	private TextView textSex;
	private TextView textCardNum;
	private DisplayImageOptions options;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to choose
	 * which label to refresh.
	 */
	private static final int UPDATE_NAME = 111;
	private static final int UPDATE_NICKNAME = 112;
	private static final int UPDATE_SIGN = 113;
	private static final int UPDATE_QQ = 114;
	private static final int UPDATE_WEIXIN = 115;
	private static final int UPDATE_BIRTH = 116;
	private static final int UPDATE_HOMETOWN = 117;
	private static final int UPDATE_SEX = 118;
	private static final int UPDATE_CARDNUM = 119;
	private FullUserInfoBean userBean;
	private WindowManager.LayoutParams lp;
	private int pickResId;
	/**
	 * Avatar source marker: "0" means an image file to upload, and "1" to "6" is a 1-based
	 * position in the default grid. doApply and updateHead both branch on this field, so it must
	 * be set before either runs.
	 */
	private String headState="0";
	private File tempFile;
	/**
	 * Camera output file name, set in takePicture and read back in onActivityResult to rebuild the
	 * same path; takePicture leaves it unchanged when no storage is mounted.
	 */
	private String imageName;
	/**
	 * Camera or album path last sent, shown by updateHead when headState is "0".
	 */
	private String imageFilePath;
	/**
	 * drawable URI of the chosen default avatar, shown by updateHead for any other headState.
	 */
	private String imageResPath;
	/**
	 * Text that message 70 toasts; it is set just before that message is sent.
	 */
	String resultInfo;
	/**
	 * Resource ids of heads as strings, filled in initData and shared by the grid adapter and the
	 * grid click handler, so list positions match heads positions.
	 */
	private List<String> images = new ArrayList<>();
	private static final int[] heads = new int[] {
			R.mipmap.ic_morentouxiang13x,
			R.mipmap.ic_morentouxiang23x,
			R.mipmap.ic_morentouxiang33x,
			R.mipmap.ic_morentouxiang43x,
			R.mipmap.ic_morentouxiang53x,
			R.mipmap.ic_morentouxiang63x
	};
	private String TAG="UserInfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before content is set, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_edit);
		initData();
		initView();
		// Runs last because a successful reply ends in updateView, which needs the views that
		// initView binds.
		doGetInfo();
		
	}

	@Override
	public void initData() {
		for (int i = 0; i < heads.length; i++) {
			// Each id becomes its decimal string so the grid click handler can wrap it as a
			// drawable URI for ImageLoader.
			images.add("" + heads[i]);
		}
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("我的资料");
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		
		findViewById(R.id.edit_head).setOnClickListener(this);
		findViewById(R.id.edit_birthday).setOnClickListener(this);
		findViewById(R.id.edit_nickName).setOnClickListener(this);
		findViewById(R.id.edit_homeTown).setOnClickListener(this);
		findViewById(R.id.edit_sign).setOnClickListener(this);
		findViewById(R.id.edit_QQ).setOnClickListener(this);
		findViewById(R.id.edit_weixin).setOnClickListener(this);
		findViewById(R.id.edit_name).setOnClickListener(this);
		findViewById(R.id.edit_sex).setOnClickListener(this);
		findViewById(R.id.edit_cardNum).setOnClickListener(this);
		findViewById(R.id.edit_skill).setOnClickListener(this);
		head = (ImageView) findViewById(R.id.info_edit_head);
		textBirth = (TextView) findViewById(R.id.info_edit_birth);
		textNickName = (TextView) findViewById(R.id.info_edit_nickName);
		textHomeTown = (TextView) findViewById(R.id.info_edit_homeTown);
		textSign = (TextView) findViewById(R.id.info_edit_sign);
		textQQ = (TextView) findViewById(R.id.info_edit_QQ);
		textWeiXin = (TextView) findViewById(R.id.info_edit_wexin);
		textName = (TextView) findViewById(R.id.info_edit_name);
		textSex = (TextView) findViewById(R.id.info_edit_sex);
		textCardNum= (TextView) findViewById(R.id.info_edit_cardNum);
		// The value label also opens the ID card editor, which is the same target as its row (see
		// the shared case in onClick).
		textCardNum.setOnClickListener(this);
	}
	private void updateView() {
		// Reached only through message 7, which is sent after userBean is parsed. Each empty field
		// shows 未填写 rather than a blank, and an empty image falls back to a bundled picture.
		if (StringUtil.isEmpty(userBean.getPerson_img())) {
			head.setImageResource(R.mipmap.ic_celantouxiang3x);
		}else {
			ImageLoader.getInstance().displayImage(userBean.getPerson_img(), head, Confirg.options);
		}
		if (StringUtil.isEmpty(userBean.getPerson_name())) {
			textNickName.setText("未填写");
		}else {
			textNickName.setText(userBean.getPerson_name());
		}
		if (StringUtil.isEmpty(userBean.getRealname())) {
			textName.setText("未填写");
		}else {
			textName.setText(userBean.getRealname());
		}
		if (StringUtil.isEmpty(userBean.getSex())) {
			textSex.setText("未填写");
		}else {
			textSex.setText(userBean.getSex());
		}
		if (StringUtil.isEmpty(userBean.getBirth())) {
			textBirth.setText("未填写");
		}else {
			textBirth.setText(userBean.getBirth());
		}
		if (StringUtil.isEmpty(userBean.getCountry())) {
			textHomeTown.setText("未填写");
		}else {
			textHomeTown.setText(userBean.getCountry());
		}
		if (StringUtil.isEmpty(userBean.getCard_id())) {
			textCardNum.setText("未填写");
		}else {
			textCardNum.setText(userBean.getCard_id());
		}
		if (StringUtil.isEmpty(userBean.getSignature())) {
			textSign.setText("未填写");
		}else {
			textSign.setText(userBean.getSignature());
		}
		if (StringUtil.isEmpty(userBean.getQq_number())) {
			textQQ.setText("未填写");
		}else {
			textQQ.setText(userBean.getQq_number());
		}
		if (StringUtil.isEmpty(userBean.getWx_number())) {
			textWeiXin.setText("未填写");
		}else {
			textWeiXin.setText(userBean.getWx_number());
		}
	}
	@Override
	public void onClick(View v) {
		// Each edit case sends the editor a title, the label's current text (which may be 未填写) and
		// the server field key. The request code tells onActivityResult which label to refresh.
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
		case R.id.edit_head:
			showSelectPop(v);
			break;
		case R.id.edit_nickName:{
			Intent intent=new Intent(UserInfo.this,UpdateUserInfo.class);
			intent.putExtra("title", "昵称");
			intent.putExtra("text", textNickName.getText().toString());
			intent.putExtra("key", "person_name");
			startActivityForResult(intent, UPDATE_NICKNAME);
		}break;
		case R.id.edit_name:{
			Intent intent=new Intent(UserInfo.this,UpdateUserInfo.class);
			intent.putExtra("title", "姓名");
			intent.putExtra("text", textName.getText().toString());
			intent.putExtra("key", "realname");
			startActivityForResult(intent, UPDATE_NAME);
		}break;
		case R.id.edit_sex:{
			Intent intent=new Intent(UserInfo.this,UpdateUserInfo.class);
			intent.putExtra("title", "性别");
			intent.putExtra("text", textSex.getText().toString());
			intent.putExtra("key", "sex");
			startActivityForResult(intent, UPDATE_SEX);
		}break;
		case R.id.edit_birthday:{
			Intent intent=new Intent(UserInfo.this,UpdateUserInfo.class);
			intent.putExtra("title", "出生年月");
			intent.putExtra("text", textBirth.getText().toString());
			intent.putExtra("key", "birth");
			startActivityForResult(intent, UPDATE_BIRTH);
		}break;
		case R.id.edit_homeTown:{
			Intent intent=new Intent(UserInfo.this,UpdateUserInfo.class);
			intent.putExtra("title", "籍贯");
			intent.putExtra("text", textHomeTown.getText().toString());
			intent.putExtra("key", "country");
			startActivityForResult(intent, UPDATE_HOMETOWN);
		}break;
		case R.id.info_edit_cardNum:
		// Both the row and its value label reach this case, and they open a separate ID card
		// editor.
		case R.id.edit_cardNum:{
			Intent intent=new Intent(UserInfo.this,UpdateUserIdCardNum.class);
			intent.putExtra("title", "身份证号");
			intent.putExtra("text", textCardNum.getText().toString());
			intent.putExtra("key", "card_id");
			startActivityForResult(intent, UPDATE_CARDNUM);
		}break;
		case R.id.edit_sign:{
			Intent intent=new Intent(UserInfo.this,PersonalDescribe.class);
			intent.putExtra("title", "个性签名");
			intent.putExtra("text", textSign.getText().toString());
			intent.putExtra("key", "signature");
			startActivityForResult(intent, UPDATE_SIGN);
		}break;
		case R.id.edit_skill:{
			// Started without a result, so nothing on this screen refreshes on return.
			Intent intent=new Intent(UserInfo.this,SkillConfirm.class);
			startActivity(intent);
		}break;
		case R.id.edit_QQ:{
			Intent intent=new Intent(UserInfo.this,UpdateUserInfo.class);
			intent.putExtra("title", "QQ号");
			intent.putExtra("text", textQQ.getText().toString());
			intent.putExtra("key", "qq_number");
			startActivityForResult(intent, UPDATE_QQ);
		}break;
		case R.id.edit_weixin:{
			Intent intent=new Intent(UserInfo.this,UpdateUserInfo2.class);
			intent.putExtra("title", "微信");
			intent.putExtra("text", textWeiXin.getText().toString());
			intent.putExtra("key", "wx_number");
			startActivityForResult(intent, UPDATE_WEIXIN);
		}break;
		}
	}

	private void showSelectPop(View v) {
		// Builds a new bottom popup each time it opens. The window behind it is dimmed to 0.6, and
		// every way of closing the popup restores it to 1.
		View view = LayoutInflater.from(this).inflate(R.layout.pop_set_head,
				null);
		PopupWindow popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		TextView cancel=(TextView) view.findViewById(R.id.tv_popHead_cancel);
		View select1=view.findViewById(R.id.rel_headSelect1);
		View select2=view.findViewById(R.id.rel_headSelect2);
		View select3=view.findViewById(R.id.rel_headSelect3);
		final GridView grid=(GridView) view.findViewById(R.id.gv_popHead_default);
		final HeadSelectGridAdapter headAdapter=new HeadSelectGridAdapter(UserInfo.this, images);
		select1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				takePicture();
				MyPopDismiss(popWindow);
			}
		});select2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fromAlbum();
				MyPopDismiss(popWindow);
			}
		});select3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The grid stays hidden until this option is chosen; the popup stays open so a
				// picture can be picked from the grid.
				grid.setVisibility(View.VISIBLE);
				grid.setAdapter(headAdapter);
				
			}
		});cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyPopDismiss(popWindow);
				
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Wraps the resource id string as a drawable URI and converts the 0-based position
				// to 1-based. The first avatar therefore gives headState "1", which never matches
				// the file marker "0".
				String imagePath = ImageDownloader.Scheme.DRAWABLE.wrap(images.get(position));
				headState = "" + (position+1);
				Log.i(TAG, "onItemClick: headState==="+headState);
				uploadImage(imagePath, headState );
				MyPopDismiss(popWindow);
			}
		});
		// PopupWindow needs a background drawable for outside touches to dismiss it; a fully
		// transparent one keeps the look unchanged.
		ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
		popWindow.setBackgroundDrawable(dw);
		popWindow.setOutsideTouchable(true);
		// Touching outside or pressing back does not go through MyPopDismiss, so this listener
		// also restores full opacity.
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams dismissLp = getWindow().getAttributes();
				dismissLp.alpha = 1f;
				getWindow().setAttributes(dismissLp);
			}
		});
		popWindow.showAtLocation((View) findViewById(R.id.root_userinfo),
				Gravity.BOTTOM, 0, 0);
		lp =  getWindow().getAttributes();
		lp.alpha = 0.6f;
		getWindow().setAttributes(lp);
	}
	/**
	 * With storage mounted, the camera is told to write to a file in the external storage root
	 * named by the current milliseconds plus .jpg. Without storage no output is requested.
	 */
	private void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (hasSdcard()) {
			String time = "" + System.currentTimeMillis();
			imageName = time + ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), imageName)));
			
		}
		System.out.println("拍照的路径---"+imageName);
		// 711 is the camera request code that onActivityResult handles.
		startActivityForResult(intent, 711);
			
	}
	private void fromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);				
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// 712 is the album request code; the picked image comes back as a content URI.
		startActivityForResult(intent, 712);
	}

	/**
	 * Restores full opacity before closing; the dismiss listener does the same, so running it
	 * twice does no harm.
	 */
	private void MyPopDismiss(PopupWindow popWindow) {
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 1f;
		this.getWindow().setAttributes(lp);
		popWindow.dismiss();
	}
	private boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case UPDATE_NICKNAME:{
			if (resultCode==134&&data!=null) {
				String text = data.getStringExtra("update");
				textNickName.setText(text);
			}
		}break;
		case UPDATE_NAME:{
			if (resultCode==134&&data!=null) {
				String text = data.getStringExtra("update");
				textName.setText(text);
			}
		}break;
		case UPDATE_SIGN:{
			if (resultCode==113&&data!=null) {
				String text = data.getStringExtra("content");
				textSign.setText(text);
			}
		}break;
		case UPDATE_QQ:{
			if (resultCode==134&&data!=null) {
				String text = data.getStringExtra("update");
				textQQ.setText(text);
			}
		}break;
		case UPDATE_WEIXIN:{
			if (resultCode==134&&data!=null) {
				String text = data.getStringExtra("update");
				textWeiXin.setText(text);
			}
		}break;
		case UPDATE_BIRTH:{
			if (resultCode==134&&data!=null) {
				String text = data.getStringExtra("update");
				textBirth.setText(text);
			}
		}break;
		case UPDATE_HOMETOWN:{
			if (resultCode==134&&data!=null) {
				String text = data.getStringExtra("update");
				textHomeTown.setText(text);
			}
		}break;
		case UPDATE_SEX:{
			if (resultCode==134&&data!=null) {
				String text = data.getStringExtra("update");
				textSex.setText(text);
			}
		}break;
		case UPDATE_CARDNUM:{
			if (resultCode==134&&data!=null) {
				String text = data.getStringExtra("update");
				textCardNum.setText(text);
			}
		}break;
		case 712:
			// Album results are not checked against RESULT_OK, so a null data intent is the only
			// case skipped. The content URI is resolved to a file path before upload.
			if (data != null) {
				Uri uri = data.getData();
				String imagePath = AlbumImagePath.getPath(this, uri);
				System.out.println("imagePath**====www=="+imagePath);
				uploadImage(imagePath, "0");
				
			}
			break;
		case 711:
			// When EXTRA_OUTPUT is used the camera returns no data, so success is judged by the
			// result code and the file is found again from imageName.
			if (resultCode != RESULT_OK) {
				break;
			}
			// Storage is checked again because the path is rebuilt from imageName, which only
			// holds a new value when storage was mounted at capture time.
			boolean hasSdcard = hasSdcard();// 判断是否有sd卡
			if (hasSdcard) {
				tempFile = new File(Environment.getExternalStorageDirectory(),
						imageName);
				Uri.fromFile(tempFile); 
				String imagePath = tempFile.getAbsolutePath();

				System.out.println("拍照的路径=====："+imagePath);
				uploadImage(imagePath, "0");
			}else {
				Toast.makeText(UserInfo.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Single entry for all three avatar sources. It stores headState on the field because doApply
	 * and updateHead read the field rather than a parameter, then keeps the path in the matching
	 * field. A null path, such as an album URI that could not be resolved, does nothing.
	 */
	private void uploadImage(String imagePath, String headState) {
		if (imagePath!=null) {
			this.headState = headState;
			if ("0".equals(headState)) {
				imageFilePath = imagePath;
				doApply(imageFilePath);
			}else {
				imageResPath = imagePath;
				doApply(imageResPath);
			}
		}
	}
	private void updateHead() {
		// Shows the same path or drawable URI that was just sent, so the avatar only changes after
		// the server accepts it.
		if ("0".equals(headState)) {
			ImageLoader.getInstance().displayImage(imageFilePath, head, Confirg.options);
		}else {
			ImageLoader.getInstance().displayImage(imageResPath, head, Confirg.options);
		}
		
		
	}
	/**
	 * Sends the user id plus either the image file as a multipart body (headState "0") or only the
	 * 1-based default index. The path argument is used only in the file case.
	 */
	private void doApply(String imageFilePath) {
		RequestParams params=new RequestParams();
		Log.i(TAG, "doApply: headstate==="+headState);
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		if ("0".equals(headState)) {
			params.addBodyParameter("person_img", new File(imageFilePath));
		}else {
			params.addBodyParameter("headimgState", headState);
		}
		System.out.println("imageFilePath:---"+imageFilePath);
		// Tagged "doApply" so parsonJson routes the reply to parsonJsonResult.
		uploadByxUtils(params, "http://api.example/Admin/Interface/edit_my_header", "doApply");
	}
	private void doGetInfo() {
		RequestParams params=new RequestParams();
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		// Tagged "doGetInfo" so the reply reaches parsonGetInfoResult and, on success, updateView.
		uploadByxUtils(params, "http://api.example/Admin/Interface/my_information_list", "doGetInfo");
	}
	/**
	 * Shared POST helper. It shows the progress dialog and closes it in both callbacks. The type
	 * string routes a successful body to its parser, and a failure sets a fixed message and sends
	 * message 70.
	 */
	private void uploadByxUtils(RequestParams params, String url,
			final String type) {
		HttpUtils http = new HttpUtils();
		showDialog();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				System.out.println(TAG+"===="+responseInfo.result.toString());
				String result = responseInfo.result.toString();
				if (result != null) {
					parsonJson(result,type);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeDialog();
				Log.i("info", "onFailure: " + error.getExceptionCode() +":"
						+ msg);
				resultInfo = "网络请求失败";
				myHandler.sendEmptyMessage(70);
			}
		});
	}
	/**
	 * Any type other than the two tags is ignored.
	 */
	protected void parsonJson(String result, String type) {
		if ("doApply".equals(type)) {
			parsonJsonResult(result);
		}else if ("doGetInfo".equals(type)) {
			parsonGetInfoResult(result);
		}
		
	}
	/**
	 * Message codes: 7 refreshes every label from userBean, 70 toasts resultInfo, 71 redraws the
	 * avatar; other codes are ignored.
	 */
	Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				updateView();
				break;
			case 70:
				Toast.makeText(UserInfo.this,resultInfo+"", Toast.LENGTH_SHORT).show();
				break;
			case 71:
				updateHead();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Only a result of "1" fills userBean and sends message 7. Any other result leaves the labels
	 * as laid out, and malformed JSON or a missing info object throws and is only logged.
	 */
	private void parsonGetInfoResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String getResult = obj.optString("result");
			if ("1".equals(getResult)) {
				userBean = new FullUserInfoBean();
				Gson gson=new Gson();
				userBean=gson.fromJson(obj.optJSONObject("info").toString(), FullUserInfoBean.class);
				myHandler.sendEmptyMessage(7);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * A result of "1" means the avatar was accepted and triggers updateHead. Otherwise the
	 * server's info text is toasted through the handler, or the fixed text 更新失败 if there is no
	 * info.
	 */
	private void parsonJsonResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String getResult = obj.optString("result");
			if ("1".equals(getResult)){
				myHandler.sendEmptyMessage(71);
			}else {
				if (obj.has("info")) {
					resultInfo=obj.optString("info");
					myHandler.sendEmptyMessage(70);
				}else {
					Toast.makeText(UserInfo.this,"更新失败", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
