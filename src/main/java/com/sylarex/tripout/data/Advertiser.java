/*
 * Plain mutable record of one advertiser. The constructor fixes only the name, description and id,
 * and every other field starts null until its setter fills it. Getters hand back the stored
 * reference as it is, with no defaults or checks, so a caller reading any field that no setter
 * filled gets null. The LatLng and Bitmap given to the setters are the same objects that the
 * getters return.
 */
package com.sylarex.tripout.data;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;

/**
 * An advertiser read from advertisers.json: its details, links, position and the logo bitmap
 * that its map marker shows.
 */

public class Advertiser {
        /**
         * Set only by the constructor; this class has no getter or setter for it.
         */
        private int id;
        private String name;
        private String description;
        private String url;
        private String videoUrl;
        private String phone;
        private String address;
        /**
         * Name of the logo image, kept apart from the decoded Bitmap in bitmap.
         */
        private String logoName;
        private String facebook;
        private String twitter;
        private String offerTitle;
        private String offerDescription;
        private String linkedIn;
        private String pinterest;
        private String yelp;
        private String whatsApp;
        private String stay;
        private String instagram;
        private String ebt;
        private String photoStream;
        /**
         * Null until setCoordinates is called, so an advertiser built only through the constructor
         * has no position.
         */
        private LatLng coordinates;
        /**
         * Null until setBitmap is called; getBitmap returns this same object, not a copy.
         */
        private Bitmap bitmap;

        /**
         * Only name, description and id come through here; the links, offer, address, position and
         * logo all start as null.
         */
        public Advertiser(String name, String description, int id) {
            this.name = name;
            this.description = description;
            this.id = id;
        }

        /**
         * Each getter returns the field exactly as stored, null included, without formatting or
         * fallback values.
         */
        public String getName() {
            return name;
        }
        public String getDescription() {
            return description;
        }
        public String getUrl() {
            return url;
        }
        public String getVideoUrl() {
            return videoUrl;
        }
        public String getPhone() {
            return phone;
        }
        public String getAddress() {
            return address;
        }
        public String getLogoName() {
            return logoName;
        }
        public String getFacebook() {
            return facebook;
        }
        public String getTwitter() {
            return twitter;
        }
        public String getOfferTitle() {
            return offerTitle;
        }
        public String getOfferDescription() {
            return offerDescription;
        }
        public String getLinkedIn() {
            return linkedIn;
        }
        public String getPinterest() {
            return pinterest;
        }
        public String getYelp() {
            return yelp;
        }
        public String getWhatsApp() {
            return whatsApp;
        }
        public String getStay() {
            return stay;
        }
        public String getInstagram() {
            return instagram;
        }
        public String getEbt() {
            return ebt;
        }
        public String getPhotoStream() {
            return photoStream;
        }
        public LatLng getCoordinates() {
            return coordinates;
        }
        public Bitmap getBitmap() {
            return bitmap;
        }

        /**
         * Setters take any value, null included, without checks, and can change the name and
         * description after construction as well.
         */
        public void setName(String name) { this.name = name; }
        public void setDescription(String description) { this.description = description; }
        public void setUrl(String url) { this.url = url; }
        public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
        public void setPhone(String phone) { this.phone = phone; }
        public void setAddress(String address) { this.address = address; }
        public void setLogoName(String logoName) { this.logoName = logoName; }
        public void setFacebook(String facebook) { this.facebook = facebook; }
        public void setTwitter(String twitter) { this.twitter = twitter; }
        public void setOfferTitle(String offerTitle) { this.offerTitle = offerTitle; }
        public void setOfferDescription(String offerDescription) { this.offerDescription = offerDescription; }
        public void setLinkedIn(String linkedIn) { this.linkedIn = linkedIn; }
        public void setPinterest(String pinterest) { this.pinterest = pinterest; }
        public void setYelp(String yelp) { this.yelp = yelp; }
        public void setWhatsApp(String whatsApp) { this.whatsApp = whatsApp; }
        public void setStay(String stay) { this.stay = stay; }
        public void setInstagram(String instagram) { this.instagram = instagram; }
        public void setEbt(String ebt) { this.ebt = ebt; }
        public void setPhotoStream(String photoStream) { this.photoStream = photoStream; }
        public void setCoordinates(LatLng coordinates) { this.coordinates = coordinates; }
        public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
}
