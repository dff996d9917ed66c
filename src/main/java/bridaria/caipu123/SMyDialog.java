/*
 * A Dialog whose content is a layout the caller supplies. The constructor wires the textView_canel
 * and textview_ok views in that layout to the dialog, and the dialog passes each click unchanged
 * to the one listener, so the caller tells the two buttons apart by view id. The layout must
 * contain both ids, or findViewById gives null and wiring fails.
 */
package bridaria.caipu123;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 自定义对话框：显示给定布局，把“不同意”和“同意”的点击交给监听器
 */
public class SMyDialog extends Dialog implements View.OnClickListener {
    public interface DialogClickListener {
        void onClick(View view);
    }

    public DialogClickListener listener;

    public SMyDialog(Context context, int width, int height, View layout, int style, DialogClickListener listener) {
        super(context, style);
        setContentView(layout);
        this.listener = listener;
        // 宽高为0时保持窗口自身大小
        if (width > 0 && height > 0) {
            getWindow().setLayout(width, height);
        }
        layout.findViewById(R.id.textView_canel).setOnClickListener(this);
        layout.findViewById(R.id.textview_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is not checked, so a null listener makes each click throw.
        listener.onClick(v);
    }
}
