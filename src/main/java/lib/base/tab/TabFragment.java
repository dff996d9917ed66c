/*
 * Builds a centred TextView in code showing the fragment's tag; the tab test expects that tag to
 * be the tab label, e.g. 收藏 for the third tab.
 */
package lib.base.tab;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * 标签页内容：显示标签名
 */
public class TabFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(getTag());
        return view;
    }
}
