/*
 * Shows an order's acceptance details and lets the user confirm completion, then moves on to the
 * evaluation screen. onCreate finds the views, reads the order id from the launching intent and
 * requests the details. The success handler parses them into an AcceptanceConfirmBean stored in
 * confirmBean, and putData copies that into the header views and a two-column image grid. Tapping
 * the confirm button posts the completion request. After it succeeds, nextActivity forwards the
 * bean's fields to ApplyAndEvaluationActivity, either directly or once a coupon dialog is
 * dismissed. Tapping an image opens ImageDetailActivity.
 */
package com.sellavel.workscoming.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.activity.other.ImageDetailActivity;
import com.sellavel.workscoming.dialog.AcceptanceConfirmDialog;
import com.sellavel.workscoming.dialog.LoadDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.CircleBgDrawable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcceptanceConfirmActivity extends BaseActivity{
	
	private static final int GET_DATA_SUCCESS = 666;
	private static final int GET_DATA_ERROR = 667;
	private static final int SUBMIT_SUCCESS = 668;
	private static final int SUBMIT_ERROR = 669;
	
	/**
	 * Intent extra key for the order id; the id is sent with both requests and passed on to the
	 * evaluation screen.
	 */
	public static final String ARG_ORDER_ID = "ARG_ORDER_ID";
	
	public String orderId ;
	
	private ImageView iconView ;
	private TextView titleView ;
	private TextView priceView ;
	private TextView timeView;
	private TextView msgView ;
	private RecyclerView imagesList;
	private CircleBgDrawable bgDrawable ;
	
	/**
	 * Stays null until a load response with result "1" carries a data object; the adapter count,
	 * putData, nextActivity and onItemViewClick all check for null.
	 */
	private AcceptanceConfirmBean confirmBean ;
	private Dialog loadDialog ;
	
	private GlideCircleTransform transform ;
	
	/**
	 * Text fields default to empty strings, so views and intent extras get "" rather than null for
	 * values the response never filled in.
	 */
	private class AcceptanceConfirmBean {
		public String[] imgList ;
		public String iconStr = "", titleStr = "", priceStr = "", timeStr = "", msgStr = "";
		public int typeColor = 0;
		
		/**
		 * Returns "" for a null list or an out-of-range position, e.g. position 3 of a
		 * three-element array.
		 */
		public String getImage(int pos) {
			if (imgList!=null && pos >= 0 && pos < imgList.length) {
				return imgList[pos];
			}
			return "";
		}
		
		public void putImage(int pos , String path) {
			if (imgList!=null && pos >= 0 && pos < imgList.length) {
				imgList[pos] = path ;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acceptance_confirm);
		Toolbar toolbar = (Toolbar) findViewById(R.id.activity_acceptance_confirm_toolbar);
		setSupportActionBar(toolbar) ;
		// initView runs before getData because the request needs the orderId read there, and
		// putData writes into the views it finds.
		initView() ;
		getData() ;
		transform = new GlideCircleTransform(this) ;
	}
	
	private void initView() {
		orderId = getIntent().getStringExtra(ARG_ORDER_ID) ;
		iconView = (ImageView) findViewById(R.id.activity_acceptance_confirm_icon) ;
		// Kept in a field so putData can recolor the circle behind the icon with the order's
		// typeColor.
		iconView.setBackground(bgDrawable = new CircleBgDrawable());
		titleView = (TextView) findViewById(R.id.activity_acceptance_confirm_title) ;
		priceView = (TextView) findViewById(R.id.activity_acceptance_confirm_price) ;
		timeView = (TextView) findViewById(R.id.activity_acceptance_confirm_time) ;
		msgView = (TextView) findViewById(R.id.activity_acceptance_confirm_msg) ;
		imagesList = (RecyclerView) findViewById(R.id.activity_acceptance_confirm_imgs) ;
		findViewById(R.id.activity_acceptance_confirm_enter).setOnClickListener(this) ;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_acceptance_confirm_enter:
			aggreeComplate() ;
			break;

		default:
			break;
		}
	}
	
	/**
	 * Posts the completion request for orderId. Result "1" leads to the evaluation screen, shown
	 * after a coupon dialog when coupons_words is non-empty. Any other result shows the server's
	 * info text.
	 */
	private void aggreeComplate() {
		loadDialog = LoadDialog.getInstance(this,"提交中","正在提交，请稍等...",false);
		NetTasks.orderAggreeComplate(this, myOkHttp, orderId, getToken(), new JsonResponseHandler() {
			private String msg;

			public void onSuccess(int statusCode, JSONObject response) {
				// The loader is dismissed first in both callbacks, so it never stays up over a
				// toast or the next screen.
				if (loadDialog!=null)loadDialog.dismiss();
				if("1".equals(response.optString("result"))){
					msg = response.optString("coupons_words");
					if (!TextUtils.isEmpty(msg)){

						// The stored point value is reset to "0" only when the response carries
						// coupon text.
						SharedPreferencesUtils.putPoint(getContext(),"0");
					}
					// A one-element array lets the anonymous listener change a counter captured
					// from this method. The num[0] == 1 guard makes nextActivity run at most once,
					// even if the dismiss callback fires again after dialogInterface.dismiss().
					final int[] num = {1};
					if (!msg.equals("")&&msg!=null){
						AcceptanceConfirmDialog.getInstance(getActivity(), msg, new AcceptanceConfirmDialog.AcceptanceConfirmDialogListener() {
							@Override
							public void onAcceptanceConfirmDialogDismiss(Dialog dialogInterface) {
								if (num[0] ==1){

									nextActivity();
									num[0]++;
									dialogInterface.dismiss();
								}
							}
						});
					}else {
						nextActivity();
					}

				}
				else{
					String info = response.optString("info") ;
					// Falls back to a generic message when the server omits info.
					if (TextUtils.isEmpty(info)) info = "返回数据异常" ;
					T(info);
				}
			}

			public void onFailure(int statusCode, String error_msg) {
				if (loadDialog!=null)loadDialog.dismiss();
				T("提交失败。" +error_msg);
			};
		});
	}
	
	/**
	 * Reports one item per entry of confirmBean.imgList and binds each position through getImage,
	 * so a missing entry loads "".
	 */
	private class DetailImagesAdapter extends RecyclerView.Adapter<DetailImageHolder> {
		private LayoutInflater inflater ;
		private RequestManager requestManager ;
		private LItemTouchHelper helper ;
		public DetailImagesAdapter(LayoutInflater inflater ,RequestManager requestmanager, LItemTouchHelper helper) {
			this.inflater = inflater ;
			this.requestManager = requestmanager ;
			this.helper = helper ;
		}
		
		@Override
		public DetailImageHolder onCreateViewHolder(ViewGroup parent,int viewType) {
			// The helper and request manager are set at creation, before onBind or onClick can use
			// them.
			DetailImageHolder holder = new DetailImageHolder(inflater.inflate(DetailImageHolder.LAYOUT_ID, parent, false)) ;
			holder.setHelper(helper);
			holder.setRequestManager(requestManager);
			return holder;
		}
		
		@Override
		public void onBindViewHolder(DetailImageHolder holder, int position) {
			if (holder!=null) {
				holder.onBind(confirmBean.getImage(position));
			}
		}

		@Override
		public int getItemCount() {
			// An empty count is reported when nothing has loaded or no images came back.
			return (confirmBean!=null && confirmBean.imgList!=null) ? confirmBean.imgList.length : 0;
		}
	}
	
	private class DetailImageHolder extends BaseHolder implements View.OnClickListener{
		
		public static final int LAYOUT_ID = R.layout.include_acceptance_confirm_img ;
		private ImageView imageView ;
		public DetailImageHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.include_acceptance_confirm_img) ;
			imageView.setOnClickListener(this);
		}
		
		public void onBind(String bean) {
			requestManager.load(bean).into(imageView) ;
		}
		
		@Override
		public void onClick(View v) {
			// Hands the click to the helper created in onBindImgList, which was built with this
			// activity as its second argument.
			helper.onItemViewClick(this, v);
		}
	}
	
	private void onBindImgList() {
		// With no images the grid is left without a layout manager or adapter.
		if (confirmBean.imgList == null || confirmBean.imgList.length < 1) {
			return ;
		}
		GridLayoutManager layoutManager = new GridLayoutManager(this, 2) ;
		imagesList.setLayoutManager(layoutManager) ;
		LItemTouchHelper helper =  LItemTouchHelper.newInstance(imagesList, this) ;
		DetailImagesAdapter adapter = new DetailImagesAdapter(LayoutInflater.from(this), requestManager, helper);
		imagesList.setAdapter(adapter) ;
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * A null bean means the load failed or returned no data, and only a toast is shown. Otherwise
	 * every view is filled and the image grid is built.
	 */
	private void putData() {
		if (confirmBean==null) {
			T("数据获取失败。");
		}
		else {
			// The circle transform is created in onCreate right after the request starts, and this
			// line uses it once the response arrives.
			requestManager.load(confirmBean.iconStr).transform(transform).into(iconView);
			titleView.setText(confirmBean.titleStr);
			// The price gets a yuan sign and the time gets a label prefix.
			priceView.setText("¥" + confirmBean.priceStr);
			timeView.setText("截止日期：" + confirmBean.timeStr);
			msgView.setText(confirmBean.msgStr);
			bgDrawable.setColor(confirmBean.typeColor);
			onBindImgList();
		}
	}
	
	private void getData() {
		loadDialog = LoadDialog.getInstance(this,"加载中","正在加载，请稍等...",false);
		NetTasks.orderToviewConfirm(this, myOkHttp, orderId, getToken(), new JsonResponseHandler() {

            public void onSuccess(int statusCode, JSONObject response) {
				if (loadDialog!=null)loadDialog.dismiss();
        		// The bean is assigned to confirmBean only once a data object has been parsed, so
        		// any other response leaves confirmBean null.
        		AcceptanceConfirmBean bean = new AcceptanceConfirmBean() ;
        		try {
        			if("1".equals(response.optString("result"))){
    					JSONObject dataObj = response.optJSONObject("data");
    					if (dataObj!=null) {
    						bean.iconStr = dataObj.optString("order_icon");
    						bean.priceStr = dataObj.optString("order_price");
    						bean.timeStr = dataObj.optString("order_time");
    						bean.titleStr = dataObj.optString("order_title");
    						bean.msgStr = dataObj.optString("content");
                            try {

    							// Color.parseColor throws IllegalArgumentException on an empty or
    							// malformed string, e.g. "" when type_color is missing, and the
    							// catch falls back to colorPrimary.
    							bean.typeColor = Color.parseColor(dataObj.optString("type_color")) ;
                            }catch (Exception e){

								bean.typeColor = ContextCompat.getColor(getContext(),R.color.colorPrimary);
                            }
    						JSONArray arrayObj = dataObj.optJSONArray("images");
    						if (arrayObj!=null && arrayObj.length() > 0) {
    							String[] imgs = new String[arrayObj.length()] ;
    							for (int i = 0, count = arrayObj.length(); i < count; i++) {
									// A JSONException here skips putData and is only printed,
									// leaving the views empty; the loader is already gone.
									imgs[i] = arrayObj.getString(i) ;
								}
    							bean.imgList = imgs ;
    						}
    						confirmBean = bean ;
    					}
    				}
    				// Runs whatever the result code, so putData reports failure when no bean was
    				// stored.
    				putData() ;
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }

            public void onFailure(int statusCode, String error_msg) {
				if (loadDialog!=null)loadDialog.dismiss();
				T("发生错误。"+error_msg);
            };
        });
	}
	
	/**
	 * 跳转到评价页面
	 */
	private void nextActivity() {
		// An empty bean stands in when the details never loaded, so the evaluation screen gets
		// empty strings plus the order id.
		AcceptanceConfirmBean bean = confirmBean != null ? confirmBean : new AcceptanceConfirmBean() ;
		Intent intent = new Intent(this, ApplyAndEvaluationActivity.class) ;
		intent.putExtra("ARG_TYPE", ApplyAndEvaluationActivity.TYPE_EVALUATION) ;
		intent.putExtra("ARG_ICON", bean.iconStr) ;
		intent.putExtra("ARG_ID", orderId) ;
		intent.putExtra("ARG_PRICE", bean.priceStr) ;
		intent.putExtra("ARG_TIME", bean.timeStr) ;
		intent.putExtra("ARG_TITLE", bean.titleStr) ;
		startActivity(intent);
		// Finishing removes the confirmation screen, so Back from the evaluation screen skips it.
		finish() ;
	}
	
	@Override
	public void onItemViewClick(RecyclerView.ViewHolder holder, View v) {
		super.onItemViewClick(holder, v);
		// getAdapterPosition returns -1 for a holder not currently bound, and the position >= 0
		// check rejects it.
		int position = holder.getAdapterPosition() ;
		if (confirmBean!=null && position >= 0 && position < confirmBean.imgList.length) {
			//进入图片查看器
			Intent intent = new Intent(this,ImageDetailActivity.class);
			// The viewer gets the whole array plus the tapped index, so it can page through all
			// images.
			intent.putExtra("ARG_IMAGE_PATHES", confirmBean.imgList);
			intent.putExtra("ARG_IMAGE_INDEX", position);
			startActivity(intent);
		}
	}
}
