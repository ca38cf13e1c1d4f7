// Stand-in data for the AMap services and location SDKs (no AMap server here): a small table of
// public places (title, address, city, latitude, longitude) that the POI search stand-in searches
// and the location stand-in uses to name the address and city of a fix.
package com.amap.api.services.core;

import java.util.ArrayList;

public final class PlaceTable {
    private static final String[][] PLACES = {
            {"朝阳区体育中心", "朝阳区体育场路1号", "北京市", "39.9210", "116.4860"},
            {"海淀区体育公园", "海淀区公园路8号", "北京市", "39.9590", "116.2980"},
            {"东城区全民健身中心", "东城区健身路6号", "北京市", "39.8820", "116.4060"},
            {"徐汇区体育馆", "徐汇区体育馆路2号", "上海市", "31.1830", "121.4370"},
            {"浦东新区体育公园", "浦东新区世纪大道100号", "上海市", "31.2210", "121.5440"},
            {"杨浦区网球中心", "杨浦区运动路18号", "上海市", "31.3000", "121.5200"},
            {"西湖区体育中心", "西湖区文体路1号", "杭州市", "30.2740", "120.1250"},
            {"西湖区游泳馆", "西湖区文体路9号", "杭州市", "30.2770", "120.1300"},
            {"拱墅区运河体育公园", "拱墅区运河路20号", "杭州市", "30.3200", "120.1420"},
            {"滨江区体育馆", "滨江区江南大道50号", "杭州市", "30.2080", "120.2110"},
            {"鄞州区体育中心", "鄞州区体育路3号", "宁波市", "29.8180", "121.5470"},
            {"海曙区全民健身广场", "海曙区健身路12号", "宁波市", "29.8730", "121.5500"},
            {"天河区体育中心", "天河区体育西路5号", "广州市", "23.1380", "113.3250"},
            {"越秀区体育公园", "越秀区公园路7号", "广州市", "23.1300", "113.2680"},
            {"福田区体育公园", "福田区体育路10号", "深圳市", "22.5410", "114.0550"},
            {"南山区文体中心", "南山区文体路15号", "深圳市", "22.5330", "113.9300"},
    };

    private PlaceTable() {
    }

    /** Places whose title or address holds the keyword (empty: all), in the city if one is given. */
    public static ArrayList<PoiItem> search(String keyword, String city) {
        String key = keyword == null ? "" : keyword.trim();
        String c = trimCity(city);
        ArrayList<PoiItem> found = new ArrayList<>();
        for (String[] p : PLACES) {
            if (!c.isEmpty() && !c.equals(trimCity(p[2]))) continue;
            if (key.isEmpty() || p[0].contains(key) || p[1].contains(key)) found.add(item(p));
        }
        return found;
    }

    /** The nearest place within maxMeters of the point, or null. */
    public static PoiItem nearest(double lat, double lng, double maxMeters) {
        PoiItem best = null;
        double bestDist = maxMeters;
        for (String[] p : PLACES) {
            double d = distance(lat, lng, Double.parseDouble(p[3]), Double.parseDouble(p[4]));
            if (d <= bestDist) {
                bestDist = d;
                best = item(p);
            }
        }
        return best;
    }

    private static PoiItem item(String[] p) {
        return new PoiItem(p[0], p[1], p[2], new LatLonPoint(Double.parseDouble(p[3]), Double.parseDouble(p[4])));
    }

    private static String trimCity(String city) {
        String c = city == null ? "" : city.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    // Great-circle distance in metres.
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
