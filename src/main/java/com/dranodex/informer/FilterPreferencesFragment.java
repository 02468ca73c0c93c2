/*
 * Builds the filter settings screen from the filter_preferences resource and appends a titled
 * category. That category holds one checkbox per sender in InformerApp.filterSenders.
 */
package com.dranodex.informer;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import java.util.Iterator;

public class FilterPreferencesFragment extends PreferenceFragment {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.filter_preferences);
        PreferenceScreen screen = getPreferenceScreen();
        PreferenceCategory filterCategory = new PreferenceCategory(screen.getContext());
        filterCategory.setTitle(getString(R.string.filter_title));
        screen.setIcon(R.drawable.filter);
        filterCategory.setIcon(R.drawable.filter);
        screen.addPreference(filterCategory);
        // One checkbox per entry of filterSenders. With no entries, the category is added
        // but stays empty.
        if (InformerApp.filterSenders.size() > 0) {
            Iterator it = InformerApp.filterSenders.iterator();
            while (it.hasNext()) {
                String sender = (String) it.next();
                CheckBoxPreference checkBoxPreference = new CheckBoxPreference(screen.getContext());
                // Each checkbox stores its value under filter, a space and the sender, so a sender
                // news is saved under filter news; two senders with identical text would share one
                // key.
                checkBoxPreference.setKey("filter " + sender);
                checkBoxPreference.setTitle(sender);
                filterCategory.addPreference(checkBoxPreference);
            }
        }
    }
}
