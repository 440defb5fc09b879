// Part of the stand-in for Baidu's search services (not served by any registry): the small place
// list that the stand-in GeoCoder and PoiSearch answer from (bd09ll coordinates), and the
// great-circle distance the searches use.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {

    private static final Object[][] PLACES = {
            {"昆明长水国际机场", "云南省昆明市官渡区长水村", "昆明市", 25.0947, 102.9285},
            {"昆明站", "云南省昆明市官渡区北京路", "昆明市", 25.0214, 102.7228},
            {"昆明南站", "云南省昆明市呈贡区吴家营街道", "昆明市", 24.8897, 102.8745},
            {"昆明北站", "云南省昆明市盘龙区北京路", "昆明市", 25.0645, 102.7212},
            {"东风广场", "云南省昆明市五华区东风西路", "昆明市", 25.0437, 102.7196},
            {"南屏步行街", "云南省昆明市五华区南屏街", "昆明市", 25.0408, 102.7165},
            {"顺城购物中心", "云南省昆明市五华区东风西路11号", "昆明市", 25.0404, 102.7102},
            {"金马碧鸡坊", "云南省昆明市五华区金碧路", "昆明市", 25.0374, 102.7126},
            {"正义坊", "云南省昆明市五华区正义路", "昆明市", 25.0418, 102.7138},
            {"翠湖公园", "云南省昆明市五华区翠湖南路67号", "昆明市", 25.0509, 102.7089},
            {"云南大学(东陆校区)", "云南省昆明市五华区翠湖北路2号", "昆明市", 25.0588, 102.7078},
            {"昆明西部汽车客运站", "云南省昆明市西山区马街", "昆明市", 25.0262, 102.6431},
            {"昆明东部汽车客运站", "云南省昆明市官渡区贵昆路", "昆明市", 25.0590, 102.7890},
            {"昆明南部汽车客运站", "云南省昆明市官渡区彩云北路", "昆明市", 24.9700, 102.7400},
            {"云南省博物馆", "云南省昆明市官渡区广福路6393号", "昆明市", 24.9905, 102.7508},
            {"官渡古镇", "云南省昆明市官渡区官渡古镇", "昆明市", 24.9600, 102.7530},
            {"海埂公园", "云南省昆明市西山区海埂路", "昆明市", 24.9648, 102.6678},
            {"西山森林公园", "云南省昆明市西山区西山风景区", "昆明市", 24.9632, 102.6368},
            {"昆明世博园", "云南省昆明市盘龙区世博路10号", "昆明市", 25.0725, 102.7612},
            {"金殿风景区", "云南省昆明市盘龙区金殿路", "昆明市", 25.0880, 102.7770},
            {"昆明理工大学(呈贡校区)", "云南省昆明市呈贡区景明南路727号", "昆明市", 24.8500, 102.8555},
            {"大理站", "云南省大理白族自治州大理市下关镇", "大理市", 25.5950, 100.2700},
            {"大理古城", "云南省大理白族自治州大理市复兴路", "大理市", 25.6990, 100.1680},
            {"大理机场", "云南省大理白族自治州大理市凤仪镇", "大理市", 25.6560, 100.3250},
            {"崇圣寺三塔", "云南省大理白族自治州大理市大理镇", "大理市", 25.7150, 100.1540},
            {"洱海公园", "云南省大理白族自治州大理市下关镇", "大理市", 25.6080, 100.2770},
            {"丽江站", "云南省丽江市古城区金山白族乡", "丽江市", 26.8290, 100.2670},
            {"丽江古城", "云南省丽江市古城区新华街", "丽江市", 26.8780, 100.2400},
            {"丽江三义国际机场", "云南省丽江市古城区七河镇", "丽江市", 26.6860, 100.2520},
            {"束河古镇", "云南省丽江市古城区束河路", "丽江市", 26.9250, 100.2150},
            {"玉龙雪山", "云南省丽江市玉龙纳西族自治县", "丽江市", 27.1020, 100.1880},
    };

    private Places() {
    }

    /** A fresh copy of every place, so callers may change what they get. */
    public static List<PoiInfo> all() {
        List<PoiInfo> list = new ArrayList<>();
        for (Object[] p : PLACES) {
            PoiInfo info = new PoiInfo();
            info.name = (String) p[0];
            info.address = (String) p[1];
            info.city = (String) p[2];
            info.location = new LatLng((Double) p[3], (Double) p[4]);
            list.add(info);
        }
        return list;
    }

    /** The places within the given distance of the point, nearest first. */
    public static List<PoiInfo> near(final LatLng point, double withinMetres) {
        List<PoiInfo> list = new ArrayList<>();
        for (PoiInfo info : all()) {
            // The limit is inclusive: a place exactly withinMetres away is kept.
            if (distance(point, info.location) <= withinMetres) {
                list.add(info);
            }
        }
        Collections.sort(list, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(distance(point, a.location), distance(point, b.location));
            }
        });
        return list;
    }

    /** "昆明" and "昆明市" name the same city. */
    public static boolean sameCity(String a, String b) {
        return a != null && b != null && a.replaceAll("市$", "").equals(b.replaceAll("市$", ""));
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // This is the haversine formula on a sphere of radius 6371000 m; Math.min(1, ...) keeps
        // rounding error from pushing the argument of asin above 1.
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
