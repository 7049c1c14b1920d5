package com.drareza.quickcam.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Objects;

/**
 * Keeps the dialog's note text in sync and highlights the send button once text exists.
 */
class UserPopupDialog$1 implements TextWatcher {
    final UserPopupDialog dialog;
    final View button;
    final int[] buttonColors;

    public UserPopupDialog$1(UserPopupDialog dialog, View view, int[] colors) {
        this.dialog = dialog;
        button = view;
        buttonColors = colors;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        UserPopupDialog.setData(dialog, charSequence);
        Objects.toString(UserPopupDialog.getData(dialog));
        View btn = this.button;
        // The text is non-empty after a change exactly when start plus count is above zero; index
        // 1 of the colors is the active one.
        boolean isHasText = (start + count > 0);
        btn.setBackgroundColor(isHasText ? buttonColors[1] : buttonColors[0]);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
