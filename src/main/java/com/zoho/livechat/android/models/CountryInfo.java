/*
 * Pairs a dial code with a country name; instances order by name alone.
 */
package com.zoho.livechat.android.models;

/** A country and its dial code; lists sort by country name. */
public class CountryInfo implements Comparable<CountryInfo> {
    private final String dialCode;
    private final String countryName;

    public CountryInfo(String dialCode, String countryName) {
        this.dialCode = dialCode;
        this.countryName = countryName;
    }

    public String getDialCode() {
        return dialCode;
    }

    public String getCountryName() {
        return countryName;
    }

    @Override
    public int compareTo(CountryInfo other) {
        // Case is ignored, so "chad" and "Chad" compare equal; a null name on either side throws
        // NullPointerException.
        return countryName.compareToIgnoreCase(other.countryName);
    }
}
