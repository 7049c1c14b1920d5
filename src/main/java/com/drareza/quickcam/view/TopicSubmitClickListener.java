/*
 * Confirm-button handler for a topic popup: on click it passes the topic view, the free-text
 * field, the topic list and the popup, all captured at construction, to TopicView's static
 * onTopicConfirmed, which reads their state at that moment.
 */
package com.drareza.quickcam.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

public final class TopicSubmitClickListener implements View.OnClickListener {
    public final TopicView topicView;
    public final EditText editText;
    public final ListView listView;
    public final PopupDialog popupDialog;

    public TopicSubmitClickListener(TopicView topicView, EditText editText, ListView listView, PopupDialog popupDialog) {
        this.topicView = topicView;
        this.editText = editText;
        this.listView = listView;
        this.popupDialog = popupDialog;
    }

    @Override
    public final void onClick(View view) {
        TopicView.onTopicConfirmed(this.topicView, this.editText, this.listView, this.popupDialog);
    }
}
