/*
 * Response body listing route items. The list starts empty, so getRoutes returns an empty list
 * rather than null unless setRoutes is given null.
 */
package com.samsung.livepagesapp.api.Entity;

import java.util.ArrayList;

public class RouteResponse extends ResultBase {


    private ArrayList<RouteItemEntity> routes = new ArrayList<>();

    public RouteResponse() {
    }

    public ArrayList<RouteItemEntity> getRoutes() {
        return routes;
    }

    public void setRoutes(ArrayList<RouteItemEntity> routes) {
        this.routes = routes;
    }
}
