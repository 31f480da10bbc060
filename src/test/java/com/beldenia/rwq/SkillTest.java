/*
 * Drives the skill-selection screens against the test server: the tabbed picker, the single list
 * picker, the child-skill screen that each category tile opens, and the summary that submits picks
 * and starts the region step. The helpers open a screen and wait for its loaded data before they
 * return. pick and submitSummary chain screens by building the next activity from the intent the
 * previous one started, then handing results back with receiveResult. Picks made on one tab stay
 * when another tab changes, and submitted picks show again when a picker is reopened, so counts
 * and starred tiles carry across screens.
 */
package com.beldenia.rwq;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.beldenia.rwq.base.activity.RegionActivity;
import com.beldenia.rwq.base.activity.SkillCenterActivity;
import com.beldenia.rwq.base.activity.SkillCenterNewActivity;
import com.beldenia.rwq.base.activity.SkillCenterSelectedActivity;
import com.beldenia.rwq.base.activity.SkillCenterTabActivity;
import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.beldenia.rwq.RegionTest.tap;
import static com.beldenia.rwq.Backend.text;
import static com.beldenia.rwq.RegionTest.tiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SkillTest {

    /**
     * JUnit needs the rule field to be public, and every test runs inside whatever setup and
     * teardown Backend.rule() provides.
     */
    @Rule
    public final TestRule backend = Backend.rule();

    /**
     * Opens the tabbed picker for type "1" and waits until the tab layout holds tabs, since the
     * categories arrive after creation; callers can then read tabs and pages at once.
     */
    private static SkillCenterTabActivity openTabs() {
        SkillCenterTabActivity tabs = Robolectric.buildActivity(SkillCenterTabActivity.class,
                SkillCenterTabActivity.createIntent(RuntimeEnvironment.getApplication(), "1", 0)).setup().get();
        Backend.await(() -> ((SlidingTabLayout) tabs.findViewById(R.id.tl_1)).getTabCount() > 0);
        return tabs;
    }

    /**
     * Does the same for the list picker, returning only once the tile grid's adapter has at least
     * one item.
     */
    private static SkillCenterActivity openList() {
        SkillCenterActivity skills = Robolectric.buildActivity(SkillCenterActivity.class,
                SkillCenterActivity.createIntent(RuntimeEnvironment.getApplication(), "1", 0)).setup().get();
        AdapterView<?> grid = skills.findViewById(R.id.lvBaseListGv);
        Backend.await(() -> grid.getAdapter().getCount() > 0);
        return skills;
    }

    /**
     * Assumes the fragment at this index belongs to the tab at the same index and already has its
     * view; if getView returns null, this line throws.
     */
    private static AdapterView<?> page(SkillCenterTabActivity tabs, int index) {
        return tabs.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.lvBaseListGv);
    }

    /** Opens the summary the screen started, checks it lists these picks, submits, expects the region step. */
    private static void submitSummary(Intent summary, String... picks) {
        SkillCenterSelectedActivity selected = Robolectric.buildActivity(SkillCenterSelectedActivity.class, summary).setup().get();
        AdapterView<?> list = selected.findViewById(R.id.lvBaseList);
        // The adapter is set only once the summary data has loaded.
        Backend.await(() -> list.getAdapter() != null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated fresh with a null convertView and read as "category child", for
            // example "灯具安装 吸顶灯".
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.skillPname)).getText() + " " + ((TextView) row.findViewById(R.id.skillName)).getText());
        }
        // containsAll ignores order and extra rows, and on failure the message shows the real
        // rows.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList(picks)));
        selected.findViewById(R.id.next).performClick();
        Intent region = RegionTest.awaitStarted(selected);
        assertEquals(RegionActivity.class.getName(), region.getComponent().getClassName());
        // The region step gets the same type "1" that the picker was opened with.
        assertEquals("1", region.getStringExtra("INTENT_TYPE"));
    }

    @Test
    public void tabsPickChildrenThenSubmitAndOpenRegions() {
        // This account starts with one saved pick, the lamp tile under the second tab, as the
        // count of 1 and the trailing star show.
        Backend.login("13900000003");
        SkillCenterTabActivity tabs = openTabs();
        SlidingTabLayout tabLayout = tabs.findViewById(R.id.tl_1);
        assertEquals(3, tabLayout.getTabCount());
        assertEquals("家居安装", tabLayout.getTitleView(1).getText().toString());
        assertEquals("累计已选择1个", text(tabs, R.id.selectNumSkill));
        // A trailing * on a tile name marks a category or child that is selected.
        assertEquals(Arrays.asList("灯具*", "卫浴"), tiles(page(tabs, 1), R.id.tvGridItemName));

        AdapterView<?> appliances = page(tabs, 0);
        // Toggles two children on: the child screen counts 2, and the total on the tabs goes from
        // 1 to 3.
        SkillCenterNewActivity children = pick(tabs, appliances, "空调", "不制冷", "柜机清洗");
        assertEquals(Arrays.asList("不制冷*", "漏水", "挂机清洗", "柜机清洗*"), tiles(children.findViewById(R.id.asset_grid), R.id.tvSkillNewName));
        assertEquals("累计已选择2个", text(children, R.id.selectNum));
        assertEquals("累计已选择3个", text(tabs, R.id.selectNumSkill));
        assertEquals(Arrays.asList("空调*", "洗衣机"), tiles(appliances, R.id.tvGridItemName));

        // Every tab works on the one selection: picks on another tab stay when this one changes again.
        pick(tabs, page(tabs, 1), "卫浴", "马桶", "花洒");
        assertEquals("累计已选择5个", text(tabs, R.id.selectNumSkill));
        // Tapping a child that is already selected toggles it off, so the total drops from 5 to 4.
        pick(tabs, appliances, "空调", "不制冷");
        assertEquals("累计已选择4个", text(tabs, R.id.selectNumSkill));

        tabs.findViewById(R.id.nextTv).performClick();
        // The summary holds the four picks that are left, taken from both tabs.
        submitSummary(shadowOf(tabs).getNextStartedActivity(), "灯具安装 吸顶灯", "空调清洗 柜机清洗", "卫浴安装 马桶", "卫浴安装 花洒");
        // A freshly opened picker still shows 4, so the submission was kept by the server.
        assertEquals("累计已选择4个", text(openTabs(), R.id.selectNumSkill));
    }

    @Test
    public void tabsComeBackWhenTheScreenIsRecreated() {
        Backend.login("13900000003");
        // The controller is kept so the same screen can be recreated.
        ActivityController<SkillCenterTabActivity> controller = Robolectric.buildActivity(SkillCenterTabActivity.class,
                SkillCenterTabActivity.createIntent(RuntimeEnvironment.getApplication(), "1", 0)).setup();
        Backend.await(() -> ((SlidingTabLayout) controller.get().findViewById(R.id.tl_1)).getTabCount() > 0);
        // recreate destroys the activity and builds a new instance, so the wait is repeated on
        // that instance before its pages are read.
        controller.recreate();
        SkillCenterTabActivity tabs = controller.get();
        Backend.await(() -> ((SlidingTabLayout) tabs.findViewById(R.id.tl_1)).getTabCount() > 0);
        assertEquals(Arrays.asList("灯具*", "卫浴"), tiles(page(tabs, 1), R.id.tvGridItemName));
    }

    /** Taps a category tile of a tab, toggles these children on the screen it opens and hands the picks back. */
    private static SkillCenterNewActivity pick(SkillCenterTabActivity tabs, AdapterView<?> page, String tile, String... children) {
        // Clicking the tile starts the child screen, and getNextStartedActivity takes that intent
        // off the queue.
        tap(page, R.id.tvGridItemName, tile);
        Intent pick = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SkillCenterNewActivity.class.getName(), pick.getComponent().getClassName());
        // The screen is built from the started intent so it has the extras the picker put there.
        SkillCenterNewActivity screen = Robolectric.buildActivity(SkillCenterNewActivity.class, pick).setup().get();
        AdapterView<?> grid = screen.findViewById(R.id.asset_grid);
        Backend.await(() -> grid.getAdapter() != null);
        assertEquals(tile, text(screen, R.id.titleTV));
        for (String child : children) {
            // Each tap toggles one child, so naming a child that is already selected deselects it.
            tap(grid, R.id.tvSkillNewName, child);
        }
        screen.findViewById(R.id.save).performClick();
        assertTrue(screen.isFinishing());
        // Hands the saved result to the picker with the original intent, as if the child screen
        // had returned; the picker's counts update from it.
        shadowOf(tabs).receiveResult(pick, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The screen is returned so callers can inspect its grid and count after saving.
        return screen;
    }

    @Test
    public void listPicksAcrossCategoriesThenSubmitAndPreselects() {
        Backend.login("13900000003");
        SkillCenterActivity skills = openList();
        // The loading dialog is dismissed once the list has loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        AdapterView<?> categories = skills.findViewById(R.id.lvBaseList);
        AdapterView<?> grid = skills.findViewById(R.id.lvBaseListGv);
        assertEquals(3, categories.getAdapter().getCount());
        // The grid shows only the tiles of the first category.
        assertEquals(Arrays.asList("空调", "洗衣机"), tiles(grid, R.id.tvGridItemName));
        tap(grid, R.id.tvGridItemName, "空调");
        // Clicking category row 1 swaps the grid to that category's tiles.
        categories.performItemClick(null, 1, categories.getAdapter().getItemId(1));
        assertEquals(Arrays.asList("灯具", "卫浴"), tiles(grid, R.id.tvGridItemName));
        tap(grid, R.id.tvGridItemName, "灯具");

        skills.findViewById(R.id.next).performClick();
        // Picks from two categories end up in one summary.
        submitSummary(shadowOf(skills).getNextStartedActivity(), "家电维修 空调", "家居安装 灯具");
        // On reopening, the submitted pick carries a star.
        assertEquals(Arrays.asList("空调*", "洗衣机"), tiles(openList().findViewById(R.id.lvBaseListGv), R.id.tvGridItemName));
    }

    @Test
    public void unreachableServerShowsTheError() throws Exception {
        Backend.login("13900000003");
        // The tabbed picker is created inside stopAfterReply, and awaitRefused then waits for the
        // refused connection to surface.
        Backend.stopAfterReply(() -> Robolectric.buildActivity(SkillCenterTabActivity.class,
                SkillCenterTabActivity.createIntent(RuntimeEnvironment.getApplication(), "1", 0)).create());
        Backend.awaitRefused();
        // The server is restarted and the login repeated so the list picker can get its first
        // reply before the server stops again.
        Backend.restart();
        Backend.login("13900000003");
        Backend.stopAfterReply(() -> Robolectric.buildActivity(SkillCenterActivity.class,
                SkillCenterActivity.createIntent(RuntimeEnvironment.getApplication(), "1", 0)).create());
        Backend.awaitRefused();
        // With the server down, each remaining screen is set up and must report the refused
        // connection in turn.
        Robolectric.buildActivity(SkillCenterActivity.class, SkillCenterActivity.createIntent(RuntimeEnvironment.getApplication(), "1", 0)).setup();
        Backend.awaitRefused();
        // "{}" gives the child screen, and below it the summary, an empty JSON selection.
        Robolectric.buildActivity(SkillCenterNewActivity.class, SkillCenterNewActivity.createIntent(RuntimeEnvironment.getApplication(), "1", "家电维修", "{}", 0)).setup();
        Backend.awaitRefused();
        SkillCenterSelectedActivity selected = Robolectric.buildActivity(SkillCenterSelectedActivity.class,
                SkillCenterSelectedActivity.createIntent(RuntimeEnvironment.getApplication(), "{}", "1", 0)).setup().get();
        Backend.awaitRefused();
        Backend.click(selected, R.id.next);
        // After the refused submit, no loading dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nothingChosenRejectedOnBothScreens() {
        // This account has nothing selected, so both pickers start at 0.
        Backend.login("13800000003");
        SkillCenterTabActivity tabs = openTabs();
        assertEquals("累计已选择0个", text(tabs, R.id.selectNumSkill));
        tabs.findViewById(R.id.nextTv).performClick();
        // Submitting an empty selection only shows a toast and starts no screen.
        Backend.awaitToast("没有选择技能");
        assertNull(shadowOf(tabs).getNextStartedActivity());

        // Clears the earlier toast so the second awaitToast cannot pass on the first one.
        ShadowToast.reset();
        SkillCenterActivity skills = openList();
        skills.findViewById(R.id.next).performClick();
        Backend.awaitToast("没有选择技能");
        assertNull(shadowOf(skills).getNextStartedActivity());
    }
}
