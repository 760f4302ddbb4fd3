/*
 * Wraps the platform location service as a lazily created singleton that tracks one current fix
 * and broadcasts changes. The constructor seeds myLocation on its own background thread with the
 * newest last-known fix from any provider, and starts a second thread for provider listeners.
 * Callers record interest through requestProvider, removeProvidersRequest or
 * clearProvidersRequests, which store a tag-to-provider entry in requestList and call
 * checkProvidersConnections. That method removes unrequested listeners at once and posts listener
 * registration to the listener thread, depending on the gps_requested and network_requested flags.
 * Listener callbacks update myLocation and notify Observers added through requestLocationUpdates.
 */
package com.samsung.livepagesapp.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

public class LocationManager {

    public enum LocRealisticLevel {NoLocation,MyLocation,GeocodedLocation} ;

    /**
     * Together with REFRESH_DISTANCE, sets the minimum of 120000 ms and 100 m between updates
     * passed to requestLocationUpdates.
     */
    private static final long REFRESH_INTERVAL = 2 * 60 * 1000; // 2 min in ms
	private static final long REFRESH_DISTANCE = 100;			// 100 m

	/**
	 * Values passed as the provider argument of requestProvider and stored per tag in requestList.
	 */
	public static int PROVIDER_NEWORK 	= 0x002;
	public static int PROVIDER_GPS		= 0x004;

	private static LocationManager instance = null;
	
	private android.location.LocationManager locationManager;
	private Location myLocation = null;
	private Hashtable<Object, Integer> requestList = new Hashtable<Object,Integer>();
	private boolean gps_requested = false;
	private boolean network_requested = false;
	private BSSLocationListener network = null;
	private BSSLocationListener gps = null;

	private HandlerThread cThread;

	private final MyObservable changeLocationNotifier = new MyObservable();
	
	public LocationManager(Context context)
	{
		locationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		final HandlerThread thread = new HandlerThread("Last Location Thread");
		thread.start();
		Handler handler = new Handler(thread.getLooper());

		handler.post(new Runnable() {
			@Override
			public void run() {
				getMyLastKnowLocation();
			}
		});

		this.cThread = new HandlerThread("Listener Location Thread");
        this.cThread.start();
	}

	/**
	 * Resets both request flags to false; checkProvidersConnections reads them immediately
	 * afterwards, both when removing and when registering listeners.
	 */
	private void recalculateProvidersRequests()
	{
		gps_requested = false;
		network_requested = false;
	}
	
