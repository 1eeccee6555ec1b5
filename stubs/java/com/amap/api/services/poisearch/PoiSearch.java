/*
 * Stand-in for the AMap search SDK's com.amap.api.services.poisearch.PoiSearch, whose remote server
 * can't be reached here: it searches the stand-in's place list
 * (com.amap.api.services.core.PlaceList) by keyword and city, one page at a time, and answers on
 * the main thread with AMap's success code 1000. The POI type filter is not applied (the places
 * have no types). Written from the app's callers.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;

        /** @param type POI types joined with '|' (not applied by the stand-in) */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener l = listener;
        List<PlaceList.Place> found = PlaceList.search(query.keyword, query.city);
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = Math.max(0, query.pageNum) * Math.max(1, query.pageSize);
        for (int i = from; i < found.size() && page.size() < query.pageSize; i++) {
            page.add(found.get(i).toPoiItem());
        }
        final PoiResult result = new PoiResult(query, page);
        PlaceList.answer(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onPoiSearched(result, PlaceList.SUCCESS);
            }
        });
    }
}
