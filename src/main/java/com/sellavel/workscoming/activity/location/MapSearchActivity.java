/*
 * Lets the user search for a place by typing. Each text change starts an AMap input-tips request
 * and a POI keyword search, and each accepted reply replaces the shared datas list that the inner
 * adapter shows. Both callbacks drop replies whose keyword no longer matches the search box, so
 * answers to older text cannot overwrite newer ones. Tapping a row sends the chosen MapSearchBean
 * to NewAddOrderAddressActivity under the SEARCH key and closes this screen. The dismiss view
 * empties the list, hides the keyboard and clears the text.
 */
package com.sellavel.workscoming.activity.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.neworder.NewAddOrderAddressActivity;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.city.MapSearchBean;
import com.sellavel.workscoming.listener.LItemTouchHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位搜索
 */

public class MapSearchActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener, TextWatcher {

	private PoiSearch.Query query;//搜索参数
	private PoiSearch poiSearch;//搜索接口
	/**
	 * Null until the first accepted reply. Every reply assigns a new list instead of appending, so
	 * row positions always index into the latest reply.
	 */
	private List<MapSearchBean> datas;

	private TextInputEditText searchView;
	private TextView dismissView;
	private RecyclerView recyclerView;//数据显示
	private MapSearchAdapter adapter;

