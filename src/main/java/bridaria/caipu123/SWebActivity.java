/*
 * Loads one fixed page into the activity_web WebView; SplashTest reaches it from the second splash
 * screen after the ad and checks that URL.
 */
package bridaria.caipu123;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页
 */
public class SWebActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = findViewById(R.id.webview);
        // 在本页面内打开链接
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("http://www.app-config.example/");
    }
}
