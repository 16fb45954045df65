/*
 * Holds one row of choice data (series, year, three levels and a price), each a String with a
 * plain getter and setter.
 */
package com.lorneria.android.bsl.adapter.test;

public class ChooseDrawBean {
    /**
     * Every field starts null, and nothing here checks or converts a value; the price stays a
     * string.
     */
    private String _Series;
    private String _Year;
    private String _One;
    private String _Two;
    private String _Three;
    private String _Price;

    public String get_Series() {
        return _Series;
    }

    public void set_Series(String _Series) {
        this._Series = _Series;
    }

    public String get_Year() {
        return _Year;
    }

    public void set_Year(String _Year) {
        this._Year = _Year;
    }

    public String get_One() {
        return _One;
    }

    public void set_One(String _One) {
        this._One = _One;
    }

    public String get_Two() {
        return _Two;
    }

    public void set_Two(String _Two) {
        this._Two = _Two;
    }

    public String get_Three() {
        return _Three;
    }

    public void set_Three(String _Three) {
        this._Three = _Three;
    }

    public String get_Price() {
        return _Price;
    }

    public void set_Price(String _Price) {
        this._Price = _Price;
    }
}
