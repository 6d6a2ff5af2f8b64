/*
 * Outdoor air record for a city: pollutant concentrations, weather values as strings, position,
 * and a measurement time string with its time zone offset. calculateVal grades the reading into
 * levels 1 to 4 using the country held by AirDetectorManager, and getTimeInMillis turns the date
 * string into epoch milliseconds, which compareTo uses to order records oldest first.
 */
package com.obrinex.robot.atmobot.airdetector.bean;

import androidx.annotation.NonNull;

import com.obrinex.robot.atmobot.airdetector.account.AirDetectorManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class OutdoorPmLatLng implements Comparable {
    private String cityName;
    private String humidity;
    private String measureDate;
    private String pressure;
    private String temperature;
    private String timeZone;
    private double latitude;
    private double longitude;
    private float co;
    private float no2;
    private float o3;
    private float pm10;
    private float pm25;
    private float so2;
    private float wind;


    /**
     * Thresholds are inclusive upper bounds; a country other than CN, JP or KR, or a null one,
     * keeps level 1. Example: pm25 of 50 gives 2 under CN but 3 under JP, and pm25 of exactly 35
     * gives 1 under CN.
     */
    public int calculateVal() {
        int level = 1;
        // Country is read from the singleton on each call, so a later setCountry regrades existing
        // records.
        if ("CN".equals(AirDetectorManager.getInstance().getCountry())) {
            if (pm25 <= 35) {
                level = 1;
            } else if (pm25 <= 75) {
                level = 2;
            } else if (pm25 <= 115) {
                level = 3;
            } else {
                level = 4;
            }
        } else if ("JP".equals(AirDetectorManager.getInstance().getCountry())) {
            if (pm25 <= 15) {
                level = 1;
            } else if (pm25 <= 35) {
                level = 2;
            } else if (pm25 <= 70) {
                level = 3;
            } else {
                level = 4;
            }
        } else if ("KR".equals(AirDetectorManager.getInstance().getCountry())) {
            if (pm10 <= 15) {
                level = 1;
            } else if (pm10 <= 35) {
                level = 2;
            } else if (pm10 <= 75) {
                level = 3;
            } else {
                level = 4;
            }
        }
        return level;
    }

    public String getCityName() {
        return cityName;
    }

    public float getCo() {
        return co;
    }

    public String getHumidity() {
        return humidity;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMeasureDate() {
        return measureDate;
    }

    public float getNo2() {
        return no2;
    }

    public float getO3() {
        return o3;
    }

    public float getPm10() {
        return pm10;
    }

    public float getPm25() {
        return pm25;
    }

    public String getPressure() {
        return pressure;
    }

    public float getSo2() {
        return so2;
    }

    public String getTemperature() {
        return temperature;
    }

    /**
     * Parses measureDate as yyyy-MM-dd HH:mm:ss in the zone GMT plus timeZone, for example
     * timeZone +08:00 gives GMT+08:00; an unparseable date returns -1.
     */
    public long getTimeInMillis() {
        try {
            // A new formatter per call, since SimpleDateFormat keeps mutable parse state.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // TimeZone.getTimeZone returns GMT for an id it does not recognise, so a malformed
            // offset parses as UTC instead of failing.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT" + this.getTimeZone()));
            Date dt = sdf.parse(this.getMeasureDate());
            return dt.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;

    }

    public String getTimeZone() {
        return timeZone;
    }

    public float getWind() {
        return wind;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCo(float co) {
        this.co = co;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMeasureDate(String measureDate) {
        this.measureDate = measureDate;
    }

    public void setNo2(float no2) {
        this.no2 = no2;
    }

    public void setO3(float o3) {
        this.o3 = o3;
    }

    public void setPm10(float pm10) {
        this.pm10 = pm10;
    }

    public void setPm25(float pm25) {
        this.pm25 = pm25;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public void setSo2(float so2) {
        this.so2 = so2;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setWind(float wind) {
        this.wind = wind;
    }

    /**
     * Casts without checking, so comparing with any other type throws ClassCastException; records
     * whose date fails to parse get -1 and sort before any record dated after 1970.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        OutdoorPmLatLng setinfo = (OutdoorPmLatLng) o;
        return Long.compare(this.getTimeInMillis(), setinfo.getTimeInMillis());
    }
}
