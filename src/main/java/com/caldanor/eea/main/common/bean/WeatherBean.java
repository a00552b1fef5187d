package com.caldanor.eea.main.common.bean;

/**
 * The city's weather of today (/owc/homeWeather): the temperature range, and the weather type,
 * which names the drawable that shows it.
 */
public class WeatherBean {
    private String tempRange;
    private String weatherType;

    public String getTempRange() {
        return tempRange;
    }

    public void setTempRange(String tempRange) {
        this.tempRange = tempRange;
    }

    public String getWeatherType() {
        return weatherType;
    }

    public void setWeatherType(String weatherType) {
        this.weatherType = weatherType;
    }

}
