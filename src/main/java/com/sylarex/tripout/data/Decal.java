/*
 * Plain mutable record with no constructor of its own: id and mapId start at 0 and the other
 * fields at null until setters fill them.
 */
package com.sylarex.tripout.data;

import com.google.android.gms.maps.model.LatLng;

/**
 * A user-placed marker on a map. imageId holds the drawable resource id as decimal text.
 */

public class Decal {
        /**
         * Zero until setId; MapScreenTest looks decal rows up by this value in the decal_ID
         * column.
         */
        private int id;
        /**
         * MapScreenTest runs this through Integer.parseInt, so it must stay plain integer text.
         */
        private String imageId;
        private String name;
        private String description;
        private LatLng coordinates;
        /**
         * Id of the owning map; MapScreenTest shows that only decals of the current map are drawn.
         */
        private int mapId;

        public int getId() {
            return id;
        }
        public String getImageId() {
            return imageId;
        }
        public String getName() {
            return name;
        }
        public String getDescription() {
            return description;
        }
        public LatLng getCoordinates() {
            return coordinates;
        }
        public int getMapId() {
            return mapId;
        }

        public void setId(int id) { this.id = id; }
        public void setImageId(String imageId) { this.imageId = imageId; }
        public void setName(String name) { this.name = name; }
        public void setDescription(String description) { this.description = description; }
        public void setCoordinates(LatLng coordinates) { this.coordinates = coordinates; }
        public void setMapId(int mapId) { this.mapId = mapId; }
}
