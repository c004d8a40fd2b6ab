/*
 * Checks that the score screen orders stored games by score, highest first. Three records go in
 * unsorted, the screen is built, and each list row is read back as text.
 */
package com.calsatia.breakblock;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScoreTest extends AppTestBase {
    /**
     * Builds the row from the adapter with no recycled view and joins the four column texts with
     * spaces. The record stored as 4, 9, "hard", 5120 reads "4 9 hard 5120", and trim drops the
     * trailing space.
     */
    private String row(ListView list, int position) {
        View item = list.getAdapter().getView(position, null, list);
        StringBuilder text = new StringBuilder();
        for (int id : new int[] {R.id.start_level, R.id.finish_level, R.id.level_difficulty, R.id.level_score}) {
            text.append(((TextView) item.findViewById(id)).getText()).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void scoresAreListedHighestFirst() {
        storeGame(1, 3, "slow", 840);
        storeGame(4, 9, "hard", 5120);
        storeGame(2, 2, "medium", 60);
        ScoreActivity scores = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        ListView list = (ListView) scores.findViewById(R.id.high_score);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("4 9 hard 5120", row(list, 0));
        assertEquals("1 3 slow 840", row(list, 1));
        assertEquals("2 2 medium 60", row(list, 2));
    }
}
