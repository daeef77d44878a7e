/*
 * Shows a radar or wind map in a WebView for the selected station. The latitude and longitude
 * saved in LocalStorage and the intent's "maps" extra are appended as query parameters to the map
 * page URL. The same extra picks the title: exactly "satellite,radar" gives the radar title, and
 * any other value gives the wind title. The WebView is fully configured before the single loadUrl
 * call, and the up arrow finishes the activity.
 */
package com.zennozo.fieldclimate.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.zennozo.fieldclimate.R;
import com.zennozo.fieldclimate.helpers.LocalStorage;

public class RadarActivity extends AppCompatActivity {
    private LocalStorage localStorage;

    private WebView webview;

    /**
     * Coordinates are kept as the strings LocalStorage returns and are concatenated into the query
     * without encoding.
     */
    private String latitude;
    private String longitude;
    private String title;
    private String maps;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar);

        localStorage = new LocalStorage(this);

        latitude = localStorage.getLatitude();
        longitude = localStorage.getLongitude();

        // A "maps" extra is required, because equals is called on it. Its value goes into the URL
        // unchanged.
        maps = getIntent().getExtras().getString("maps");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if(maps.equals("satellite,radar")){
            getSupportActionBar().setTitle(R.string.radar);
        } else{
            getSupportActionBar().setTitle(R.string.wind);
        }

        webview = findViewById(R.id.webview);

        // A default WebChromeClient lets the page use browser UI such as JavaScript dialogs, which
        // a bare WebView ignores.
        webview.setWebChromeClient(new WebChromeClient());

        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Lets page media start playing without a user tap.
        webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webview.getSettings().setDomStorageEnabled(true);
        // The size is in bytes, so 8 * 1000 allows 8000 bytes.
        webview.getSettings().setAppCacheMaxSize( 8 * 1000 );
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes every load go to the network rather than reusing cached responses.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webview.requestFocus(View.FOCUS_DOWN);
        webview.getSettings().setAppCacheEnabled(true);

        System.out.println("https://maps.example/?lat=" + latitude + "&long=" + longitude + "&maps="+maps);
        // For example, lat "-23.5", long "-46.6" and maps "wind" give
        // "?lat=-23.5&long=-46.6&maps=wind" followed by the apikey parameter.
        webview.loadUrl("https://maps.example/?lat=" + latitude + "&long=" + longitude + "&maps="+maps+"&apikey=YOUR_API_KEY");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the map and returns to the previous screen.
        switch (item.getItemId()) {

            case android.R.id.home:
                this.finish();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
