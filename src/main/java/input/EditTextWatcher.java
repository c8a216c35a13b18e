package input;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A text watcher that hands each finished edit on, with whether the text is now longer than the
 * given limit (a limit of 0 or less sets none).
 */
public abstract class EditTextWatcher implements TextWatcher {
    public final int maxLength;

    public EditTextWatcher(int maxLength) {
        this.maxLength = maxLength;
    }

    public abstract void onTextEdited(Editable editable, boolean isOverMax);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit is passed on, over the limit or not; a null text or a limit of 0 or less
        // never counts as over.
        onTextEdited(s, maxLength > 0 && s != null && s.length() > maxLength);
    }
}
