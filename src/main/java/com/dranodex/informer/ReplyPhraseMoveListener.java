/*
 * Moves a reply phrase from one list position to another by rewriting the numbered phrase keys in
 * preferences, then refreshes the editor's adapter. Positions are 0-based and keys are 1-based, so
 * position p maps to key reply_phrase_pref_(p+1).
 */
package com.dranodex.informer;

import android.content.SharedPreferences;
import android.util.Log;

import com.dranodex.informer.model.TextValue;
import com.dranodex.informer.framework.DropListener;

class ReplyPhraseMoveListener implements DropListener{
    final ReplyEditor editor;

    ReplyPhraseMoveListener(ReplyEditor replyEditor){
        this.editor = replyEditor;
    }

    @Override
    public void moveReplyPhrase(int fromPosition, int toPosition) {
        // Equal positions change nothing and skip the commit and the refresh.
        if (fromPosition!=toPosition){
            Log.d("Informer/ReplyEditor", "Moving phrase from pos "+fromPosition+" to pos "+toPosition);
            /***** Move the messages in preferences file *****/
            //We need an editor object to make preference changes.
            SharedPreferences.Editor editPrefs = this.editor.prefs.edit();
            //Check if we move up or down
            if (fromPosition>toPosition){
                Log.d("Informer/ReplyEditor", "Moving phrase up..");
                // Each phrase between the two positions shifts one key up; reads come from the
                // committed preferences, so the order of the writes doesn't matter. Example:
                // moving 3 to 1, key 4 gets key 3's phrase and key 3 gets key 2's, which frees key
                // 2 for the moved phrase.
                for (int i=fromPosition; i>toPosition;i=i-1){
                    editPrefs.putString(Constants.PREF_REPLY_PHRASE + "_" + Integer.toString(i+1), this.editor.prefs.getString(Constants.PREF_REPLY_PHRASE+"_"+Integer.toString(i), "Phrase not found!"));
                }
            } else {
                Log.d("Informer/ReplyEditor", "Moving phrase down..");
                // Each phrase shifts one key down. Example: moving 1 to 3, key 2 gets key 3's
                // phrase and key 3 gets key 4's, which frees key 4; a missing key copies Phrase
                // not found!.
                for (int i=fromPosition; i<toPosition;i=i+1){
                    editPrefs.putString(Constants.PREF_REPLY_PHRASE + "_" + Integer.toString(i+1), this.editor.prefs.getString(Constants.PREF_REPLY_PHRASE+"_"+Integer.toString(i+2), "Phrase not found!"));
                }
            }
            
            
            // The moved phrase is taken from the adapter at its old position and written to key
            // toPosition+1 before the single commit.
            TextValue moveValue = (TextValue)this.editor.adapter.getItem(fromPosition);
            editPrefs.putString(Constants.PREF_REPLY_PHRASE+"_"+Integer.toString(toPosition+1),moveValue.toString());
            editPrefs.commit();
            
            //Finally we need to refresh the adapter:
            Log.d("Informer/ReplyEditor", "Phrase has been moved from pos "+fromPosition+" to pos "+toPosition);
            this.editor.refreshAdapter();
        }
        
    }
}
