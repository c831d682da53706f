/*
 * Uses ServerRule for the server and the login. waitFor polls the adapter count, because the list
 * loads and searches answer asynchronously. The list screen is built from the very intent
 * CCBPayActivity started, then searched through its keyword field's search action. name lays the
 * list out by hand so a row's view holder exists before its park name is read.
 */
package com.jalvinor.app.ui.activity;

import static com.jalvinor.app.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvinor.app.R;
import com.jalvinor.app.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The parks that take the bank's payment, from the bank-payment screen, searched by keyword. */
@RunWith(RobolectricTestRunner.class)
public class CCBSupportParkListActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private static String name(RecyclerView list, int row) {
        // RecyclerView only creates view holders during layout; without measure and layout,
        // findViewHolderForAdapterPosition returns null. The 1000 by 3000 bounds leave room for
        // the rows read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tvParkName)).getText().toString();
    }

    private static void search(CCBSupportParkListActivity screen, String keyword) {
        EditText et = screen.findViewById(R.id.etKeyword);
        et.setText(keyword);
        // Fires the field's editor action as the keyboard's search key would, so the screen's own
        // search handling runs with the text just set.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void listFiltersByKeywordWithSpacesIgnored() throws Exception {
        // Logged out, the screen sends the user to log in.
        assertTrue(Robolectric.buildActivity(CCBSupportParkListActivity.class).setup().get().isFinishing());

        rule.login("13800000010");
        CCBPayActivity pay = Robolectric.buildActivity(CCBPayActivity.class).setup().get();
        pay.findViewById(R.id.tvParkList).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is reused, so the list screen receives exactly the extras the
        // park-list link put on it.
        Intent intent = shadowOf(pay).getNextStartedActivity();
        CCBSupportParkListActivity screen = Robolectric.buildActivity(CCBSupportParkListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.lvParkList);
        // Four parks take the bank's payment before any keyword is entered.
        waitFor(() -> list.getAdapter().getItemCount() == 4);

        // The keyword has spaces before, between and after its characters; matching one park
        // proves they are dropped before searching.
        search(screen, " 武 林 ");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("武林广场地下停车场", name(list, 0));

        // A park that does not take the bank's payment is not found by its name.
        search(screen, "黄龙");
        waitFor(() -> list.getAdapter().getItemCount() == 0);

        // An empty keyword brings back the full list of four.
        search(screen, "");
        waitFor(() -> list.getAdapter().getItemCount() == 4);
    }
}
