/*
 * Lets the user type a keyword, searches the map service for matching points of interest in the
 * city passed in by the caller, and returns the one picked. Pressing search on the keyboard starts
 * doSearchQuery, which builds a fresh query and runs it asynchronously. onPoiSearched turns
 * matching results into Address entries in the shared addresses list that backs the adapter. A tap
 * on a row sends that entry back through setResult and closes the screen.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.AddressListAdapter;
import com.sellavel.workscoming.bean.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址搜索页面
 */

public class AddressSearch
        extends BaseActivity
        implements AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener {

    private static final String TAG = "AddressSearch";
    private TextView title;
    private EditText editSearch;
    private ListView listView;
    private List<Address> addresses = new ArrayList<>();
    private AddressListAdapter aListAdapter;
    private PoiResult poiResult; // poi返回的结果
    private String keyWord = "";// 要输入的poi搜索关键字
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    /**
     * Reset to 0 before every query, and nothing here moves to a later page.
     */
    private int currentPage = 0; // 当前页面，从0开始计数
    /**
     * Taken from the "city" extra; if the caller omits it, the field stays null and is passed to
     * the query as the city argument as is.
     */
    private String searchArea; // 要查询的区域

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_search);

        // Keeps the keyboard closed when the screen opens, so the list is visible until the user
        // taps the search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 隐藏软件盘

        initData();
        initView();

    }

    @Override
    public void initData() {
        searchArea = getIntent().getStringExtra("city"); //当前要查询的区域

    }

    @Override
    public void initView() {
        title = (TextView) findViewById(R.id.view_main_middle_title);
        title.setText("获取地址");
        findViewById(R.id.btn_main_left).setOnClickListener(this);
        findViewById(R.id.view_search_cancel).setOnClickListener(this);

        editSearch = (EditText) findViewById(R.id.edit_address_search);   //编辑框
        listView = (ListView) findViewById(R.id.address_search_listview); //列表
        aListAdapter = new AddressListAdapter(this, addresses, null);
        listView.setAdapter(aListAdapter); //设置适配器
        listView.setOnItemClickListener(this); //设置点击事件

        //设置文本编辑框的监听事件
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // 软件盘的回调方法
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 结束输入位置(收起软件盘并查询搜索结果)
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Blank input is ignored, so an empty query never reaches the search service;
                    // whitespace-only text still passes this length check.
                    if (editSearch.getText().toString().length() > 0) {
                        keyWord = editSearch.getText().toString();
                        doSearchQuery(keyWord);//查询地址搜索结果
                    }
                }
                // Returning true consumes every editor action, including ones that start no
                // search.
                return true;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_search_cancel: //取消
                finish();
                break;
            case R.id.btn_main_left: //返回
                finish();
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("address", addresses.get(position));
        // The caller receives result code 340 with the chosen Address under the "address" key, so
        // its onActivityResult must check for that code.
        setResult(340, intent);
        finish();

    }

    /**
     * 查询地址页面
     */
    protected void doSearchQuery(String keyWord) {
        // Each new keyword starts again from page 0; the query object is kept in the field so
        // onPoiSearched can tell its own reply from a stale one.
        currentPage = 0;
        Log.i(TAG, "doSearchQuery: keyword===" + keyWord);
        query = new PoiSearch.Query(keyWord, "", searchArea);// 第二个参数表示POI搜索类型
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页地址搜索结果
        // 初始化
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索

    }


    /**
     * 输入提示回调
     */
    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        System.out.println("rCode:" + rCode);
    }

    /**
     * POI搜索结果返回回调
     *
     * @param poiItem POI信息
     * @param resCode 错误返回码
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resCode) {

    }

    /**
     * POI搜索结果回调
     *
     * @param result 查询所得poi列表 SearchResult
     * @param rcode  错误码，1000为成功
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        Log.i(TAG, "onPoiSearched: result===" + result + "\nrcode" + rcode);
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A slower reply to an earlier keyword carries a different query object and is
                // dropped here, so the list follows the latest search.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();// 当搜索不到poiItem数据时，会返回含有搜索关键字的城市信息

                    if (poiItems != null && poiItems.size() > 0) {
                        // The old rows are cleared only when the new search found items; a miss
                        // leaves the previous list on screen.
                        addresses.clear();
                        for (int i = 0; i < poiItems.size(); i++) {

                            Log.i(TAG, "onPoiSearched: poiItems===" + poiItems.toString());

                            Address addr = new Address();
                            // Example: each hit becomes an Address whose address is the item's
                            // city name, whose coordinates are the point's latitude and longitude
                            // turned into strings, and whose detail is the item's toString text.
                            addr.setAddress(poiItems.get(i).getCityName());
                            addr.setLatitude(poiItems.get(i).getLatLonPoint().getLatitude() + "");
                            addr.setLongitude(poiItems.get(i).getLatLonPoint().getLongitude() + "");
                            addr.setDetail(poiItems.get(i).toString());
                            addresses.add(addr);
                        }
                        // The adapter was built on this same list object, so changing the list in
                        // place and then notifying is enough to redraw it.
                        aListAdapter.notifyDataSetChanged(); //刷新数据

                    } else if (suggestionCities != null && suggestionCities.size() > 0) {
                        showSuggestCity(suggestionCities);
                    } else {
                        Toast.makeText(this, "未搜索到结果", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(this, "未搜索到结果", Toast.LENGTH_SHORT).show();
            }
        } else if (rcode == 27) {
            Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
        } else if (rcode == 32) {
            Toast.makeText(this, "KEY错误", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "其他错误", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * POI搜索中的建议城市
     *
     * @param cities
     */
    private void showSuggestCity(List<SuggestionCity> cities) {

    }

}
