/*
 * A LinkMovementMethod that tracks a pressed PermissionClickSpan across a touch. On down it finds
 * the span under the finger, highlights it and selects its text range. A move off that span clears
 * both. On up or cancel the selection is removed, and the event reaches LinkMovementMethod only if
 * a span was still pressed; otherwise it is consumed. findClickableSpan maps screen coordinates to
 * a text offset and returns the first PermissionClickSpan covering it.
 */
package com.hihonor.android.backup.base.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import app.permission.PermissionClickSpan;

public class SpanLinkMovementMethod extends LinkMovementMethod {
    /**
     * Holds the span pressed on the last down event, or null. It is reset whenever the touch
     * leaves the span or ends.
     */
    public PermissionClickSpan pressedSpan;

    public final PermissionClickSpan findClickableSpan(TextView widget, Spannable buffer,
            MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Touch coordinates are shifted into text-layout space. For example, x 50 with total left
        // padding 10 and scrollX 0 gives x 40.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // Querying an empty range at the offset returns the spans that cover it. Only the first is
        // used, and null means no span is there.
        PermissionClickSpan[] link = buffer.getSpans(off, off, PermissionClickSpan.class);
        return link.length > 0 ? link[0] : null;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (widget == null || buffer == null || event == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedSpan = findClickableSpan(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setHighlighted(true);
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan),
                        buffer.getSpanEnd(pressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            PermissionClickSpan touchedSpan = findClickableSpan(widget, buffer, event);
            // Moving onto a different span, or onto no span, cancels the press, so lifting the
            // finger later does not act on the original span.
            if (pressedSpan != null && touchedSpan != pressedSpan) {
                pressedSpan.setHighlighted(false);
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            // Up and cancel, and any other action, always clear the selection. The result depends
            // on whether a span is still pressed.
            Selection.removeSelection(buffer);
            if (pressedSpan != null) {
                pressedSpan.setHighlighted(false);
                pressedSpan = null;
            } else {
                // With no pressed span the event is consumed here, so LinkMovementMethod never
                // sees it.
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