	/**
	 * Intent extra key under which the selected bean is passed on.
	 */
	public static final String SEARCHS = "SEARCH";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_search);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		searchView = (TextInputEditText) findViewById(R.id.map_address_search);
		dismissView = (TextView) findViewById(R.id.map_address_dismiss);
		recyclerView = (RecyclerView) findViewById(R.id.map_address_list);

		dismissView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSearch();
			}
		});

		initData();
	}

	/**
	 * The final clear of the text also fires the text watcher, which starts new tips and POI
	 * queries for the empty keyword.
	 */
	private void clearSearch() {
		if (datas != null) {
			datas.clear();
			adapter.notifyDataSetChanged();
		} else
			T("请选择搜索地点");

		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		searchView.getText().clear();
	}

	private void initData() {
		searchView.addTextChangedListener(this);

		//适配器
		LinearLayoutManager linearLayoutManager;
		// 创建默认的线性LayoutManager
		linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// One helper is shared by every row holder, and it is built with this activity. A tap
		// travels from the holder to this helper.
		LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
		adapter = new MapSearchAdapter(this, helper);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		// Results are used only when the code is 1000. Any other code, or a null result, leaves
		// the previous list on screen.
		if (rcode == 1000) {
			if (result != null) {
				// The adapter reads the datas field directly, so assigning a new list and calling
				// notifyDataSetChanged is enough to show it.
				datas = new ArrayList<>();

				ArrayList<PoiItem> items = result.getPois();
				for (int i = 0; i < items.size(); i++) {
					MapSearchBean bean = new MapSearchBean();
					bean.title = items.get(i).getTitle();
					bean.snippet = items.get(i).getSnippet();
					bean.City = items.get(i).getCityName();
					bean.Province = items.get(i).getProvinceName();
					bean.District = items.get(i).getAdName();
					bean.latitude = items.get(i).getLatLonPoint().getLatitude();
					bean.longitude = items.get(i).getLatLonPoint().getLongitude();
					datas.add(bean);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int i) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The trimmed text is captured in newText so the reply can be compared with the box when
		// it arrives.
		final String newText = searchView.getText().toString().trim();
		InputtipsQuery inputTipQuery = new InputtipsQuery(newText, "");
		Inputtips inputTips = new Inputtips(this, inputTipQuery);
		inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
			@Override
			public void onGetInputtips(List<Tip> list, int i) {

				// Replies for text that has since changed are dropped. For example, if the user
				// types "ab" and then "abc", tips for "ab" that arrive after the box reads "abc"
				// are ignored.
				if (i == 1000 && null != list && newText.equals(searchView.getText().toString().trim())) {
					datas = new ArrayList<>();
					for (int j = 0; j < list.size(); j++) {
						MapSearchBean bean = new MapSearchBean();
						Tip tip = list.get(j);
						// Tips without a point have no coordinates to pass on, so they are skipped
						// before being added. This keeps positions aligned with the rows shown.
						if (tip.getPoint() == null)
							continue;
						bean.latitude = tip.getPoint().getLatitude();
						bean.longitude = tip.getPoint().getLongitude();
						// Fields are filled differently from the POI path. The tip name goes into
						// snippet and the district into title, so the row shows the district as
						// its name and the tip name as its detail line.
						bean.snippet = tip.getName();
						bean.title = tip.getDistrict();
						bean.District = tip.getAddress();
						datas.add(bean);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
		inputTips.requestInputtipsAsyn();
	}

	@Override
	public void afterTextChanged(Editable s) {
		String TYPE = "餐饮服务|购物服务|生活服务|体育休闲服务|"
				+ "医疗保健服务|住宿服务|风景名胜|商务住宅|"
				+ "政府机构及社会团体|科教文化服务|交通设施服务|"
				+ "公司企业|道路附属设施|地名地址信息";
		// 初始化query对象，第一个参数:查询关键字，可以使空字符串""，但必须有第二个参数
		final String keyword = searchView.getText().toString().trim();
		// Each text change builds a new query and PoiSearch asking for page 0 with up to 20 items.
		// The fields keep only the latest of each.
		query = new PoiSearch.Query(keyword, TYPE, "");
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);// 设置查询页码
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
			@Override
			public void onPoiSearched(PoiResult result, int rcode) {
				// Checks the captured keyword against the current trimmed text before handing off
				// to the shared handler, in the same way as the tips callback.
				if (keyword.equals(searchView.getText().toString().trim()))
					MapSearchActivity.this.onPoiSearched(result, rcode);
			}

			@Override
			public void onPoiItemSearched(PoiItem poiItem, int i) {
				MapSearchActivity.this.onPoiItemSearched(poiItem, i);
			}
		});
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onItemViewClick(RecyclerView.ViewHolder holder, View v) {
		super.onItemViewClick(holder, v);
		int position = holder.getAdapterPosition();
		// A holder that is being removed, or is not yet laid out, reports NO_POSITION; using that
		// as an index would throw, so the tap is ignored.
		if (position == RecyclerView.NO_POSITION)
			return;
		Intent intent = new Intent(this, NewAddOrderAddressActivity.class);
		// The position indexes datas, because every row was bound from that same list in the same
		// order.
		intent.putExtra(SEARCHS, datas.get(position));
		startActivity(intent);
		this.finish();
	}

	//适配器
	public class MapSearchAdapter extends RecyclerView.Adapter<MapSearchAdapter.MapSearchHolder> {
		/**
		 * The adapter keeps no list of its own and binds from the enclosing activity's datas
		 * field.
		 */
		private LayoutInflater inflater;
		private LItemTouchHelper helper;

		public MapSearchAdapter(Context context, LItemTouchHelper helper){
			inflater = LayoutInflater.from(context);
			this.helper = helper;
		}

		@Override
		public MapSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view  = inflater.inflate(R.layout.item_map_select,parent,false);
			MapSearchHolder holder = new MapSearchHolder(view);
			holder.setHelper(helper);
			return holder;
		}

		@Override
		public void onBindViewHolder(MapSearchHolder holder, int position) {
			holder.onBind(datas.get(position));
		}

		@Override
		public int getItemCount() {
			// Returns 0 before the first reply, while datas is still null.
			return datas == null?0:datas.size();
		}


		public class MapSearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
			private final TextView nameView;
			private final TextView detailView;
			private LItemTouchHelper helper;


			public MapSearchHolder(View itemView) {
				super(itemView);
				nameView = (TextView) itemView.findViewById(R.id.item_map_select_name);
				detailView = (TextView) itemView.findViewById(R.id.item_map_select_detail);
				itemView.setOnClickListener(this);
			}

			public void setHelper(LItemTouchHelper helper) {
				this.helper = helper;
			}

			public void onBind(MapSearchBean bean){
				// The detail line is hidden when snippet is null or empty.
				if (TextUtils.isEmpty(bean.snippet))
					detailView.setVisibility(View.GONE);
				else{
					detailView.setVisibility(View.VISIBLE);
					detailView.setText(bean.snippet);
				}
				nameView.setText(bean.title);
			}

			@Override
			public void onClick(View v) {
				// Passes this holder along so the receiver can read its adapter position.
				helper.onItemViewClick(this,v);
			}
		}
	}
}
