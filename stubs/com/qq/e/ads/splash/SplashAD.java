/*
 * Stand-in for the splash ad SDK's SplashAD (the SDK is served by no registry here): it shows a plain
 * placeholder ad, counts 5 s down in ticks of a second and dismisses itself; a tap on the skip view
 * dismisses at once. With serveNoAd set (only by a test) it serves no ad and reports onNoAD.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public class SplashAD {
    /**
     * Only this stub has this switch; it turns the request into an onNoAD call.
     */
    public static boolean serveNoAd = false;

    private static final long DURATION = 5000;

    private final Activity activity;
    private final View skipContainer;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean dismissed = false;

    /**
     * appId, posId and fetchDelay are ignored here, whereas the real SDK uses the ids to request
     * an ad over the network.
     */
    public SplashAD(Activity activity, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipContainer = skipContainer;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (serveNoAd) {
                    listener.onNoAD(new AdError(5004, "no ad"));
                    return;
                }
                TextView ad = new TextView(activity);
                ad.setText("广告");
                ad.setTextSize(48);
                ad.setTextColor(Color.WHITE);
                ad.setBackgroundColor(Color.rgb(0x00, 0x89, 0x7B));
                ad.setGravity(Gravity.CENTER);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                container.addView(ad, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (skipContainer != null) {
                    skipContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                }
                listener.onADLoaded(System.currentTimeMillis() + DURATION);
                listener.onADPresent();
                listener.onADExposure();
                tick(DURATION);
            }
        });
    }

    private void tick(final long left) {
        if (dismissed) {
            return;
        }
        if (left <= 0) {
            dismiss();
            return;
        }
        listener.onADTick(left);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(left - 1000);
            }
        }, 1000);
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }

    public Map<String, String> getExt() {
        return null;
    }
}
