// Stand-in for AMap's services SDK com.amap.api.services.poisearch.PoiSearch (POI search, a server
// that can't be reached here): it searches the stand-in's place table by keyword and city.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;


public class PoiSearch {
    /** AMap's result code for a search that succeeded. */
    private static final int CODE_SUCCESS = 1000;

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Searches on a background thread and answers the listener on the main thread. */
    public void searchPOIAsyn() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PoiResult result = new PoiResult(PlaceTable.search(query.keyword, query.city));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onPoiSearched(result, CODE_SUCCESS);
                    }
                });
            }
        }, "PoiSearch").start();
    }

    public static class Query {
        final String keyword;
        final String city;

        /** type (the category) is not used by the place table. */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }
}
