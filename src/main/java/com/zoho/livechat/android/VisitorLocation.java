/*
 * Holds one location that cannot change once built; the constructor takes every part at once and
 * each getter returns it unchanged.
 */
package com.zoho.livechat.android;

/** Where the visitor is, as the host app gives it; every text part may be null. */
public class VisitorLocation {
    /**
     * Coordinates are primitive doubles, so they are always set once the object exists; there is
     * no way to mark them unknown.
     */
    private final double latitude;
    private final double longitude;
    private final String country;
    private final String city;
    private final String state;
    private final String countryCode;
    private final String zipCode;

    /**
     * country, city, state, countryCode and zipCode are all Strings, so arguments passed in the
     * wrong order still compile.
     */
    public VisitorLocation(double latitude, double longitude, String country, String city, String state, String countryCode, String zipCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.country = country;
        this.city = city;
        this.state = state;
        this.countryCode = countryCode;
        this.zipCode = zipCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getZipCode() {
        return zipCode;
    }
}
