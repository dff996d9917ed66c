/*
 * Shows a first-run consent dialog over a dimmed window, then a full-screen splash ad, and finally
 * opens one of two screens chosen by a config value. Whether the dialog appears depends on the
 * "name" entry in the "SamSarah" preferences, which defaults to "1" and becomes "0" when the user
 * accepts. Accepting, or any later launch, calls proceed, which loads the ad and on Android M and
 * later also starts PlayService. A background thread fetches a remote comma-separated config; its
 * result handler stores item 2 in ConfigStore and refreshes stateText. When needDemoList is set,
 * the exit paths parse stateText and open SSecondImplementionsActivitygv for 2 or
 * SFirstImplementionsActivity otherwise.
 */
package bridaria.caipu123;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import lib.base.HttpFetcher;
import lib.base.config.ConfigStore;

import bridaria.caipu123.services.PlayService;

/**
 * 开屏
 */
public class SRSplashActivity extends Activity implements SplashADListener {
    public SplashAD splashAd;
    public ViewGroup splashContainer;
    public TextView skipView; // 跳过按钮
    public boolean resumed = false; // 开屏后台切换
    public boolean needDemoList = true;

    public int minDelay = 2000;
    public long startTime = 0;

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public String remoteContent;
    public String[] separators;
    public ArrayList<String> configItems = new ArrayList<String>();
    public String configValue = null;
    public Handler resultHandler;
    /**
     * Starts as the stored ConfigStore value and is replaced when the fetch completes; it must
     * hold an integer string whenever an exit runs, or Integer.parseInt throws.
     */
    public String stateText;
    public boolean fetching;
    /**
     * Kept in a field so its own click listener can cancel it.
     */
    public SMyDialog dialog;
    /**
     * 1 while consent is pending, 0 afterwards, parsed from the stored string.
     */
    public int isFirstRun = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemUi();
        splashContainer = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        boolean isNeedLogo = getIntent().getBooleanExtra("need_logo", true);
        needDemoList = getIntent().getBooleanExtra("need_start_demo_list", true);
        if (!isNeedLogo) {
            findViewById(R.id.app_logo).setVisibility(View.GONE);
        }
        SharedPreferences sp = getSharedPreferences("SamSarah",
                Context.MODE_PRIVATE);
        // A missing entry reads as "1", so a fresh install shows the dialog.
        String retrieved = sp.getString("name", "1");
        isFirstRun = Integer.parseInt(retrieved);
        // On first run the ad is not loaded here; proceed runs only once the dialog's OK button is
        // pressed.
        if (isFirstRun == 1) {
            dimWindow();
            showDialog();

        }
        else {
            proceed();
        }

        // Must exist before fetchConfig starts its thread, which sends to it; creating it on the
        // main thread makes handleMessage run there.
        resultHandler = createResultHandler();

