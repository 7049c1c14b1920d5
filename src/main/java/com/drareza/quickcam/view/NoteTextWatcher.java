/*
 * Copies each change in a note field into the dialog's data and recolours the send button from a
 * two-entry colour array, so the button tracks whether the text is empty.
 */
package com.drareza.quickcam.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Objects;

class NoteTextWatcher implements TextWatcher {
    final UserPopupDialog dialog;
    final View button;
    final int[] buttonColors;

    public NoteTextWatcher(UserPopupDialog dialog, View view, int[] colors) {
        this.dialog = dialog;
        button = view;
        buttonColors = colors;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The raw CharSequence is stored here, and the dialog's send button turns it into a String
        // only when it is pressed.
        UserPopupDialog.setData(dialog, charSequence);
        Objects.toString(UserPopupDialog.getData(dialog));
        // Index 1 of the colors is the active one, used while the text is not empty.
        boolean isHasText = (charSequence.length() > 0);
        button.setBackgroundColor(isHasText ? buttonColors[1] : buttonColors[0]);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
