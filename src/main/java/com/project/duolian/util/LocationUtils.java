/*
 * Resolves the device's city name from the network location provider and stores it in the static
 * cityName, which GetName returns. The constructor calls getCNBylocation, which reads the last
 * known fix and registers locationListener. Each fix then goes through showLocation, which
 * reverse-geocodes it, sets cityName and removes the listener. Because cityName is static, every
 * instance shares the latest result, and it stays null until some fix is resolved.
 */
package com.project.duolian.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.project.duolian.BaseApplication;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtils {
    private LocationManager locationManager;
    private Context mContext;
    private String TAG = "获取城市名称 ： ";
    public static String cityName;
    private String locationProvider;

    /**
     * Field initializers, including locationListener, run before this body, so the listener exists
     * when it is registered. mContext is assigned only afterwards, so the lookup uses the
     * parameter.
     */
    LocationUtils(Context mContext) {
        getCNBylocation(mContext);
        this.mContext = mContext;
    }

    @SuppressLint("NewApi")
    public void getCNBylocation(Context mContext) {
        // 获取到LocationManager对象
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are listed, and of these only the network provider is used below.
        List<String> providers = locationManager.getProviders(true);

        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // 如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
            Log.d(TAG, "如果是Network: ");
            if (PackageManager.PERMISSION_GRANTED == BaseApplication.getInstance().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    || PackageManager.PERMISSION_GRANTED == BaseApplication.getInstance().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // The last known fix can fill cityName at once. Updates then arrive no more than
                // every 3000 ms or every 1 m moved, until one of them is resolved to an address.
                Location location = locationManager.getLastKnownLocation(locationProvider);
                if (location != null) {
                    // If this resolves an address, updates are still requested on the next line,
                    // and they stay registered until a later fix is resolved.
                    showLocation(location);
                }
                // 监视地理位置变化
                locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
            }
        } else {
            // This message string, not a city, becomes what GetName returns.
            cityName = "没有可用的位置提供器，请打开网络连接";
            Toast.makeText(mContext, "没有可用的位置提供器", Toast.LENGTH_SHORT).show();
        }
    }

    private void showLocation(Location location) {
        Geocoder gc = new Geocoder(BaseApplication.getInstance(), Locale.getDefault());
        List<Address> locationList = null;
        try {
            // At most one result is asked for; an IOException leaves the list null, and the method
            // returns without changing cityName.
            locationList = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 地址解析失败或无结果
        if (locationList == null || locationList.isEmpty()) {
            return;
        }
        Address address = locationList.get(0);// 只有一个的;
        String countryName = address.getCountryName(); // 国家
        Log.d(TAG, "countryName = " + countryName);
        // Address lines are indexed from 0; the loop logs each one until getAddressLine returns
        // null.
        for (int i = 0; ; i++) {
            String line = address.getAddressLine(i);
            if (line != null) {
                Log.i(TAG, "addressLine = " + line);
            } else {
                break;
            }
        }
        String locality = address.getLocality(); // 城市
        Log.d(TAG, "locality = " + locality);
        // getLocality can return null, and cityName then becomes null even though a fix was found.
        cityName = locality;
        locationManager.removeUpdates(locationListener);
    }

    LocationListener locationListener = new LocationListener() {
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(TAG, "onStatusChanged: ");

        }

        public void onProviderEnabled(String provider) {
            Log.d(TAG, "onProviderEnabled: ");
        }

        public void onProviderDisabled(String provider) {
            Log.d(TAG, "onProviderDisabled: ");
        }

        public void onLocationChanged(Location location) {
            Log.d(TAG, "onLocationChanged: ");
            showLocation(location);
        }
    };


    public String GetName() {
        Log.e(TAG, "GetName: " + cityName);
        return cityName;
    }
}
