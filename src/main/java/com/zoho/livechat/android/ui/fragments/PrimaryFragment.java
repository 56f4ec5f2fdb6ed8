/*
 * Builds its list from articles already in local storage, not from the fetch it starts.
 * onCreateView creates the adapter and starts ArticlesFetcher, and each refresh (on resume, or on
 * any broadcast of the action) regroups the stored articles. The categoryIds map links each shown
 * MessageGroup back to its id, so a tap can pass that id as the next fragment's argument.
 */
package com.zoho.livechat.android.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.articles.ArticlesFetcher;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.models.Article;
import com.zoho.livechat.android.models.MessageGroup;
import com.zoho.livechat.android.ui.chat.attachment.ItemViewHolder;
import com.zoho.livechat.android.ui.listeners.ItemSelectionListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The info page's first screen: its "title" argument and the categories of the stored help
 * articles, one ItemViewHolder row each. A tap on a category shows its articles (SecondaryFragment)
 * in its place. The articles are fetched into the store when the page opens, and the list is read
 * again on the "receivearticles" broadcast.
 */
public class PrimaryFragment extends BaseFragment implements ItemSelectionListener {

    /**
     * Rows in display order, rebuilt together with categoryIds on every refresh.
     */
    private final ArrayList<MessageGroup> groups = new ArrayList<>();
    /** Each shown group's category id. */
    private final Map<MessageGroup, String> categoryIds = new LinkedHashMap<>();
    private RecyclerView.Adapter<ItemViewHolder> adapter;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // No extra is checked, so every broadcast on the action rereads the store.
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.siq_fragment_articles, container, false);
        ((TextView) view.findViewById(R.id.siq_articles_title)).setText(getArguments() == null ? null : getArguments().getString("title"));
        RecyclerView listView = view.findViewById(R.id.siq_articles_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<ItemViewHolder>() {
            @Override
            public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_group_item, parent, false);
                return new ItemViewHolder(row, PrimaryFragment.this);
            }

            @Override
            public void onBindViewHolder(ItemViewHolder holder, int position) {
                holder.bind(groups.get(position));
            }

            @Override
            public int getItemCount() {
                return groups.size();
            }
        };
        listView.setAdapter(adapter);
        // A new fetch starts every time the view is created. Its results are not read here; the
        // list changes only when refresh runs on a broadcast or a resume.
        new ArticlesFetcher(null, 0).start();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, new IntentFilter("receivearticles"));
        refresh();
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    /** Groups the stored articles by category, in the order stored. */
    private void refresh() {
        // Both maps are keyed by category id and keep first-seen order, and a later article with
        // the same id overwrites the name but keeps its place. Example: articles in categories a,
        // b, a give two groups, a with count 2 followed by b with count 1.
        Map<String, String> names = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Article article : ChatUtils.getArticles(null)) {
            String id = article.getCategoryId();
            names.put(id, ChatUtils.getString(article.get("category_name")));
            // Articles with a null category id fall into one group, since LinkedHashMap accepts a
            // null key.
            counts.put(id, counts.containsKey(id) ? counts.get(id) + 1 : 1);
        }
        groups.clear();
        categoryIds.clear();
        for (String id : names.keySet()) {
            MessageGroup group = new MessageGroup(names.get(id), counts.get(id));
            groups.add(group);
            // The lookup by group relies on MessageGroup's equals and hashCode. This map is
            // cleared together with the list, so groups from an earlier refresh do not linger.
            categoryIds.put(group, id);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(MessageGroup group) {
        SecondaryFragment fragment = new SecondaryFragment();
        Bundle args = new Bundle();
        args.putString("title", group.getTitle());
        args.putString("category_id", categoryIds.get(group));
        fragment.setArguments(args);
        // Replaces this fragment in its own container and adds the swap to the back stack, so Back
        // returns to the category list. requireFragmentManager throws if the fragment is not
        // attached.
        requireFragmentManager().beginTransaction()
                .replace(getId(), fragment, SecondaryFragment.class.getName())
                .addToBackStack(null)
                .commit();
    }
}
