/*
 * A plain, mutable holder of a place: the address parts as strings, plus latitude and longitude.
 * All fields are public and unset until a caller fills them; the coordinates default to 0.
 */
package com.kwai.kanas.location;

/**
 * Where the user is, as the app's agent gives it.
 */
public class Location {
  public String mAddress;
  public String mCountry;
  public String mProvince;
  public String mCity;
  public String mCounty;
  public String mStreet;
  public double mLatitude;
  public double mLongitude;
}
