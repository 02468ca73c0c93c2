/*
 * Opens an EditPhraseDialog for the tapped reply phrase, passing its text and list position taken
 * from the editor's adapter.
 */
package com.dranodex.informer;

import android.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.dranodex.informer.dialogs.EditPhraseDialog;
import com.dranodex.informer.model.TextValue;

class ReplyPhraseClickListener implements AdapterView.OnItemClickListener{
    final ReplyEditor editor;

    ReplyPhraseClickListener (ReplyEditor replyEditor) {
        this.editor = replyEditor;
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int position, long longId) {
        FragmentManager fm = editor.getFragmentManager();
        TextValue selectedValue = (TextValue)this.editor.adapter.getItem(position);
        // The phrase is passed as text through toString, along with its 0-based position.
        EditPhraseDialog d = new EditPhraseDialog(selectedValue.toString(), position);
        d.show(fm, "fragment_edit_name");
    }
}
