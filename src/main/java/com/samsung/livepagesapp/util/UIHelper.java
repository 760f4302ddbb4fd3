/*
 * Gives fluent, null-tolerant access to child views of a root View or an Activity. A helper is
 * made with one of the two with factories, and every lookup goes through view(int), which searches
 * the View if one was given and otherwise the Activity. The visibility and click helpers do
 * nothing for an id that is not found. Static helpers cover view screen positions, dp conversion,
 * display metrics with fixed fallbacks, screen-size checks, network state, package presence and
 * URL encoding.
 */
package com.samsung.livepagesapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class UIHelper {

    private static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    /**
     * Exactly one of view and activity is set, by the matching private constructor.
     */
    private View view;
    private Activity activity;

    public static UIHelper with( View view ) {
        return new UIHelper( view );
    }

    public static UIHelper with( Activity activity ) {
        return new UIHelper( activity );
    }

    private UIHelper( Activity activity ) {
        view = null;
        this.activity = activity;
    }

    private UIHelper( View view ) {
        activity = null;
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view( int id ) {
        if (view != null) {
            return (T) view.findViewById( id );
        } else if (activity != null) {
            return (T) activity.findViewById( id );
        } else {
            return null;
        }
    }

    public void show( int id ) {
        View view = view( id );
        if (view != null) {
            view.setVisibility( View.VISIBLE );
        }
    }

    public void hide( int id ) {
        View view = view( id );
        if (view != null) {
            view.setVisibility( View.GONE );
        }
    }

    public void hideSoft( int id ) {
        View view = view( id );
        if (view != null) {
            // INVISIBLE keeps the view's space in the layout, unlike GONE in hide.
            view.setVisibility( View.INVISIBLE );
        }
    }

    public <T> T view( Class<T> type, int id ) {
        // Class.cast checks the type here and throws ClassCastException on a mismatch; a missing
        // view stays null.
        return type.cast( view( id ) );
    }

    public TextView textView( int id ) {
        return view( TextView.class, id );
    }

    public ImageView imageView( int id ) {
        return view( ImageView.class, id );
    }

    /**
     * Returns the view with the listener set, or null when the id is not found.
     */
    public <T extends View> T click( Class<T> type, int id, View.OnClickListener listener ) {
        T view = view( type, id );
        if (view != null) {
            view.setOnClickListener( listener );
        }

        return view;
    }

    public static PointF findViewCenterScreenPos( View view ) {
        PointF center = new PointF( 0, 0 );
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen( location );
            // The screen location is the top-left corner, so adding half the measured size gives
            // the centre: a view at (100, 200) sized 50 by 40 gives (125, 220). Before the view is
            // measured, both sizes are 0, which leaves the corner.
            center.set( location[0] + view.getMeasuredWidth() / 2f, location[1]
                    + view.getMeasuredHeight() / 2f );
        }

        return center;
    }

    public static RectF findViewBoundScreenPos( View v ) {
        RectF result = new RectF( 0, 0, 0, 0 );
        if (v != null) {
            PointF center = findViewCenterScreenPos( v );
            // Rebuilds the bounds from the centre, which equals the on-screen top-left plus the
            // measured size. A null view gives an all-zero rectangle.
            result.set(
                    center.x - v.getMeasuredWidth() / 2f,
                    center.y - v.getMeasuredHeight() / 2f,
                    center.x + v.getMeasuredWidth() / 2f,
                    center.y + v.getMeasuredHeight() / 2f );
        }
        return result;
    }

    public static String encodeUrl( String s ) {
        // Characters in ALLOWED_URI_CHARS stay unescaped along with letters and digits. Since '%'
        // is among them, existing escapes such as "%20" pass through unchanged, while a space
        // becomes "%20".
        return Uri.encode( s, ALLOWED_URI_CHARS );
    }

    // is any network connected or connecting
    public static boolean isConnectedEthernet( Context context ) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Rounds dp times density to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5. A
     * null context returns the dp value unchanged.
     */
    public static int convertToPixels( Context appContext, int nDP ) {
        if (appContext == null) {
            return nDP;
        }

        final float conversionScale = appContext.getResources().getDisplayMetrics().density;

        return ( int ) ( ( nDP * conversionScale ) + 0.5f );
    }

    /**
     * Falls back to 1 if the window service or display cannot be read.
     */
    public static float getScaledDensity( Context context ) {
        float scaledDensity = 1;
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context
                    .getSystemService( Context.WINDOW_SERVICE );
            windowManager.getDefaultDisplay().getMetrics( metrics );

            scaledDensity = metrics.scaledDensity;
        } catch ( Exception e ) {

        }
        return scaledDensity;
    }

    /**
     * Returns the default display's width in pixels, or 320 if it cannot be read; getDisplayHeight
     * does the same with a 480 fallback.
     */
    public static float getDisplayWidth( Context context ) {
        int displayWidth = 320;
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context
                    .getSystemService( Context.WINDOW_SERVICE );
            windowManager.getDefaultDisplay().getMetrics( metrics );

            displayWidth = metrics.widthPixels;
        } catch ( Exception e ) {

        }
        return displayWidth;
    }

    public static float getDisplayHeight( Context context ) {
        int displayHeight = 480;
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context
                    .getSystemService( Context.WINDOW_SERVICE );
            windowManager.getDefaultDisplay().getMetrics( metrics );

            displayHeight = metrics.heightPixels;
        } catch ( Exception e ) {

        }
        return displayHeight;
    }

    public static boolean isTablet( Context context ) {
        if (context == null) return false;
        // Screen-size values are ordered, so comparing the masked bits with LARGE accepts large
        // and extra-large screens. is7InchTablet gives the same answer through
        // isLayoutSizeAtLeast.
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean is7InchTablet( Context context ) {
        if (context == null) return false;
        return (context.getResources().getConfiguration().isLayoutSizeAtLeast( Configuration.SCREENLAYOUT_SIZE_LARGE ));
    }

    public static boolean is10InchTablet( Context context ) {
        if (context == null) return false;
        // True only for extra-large layouts.
        return (context.getResources().getConfiguration().isLayoutSizeAtLeast( Configuration.SCREENLAYOUT_SIZE_XLARGE ));
    }

    /**
     * Ignores how the app was installed and returns a fixed constant.
     */
    public static AppSource getAppSource() {

        return AppSource.GOOGLE_PLAY;
    }

    public enum AppSource {
        GOOGLE_PLAY, GALAXY_APPS, UNKNOWN
    }

    public static boolean isAppInstalled( Context context, String packageName ) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            // Only a NameNotFoundException means the package is absent; the activity flag only
            // selects what the lookup loads.
            pm.getPackageInfo( packageName, PackageManager.GET_ACTIVITIES );
            app_installed = true;
        } catch ( PackageManager.NameNotFoundException e ) {
            app_installed = false;
        }
        return app_installed;
    }

}
