package com.zoho.livechat.android.listeners;

import com.zoho.livechat.android.models.Article;

import java.util.ArrayList;

/**
 * Result of fetching the help articles.
 */
public interface FAQListener {

    void onSuccess(ArrayList<Article> articles);

    void onFailure(int errorCode, String errorMessage);
}
