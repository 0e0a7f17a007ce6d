/*
 * Drives LauncherWorkspace inside a plain Robolectric activity. Items are laid out on pages of six
 * in a ViewPager with one tab per page, and an add tile follows the last item. item tags each
 * entry with a MenuItem kept in menus, so the tag lists returned by onBackPressed can be compared
 * against it. Touches go to the current page grid, with the main looper advanced between down and
 * up: a 1000 ms hold acts as a long press that enters edit mode, and a zero hold acts as a tap.
 */
package com.velnevik.ui.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnevik.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherWorkspaceTest {
	private Activity activity;
	private LauncherWorkspace ws;
	/**
	 * Every MenuItem made by item, in creation order. setUp does not clear it, so indexes keep
	 * counting across restarts within a test.
	 */
	private final List<MenuItem> menus = new ArrayList<MenuItem>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ws = new LauncherWorkspace(activity);
		activity.setContentView(ws);
		// MenuItemCache.getInstance() hands back a shared cache, so its delete list is emptied
		// before each run.
		MenuItemCache.getInstance().deleteItems.clear();
	}

	private LauncherItemData item(String name) {
		MenuItem menu = new MenuItem(name, name);
		menus.add(menu);
		// Every item uses the same icon. The name serves both as title and as menu id.
		LauncherItemData data = new LauncherItemData(name, R.drawable.jq_launcher_btn_add);
		data.tag = menu;
		return data;
	}

	private void show(int count) {
		ArrayList<LauncherItemData> list = new ArrayList<LauncherItemData>();
		for (int i = 1; i <= count; i++) list.add(item("m" + i));
		ws.addItemList(list);
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ViewPager pager() {
		return (ViewPager) ws.findViewById(R.id.ios_viewPager);
	}

	private LinearLayout tabs() {
		return (LinearLayout) ws.findViewById(R.id.ios_tab);
	}

	private LauncherPageGridView page() {
		// Takes the pager child at the current item's index as the page on screen.
		return (LauncherPageGridView) pager().getChildAt(pager().getCurrentItem());
	}

	private void touch(LauncherPageGridView grid, int action, int cell, long downTime) {
		View c = grid.getChildAt(cell);
		// The event lands at the centre of the cell. Callers pass the same downTime for down, move
		// and up so they form one gesture.
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
				c.getLeft() + c.getWidth() / 2f, c.getTop() + c.getHeight() / 2f, 0);
		grid.dispatchTouchEvent(ev);
		ev.recycle();
	}

	private void press(int cell, long millis) {
		long down = SystemClock.uptimeMillis();
		touch(page(), MotionEvent.ACTION_DOWN, cell, down);
		// Advancing the clock while the finger is down is what makes a hold long enough to count
		// as a long press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		touch(page(), MotionEvent.ACTION_UP, cell, down);
		idle();
	}

	private List<Object> tags(int from, int to) {
		// A copy of the slice, so it compares as a plain list.
		return new ArrayList<Object>(menus.subList(from, to));
	}

	@Test
	public void showsPagesOfSixWithOneTabEach() {
		// 14 items plus the add tile make 15 tiles. In pages of six that is 3 pages (6, 6 and 3),
		// each with a tab.
		show(14);
		assertEquals(3, pager().getAdapter().getCount());
		assertEquals(3, tabs().getChildCount());
		assertEquals(6, page().getChildCount());
		assertEquals("m1", ((TextView) page().getChildAt(0).findViewById(R.id.item_txt)).getText().toString());

		// Starts over with a fresh workspace. menus keeps growing.
		setUp();
		show(3);
		// 3 items plus the add tile fit one page, and with a single page its tab is hidden.
		assertEquals(1, pager().getAdapter().getCount());
		assertEquals(View.GONE, tabs().getChildAt(0).getVisibility());

		setUp();
		ws.addItemList(new ArrayList<LauncherItemData>());
		idle();
		// An empty list still gives one page, holding only the add tile labelled with
		// R.string.add.
		assertEquals(1, page().getChildCount());
		assertEquals(activity.getString(R.string.add), ((TextView) page().getChildAt(0).findViewById(R.id.item_txt)).getText().toString());
	}

	@Test
	public void addPageAppendsPageAndTab() {
		show(4);
		// 4 items plus the add tile fill one page, so the appended page raises the count to 2.
		ws.addPage(Arrays.asList(item("p1"), item("p2")));
		idle();
		assertEquals(2, pager().getAdapter().getCount());
		assertEquals(2, tabs().getChildCount());
	}

	@Test
	public void addItemOverflowsToNewPage() {
		ws.setEditable(false);
		show(6);
		// A seventh item does not fit the six-cell page, so a second page and tab appear.
		ws.addItem(item("x"));
		idle();
		assertEquals(2, pager().getAdapter().getCount());
		assertEquals(2, tabs().getChildCount());
		assertEquals("x", ((TextView) page().getChildAt(5).findViewById(R.id.item_txt)).getText().toString());
		press(0, 1000); // not editable: no edit mode
		assertNull(ws.onBackPressed());
	}

	@Test
	public void deleteInEditModePacksPagesAndDropsEmptyOne() {
		show(7); // [m1..m6] [m7, add]
		press(0, 1000);
		// After the first delete the items shift left, so the same cell now holds m2. The delete
		// list records m1 then m2. With 5 items plus the add tile, one page remains and the
		// emptied second page is dropped.
		page().getChildAt(0).findViewById(R.id.tag_delete).performClick();
		idle();
		page().getChildAt(0).findViewById(R.id.tag_delete).performClick();
		idle();
		assertEquals(Arrays.asList(menus.get(0), menus.get(1)), MenuItemCache.getInstance().deleteItems);
		assertEquals(1, pager().getAdapter().getCount());
		assertEquals(1, tabs().getChildCount());

		// overflow: the dropped page is reused once (it takes the add tile), then a new page is built
		ws.addItem(item("x"));
		ws.addItem(item("y"));
		idle();
		assertEquals(3, pager().getAdapter().getCount());
		assertEquals(3, tabs().getChildCount());
		// The expected order: the first page ends with y after m3..m7, the reused page's list is
		// empty because it holds only the add tile, and x stands alone on the third page.
		List<Object> first = new ArrayList<Object>(menus.subList(2, 7));
		first.add(menus.get(8));
		assertEquals(Arrays.asList(first, new ArrayList<Object>(), Arrays.<Object>asList(menus.get(7))), ws.onBackPressed());
	}

	@Test
	public void backPressedLeavesEditModeAndReturnsOrder() {
		show(8);
		// Outside edit mode onBackPressed returns null.
		assertNull(ws.onBackPressed());
		press(1, 1000);
		assertTrue(ws.isItemsInEditingMode());
		// In edit mode it returns the tags page by page, here m1..m6 then m7 and m8, without the
		// add tile, and it leaves edit mode.
		ArrayList<ArrayList<Object>> order = ws.onBackPressed();
		assertFalse(ws.isItemsInEditingMode());
		assertEquals(Arrays.asList(tags(0, 6), tags(6, 8)), order);
	}

	@Test
	public void badgeShowsCappedNumberOrHides() {
		show(3);
		// The arguments are page, cell and number. 150 is shown capped as "99", and 0 hides the
		// badge as INVISIBLE.
		ws.updateBadeNumber(0, 1, 150);
		idle();
		TextView badge = (TextView) page().getChildAt(1).findViewById(R.id.item_tv_badge_num);
		assertEquals("99", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		ws.updateBadeNumber(0, 1, 0);
		idle();
		badge = (TextView) page().getChildAt(1).findViewById(R.id.item_tv_badge_num);
		assertEquals(View.INVISIBLE, badge.getVisibility());

		// an item placed later on the page that held only the add tile
		setUp();
		show(6);
		// Page 1 held only the add tile. x takes its cell 0, and a badge update aimed at page 1,
		// cell 0 must reach x.
		pager().setCurrentItem(1);
		ws.addItem(item("x"));
		ws.updateBadeNumber(1, 0, 5);
		idle();
		badge = (TextView) page().getChildAt(0).findViewById(R.id.item_tv_badge_num);
		assertEquals("5", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
	}

	@Test
	public void tapCallsItemListenerAndAddTile() {
		final LauncherItemData[] clicked = new LauncherItemData[1];
		final int[] adds = new int[1];
		ArrayList<LauncherItemData> list = new ArrayList<LauncherItemData>(Arrays.asList(item("a"), item("b")));
		// Only b has a listener, and a tap must hand back b's own data object.
		list.get(1).onItemClickListener = new OnLauncherItemClickListener() {
			@Override
			public void onItemClick(LauncherItemData data) {
				clicked[0] = data;
			}
		};
		ws.addItemList(list);
		ws.setOnWorkspaceFromIosListener(new OnLauncherItemChangeListener() {
			@Override
			public void onAddItem() {
				adds[0]++;
			}
		});
		idle();
		// A zero hold is a tap.
		press(1, 0);
		assertSame(list.get(1), clicked[0]);
		press(0, 1000);
		// After a long press on cell 0, a tap on cell 2, the add tile after a and b, must call
		// onAddItem exactly once.
		press(2, 0);
		assertEquals(1, adds[0]);
	}

	@Test
	public void longPressEntersEditModeWithDeleteMarks() {
		show(3);
		// The delete mark is GONE outside edit mode and turns VISIBLE after a long press.
		assertEquals(View.GONE, page().getChildAt(0).findViewById(R.id.tag_delete).getVisibility());
		press(0, 1000);
		assertTrue(ws.isItemsInEditingMode());
		assertEquals(View.VISIBLE, page().getChildAt(0).findViewById(R.id.tag_delete).getVisibility());
	}

	@Test
	public void dragMovesItemToAnotherCell() {
		show(8);
		// A long press enters edit mode first. A second press held 200 ms then starts dragging
		// cell 0.
		press(0, 1000);
		LauncherPageGridView grid = page();
		long down = SystemClock.uptimeMillis();
		touch(grid, MotionEvent.ACTION_DOWN, 0, down);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// no swiping while dragging
		float x = pager().getWidth() / 2f, y = pager().getHeight() / 2f;
		// While dragging, the ViewPager must neither intercept nor handle touches, so the page
		// cannot be swiped.
		assertFalse(pager().onInterceptTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0)));
		assertFalse(pager().onInterceptTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, x - 100, y, 0)));
		assertFalse(pager().onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0)));
		// Moving to cell 4 and releasing puts m1 at index 4. m2..m5 shift one cell left and m6
		// stays in place.
		touch(grid, MotionEvent.ACTION_MOVE, 4, down);
		idle();
		touch(grid, MotionEvent.ACTION_UP, 4, down);
		idle();
		List<Object> expected = Arrays.<Object>asList(menus.get(1), menus.get(2), menus.get(3), menus.get(4), menus.get(0), menus.get(5));
		assertEquals(expected, ws.onBackPressed().get(0));
	}

	@Test
	public void parentCancelDuringDragDropsFloatingCopy() {
		show(8);
		press(0, 1000);
		LauncherPageGridView grid = page();
		// The floating copy of a dragged cell is added to the window manager as a view, so its
		// view count goes up by one.
		ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
		int before = wm.getViews().size();
		long down = SystemClock.uptimeMillis();
		touch(grid, MotionEvent.ACTION_DOWN, 0, down);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(before + 1, wm.getViews().size());
		// A CANCEL must remove the copy and make the original cell's layout_top visible again.
		touch(grid, MotionEvent.ACTION_CANCEL, 0, down);
		idle();
		assertEquals(before, wm.getViews().size()); // the floating copy is gone
		assertEquals(View.VISIBLE, page().getChildAt(0).findViewById(R.id.layout_top).getVisibility());
	}
}
