package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the older vendor SDK's time axis widget: the same as the newer one's.
 */
public class TimeAxisWidget extends com.hihonor.android.widget.TimeAxisWidget {
    public TimeAxisWidget(Context context) {
        super(context);
    }

    public TimeAxisWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
