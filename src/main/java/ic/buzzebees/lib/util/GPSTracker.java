/*
 * Tracks the device location for callers that read latitude and longitude after construction. The
 * constructor registers this object for updates on enabled providers, GPS first, and seeds the
 * fields from a stored last known location. onLocationChanged overwrites the fields with each
 * later update. canGetLocation turns true only once some location has arrived, so callers should
 * check it before trusting the 0.0 defaults. stopUsingGPS unregisters the listener and must be
 * called when done.
 */
package ic.buzzebees.lib.util;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

/**
 * Reads the last known location of the GPS or network provider and keeps listening to it
 * until stopUsingGPS().
 */
public class GPSTracker implements LocationListener
{
    private final Context mContext;
    private LocationManager locationManager;
    private boolean canGetLocation = false;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context)
    {
        this.mContext = context;
        getLocation();
    }

    private void getLocation()
    {
        try
        {
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // The first provider that already holds a last known location ends the loop, so the
            // network provider is not even registered when GPS has one.
            for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER })
            {
                if (!locationManager.isProviderEnabled(provider)) continue;
                // Asks for updates at most every 60 s or after 10 m of movement. Registering
                // before reading the last location lets a provider that has none still feed
                // onLocationChanged later.
                locationManager.requestLocationUpdates(provider, 60000, 10, this);
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null)
                {
                    canGetLocation = true;
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    return;
                }
            }
        }
        catch (SecurityException ex)
        {
            // Without location permission the request throws here, and canGetLocation stays false.
            LogUtil.LogE("GPSTracker", "getLocation " + ex.getMessage());
        }
    }

    public void stopUsingGPS()
    {
        // removeUpdates drops this listener from every provider it was registered on.
        if (locationManager != null) locationManager.removeUpdates(this);
    }

    public boolean canGetLocation() { return canGetLocation; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    /**
     * Takes the user to the location settings. The callers hand in an application context, so
     * this shows a toast rather than a dialog.
     */
    public void showSettingsAlert()
    {
        Toast.makeText(mContext, "Please turn on location services.", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The context is not an activity, so starting an activity from it needs NEW_TASK or the
        // start throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Also turns canGetLocation on for a tracker whose providers had no stored location at
        // construction.
        canGetLocation = true;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) { }

    @Override
    public void onProviderEnabled(String provider) { }

    @Override
    public void onProviderDisabled(String provider) { }
}
