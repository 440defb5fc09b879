// Stand-in for Baidu's PoiSearch (com.baidu.mapapi.search.poi, not served by any registry): a small
// working city search over the stand-in place list (core.Places). The places of the city ("昆明" and
// "昆明市" alike) whose name or address holds the keyword are returned, one page of pageCapacity
// from page pageNum; a blank keyword, no match or a page past the end gives RESULT_NOT_FOUND with
// no list. The result is delivered later on the main looper; none after destroy().
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = search(option);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    private static PoiResult search(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        if (!keyword.isEmpty()) {
            for (PoiInfo info : Places.all()) {
                if (Places.sameCity(info.city, option.city)
                        && (info.name.contains(keyword) || info.address.contains(keyword))) {
                    found.add(info);
                }
            }
        }
        int capacity = option.pageCapacity > 0 ? option.pageCapacity : 10;
        int from = Math.max(0, option.pageNum) * capacity;
        if (from >= found.size()) {
            return new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        List<PoiInfo> page = new ArrayList<>(found.subList(from, Math.min(found.size(), from + capacity)));
        return new PoiResult(SearchResult.ERRORNO.NO_ERROR, page);
    }

    public void destroy() {
        listener = null;
    }
}