        fetchConfig();
        // Gives stateText a value straight away, so an exit that runs before the fetch ends still
        // has a stored number to parse.
        stateText = ConfigStore.getValue();
    }

    /**
     * On the accept path markFirstRunDone has just written "0", so the reread here sees it.
     */
    public void proceed() {
        findViewById(R.id.app_logo).setVisibility(View.GONE);
        SharedPreferences sp = getSharedPreferences("SamSarah",
                Context.MODE_PRIVATE);
        String retrieved = sp.getString("name", "1");
        isFirstRun = Integer.parseInt(retrieved);
        // Below M the ad loads without starting PlayService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startAdWithPermissions();
        }
        else {
            loadAd(this, splashContainer, skipView, "YOUR_APP_ID", getPosId(), this, 0);
        }
    }

    /**
     * Appends to configItems rather than replacing it; String.split drops trailing empty strings,
     * so "a,b,," yields two items.
     */
    public void splitIntoItems(String rawString, String[] separatorArray, String splitSymbol) {
        // 初始化存放字符串数据的数组
        String[] result = rawString.split(splitSymbol);

        //转为list
        for (int i = 0; i < result.length; i++) {
            configItems.add(result[i]);
            System.out.println(result[i]);
        }
    }

    public final void fetchConfig() {
        //在这里联网读取配置文件
        Thread dataGrabbingThread = new Thread() {
            @Override
            public void run() {
                //在这里写异步联网请求数据的操作
                Message message = new Message();
                String url = "http://www.app-config.example/csdnurl.html";
                try {
                    // Any exception from here on, including a null result reaching split, is
                    // caught and reported with what = -1.
                    remoteContent = HttpFetcher.fetchMatch(url, "菜谱1软件开始(.*?)菜谱1软件结束");
                    // 切割字符串
                    splitIntoItems(remoteContent, separators, ",");
                    // Example: "a,b,c,d,e,f,g,h" gives eight items, so index 7 is "h" and the
                    // handler stores index 2, "c"; with fewer than eight items get(7) throws and
                    // counts as failure.
                    if (configItems.get(7) != null)
                        configValue = configItems.get(7);
                    if (configValue == null) {
                        message.what = -1;
                    }
                    else
                    {
                        message.what = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what = -1;
                }
                //将联网请求的状态信息返回给handler
                resultHandler.sendMessage(message);
            }

        };
        dataGrabbingThread.start();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public final void startAdWithPermissions() {
        List<String> permissionList = new ArrayList<String>();
        // Nothing is added to the list, so the size check passes and PlayService starts before the
        // ad loads.
        if (permissionList.size() == 0) {
            Intent intent = new Intent(this, PlayService.class);
            startService(intent);
            loadAd(this, splashContainer, skipView, "YOUR_APP_ID", getPosId(), this, 0);
        } else {
            String[] permissions = new String[permissionList.size()];
            permissionList.toArray(permissions);
            requestPermissions(permissions, 1024);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches load the ad; only a full grant for request 1024 also starts PlayService.
        if (requestCode == 1024 && allGranted(grantResults)) {
            Intent intent = new Intent(this, PlayService.class);
            startService(intent);
            loadAd(this, splashContainer, skipView, "YOUR_APP_ID", getPosId(), this, 0);
        } else {
            loadAd(this, splashContainer, skipView, "YOUR_APP_ID", getPosId(), this, 0);
        }
    }

    public final void loadAd(Activity activity, ViewGroup adContainer, View skipContainer,
                              String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // onNoAD measures the minimum display time from this moment.
        startTime = System.currentTimeMillis();
        splashAd = new SplashAD(activity, skipContainer, appId, posId, adListener, fetchDelay);
        splashAd.fetchAndShowIn(adContainer);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: the ad is dismissed while another screen is in front, so finishOrNavigate only
        // sets resumed; on returning, this check sees true and the next screen opens.
        if (resumed) {
            finishOrNavigate();
        }
        resumed = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user on the splash until an exit path runs.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any exit still pending from onNoAD so it cannot start an activity after
        // destruction.
        this.mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onADDismissed() {
        log("SplashADDismissed");
        finishOrNavigate();
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                error.getErrorMsg()));
        long alreadyDelay = System.currentTimeMillis() - startTime;
        // Example: no ad after 500 ms waits 1500 ms more; after 2500 ms it leaves at once.
        long shouldDelay = alreadyDelay > minDelay ? 0 : minDelay - alreadyDelay;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (needDemoList) {
                    // stateText "2" opens SSecondImplementionsActivitygv; "0" or any other number
                    // opens SFirstImplementionsActivity.
                    if (Integer.parseInt(stateText) == 2)
                        startActivity(new Intent(SRSplashActivity.this, SSecondImplementionsActivitygv.class));
                    else
                        startActivity(new Intent(SRSplashActivity.this, SFirstImplementionsActivity.class));
                }
                finish();
            }
        }, shouldDelay);
    }

    @Override
    public void onADPresent() {
        log("SplashADPresent");
    }

    @Override
    public void onADClicked() {
        log("SplashADClicked clickUrl: " + (this.splashAd.getExt() != null ? this.splashAd.getExt().get("clickUrl") : ""));

    }

    @Override
    public void onADTick(long millisUntilFinished) {
        log("SplashADTick " + millisUntilFinished + "ms");
        skipView.setText(String.format("点击跳过%d", Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onADExposure() {
        log("SplashADExposure");
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
    }

    public final boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    public final String getPosId() {
        String posId = getIntent().getStringExtra("pos_id");
        if (TextUtils.isEmpty(posId)) {
            posId = "YOUR_POS_ID";
        }
        return posId;
    }

    /**
     * Called from onADDismissed and onResume; when paused it only records the request so the next
     * onResume completes it.
     */
    public final void finishOrNavigate() {
        if (resumed) {
            if (needDemoList) {
                if (Integer.parseInt(stateText) == 2) {
                    Intent intent = new Intent(SRSplashActivity.this, SSecondImplementionsActivitygv.class);
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(SRSplashActivity.this, SFirstImplementionsActivity.class);
                    startActivity(intent);
                }
            }
            finish();
        } else {
            resumed = true;
        }
    }

    private void log(String msg) {
        Log.i("AD_DEMO", msg);

    }

    //隐藏虚拟按键，并且全屏
    public final void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            flags ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            flags ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(flags);
    }

    @SuppressLint("HandlerLeak")
    public final Handler createResultHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A negative what marks a failed fetch; the value already in ConfigStore is kept.
                if (msg.what < 0) {
                    //联网请求出错
                    stateText = ConfigStore.getValue();
                } else {
                    if (configItems != null) {
                        // what is 0 only after get(7) succeeded, so index 2 exists here.
                        ConfigStore.setValue(configItems.get(2));
                    }
                    stateText = ConfigStore.getValue();
                }
                fetching = false;
            }
        };
    }

    /**
     * Setting the dialog non-cancelable means back and outside touches do not close it, so only
     * the OK button lets the app go on.
     */
    public final void showDialog(){
        View view = getLayoutInflater().inflate(R.layout.dialog_layout,null);
        dialog = new SMyDialog(this, 0, 0, view, R.style.MyUsualDialog, new SMyDialog.DialogClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.textView_canel:
                        // Cancel only shows a notice and leaves the dialog open.
                        Toast.makeText(SRSplashActivity.this.getApplicationContext(),"请同意本应用个人信息保护指引协议，否则将无法使用本应用APP",Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.textview_ok:
                        // The window is restored and the flag saved before proceed rereads it and
                        // starts the ad.
                        dialog.cancel();
                        restoreWindowAlpha();
                        markFirstRunDone();
                        proceed();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    //透明化父窗体
    public void dimWindow() {
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // Makes the whole activity window 60% opaque while the dialog is up.
        wl.alpha = 0.6f;
        getWindow().setAttributes(wl);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public final void restoreWindowAlpha() {
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // Restores full opacity; the FLAG_DIM_BEHIND added by dimWindow stays set.
        wl.alpha = 1.0f;
        getWindow().setAttributes(wl);
    }

    public void markFirstRunDone() {
        SharedPreferences sp = getSharedPreferences("SamSarah", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("name", "0");
        // commit writes synchronously, so proceed, called right after, reads "0".
        editor.commit();

    }
}
