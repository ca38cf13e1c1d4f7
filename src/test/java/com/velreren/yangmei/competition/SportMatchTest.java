/*
 * Drives a password-protected multi-sport event opened from the competition tab of MainActivity.
 * The @Before step opens the started SportMatchActivity and keeps its password dialog in asked.
 * answer fills a dialog and presses its positive button, and unlock gives the accepted password
 * and waits for the event to load. The tests check the retry after a wrong password, the match
 * grid ending in 更多, the medal boards switched by tab, and the pages that the boards, the query
 * link and the full match list open.
 */
package com.velreren.yangmei.competition;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Competition.MatchDetailActivity;
import com.velreren.yangmei.AppCode.Competition.SportAllItemActivity;
import com.velreren.yangmei.AppCode.Competition.SportMatchActivity;
import com.velreren.yangmei.AppCode.Common.MainActivity;
import com.velreren.yangmei.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** A big multi-sport event from the competition tab. */
public class SportMatchTest extends CompTestBase {
    private SportMatchActivity sport;
    /**
     * The password dialog showing now; it is replaced after a refusal because the screen shows a
     * new dialog rather than reusing this one.
     */
    private Dialog asked;

    @Before
    public void openEvent() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = main.findViewById(R.id.competition_recycler);
        waitForText(list, "宁波市全民运动会");
        clickRow(list, "宁波市全民运动会");
        sport = open(started());
        // Polls because the dialog may only show after open returns.
        waitUntil("the password dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        asked = ShadowDialog.getLatestDialog();
    }

    private static void answer(Dialog d, String pwd) {
        ((EditText) d.findViewById(R.id.view_et_pwd)).setText(pwd);
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void unlock() {
        answer(asked, "1357");
        // The name field fills only once the password is accepted, so its text marks the event as
        // unlocked.
        waitForText(sport.findViewById(R.id.match_detail_tv_name), "宁波市全民运动会");
    }

    // the password opens the event: its matches, the medal boards and the pages they lead to
    @Test
    public void eventShowsMatchesAndMedalBoards() throws Exception {
        answer(asked, "0000");
        waitUntil("the refusal", () -> "密码错误，请重新输入！".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leads to a fresh dialog, so the next answer must go to the new one
        // stored on the next line.
        assertNotSame("asked again", asked, ShadowDialog.getLatestDialog());
        asked = ShadowDialog.getLatestDialog();
        unlock();
        assertEquals("宁波市鄞州区奥体中心", ((TextView) sport.findViewById(R.id.match_detail_mq_location)).getText().toString());

        RecyclerView items = sport.findViewById(R.id.sport_item_recycler);
        // Eight adapter cells, one of them 更多 and none 跆拳道, so the grid shows only part of the
        // matches; the full list in the next test also shows 8 names but includes 跆拳道.
        assertEquals(8, items.getAdapter().getItemCount());
        assertTrue(shownTexts(items).contains("更多"));
        assertFalse(shownTexts(items).contains("跆拳道"));
        clickRow(items, "篮球");
        assertEquals("6", started().getStringExtra("compId"));

        RecyclerView board = sport.findViewById(R.id.sport_score_recycler);
        // Index 1 of a row's texts is the team name: before any tab is chosen 鄞州区 leads and 海曙区 is
        // second, and after tab 1 海曙区 moves to the top, which is how the wait below tells that the
        // board reloaded.
        assertEquals("鄞州区代表队", shownTexts(board).get(1));
        assertEquals("海曙区代表队", shownTexts(board.getChildAt(1)).get(1));
        ((TabLayout) sport.findViewById(R.id.sport_tab)).getTabAt(1).select();
        waitUntil("the medal board", () -> shownTexts(board).get(1).equals("海曙区代表队"));
        assertEquals("29", ((TextView) board.getChildAt(0).findViewById(R.id.sport_score_tv_zs)).getText().toString());
        board.getChildAt(0).findViewById(R.id.sport_score_pll_layout).performClick();
        Intent medal = started();
        assertEquals("奖牌详情", medal.getStringExtra("title"));
        // The started page is fetched from its http extra; the total of 29 shown on the board must
        // match 9 gold, 14 silver and 6 bronze, since 9 + 14 + 6 = 29.
        assertTrue(fetch(medal.getStringExtra("http")).contains("金牌 9，银牌 14，铜牌 6"));

        sport.findViewById(R.id.sport_tv_check).performClick();
        Intent query = started();
        assertEquals("查询", query.getStringExtra("title"));
        assertTrue(fetch(query.getStringExtra("http")).contains("全民运动会跆拳道比赛"));
    }

    // 更多 lists every match of the event; each opens its detail
    @Test
    public void allItemsOpenTheirMatches() throws Exception {
        unlock();
        clickRow(sport.findViewById(R.id.sport_item_recycler), "更多");
        SportAllItemActivity all = open(started());
        View grid = all.findViewById(R.id.sport_item_recycler);
        assertEquals(8, shownTexts(grid).size());
        assertTrue(shownTexts(grid).contains("跆拳道"));
        clickRow(grid, "跆拳道");
        Intent detail = started();
        assertEquals(MatchDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("13", detail.getStringExtra("compId"));
    }
}
