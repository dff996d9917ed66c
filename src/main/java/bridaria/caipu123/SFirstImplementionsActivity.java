/*
 * Shows only the activity_first_implementions layout; in SplashTest it opens when the stored
 * config value is not 2.
 */
package bridaria.caipu123;

import android.app.Activity;
import android.os.Bundle;

/**
 * 配置值不为2时打开的页面
 */
public class SFirstImplementionsActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_implementions);
    }
}
