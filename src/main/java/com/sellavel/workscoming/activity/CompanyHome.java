/*
 * Shows one job posting and its company, loaded by the recruit id in the launching intent, and
 * lets the user sign up for it or leave a message. On create it posts the user id and recruit id
 * to the detail endpoint. A reply with result "1" is parsed by Gson into a JobDetailBean and
 * handed to the handler, which builds the image carousel and fills the views. Both network calls
 * share uploadByxUtils, whose type tag routes each reply to its parser, and every outcome reaches
 * the UI as a handler message code. The carousel advances itself every three seconds, and the top
 * bar turns opaque once the page scrolls past the bar's measured top.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.MyViewPagerAdapter;
import com.sellavel.workscoming.bean.JobDetailBean;
import com.sellavel.workscoming.bean.Tag;
import com.sellavel.workscoming.utils.AddImages;
import com.sellavel.workscoming.view.MyScrollView;
import com.sellavel.workscoming.view.TagListView3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**********************************
 * @Information： 企业首页详情
 *******************************/
public class CompanyHome extends BaseActivity  implements MyScrollView.OnScrollListener{
	
	private String TAG = "CompanyHome";
	
	private MyScrollView scrollView;
	private TextView name;
	private TextView internetAddress;
	private TextView tag1,tag2,tag3;
	private TextView jobName,jobPay,jobType,jobTag1,jobTag2,jobTag3;
	private TextView company,address;
	private TextView jobDescribe,jobDescribeBody,
				teamIntroduce,	teamIntroduceBody,companyDescribe,companyDescribeBody;
	private TextView hideJob,hideCompany,reward;
	
	private ImageView logo,tagImage1,tagImage2,tagImage3,jobImage1,jobImage2,jobImage3,jobImage4,
				companyImage,addressImage;
	
	private TextView topTitle;
	private RelativeLayout topLayout;

	private TagListView3 mTagListView;
	
	private List<Tag> tagsList = new ArrayList<Tag>();
	private String [] strs3 = new String[] {"丰厚奖金", "年终分红", "帅哥成群", "美女如云",
			"扁平管理", "弹性工作", "五险一金"};
	/**
	 * Recruit id taken from the intent extra "id". It is sent with both requests and passed to
	 * LeaveMessage as "recruitId".
	 */
	private String getRecruitId;
	private boolean isJobTextHide = true;//FALSE是全部
	private boolean isCompanyTextHide = true;
	
	private ViewPager viewPager;
	private MyViewPagerAdapter mPagerAdapter;
	private LinearLayout indicatorLayout;//指示点
	private ImageView[] indicators;
	/**
	 * Pager index of the shown page. onPageSelected keeps it current, and message 11 reads it to
	 * pick the next page.
	 */
	private int currentPosition;// 自动播放
	private ArrayList<View> viewList = new ArrayList<>();
	private JobDetailBean detailBean;
	/**
	 * Both are measured in onWindowFocusChanged, but only buyLayoutTop is read, as the scroll
	 * threshold in onScroll.
	 */
	private int  buyLayoutHeight ,buyLayoutTop;

	private List<Integer> autoPlayImages = new ArrayList<>();
	
	/**
	 * Carousel image URLs, replaced by the bean's list when message 71 arrives. Its size sets the
	 * number of indicator dots and the wrap bounds of the pager.
	 */
	private List<String> circleImages = new ArrayList<>();
	private TextView tv_apply_num;
	private List<String> willImages = new ArrayList<>();
	private LinearLayout imagesLinear;
	/**
	 * Five avatar slots. updateView fills at most this many, however many people have applied.
	 */
	private int[] ids={R.id.iv_company1,R.id.iv_company2,R.id.iv_company3,R.id.iv_company4,R.id.iv_company5
			};

