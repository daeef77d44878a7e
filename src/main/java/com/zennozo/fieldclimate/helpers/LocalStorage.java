/*
 * Keeps login and station settings in one private SharedPreferences file, "STORAGE_LOGIN_API",
 * with a getter and setter for each key. Each getter reads the file again and copies the value
 * into a field. Each setter writes through the shared editor, calls commit() and then copies the
 * value. Because reads always go to the file, separate instances, such as those made by AuthHelper
 * and Http, see each other's writes. A missing key reads as "".
 */
package com.zennozo.fieldclimate.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalStorage {
    Context context;
    SharedPreferences sharedPreferences;
    /**
     * One editor is reused for every setter; each commit() writes only the key put just before it.
     */
    SharedPreferences.Editor editor;
    /**
     * These fields only mirror the last get or set; the getters never return them without first
     * rereading the preferences.
     */
    String token;
    String refreshToken;
    String station;
    String stationName;
    String latitude;
    String longitude;
    String forecast;
    String lastComunication;
    String lastCommunicationFlag;
    String lastLogin;
    String lastPassword;

    public LocalStorage(Context context) {
        this.context = context;
        this.sharedPreferences = context.getSharedPreferences("STORAGE_LOGIN_API", Context.MODE_PRIVATE);
        this.editor = this.sharedPreferences.edit();
    }

    public String getToken() {
        this.token = sharedPreferences.getString("TOKEN", "");
        return token;
    }

    /**
     * commit() writes synchronously before returning, so a request sent right after this call
     * already sees the new token.
     */
    public void setToken(String token) {
        this.editor.putString("TOKEN", token);
        this.editor.commit();

        this.token = token;
    }

    public String getRefreshToken() {
        this.refreshToken = sharedPreferences.getString("REFRESHTOKEN", "");
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.editor.putString("REFRESHTOKEN", refreshToken);
        this.editor.commit();

        this.refreshToken = refreshToken;
    }

    public String getStation() {
        this.station = sharedPreferences.getString("STATION", "");
        return station;
    }

    public void setStation(String station) {
        this.editor.putString("STATION", station);
        this.editor.commit();

        this.station = station;
    }

    public String getStationName() {
        this.stationName = sharedPreferences.getString("STATION_NAME", "");
        return stationName;
    }

    public void setStationName(String stationName) {
        this.editor.putString("STATION_NAME", stationName);
        this.editor.commit();

        this.stationName = stationName;
    }

    public String getLatitude() {
        this.latitude = sharedPreferences.getString("LATITUDE", "");
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.editor.putString("LATITUDE", latitude);
        this.editor.commit();

        this.latitude = latitude;
    }

    public String getLongitude() {
        this.longitude = sharedPreferences.getString("LONGITUDE", "");
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.editor.putString("LONGITUDE", longitude);
        this.editor.commit();

        this.longitude = longitude;
    }

    public String getForecast() {
        this.forecast = sharedPreferences.getString("FORECAST", "");
        return forecast;
    }

    /**
     * Stores a marker string for true and "" for false, so getForecast() yields "have_acess" after
     * setForecast(true) and "" after setForecast(false). A null argument throws when it is
     * unboxed.
     */
    public void setForecast(Boolean forecast) {
        String param = "";
        if(forecast){
            param = "have_acess";
            this.editor.putString("FORECAST",  "have_acess");
        }else{
            this.editor.putString("FORECAST", "");
        }

        this.editor.commit();

        this.forecast = param;
    }

    public String getLastComunication() {
        // Stored values live under this key exactly as spelled; renaming it would make existing
        // saved data read as "".
        this.lastComunication = sharedPreferences.getString("LAST_COMMUICATION", "");
        return lastComunication;
    }

    public void setLastComunication(String lastComunication) {
        this.editor.putString("LAST_COMMUICATION", lastComunication);
        this.editor.commit();

        this.lastComunication = lastComunication;
    }

    public String getLastCommunicationFlag() {
        this.lastCommunicationFlag = sharedPreferences.getString("LAST_COMMUICATION_FLAG", "");
        return lastCommunicationFlag;
    }

    /**
     * Works like setForecast: true stores "exists", false stores "".
     */
    public void setLastCommunicationFlag(Boolean lastCommunicationFlag) {
        String param = "";
        if(lastCommunicationFlag){
            param = "exists";
            this.editor.putString("LAST_COMMUICATION_FLAG",  "exists");
        }else{
            this.editor.putString("LAST_COMMUICATION_FLAG", "");
        }

        this.editor.commit();

        this.lastCommunicationFlag = param;
    }

    public String getLastLogin() {
        this.lastLogin = sharedPreferences.getString("LAST_LOGIN", "");
        return lastLogin;
    }

    public void setLastLogin(String lastLogin) {
        this.editor.putString("LAST_LOGIN", lastLogin);
        this.editor.commit();

        this.lastLogin = lastLogin;
    }

    public String getLastPassword() {
        this.lastPassword = sharedPreferences.getString("LAST_PASSWORD", "");
        return lastPassword;
    }

    public void setLastPassword(String lastPassword) {
        this.editor.putString("LAST_PASSWORD", lastPassword);
        this.editor.commit();

        this.lastPassword = lastPassword;
    }
}
