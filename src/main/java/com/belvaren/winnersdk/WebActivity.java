package com.belvaren.winnersdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import java.net.URISyntaxException;
import java.util.List;

public class WebActivity extends Activity {

    // 產生 Web View 元件
    private WebView _WebView = null;
    private ImageButton _BtnReturn = null;
    // Web View 狀態變數
    private static volatile boolean _IsWebViewLoading = false;
    /**
     * Holds the URL last reported by a start, finish or error callback. Being static, it is shared
     * by all instances and outlives this activity.
     */
    private static volatile String _WebViewUrl = "";

    // Web View 的 startActivityForResult requestCode
    private static final int WEB_VIEW_INTENT_REQUEST_CODE = 546;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before OpenUrl, because findViewById only finds the WebView and button once
        // this layout is set.
        setContentView(R.layout.web);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Every page opened this way has zoom and cookies disabled.
        OpenUrl( bundle.getString("url"), false, false );
    }

    /**
     * Any exception during setup is caught and only logged as a warning. The activity stays open
     * with whatever was configured before the failure.
     */
    private void OpenUrl(String url, boolean enableZoom, boolean acceptCookies) {
        try {
            // Activity.FindViewById 要在 Activity 啟動後才有值
            _WebView = findViewById(R.id.webView);
            _BtnReturn = findViewById(R.id.return_app);
            final Activity activity = this;
            _BtnReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.finish();
                }
            });

            // Enable/disable 3rd party cookies for API 21 (Android 5.0) or later
            CookieManager.getInstance().setAcceptCookie(acceptCookies);
            // The third-party cookie switch exists only from API 21; older devices get only the
            // global setting above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(_WebView, acceptCookies);
            }

            // 啟用 JavaScript
            _WebView.getSettings().setJavaScriptEnabled(true);

            // 是否允許縮放
            _WebView.getSettings().setSupportZoom(enableZoom);
            _WebView.getSettings().setBuiltInZoomControls(enableZoom);
            // Hides the on-screen zoom buttons even when zoom is enabled.
            _WebView.getSettings().setDisplayZoomControls(false);

            _WebView.getSettings().setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Pages loaded over HTTPS may not load HTTP subresources.
                _WebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }

            // 透過 WebView 直接載入 Web 頁面
            _WebView.loadUrl(url);
            _WebView.requestFocus();
            // 處理載入事件
            class WebViewClientEx extends WebViewClient {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Some urls like YouTube deep links or Intent URLs
                    // cannot be opened inside WebView, thus opening them using default action
                    boolean isIntentSchema = url.startsWith("intent://");
                    // Clearing the component and selector and adding BROWSABLE keeps the parsed
                    // intent from naming an explicit target; only activities that accept browser
                    // links can match. When none matches, the URL is still consumed by returning
                    // true, so nothing happens. A malformed URI falls through to the checks below.
                    if (isIntentSchema) {
                        try {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                intent.setSelector(null);
                            }
                            PackageManager packageManager = getPackageManager();
                            List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, 0);
                            if (resolveInfo != null && resolveInfo.size() > 0) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    // startActivityIfNeeded launches the target unless this
                                    // activity is itself the best match.
                                    startActivityIfNeeded(intent, WEB_VIEW_INTENT_REQUEST_CODE);
                                }
                                else {
                                    startActivityForResult(intent, WEB_VIEW_INTENT_REQUEST_CODE);
                                }
                            }
                            return true;
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    boolean isDefaultSchema = (url.startsWith("http://") || url.startsWith("https://"));
                    if (isDefaultSchema) {
                        // Plain http and https pages stay inside this WebView, loaded once here.
                        _WebView.loadUrl(url);
                        return true;
                    }
                    // For links like mailto://, tel://
                    try {
                        // Other schemes such as mailto: or tel: go to the system. If no app
                        // handles them, the exception is printed and the link is still consumed.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    _IsWebViewLoading = true;
                    _WebViewUrl = url;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    _IsWebViewLoading = false;
                    _WebViewUrl = url;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Writes cookies to persistent storage: CookieManager.flush on API 21 and
                        // later, CookieSyncManager on older versions.
                        CookieManager.getInstance().flush();
                    } else {
                        CookieSyncManager.getInstance().sync();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errCode, String description, String failingUrl) {
                    _IsWebViewLoading = false;
                    _WebViewUrl = failingUrl;
                }
            }
            _WebView.setWebViewClient(new WebViewClientEx());

        } catch (Exception e) {
            Log.w("OpenWeb", "openWebView(): " + e.getMessage());
        }
    }
}
