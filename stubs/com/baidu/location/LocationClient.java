// Stand-in for the Baidu location SDK (com.baidu.location, vendor SDK with native code). Instead
// of the Baidu service it takes the device's last known fix from android.location.LocationManager
// (GPS first, then network), fills the address from android.location.Geocoder when asked, and
// answers the registered listeners on the main thread: GPS -> TypeGpsLocation, network ->
// TypeNetWorkLocation, no fix or no permission -> TypeCriteriaException. Coordinates are passed
// on as the device reports them (no datum conversion). A scan span of 0 gives one fix per start().
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.post(this::report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void report() {
        if (!started) {
            return;
        }
        BDLocation result = locate();
        for (BDLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(result);
        }
        if (started && option.scanSpan >= 1000) {
            handler.postDelayed(this::report, option.scanSpan);
        }
    }

    private BDLocation locate() {
        BDLocation bd = new BDLocation();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        int type = BDLocation.TypeCriteriaException;
        try {
            if (lm != null) {
                fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                type = BDLocation.TypeGpsLocation;
                if (fix == null) {
                    fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    type = BDLocation.TypeNetWorkLocation;
                }
            }
        } catch (SecurityException e) {
            fix = null;
        }
        if (fix == null) {
            bd.setLocType(BDLocation.TypeCriteriaException);
            return bd;
        }
        bd.setLocType(type);
        bd.setLatitude(fix.getLatitude());
        bd.setLongitude(fix.getLongitude());
        bd.setSpeed(fix.getSpeed() * 3.6f);
        bd.setRadius(fix.getAccuracy());
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<android.location.Address> found =
                        new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    android.location.Address a = found.get(0);
                    StringBuilder line = new StringBuilder();
                    for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                        line.append(a.getAddressLine(i));
                    }
                    bd.setAddr(new Address(line.toString(), nz(a.getCountryName()), nz(a.getCountryCode()),
                            nz(a.getAdminArea()), nz(a.getLocality()), "", nz(a.getSubLocality()),
                            nz(a.getThoroughfare()), nz(a.getSubThoroughfare()), nz(a.getPostalCode())));
                }
            } catch (Exception ignored) {
                // the fix is still reported, without address
            }
        }
        return bd;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
