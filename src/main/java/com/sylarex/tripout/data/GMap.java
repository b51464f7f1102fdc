/*
 * Mutable holder for one map's id, name and its arrays of decals, routes and advertisers, filled
 * through setters and read through getters. The arrays are stored and returned as the same
 * references, so the caller and this object share them; unset fields stay 0 or null.
 */
package com.sylarex.tripout.data;

/**
 * Central data class to store all the data in a map.
 */

public class GMap {
        private int id;
        private String name;
        private Decal[] decals;
        private Route[] routes;
        private Advertiser[] advertisers;

        public int getId() {
            return id;
        }
        public String getName() {
            return name;
        }
        public Decal[] getDecals() {
            return decals;
        }
        public Route[] getRoutes() {
            return routes;
        }
        public Advertiser[] getAdvertisers() {
            return advertisers;
        }

        public void setId(int id) { this.id = id; }
        public void setName(String name) { this.name = name; }
        public void setDecals(Decal[] decals) { this.decals = decals; }
        public void setRoutes(Route[] routes) { this.routes = routes; }
        public void setAdvertisers(Advertiser[] advertisers) { this.advertisers = advertisers; }
}
