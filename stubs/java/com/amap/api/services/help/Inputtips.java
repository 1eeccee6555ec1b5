/*
 * Stand-in for the AMap search SDK's com.amap.api.services.help.Inputtips, whose remote server
 * can't be reached here: it suggests the places of the stand-in's place list
 * (com.amap.api.services.core.PlaceList) that hold the typed text, answering on the main thread
 * with AMap's success code 1000. Written from the app's callers.
 */
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final InputtipsListener l = listener;
        final List<Tip> tips = new ArrayList<>();
        String keyword = query.getKeyword() == null ? "" : query.getKeyword().trim();
        if (!keyword.isEmpty()) {
            for (PlaceList.Place p : PlaceList.search(keyword, query.getCity())) {
                tips.add(new Tip(p.name, p.province + p.city + p.district, p.address, new LatLonPoint(p.latitude, p.longitude)));
            }
        }
        PlaceList.answer(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onGetInputtips(tips, PlaceList.SUCCESS);
            }
        });
    }
}
