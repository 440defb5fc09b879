// Stand-in for Baidu's LocationClient (com.baidu.location, not served by any registry): there is no
// positioning device here, so the fix comes from a setting. System properties tutu.location.lat,
// tutu.location.lng (bd09ll degrees), tutu.location.city and tutu.location.addr give it, by default a
// place in Kunming; tutu.location.fail=true gives failed fixes instead, as with location permission
// denied. start() delivers a fix on the main looper and, when the scan span is 1000 ms or
// more, again every scan span until stop(). City and address are filled only when the option asks
// for the address, as with the real SDK.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation fix = currentFix();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(fix);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation currentFix() {
        BDLocation fix = new BDLocation();
        if (Boolean.getBoolean("tutu.location.fail")) {
            fix.setLocType(BDLocation.TypeCriteriaException);
            fix.setLatitude(Double.MIN_VALUE);
            fix.setLongitude(Double.MIN_VALUE);
            return fix;
        }
        fix.setLocType(BDLocation.TypeNetWorkLocation);
        fix.setLatitude(Double.parseDouble(System.getProperty("tutu.location.lat", "25.0389")));
        fix.setLongitude(Double.parseDouble(System.getProperty("tutu.location.lng", "102.7183")));
        fix.setRadius(30f);
        if (option.isNeedAddress) {
            fix.setAddr(new Address(System.getProperty("tutu.location.city", "昆明市"),
                    System.getProperty("tutu.location.addr", "云南省昆明市五华区东风西路")));
        }
        return fix;
    }
}
