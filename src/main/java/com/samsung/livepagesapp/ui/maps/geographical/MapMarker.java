/*
 * Builds a map marker from a Location. It stores the position, builds MarkerOptions with a bitmap
 * icon drawn by writeTextOnDrawable, and keeps a list of child markers plus the Marker that
 * setMarker stores once the marker is on the map. The first constructor makes a numbered route
 * stop with a pin and the stop number drawn on it. The second chooses the pin style and text
 * through flags and draws "0" when routes is true. Most getters read straight from the Location.
 */
package com.samsung.livepagesapp.ui.maps.geographical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Location;
import com.samsung.livepagesapp.ui.maps.common.IMapMarker;
import com.samsung.livepagesapp.util.UIHelper;

import java.util.ArrayList;

public class MapMarker implements IMapMarker {

    private final LatLng mPosition;
    /**
     * Null until setMarker is called with the marker added from getMarkerOpt.
     */
    private Marker marker;
    private Location location;
    /**
     * -1 when the marker is not tied to a person; only the first constructor sets a person.
     */
    private int personId = -1;
    private int quoteId = -1;
    private boolean showPin = false;

    private ArrayList<MapMarker> childs;
    private Context context = null;
    private MarkerOptions _options;
    /**
     * Set only by the first constructor; the second leaves -1.
     */
    private int routeIndex = -1;

    public MapMarker(Context _context, Location _location, int _personId, int number) {
        context = _context;
        location = _location;
        personId = _personId;

        mPosition = new LatLng(location.getLat(), location.getLon());
        childs = new ArrayList<MapMarker>();
        showPin = true;

        routeIndex = number;

        // Anchor 0.65,1 places the point at 65% of the icon's width on its bottom edge on the
        // coordinate.
        _options = new MarkerOptions()
                .icon(BitmapDescriptorFactory
                .fromBitmap(
                        writeTextOnDrawable(showPin,location.isReal(),String.valueOf(number),true)))
                .anchor(0.65f, 1f)
                .position(mPosition).title(location.getName());
    }

    public MapMarker(Context _context, Location _location, boolean routes, boolean _showPin) {
        context = _context;
        location = _location;
        personId = -1;

        mPosition = new LatLng(location.getLat(), location.getLon());
        childs = new ArrayList<MapMarker>();
        showPin = _showPin;


        // In this form drawText is the routes flag and the label is always "0".
        _options = new MarkerOptions()
                .icon(BitmapDescriptorFactory
                        .fromBitmap(
                                writeTextOnDrawable(showPin,location.isReal(),String.valueOf(0), routes)))
                .anchor(0.65f, 1f)
                .position(mPosition).title(location.getName());

    }
     /**
      * Chooses a base bitmap: pin or pin_blue by isReal when showPin is set, otherwise
      * pin_small_route or pin_small by drawText. It copies the bitmap as mutable ARGB_8888 because
      * a Canvas cannot draw on the immutable decoded resource. When drawText is set, it then draws
      * a white disc with a grey ring and the centred label.
      */
     public Bitmap writeTextOnDrawable(boolean showPin, boolean isReal,String text,boolean drawText) {

         Bitmap bm;

         if(showPin){
            if(isReal){
                bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.pin)
                        .copy(Bitmap.Config.ARGB_8888, true);
             }else{
                bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.pin_blue)
                        .copy(Bitmap.Config.ARGB_8888, true);

            }
         }else{

             if(drawText){
                 bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.pin_small_route)
                         .copy(Bitmap.Config.ARGB_8888, true);
             }
             else{
                 bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.pin_small)
                         .copy(Bitmap.Config.ARGB_8888, true);
             }

         }

         if(drawText){

             Paint paint = new Paint();
             paint.setStyle(Paint.Style.FILL);
             paint.setColor(Color.WHITE);

             Paint strokePaint = new Paint();
             strokePaint.setAntiAlias(true);
             strokePaint.setFilterBitmap(true);
             strokePaint.setColor(Color.parseColor("#cdcdcd"));
             strokePaint.setStyle(Paint.Style.STROKE);
             strokePaint.setStrokeWidth(2);

             Canvas canvas = new Canvas(bm);

            // Offsets are in scaled-density units. For example, a 60x80 bitmap at density 2 gives
            // x = 30+14 = 44, y = 40-6 = 34 and radius 16.
            int x = (int) (canvas.getWidth()/2 + 7 * (UIHelper.getScaledDensity(context)));
            int y = (int) (canvas.getHeight()/2 - 3 * (UIHelper.getScaledDensity(context)));
             int radius = (int) (8*UIHelper.getScaledDensity(context));

             if(showPin){
                 // With the large pin, y is recomputed from the default paint's ascent and descent
                 // plus 8 scaled units, which lowers the disc.
                 y =(int)(canvas.getHeight()/2 + (paint.descent() + paint.ascent()) / 2 + 8*UIHelper.getScaledDensity(context));
             }



             // Tablets scale the centre and radius. For example, x 44 becomes 48, y 34 becomes 40
             // and radius 16 becomes 22.
             if(UIHelper.isTablet(context)){
                 x= (int) (1.1*x);
                 y=(int) (1.2*y);
                 radius = (int) (1.4*radius);
             }
             
             canvas.drawCircle(x,y, radius, paint); // round
             // The ring radius is reduced by half the stroke width, so the 2 px stroke sits on the
             // disc's edge instead of spilling past it.
             canvas.drawCircle(x, y, radius-(strokePaint.getStrokeWidth()/2)+0.1f, strokePaint);
             //Draw text
             Paint textPaint = new Paint();
             textPaint.setStyle(Paint.Style.FILL);
             textPaint.setColor(Color.BLACK);
             textPaint.setTextAlign(Paint.Align.CENTER);

             int sp = 10;
             if(UIHelper.isTablet(context)){
                 sp = 13;
             }

             textPaint.setTextSize(UIHelper.convertToPixels(context, sp));

             Rect bounds = new Rect();
             textPaint.getTextBounds(text, 0, text.length(), bounds);
             
             int xPos = x;
             // Align.CENTER centres the label on x, and the baseline sits 4 scaled units below the
             // disc centre.
             int yPos = (int) (y + 4*(UIHelper.getScaledDensity(context))) ;

             canvas.drawText(text, xPos, yPos, textPaint);
         }
         return bm;
    }

    @Override
    public String getTitle() {
        return location.getName();
    }

    public void addChild(MapMarker child) {
        childs.add(child);
    }

    public boolean hasChild() {
        // True once addChild has been called at least once; the list is never cleared here.
        return (childs.size() > 0);
    }

    public int getParentId() {
        return location.getParent();
    }


    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public int getId() {
        return location.getId();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public ArrayList<MapMarker> getChilds() {
        return childs;
    }


    public MarkerOptions getMarkerOpt() {
        return _options;
    }

    @Override
    public String getDescription() {
        return location.getDescription();
    }

    public boolean isShowZoom1() {
        return location.isShowZoom1();
    }

    public boolean isShowZoom2() {
        return location.isShowZoom2();
    }

    /**
     * Reports the showPin flag chosen at construction.
     */
    public boolean isShowInfoView() {
        return showPin;
    }

    @Override
    public int getLocation() {
        return location.getId();
    }

    @Override
    public int getPersonId() {
        return personId;
    }

    public int getRouteIndex() {
        return routeIndex;
    }

    public int getQuoteId() {
        return quoteId;
    }

    public ArrayList<String> getExcursions(){
        return location.getExcursions();
    }
}
