/*
 * Builds a bottom tab bar in a FragmentTabHost with one tab per MainTab value, each tab showing
 * its fragment in fl_content. The second tab keeps its slot but shows no text or icon, and a
 * separate listen image shows a toast when tapped.
 */
package bridaria.caipu123;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTabHost;

import lib.base.tab.MainTab;

public class SSecondImplementionsActivitygv extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_implementions);
        //沉浸式布局
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat a translucent status bar lets the layout draw beneath it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        initTabs();
    }

    public final void initTabs() {
        FragmentTabHost fragmentTabHost = findViewById(R.id.tabhost);
        ImageView listenImage = findViewById(R.id.listen);
        //tabHost有三个参数,
        // 参数一是上下文
        // 参数二调用哪个FragmentManager
        // 参数三fragment的根view
        fragmentTabHost.setup(getApplicationContext(), getSupportFragmentManager(), R.id.fl_content);
        // setShowDividers exists from API 11, the level after GINGERBREAD_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            fragmentTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }
        // Tabs follow the declaration order of MainTab, and each tab's tag is its name.
        MainTab[] values = MainTab.values();
        for (int i = 0; i < values.length; i++) {
            MainTab mainTab = values[i];
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(mainTab.getName());
            //创建视图对象
            View view = View.inflate(getApplicationContext(), R.layout.tab_indicator, null);
            //获取textview
            TextView tv = view.findViewById(R.id.tv_indicator);
            //获取tab图标
            Drawable drawable = getApplicationContext().getResources().getDrawable(mainTab.getIcon());
            //第二个tab只占位，不显示文字和图标
            if (i == 1){
                // INVISIBLE rather than GONE keeps the indicator's space, so the other tabs keep
                // their positions.
                tv.setVisibility(View.INVISIBLE);
            } else {
                tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                tv.setText(mainTab.getName());
            }
            //设置view
            tabSpec.setIndicator(view);
            //将tab与相关的fragment关联
            fragmentTabHost.addTab(tabSpec, mainTab.getFragmentClass(), null);
            // Tapping the listen image only shows a toast; the same listener is assigned on each
            // pass.
            listenImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(),"点击了图片",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
