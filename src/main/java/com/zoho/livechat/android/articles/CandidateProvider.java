package com.zoho.livechat.android.articles;

import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.models.ChatOption;
import com.zoho.livechat.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The departments a visitor may choose, as the server last sent them (pref departments, a JSON
 * list of {id, name, available}).
 */
public class CandidateProvider {

    /**
     * The departments, never null: all of them with includeUnavailable, else only the available
     * ones; with a departmentId, only that one.
     */
    public static ArrayList<ChatOption> getCandidates(boolean includeUnavailable, String departmentId) {
        ArrayList<ChatOption> options = new ArrayList<>();
        Object stored = JsonParser.parse(ViewUtils.getPreferences().getString("departments", null));
        if (!(stored instanceof ArrayList)) {
            return options;
        }
        for (Object item : (ArrayList) stored) {
            Hashtable department = (Hashtable) item;
            String id = ChatUtils.getString(department.get("id"));
            boolean available = Boolean.parseBoolean(ChatUtils.getString(department.get("available")));
            if ((includeUnavailable || available) && (departmentId == null || departmentId.equals(id))) {
                options.add(new ChatOption(id, ChatUtils.getString(department.get("name")), available));
            }
        }
        return options;
    }
}
