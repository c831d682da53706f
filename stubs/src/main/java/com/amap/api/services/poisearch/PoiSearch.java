// Stand-in for AMap's search SDK: keyword POI search, answered from the place list shipped in
// amap/poi.json instead of AMap's servers. A place matches when its title or address contains
// the keyword (case-insensitive; "a|b" matches either); title matches come first, each group in
// file order. A non-empty category keeps places whose type contains it. The query's city is a
// preference only (no city limit), and the data has one city, so it filters nothing. Pages start
// at 1 (0 is taken as 1). The answer goes to onPoiSearched with rCode 1000, posted to the main
// thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PoiSearch {

    private static final String DATA = "amap/poi.json";
    private static final int CODE_SUCCESS = 1000;

    private static List<Place> places;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        /**
         * @param query keyword(s), "|" between alternatives
         * @param ctgr  POI type(s), "|" between alternatives; "" for any
         * @param city  preferred city (name or code); "" or null for the whole country
         */
        public Query(String query, String ctgr, String city) {
            this.queryString = query;
            this.category = ctgr;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Searches now and posts the answer to the listener on the main thread. */
    public void searchPOIAsyn() {
        // The search, and the first read of the place file, run on the caller's thread. A missing
        // or unreadable file throws from here. AMap's SDK instead searches off the caller's thread
        // and reports failures through an rCode other than 1000.
        final PoiResult result = new PoiResult(search(query));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPoiSearched(result, CODE_SUCCESS);
            }
        });
    }

    private static ArrayList<PoiItem> search(Query query) {
        List<String> keywords = split(query.queryString);
        List<String> categories = split(query.category);
        ArrayList<PoiItem> found = new ArrayList<>();
        if (keywords.isEmpty() && categories.isEmpty()) return found;

        List<Place> titleMatches = new ArrayList<>();
        List<Place> addressMatches = new ArrayList<>();
        for (Place place : loadPlaces()) {
            if (!categories.isEmpty() && !containsAny(place.type, categories)) continue;
            if (keywords.isEmpty() || containsAny(place.title, keywords)) {
                titleMatches.add(place);
            } else if (containsAny(place.address, keywords)) {
                addressMatches.add(place);
            }
        }
        List<Place> ordered = new ArrayList<>(titleMatches);
        ordered.addAll(addressMatches);

        int pageSize = Math.max(1, query.pageSize);
        int pageNum = Math.max(1, query.pageNum);
        long from = (long) (pageNum - 1) * pageSize;
        for (long i = from; i < ordered.size() && i < from + pageSize; i++) {
            Place place = ordered.get((int) i);
            found.add(new PoiItem(new LatLonPoint(place.latitude, place.longitude),
                    place.title, place.address));
        }
        return found;
    }

    /** The non-empty "|"-separated parts, lower-cased. */
    private static List<String> split(String text) {
        List<String> parts = new ArrayList<>();
        if (text == null) return parts;
        for (String part : text.split("\\|")) {
            String trimmed = part.trim().toLowerCase(Locale.ROOT);
            if (!trimmed.isEmpty()) parts.add(trimmed);
        }
        return parts;
    }

    private static boolean containsAny(String text, List<String> parts) {
        if (text == null) return false;
        String lower = text.toLowerCase(Locale.ROOT);
        for (String part : parts) {
            if (lower.contains(part)) return true;
        }
        return false;
    }

    private static synchronized List<Place> loadPlaces() {
        if (places != null) return places;
        InputStream in = PoiSearch.class.getClassLoader().getResourceAsStream(DATA);
        if (in == null) throw new IllegalStateException(DATA + " is not on the class path");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            JSONArray array = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8))
                    .getJSONArray("pois");
            List<Place> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new Place(o.getString("title"), o.optString("address", ""),
                        o.optString("type", ""), o.getDouble("lat"), o.getDouble("lon")));
            }
            places = Collections.unmodifiableList(list);
            return places;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + DATA, e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // Nothing left to read.
            }
        }
    }

    private static final class Place {
        final String title;
        final String address;
        final String type;
        final double latitude;
        final double longitude;

        Place(String title, String address, String type, double latitude, double longitude) {
            this.title = title;
            this.address = address;
            this.type = type;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
