/*
 * Stand-in for the AMap search SDK's com.amap.api.services.poisearch.PoiResult (not runnable here):
 * one page of places found for a PoiSearch.Query.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiResult {
    private final PoiSearch.Query query;
    private final ArrayList<PoiItem> pois;

    public PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois) {
        this.query = query;
        this.pois = pois;
    }

    public PoiSearch.Query getQuery() {
        return query;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }

    /** The stand-in suggests no other city. */
    public List<SuggestionCity> getSearchSuggestionCitys() {
        return Collections.emptyList();
    }
}
