/*
 * Robolectric test of the tab screen. It builds SSecondImplementionsActivitygv, reads each tab
 * indicator by its label tag, switches to the third tab, runs the main looper so the fragment
 * commits, and checks fl_content. It then clicks the centre image and reads the latest toast.
 */
package bridaria.caipu123;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SSecondImplementionsActivitygvTest {
    /**
     * Returns the tv_indicator child of the indicator registered under that tag; the indicator
     * layout must contain this id.
     */
    static TextView indicator(ShadowTabHost tabHost, String name) {
        return shadowOf(tabHost.getSpecByTag(name)).getIndicatorAsView().findViewById(R.id.tv_indicator);
    }

    @Test
    public void tabsSwitchFragmentsAndCentreImageTalks() {
        SSecondImplementionsActivitygv activity = Robolectric.buildActivity(SSecondImplementionsActivitygv.class).setup().get();
        FragmentTabHost tabHost = activity.findViewById(R.id.tabhost);
        // Robolectric's TabHost keeps the indicators itself, by tag
        ShadowTabHost tabs = shadowOf(tabHost);
        assertEquals("菜谱", indicator(tabs, "菜谱").getText().toString());
        assertEquals(View.INVISIBLE, indicator(tabs, "听菜谱").getVisibility());
        assertEquals("", indicator(tabs, "听菜谱").getText().toString());
        assertEquals("收藏", indicator(tabs, "收藏").getText().toString());

        // Index 2 is FAVORITE, the third MainTab entry.
        tabHost.setCurrentTab(2);
        // FragmentTabHost commits its tab change asynchronously, so fl_content only holds the new
        // fragment's view once the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(R.id.fl_content);
        // Exactly one child means the first tab's fragment was detached, not left beside the new
        // one.
        assertEquals(1, content.getChildCount());
        assertEquals("收藏", ((TextView) content.getChildAt(0)).getText().toString());

        activity.findViewById(R.id.listen).performClick();
        assertEquals("点击了图片", ShadowToast.getTextOfLatestToast());
    }
}
