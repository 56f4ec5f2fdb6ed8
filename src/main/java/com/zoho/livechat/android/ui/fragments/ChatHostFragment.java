/*
 * Inflates the chat host layout and places either PrimaryFragment or SecondaryFragment into its
 * hostContainer, as chosen by ChatUtils.showPrimaryScreen. Either fragment gets the chat title
 * under the "title" argument.
 */
package com.zoho.livechat.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.articles.ChatUtils;

public class ChatHostFragment extends BaseFragment {

    @Override
    public boolean isHeaderEnabled() {
        // This host shows no header of its own.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.siq_fragment_chat_host, container, false);
        // The transaction uses the activity's fragment manager, not this fragment's child manager.
        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment;
        if(ChatUtils.showPrimaryScreen()){
            fragment = new PrimaryFragment();
            Bundle args = new Bundle();
            args.putString("title", ChatUtils.getChatTitle());
            fragment.setArguments(args);
            // replace removes any fragment already in hostContainer. The class-name tag lets the
            // fragment be found by tag, and commit only schedules the change rather than running
            // it at once.
            t.replace(R.id.hostContainer,fragment, PrimaryFragment.class.getName()).commit();
        }
        else {
            fragment = new SecondaryFragment();
            Bundle args = new Bundle();
            args.putString("title", ChatUtils.getChatTitle());
            fragment.setArguments(args);
            t.replace(R.id.hostContainer, fragment,SecondaryFragment.class.getName()).commit();
        }
        return v;
    }

}
