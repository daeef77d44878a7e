/*
 * Performs one blocking HTTP request with HttpURLConnection. The caller sets the method, body and
 * language flag, then calls send(), which runs on the calling thread and keeps the status code and
 * body text for getStatusCode() and getResponse(). Every request carries JSON headers and a Bearer
 * header built from the token held by LocalStorage. Each send() opens a new connection, and the
 * results of the last call stay in the fields. Android refuses network calls on the main thread,
 * so send() must run elsewhere.
 */
package com.zennozo.fieldclimate.helpers;

import android.content.Context;

import com.zennozo.fieldclimate.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Http {

    Context context;

    private String method = "GET";
    private String url;
    private String data = null;
    private String response = null;
    private String acceptLanguage;
    private LocalStorage localStorage;

    /**
     * Stays 0 until a response code is read; an IOException before that point leaves the earlier
     * value.
     */
    private Integer statusCode = 0;
    private Boolean token = false;
    private Boolean useLanguage = false;

    public Http(Context context, String url){
        this.context = context;
        this.url = url;

        acceptLanguage = this.context.getString(R.string.accept_language);
        localStorage = new LocalStorage(this.context);
    }

    /**
     * Upper-casing keeps the "GET" comparison in send() exact; for example "post" becomes "POST"
     * and turns on output.
     */
    public void setMethod(String method) {
        this.method = method.toUpperCase();
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setToken(Boolean token){
        this.token = token;
    }

    public Boolean getUseLanguage() {
        return useLanguage;
    }

    public void setUseLanguage(Boolean useLanguage) {
        this.useLanguage = useLanguage;
    }

    public String getResponse() {
        return this.response;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void send(){
        try {

            URL endpoint=new URL(this.url);
            HttpURLConnection con = (HttpURLConnection) endpoint.openConnection();

            con.setRequestMethod(this.method);
            con.setRequestProperty("content-type", "application/json");
            con.setRequestProperty("X-Requested-With", "XMLHttpRequest");

            if(useLanguage) con.setRequestProperty("accept-language", acceptLanguage);

            con.setRequestProperty("accept", "*/*");
            // The token is read from storage at send time, so a refresh stored between calls is
            // picked up without rebuilding this object.
            con.setRequestProperty("Authorization", "Bearer "+localStorage.getToken());

            // Output must be enabled before getOutputStream() is called; any method other than GET
            // gets it.
            if(!this.method.equals("GET")) con.setDoOutput(true);

            if(this.data != null){
                OutputStream os = con.getOutputStream();
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                os.write(this.data.getBytes());
                os.flush();
                os.close();
            }

            InputStreamReader objReader = null;

            // Error bodies come from getErrorStream so that a failed call still leaves the
            // server's message in response; an error without a body leaves "".
            statusCode = con.getResponseCode();

            // Any status from 200 to 299, including 204, is read from the normal input stream.
            if(statusCode >= 200 && statusCode < 300) objReader = new InputStreamReader(con.getInputStream());
            else if(con.getErrorStream() != null) objReader = new InputStreamReader(con.getErrorStream());
            else objReader = new InputStreamReader(new ByteArrayInputStream(new byte[0]));

            BufferedReader responseBuffer = new BufferedReader(objReader);
            String line = null;
            StringBuffer strBuffer = new StringBuffer();

            // readLine() drops line terminators, so a multi-line body is joined into one line;
            // JSON still parses the same.
            while((line = responseBuffer.readLine()) != null){
                strBuffer.append(line);
            }

            responseBuffer.close();

            this.response = strBuffer.toString();

        } catch (IOException e) {
            // A call that fails on the way leaves an empty response, as callers parse it as JSON.
            this.response = "";
            e.printStackTrace();
        }
    }
}
