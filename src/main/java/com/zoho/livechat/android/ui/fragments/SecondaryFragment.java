package com.zoho.livechat.android.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.articles.ArticleInfoFetcher;
import com.zoho.livechat.android.articles.ArticleVoteTask;
import com.zoho.livechat.android.articles.ArticlesFetcher;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.models.Article;
import com.zoho.livechat.android.ui.chat.ItemListAdapter;
import com.zoho.livechat.android.ui.listeners.ItemClickListener;
import com.zoho.livechat.android.utils.ViewUtils;

import java.util.ArrayList;

/**
 * The info page's article list: its "title" argument and the stored help articles of the category
 * in its "category_id" argument (all articles without one), as ItemListAdapter rows. A tapped
 * article is fetched (ArticleInfoFetcher); when it comes, its content shows styled with the stored
 * stylesheet (pref "article_css"), and the vote bar asks whether it helped: its buttons send
 * "liked" or "disliked" through ArticleVoteTask, and a counted vote hides the bar. The articles are
 * fetched into the store when the page opens, and the list is read again on the "receivearticles"
 * broadcast.
 */
public class SecondaryFragment extends BaseFragment implements ItemClickListener {

    private String categoryId;
    private ItemListAdapter adapter;
    private View voteBar;
    private WebView content;
    /** The article opened last, which the vote bar is about. */
    private Article openedArticle;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("articles_vote".equals(intent.getStringExtra("message"))) {
                if (intent.getBooleanExtra("status", false) && openedArticle != null && openedArticle.getId().equals(intent.getStringExtra("articleId"))) {
                    voteBar.setVisibility(View.GONE);
                }
            } else {
                ArrayList<Article> articles = ChatUtils.getArticles(categoryId);
                adapter.replaceItems(articles);
                for (Article article : articles) {
                    if (article.getId().equals(intent.getStringExtra("article_id"))) {
                        openedArticle = article;
                        voteBar.setVisibility(View.VISIBLE);
                        content.loadDataWithBaseURL(null, "<style>" + ViewUtils.getPreferences().getString("article_css", "") + "</style>"
                                + ChatUtils.getString(article.get("content")), "text/html", "utf-8", null);
                        content.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.siq_fragment_articles, container, false);
        Bundle args = getArguments();
        categoryId = args == null ? null : args.getString("category_id");
        ((TextView) view.findViewById(R.id.siq_articles_title)).setText(args == null ? null : args.getString("title"));
        RecyclerView listView = view.findViewById(R.id.siq_articles_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ItemListAdapter(ChatUtils.getArticles(categoryId), this);
        listView.setAdapter(adapter);
        voteBar = view.findViewById(R.id.siq_article_vote);
        content = view.findViewById(R.id.siq_article_content);
        view.findViewById(R.id.siq_article_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote("liked", "likes");
            }
        });
        view.findViewById(R.id.siq_article_dislike).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote("disliked", "dislikes");
            }
        });
        new ArticlesFetcher(categoryId, 0).start();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, new IntentFilter("receivearticles"));
        adapter.replaceItems(ChatUtils.getArticles(categoryId));
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onItemClick(Article article) {
        new ArticleInfoFetcher(article.getId()).start();
    }

    /** Sends the vote on the opened article with its count so far (the article's countKey). */
    private void vote(String action, String countKey) {
        if (openedArticle != null) {
            new ArticleVoteTask(openedArticle.getId(), action, ChatUtils.toInt(openedArticle.get(countKey))).start();
        }
    }
}
