/*
 * Row-click handler for a topic list that clears the free-text field and marks the tapped row as
 * checked.
 */
package com.drareza.quickcam.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

public final class TopicItemClickListener implements AdapterView.OnItemClickListener {
    public final EditText editText;
    public final ListView listView;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.editText.setText("");
        // setItemChecked only has an effect when the ListView's choice mode allows checking.
        this.listView.setItemChecked(position, true);
    }

    public TopicItemClickListener(EditText editText, ListView listView) {
        this.editText = editText;
        this.listView = listView;
    }
}
