/*
 * Runs the SDK and ChatActivity once against a ReplacementServer and prints the visible texts of
 * the window, first on the home screen and then after a question is sent and an operator reply is
 * posted. The question and reply come from the system properties "question" and "reply", with
 * defaults. Nothing is asserted: each waitFor returns after at most 60 steps whether or not its
 * condition held, and print walks the laid-out view tree, top row first.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.chat.net.ConnectionManager;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.provider.LiveChatProvider;
import com.zoho.livechat.android.provider.MessageContract;
import com.zoho.livechat.android.provider.MessageContract.ChatUri;
import com.zoho.livechat.android.ui.activities.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import replacement.ReplacementServer;

/**
 * The README's start command for the chat SDK: with the replacement server running, the SDK
 * starts as the app does, ChatActivity opens, a question is sent (-Dquestion=...), an operator
 * reply is posted on the server (-Dreply=...), and what the screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChatScreen {

    @Test
    public void start() throws Exception {
        ReplacementServer server = new ReplacementServer().pointSettings();
        Robolectric.setupContentProvider(LiveChatProvider.class, MessageContract.AUTHORITY);
        // Waits for the link, but goes on after about three seconds either way.
        waitFor(ConnectionManager::isConnected);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        // A condition that never holds turns waitFor into a fixed pause of 60 steps, about three
        // seconds, for the screen to load.
        waitFor(() -> false);
        print("home screen", activity);

        ((EditText) activity.findViewById(R.id.siq_message_input)).setText(System.getProperty("question", "Is the match on tonight?"));
        activity.findViewById(R.id.siq_send_button).performClick();
        String chid;
        // Takes the first chat row, with no ordering, as the chat that the question created.
        try (Cursor cursor = activity.getContentResolver().query(ChatUri.CONTENT_URI, null, null, null, null)) {
            cursor.moveToFirst();
            chid = new ChatSession(cursor).getChatId();
        }
        waitFor(() -> server.chat(chid) != null);
        server.operatorReply(chid, System.getProperty("reply", "Yes, kick-off is at 8 pm."));
        waitFor(() -> false);
        print("open chat " + chid, activity);
        ConnectionManager.disconnect();
        server.stop();
    }

    /**
     * Lays out the window at 1080 by 1920 so that lists have rows, then prints everything under a
     * title line.
     */
    private static void print(String title, ChatActivity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("== " + title);
        print(root);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views without an id print as "text", others by their resource entry name.
            String name = view.getId() == View.NO_ID ? "text" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + name + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // A list laid out newest-at-the-bottom holds its rows bottom first: printed top first.
            boolean reversed = view instanceof RecyclerView && ((RecyclerView) view).getLayoutManager() instanceof LinearLayoutManager
                    && ((LinearLayoutManager) ((RecyclerView) view).getLayoutManager()).getReverseLayout();
            int count = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < count; i++) {
                print(((ViewGroup) view).getChildAt(reversed ? count - 1 - i : i));
            }
        }
    }

    private interface Condition {
        boolean holds();
    }

    /** Lets the app's threads and the main looper run until the condition holds, 3 s at most. */
    private static void waitFor(Condition condition) throws InterruptedException {
        // Checks before each step and stops early once it holds; the idle after the loop runs
        // queued UI work either way.
        for (int i = 0; i < 60 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
