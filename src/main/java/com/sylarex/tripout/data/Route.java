/*
 * Mutable holder for one route: its ordered list of map points plus an id, a sequence number, a
 * group number and the id of the map it belongs to. When DataBaseHelper.addRoute saves it, each
 * point becomes its own row. Those rows share the group number and map id and are numbered by list
 * position, not by sequenceNum.
 */
package com.sylarex.tripout.data;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Defines the routes on the map.
 */

public class Route {
        private int id;
        /**
         * List order is the drawing order; on saving, the points are numbered 1, 2, 3 and so on in
         * this order.
         */
        private List<LatLng> points;
        private int sequenceNum;
        private int groupNum;
        private int mapId;

        public int getId() {
            return id;
        }
        public List<LatLng> getPoints() {
            return points;
        }
        public int getSequenceNum() {
            return sequenceNum;
        }
        public int getGroupNum() {
            return groupNum;
        }
        public int getMapId() {
            return mapId;
        }

        public void setId(int id) { this.id = id; }
        public void setPoints(List<LatLng> points) { this.points = points; }
        public void setSequenceNum(int sequenceNum) { this.sequenceNum = sequenceNum; }
        public void setGroupNum(int groupNum) { this.groupNum = groupNum; }
        public void setMapId(int mapId) { this.mapId = mapId; }

}