    public void checkProvidersConnections()
    {
		recalculateProvidersRequests();

		// Removal runs synchronously on the caller's thread, while registration below is posted to
		// cThread.
		if (network != null && !network_requested)
		{
			locationManager.removeUpdates(network);
			network = null;
		}
		if (gps != null && !gps_requested)
		{
			locationManager.removeUpdates(gps);
			gps = null;
		}

		Handler handler = new Handler(this.cThread.getLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				boolean gpsValue = false;
				boolean networkValue = false;
				// A provider whose enabled check throws is treated as disabled.
				try {
					gpsValue = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
				} catch (Exception e) {
					//Ignore
				}
				try {
					networkValue = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
				} catch (Exception e) {
					//Ignore
				}
				if (network == null && networkValue && network_requested)
				{
					network = new BSSLocationListener();
					locationManager.requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER,
							REFRESH_INTERVAL, REFRESH_DISTANCE , network);
				}
				if (gps == null && gpsValue && gps_requested)
				{
					gps = new BSSLocationListener();
					locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER,
							REFRESH_INTERVAL, REFRESH_DISTANCE, gps);
				}

			}
		});
    }
	
	/**
	 * Not synchronized; the first caller's context is used to obtain the system service.
	 */
	public static LocationManager getInstance(Context context)
	{
		if (instance == null) {
			instance = new LocationManager(context);
		}
		return instance;
	}
	
	public LocRealisticLevel getAvailableLocRealisticLevel()
	{
		if (myLocation != null) return LocRealisticLevel.MyLocation;
		return LocRealisticLevel.NoLocation;
	}

	public Location getLocation() {
		return getLocation(getAvailableLocRealisticLevel());
	}
	
	/**
	 * Only MyLocation returns the field; NoLocation and GeocodedLocation both return null.
	 */
	public Location getLocation(LocRealisticLevel realisticLevel)
	{
		switch (realisticLevel) {
		case MyLocation:
			return myLocation !=	null? myLocation : null;
		default:
			return null;
		}
	}
	
	public void getMyLastKnowLocation()
	{
		Location currentBestLocation = null;
		// Starting at -1 lets the first fix with a non-negative time win; on equal times, the
		// earlier provider in the list is kept.
		long currentBestTime = -1;
		long time;
		
		for (String provider : locationManager.getAllProviders()) 
		{ 
			Location location = null;
			
			try 
			{
				location = locationManager.getLastKnownLocation(provider);
				if (location != null)
				{
					time = location.getTime();
					// keep the most recent last known location
					if (time > currentBestTime)
					{
						currentBestLocation = location;
						currentBestTime = time;
					}
				}

			} catch (SecurityException e) {
				// A provider that denies access is skipped, and the loop moves on to the rest.
				e.printStackTrace();
			}
			
		}
		
		if (currentBestLocation != null)
		{
			// Copying into the existing object keeps references that observers already hold up to
			// date.
			if (this.myLocation != null)
				this.myLocation.set(currentBestLocation);
			else
				this.myLocation = new Location(currentBestLocation);
		}

		Log.e("debug", "getMyLastKnowLocation = " + this.myLocation);
	}
	
	/**
	 * A null tag is not stored but still triggers a recheck; reusing a tag replaces its earlier
	 * provider value.
	 */
	public void requestProvider(Object tag, int provider)
	{
		if (tag != null)
			requestList.put(tag, provider);

		checkProvidersConnections();
	}
	
	/**
	 * The tag must be non-null, because Hashtable throws NullPointerException for a null key.
	 */
	public void removeProvidersRequest(Object tag)
	{
		requestList.remove(tag);
		checkProvidersConnections();
	}
	
	public void clearProvidersRequests()
	{
		requestList.clear();
		checkProvidersConnections();
	}
	
	public void removeUpdates(Observer observer)
	{
		changeLocationNotifier.deleteObserver(observer);
	}
	
	public void requestLocationUpdates(Observer observer)
	{
		changeLocationNotifier.addObserver(observer);
	}
	
	/**
	 * Quitting the looper stops the listener thread, so later checkProvidersConnections posts are
	 * not delivered.
	 */
	public void unRegisterLocationUpdates()
	{
		clearProvidersRequests();
		
		Looper looper = cThread.getLooper();
		if (looper != null)
			looper.quit();
	}

	/**
	 * Returns true if either the GPS or the network provider is enabled; an exception from either
	 * check counts as disabled.
	 */
	public static boolean isGpsEnable(Context context)
	{
		android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = false;
		boolean networkEnabled = false;

		try {
			gpsEnabled = lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		} catch(Exception ex) {}

		try {
			networkEnabled = lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
		} catch(Exception ex) {}

		return gpsEnabled || networkEnabled;
	}

	/**
	 * Clearing the singleton makes the next getInstance build a new manager with new threads.
	 */
	public void destroy()
    {
		clearProvidersRequests();
        unRegisterLocationUpdates();
        instance = null;
    }
	
	private class BSSLocationListener implements LocationListener
	{
		@Override
		public void onLocationChanged(Location location)
		{
			if (location != null)
			{
				// Either branch leaves myLocation holding the new fix. The first copies it into
				// the existing object, which is taken when the old fix has no accuracy, is no more
				// accurate, or lies at least the new accuracy radius away. For example, old 50 m
				// against new 20 m copies in place; old 10 m against new 30 m, 5 m apart,
				// allocates a fresh copy.
				if(myLocation != null && (!myLocation.hasAccuracy() || myLocation.getAccuracy() >= location.getAccuracy() || myLocation.distanceTo(location) >= location.getAccuracy()))
					myLocation.set(location);
				else
					myLocation = new Location(location);

				// Observers receive the myLocation object itself as the argument, not a snapshot.
				LocationManager.this.changeLocationNotifier.notifyAboutChanges(myLocation);
			}
		}
		@Override
		public void onProviderDisabled(String provider) {}
		@Override
		public void onProviderEnabled(String provider) {}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
    }

	/**
	 * setChanged is required because Observable.notifyObservers does nothing unless the changed
	 * flag is set, and it clears the flag afterwards.
	 */
	private class MyObservable extends Observable
	{
		public void notifyAboutChanges(Location location)
		{
			setChanged();
			notifyObservers(location);
		}
	}

	/**
	 * Returns -1 if either point is null; otherwise the distance in metres, rounded (152.6 becomes
	 * 153).
	 */
	public static int getDistance(Location geopt1, Location geopt2)
	{
		if (geopt1 == null || geopt2 == null)
			return -1;

		return Math.round(geopt1.distanceTo(geopt2));
	}

	/**
	 * Reads the singleton instance directly; returns -1 when either location is missing.
	 */
	public static float getDistanceToMe(Location location)
	{
		Location myLocation = instance.getLocation();
		if(location != null && myLocation != null)
			return myLocation.distanceTo(location);
		else
			return -1;
	}

	/**
	 * Returns the rounded bearing in degrees; a null input gives 0, the same value as a due-north
	 * bearing.
	 */
	public static int getDirection(Location geopt1, Location geopt2) {
		if (geopt1 == null || geopt2 == null)
			return 0;

		return Math.round(geopt1.bearingTo(geopt2));
	}
}