	/**
	 * Message codes: 3 means sign-up accepted, 4 sign-up refused, 70 network or parse failure, 71
	 * detail parsed, and 11 a carousel tick.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				Toast.makeText(CompanyHome.this, "已报名", Toast.LENGTH_SHORT).show();
				
				// A profile flagged "1" opens CVPersonal. Any other value, null included, opens
				// Write_CV so the CV is filled in first.
				if ("1".equals(MyApplication.loginUser.getIsCVPersonalMessageOk())) {// 已完成
					Intent intent = new Intent(CompanyHome.this,CVPersonal.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(CompanyHome.this,Write_CV.class);
					startActivity(intent);
				}
				break;
			case 4:
				Toast.makeText(CompanyHome.this, "报名失败", Toast.LENGTH_SHORT).show();
				break;
			case 70:
				Toast.makeText(CompanyHome.this, "网络请求失败", Toast.LENGTH_SHORT).show();
				break;
			case 71://截取数据
				
				// circleImages must be set before initViewPager, which sizes the dots from it.
				// setViewPager must follow, because it relies on the adapter that initViewPager
				// installs.
				circleImages = detailBean.getCorporationImgArr();

				initViewPager();
				setViewPager();
					
				updateView();
					
				break;
			case 11:
				// Animated step to the next index. Going past the last real page is undone later
				// in onPageScrollStateChanged, once the pager is idle.
				int i = currentPosition + 1;
				viewPager.setCurrentItem(i, true);
				break;

				

			}
			
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this call stays
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_home);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// initData must run before doApply, which sends getRecruitId. initView must also run
		// before any reply, since updateView writes into the views it looks up.
		initData();
	
		initView();
		doApply();
	}

	@Override
	protected void onDestroy() {
		// Drops pending carousel ticks and result messages so none of them run after the activity
		// is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		getRecruitId = intent.getStringExtra("id");
	}

	@Override
	public void initView() {
		
		name = (TextView) findViewById(R.id.view_company_name);
		internetAddress = (TextView) findViewById(R.id.view_company_net);
		tag1 = (TextView) findViewById(R.id.company_tag_text1);
		tag2 = (TextView) findViewById(R.id.company_tag_text2);
		tag3 = (TextView) findViewById(R.id.company_tag_text3);
		
		jobName = (TextView) findViewById(R.id.company_job_name);
		jobPay = (TextView) findViewById(R.id.company_job_money);
		jobType = (TextView) findViewById(R.id.job_tag_text4);
		jobTag1 = (TextView) findViewById(R.id.job_tag_text1);
		jobTag2 = (TextView) findViewById(R.id.job_tag_text2);
		jobTag3 = (TextView) findViewById(R.id.job_tag_text3);
		
		company = (TextView) findViewById(R.id.company_name);
		address = (TextView) findViewById(R.id.company_address);
		
		jobDescribe = (TextView) findViewById(R.id.company_text1);
		jobDescribeBody = (TextView) findViewById(R.id.company_job_describe);
		teamIntroduce = (TextView) findViewById(R.id.company_text2);
		teamIntroduceBody = (TextView) findViewById(R.id.company_team_describe);
		companyDescribe = (TextView) findViewById(R.id.company_text3);
		companyDescribeBody = (TextView) findViewById(R.id.company_describe);
		
		logo = (ImageView) findViewById(R.id.company_logo);
		tagImage1 = (ImageView) findViewById(R.id.company_tag_image1);
		tagImage2 = (ImageView) findViewById(R.id.company_tag_image2);
		tagImage3 = (ImageView) findViewById(R.id.company_tag_image3);
		jobImage1 = (ImageView) findViewById(R.id.job_tag_image4);
		jobImage2 = (ImageView) findViewById(R.id.job_tag_image1);
		jobImage3 = (ImageView) findViewById(R.id.job_tag_image2);
		jobImage4 = (ImageView) findViewById(R.id.job_tag_image3);
		companyImage = (ImageView) findViewById(R.id.company_image1);
		addressImage = (ImageView) findViewById(R.id.company_image2);
		
		hideJob = (TextView) findViewById(R.id.btn_describe_hide);
		hideCompany = (TextView) findViewById(R.id.btn_companyDescribe_hide);
		hideJob.setOnClickListener(this);
		findViewById(R.id.company_describe_hide).setOnClickListener(this);
		
		scrollView = (MyScrollView) findViewById(R.id.layout_company_scroll);
		topLayout = (RelativeLayout) findViewById(R.id.layout_company_top);
		topTitle = (TextView) findViewById(R.id.view_company_title);
		scrollView.setOnScrollListener(this);
		findViewById(R.id.view_company_back).setOnClickListener(this);
		findViewById(R.id.btn_baoming).setOnClickListener(this);
		findViewById(R.id.btn_talk).setOnClickListener(this);
		
		mTagListView = (TagListView3) findViewById(R.id.team_tagview);
		viewPager = (ViewPager) findViewById(R.id.company_viewpager);
		indicatorLayout = (LinearLayout) findViewById(R.id.company_indicator);
		tv_apply_num = (TextView) findViewById(R.id.company_text5);
		reward = (TextView) findViewById(R.id.tv_job_money);
		imagesLinear = (LinearLayout) findViewById(R.id.linear_willImages);
	}
	
	/**
	 * Inflates one indicator dot per image into indicatorLayout, then builds the pages with
	 * AddImages and installs the adapter. Each call adds further dots to the same layout.
	 */
	private void initViewPager(){
		//指示点
		int indicatorSize = circleImages.size();
		indicators = new ImageView[indicatorSize];
		for (int i = 0; i < indicators.length; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.view_indicator, null);
			indicators[i] = (ImageView) view.findViewById(R.id.image_indicator);
			indicatorLayout.addView(view);
		}
		viewList = AddImages.addImageDatas(this, circleImages);
		
		mPagerAdapter = new MyViewPagerAdapter(viewList,new View.OnClickListener() {
				
			@Override
			public void onClick(View arg0) {
					
			}
		});
		viewPager.setAdapter(mPagerAdapter);
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.btn_baoming://报名
					doSignUp();

			break;

		case R.id.btn_talk://留言
			Intent intent = new Intent(this,LeaveMessage.class);
			intent.putExtra("recruitId", getRecruitId);
			startActivity(intent);
			break;
		case R.id.btn_describe_hide://工作描述
			// Flips the flag. Starting from true, the first tap expands the text to an effectively
			// unlimited line count and shows 收起. The next tap collapses it back to five lines.
			isJobTextHide = (isJobTextHide ? false : true);
			if (isJobTextHide) {
				hideJob.setText("显示全部");
				jobDescribeBody.setMaxLines(5);
			} else {
				hideJob.setText("收起");
				jobDescribeBody.setMaxLines(10000000);
			}
			
			break;
		case R.id.company_describe_hide://企业简介
			// Same toggle for the company text, but it collapses to three lines. The tap arrives
			// from company_describe_hide, while hideCompany only carries the label.
			isCompanyTextHide = (isCompanyTextHide ? false : true);
			if (isCompanyTextHide) {
				hideCompany.setText("显示全部");
				companyDescribeBody.setMaxLines(3);
			} else {
				hideCompany.setText("收起");
				companyDescribeBody.setMaxLines(10000000);
			}
			break;
		case R.id.view_company_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// The window gaining focus means layout has run, so getTop and getHeight return real
			// values rather than the 0 of an unmeasured view.
			buyLayoutHeight = topLayout.getHeight();
			buyLayoutTop = topLayout.getTop();

		}
	}
	
	@Override
	public void onScroll(int scrollY) {
		// Example with buyLayoutTop 0: at scrollY 0 the title is first shown, then the check below
		// hides it again. The bar is therefore transparent only at the very top, and this depends
		// on the hide check coming after the show check.
		if (scrollY >= buyLayoutTop) {
			showTitle();}
	
		if(scrollView.getScrollY() == 0)
			hideTitle();

	}
	
	private void showTitle(){
		topLayout.setBackgroundColor(getResources().getColor(R.color.main_color));
		topTitle.setVisibility(View.VISIBLE);
	}
	
	private void hideTitle(){
		topLayout.setBackgroundColor(Color.TRANSPARENT);
		topTitle.setVisibility(View.GONE);
	}



	private void setViewPager() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                currentPosition = arg0;
                // Maps pager index to dot index, treating page 0 and page size+1 as copies of the
                // ends. With 3 images, page 1 gives dot 0, page 3 gives dot 2, page 0 gives dot 2
                // and page 4 gives dot 0.
                setIndicator((arg0 - 1 + circleImages.size()) % circleImages.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

                // State 0 is idle. Each time a scroll settles, any pending tick is removed before
                // a new one is queued, so only one tick waits at a time.
                if (arg0 == 0) {
                    handler.removeMessages(11);
                    Message message = new Message();
                    message.what = 11;
                    handler.sendMessageDelayed(message, 3000);

                    viewPager.setCurrentItem(currentPosition,false);

                    // wrap around at both ends of the looping pager
                    if (viewList.size() > 1) {
                        // Example with 3 images: settling on page 0 jumps to page 3, and settling
                        // on page 4 jumps to page 1. Both jumps are unanimated so the loop looks
                        // continuous.
                        if (currentPosition < 1) {
                            currentPosition = circleImages.size();
                            viewPager.setCurrentItem(currentPosition,false);
                        } else if (currentPosition > circleImages.size()) {
                            viewPager.setCurrentItem(currentPosition, true);

                            viewPager.setCurrentItem(1,false);
                            currentPosition = 1;
                        }
                    }
                }
            }

        });


        // Starts on page 1, the first real image, and queues the first tick. Later ticks are
        // queued by the idle branch above.
        viewPager.setCurrentItem(1,false);

            handler.removeMessages(11);
            Message message = new Message();
            message.what = 11;
            handler.sendMessageDelayed(message, 3000);

    }




    /**
     * Resets every dot to the plain icon, then highlights selectedPosition only when it is in
     * range. An out-of-range index leaves all dots plain.
     */
    private void setIndicator(int selectedPosition){
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setBackgroundResource(R.drawable.icon_point);
		}
		if (indicators.length>selectedPosition) {
			indicators[selectedPosition].setBackgroundResource(R.drawable.icon_point_pre);
		}
	}
	
	
	/**************************  网络请求	***************************/
	
	private void doApply(){	
		
		// Loads the posting detail for the logged-in user. The "doApply" tag sends the reply to
		// parsonJsonResult.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		params.addBodyParameter("recruitId", getRecruitId);
		uploadByxUtils(params, "http://api.example/Admin/Interface/recruitDetail","doApply");
	}

	private void doSignUp(){

		// Same parameters as doApply but sent to the sign-up endpoint. The reply goes to
		// parsonSignUpResult.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		params.addBodyParameter("recruitId", getRecruitId);
		uploadByxUtils(params, "http://api.example/Admin/Interface/signUp","doSignUp");
	}
	
	private void uploadByxUtils(RequestParams params,String url,final String type){		
		
		// A new HttpUtils is made for each call. The dialog opened here is closed in both the
		// success and the failure callback.
		HttpUtils http = new HttpUtils();
		showDialog();
		http.send(HttpRequest.HttpMethod.POST,url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				System.out.println(TAG + "====" + responseInfo.result.toString());
				String result = responseInfo.result.toString();
				if (result != null) {			
					parsonJson(result,type);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				closeDialog();
				Log.i("info", "onFailure: " + error.getExceptionCode() + ":" + msg);
				// Transport failures reach the user only as the toast for message 70.
				handler.sendEmptyMessage(70);
			}
		});
	}
	
	/**
	 * Routes a reply by the tag given to uploadByxUtils. A reply with any other tag is ignored.
	 */
	protected void parsonJson(String result,String type) {
		if ("doApply".equals(type)) {
			parsonJsonResult(result);
		}else if ("doSignUp".equals(type)) {
			parsonSignUpResult(result);
		}


	}

	private void parsonSignUpResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A missing or non-"1" result sends message 4. Malformed JSON is only printed, and no
			// message is sent.
			String getResult = jsonObject.optString("result");
			if ("1".equals(getResult)) {
				handler.sendEmptyMessage(3);
			}else {
				handler.sendEmptyMessage(4);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parsonJsonResult(String result) {
		
		try {
			JSONObject obj = new JSONObject(result);
			String getResult = obj.optString("result");
			// A result other than "1" sends no message, so the views stay unfilled. A JSON or Gson
			// failure sends 70.
			if ("1".equals(getResult)) {
				
				detailBean = new JobDetailBean();
				Gson gson = new Gson();
				// Gson maps the whole reply object, result field included, onto the bean,
				// replacing the empty instance made just above.
				detailBean = gson.fromJson(obj.toString(), JobDetailBean.class);
				
				handler.sendEmptyMessage(71);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(70);
		}
		
		
	}

	private void updateView() {

		ImageLoader.getInstance().displayImage(detailBean.getLogoImg(), logo);
		
		name.setText(detailBean.getOmpanyName());
		internetAddress.setText(detailBean.getCorporationWeb());
		tag1.setText(detailBean.getListed());
		tag2.setText(detailBean.getCompanyClass());
		// Units are added on the client side: 人 after the scale here and 年 after the experience
		// below.
		tag3.setText(detailBean.getScale()+"人");
		
		jobName.setText(detailBean.getPosition());
		jobPay.setText("¥" + detailBean.getSalary());
		jobType.setText(detailBean.getPositionType());
		jobTag1.setText(detailBean.getAddress());
		jobTag2.setText(detailBean.getExperience()+"年");
		jobTag3.setText(detailBean.getEducation());
		
		company.setText(detailBean.getOmpanyName());
		address.setText(detailBean.getCompanyAddress());
		
		// Job content and requirements share one text view, split by a newline, so the five-line
		// collapse covers both.
		jobDescribeBody.setText(detailBean.getJobContent()
				+ "\n" + detailBean.getJobRequirements());
		
		teamIntroduceBody.setText(detailBean.getTextTeam());
		companyDescribeBody.setText(detailBean.getCompanyIntroduce());
		reward.setText("¥"+detailBean.getReward());
		
		String num = detailBean.getWillnum();
		// Html.fromHtml renders the applicant count in red inside the sentence.
		String text = "已有<font color='#ff0000'>"+num+"</font>人报名";
		tv_apply_num.setText(Html.fromHtml(text));
		
		List<String> tagLists = detailBean.getCounterMark();
		// Each counter-mark string becomes an unselected Tag whose id is its index. All of them
		// are added to tagsList before the whole list goes to mTagListView.
		for (int k = 0; k < tagLists.size(); k++) {
			Tag tag = new Tag();
			tag.setId(k);
			tag.setSelected(false);
			tag.setTitle(tagLists.get(k));
			tagsList.add(tag);
		}
		mTagListView.setTags(tagsList);

		willImages = detailBean.getWillnumArr();
		// A null list leaves the avatar row's visibility as laid out, while an empty list hides
		// the row.
		if (willImages!=null) {
			if (willImages.size()>0){
				imagesLinear.setVisibility(View.VISIBLE);
				int maxSize = willImages.size();
				System.out.println("报名的人数："+"==="+maxSize);
				// only as many avatars as there are image slots
				for (int i = 0; i < maxSize && i < ids.length; i++) {
					// Example: 8 applicants fill all five slots, while 2 applicants fill the first
					// two slots and leave the rest untouched.
					ImageView iv = (ImageView) findViewById(ids[i]);
					ImageLoader.getInstance().displayImage(willImages.get(i), iv);
				}
			}else {
				imagesLinear.setVisibility(View.GONE);
			}

		}

	}

	
	private void replaceSpecialWords(String string){

		if (string.contains("\\n")){
			String subString = "";
			string.replace(subString,"");
		}

	}
}
