/*
 * Tests the start path from SplashActivity to either the welcome pages or MainActivity, and the
 * main screen's tab bar. The start package's Screens builds each activity through setup and checks
 * the next intent that an activity started. Screens.idleFor advances the main looper's clock,
 * which is how the splash delay and bus deliveries are made to run. The tests steer the path
 * through SharedPrefs keys: welcome_version, start_app_time and theme. They also read the default
 * Realm instance for seeded and claimed data, and post to the EventBus singleton.
 */
package com.dranevex.savingplus.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.activity.BookActivity;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.activity.SplashActivity;
import com.dranevex.savingplus.activity.WelcomeActivity;
import com.dranevex.savingplus.event.CountValue;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.event.NumberHolder;
import com.dranevex.savingplus.model.AccountBook;
import com.dranevex.savingplus.model.BookCategory;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.model.User;
import com.dranevex.savingplus.util.SharedPrefs;
import com.dranevex.savingplus.widget.ExtViewPager;
import com.dranevex.savingplus.widget.bottomtab.DefaultTabItem;
import com.dranevex.savingplus.widget.bottomtab.MacaronsTabItem;
import com.dranevex.savingplus.widget.bottomtab.NordicTabItem;
import com.dranevex.savingplus.widget.bottomtab.YellowTabItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import io.realm.Realm;

/** Jobs 1 and 2 (start, welcome pages) and the main screen's tabs, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public TestServer testServer = new TestServer();

    /**
     * The main screen's pager, whose current item is the selected tab.
     */
    private static ExtViewPager pager(MainActivity main) {
        return main.findViewById(R.id.vp_container);
    }

    @Test
    public void firstStartSeedsTheDefaultDataAndOpensTheWelcomePages() {
        SplashActivity splash = Screens.start(SplashActivity.class);
        // On a first start no usage time is stored, so the greeting shows zero days.
        assertEquals(splash.getString(R.string.splash_welcome, 0),
                ((TextView) splash.findViewById(R.id.tv_welcome)).getText().toString());
        Realm realm = Realm.getDefaultInstance();
        // Default books and categories are seeded with user_id -1, the same owner that local
        // records carry before they are claimed.
        assertTrue(realm.where(AccountBook.class).equalTo("user_id", -1L).count() > 0);
        assertTrue(realm.where(BookCategory.class).equalTo("user_id", -1L).count() > 0);
        realm.close();
        assertTrue(SharedPrefs.getBoolean2("is_category_synchronizeable", false, true));

        // One millisecond short of the splash delay nothing has started yet; the next millisecond
        // reaches it.
        Screens.idleFor(SplashActivity.splashDelayMillis - 1);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        Screens.idleFor(1);
        Screens.next(splash, WelcomeActivity.class);
        // The splash finishes itself once it has started the welcome pages.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartGreetsWithTheDaysUsedAndOpensTheMainScreenWithItsFourTabs() {
        // A welcome_version of 2 is what tapping the last welcome page writes, so this start skips
        // the welcome pages.
        SharedPrefs.putInt2("welcome_version", 2, false);
        // Three days and one hour back, (3 * 24 + 1) * 3 600 000 = 262 800 000 ms, so the greeting
        // shows 3 whatever the current time within that hour.
        SharedPrefs.putLong2("start_app_time", System.currentTimeMillis() - (3 * 24 + 1) * 3600 * 1000L, true);
        SplashActivity splash = Screens.start(SplashActivity.class);
        assertEquals(splash.getString(R.string.splash_welcome, 3),
                ((TextView) splash.findViewById(R.id.tv_welcome)).getText().toString());
        Screens.idleFor(SplashActivity.splashDelayMillis);
        MainActivity main = Screens.next(splash, MainActivity.class);

        // Only texts on screen count, so the four titles must be shown in this order.
        List<String> texts = Screens.visibleTexts(Screens.tabs(main));
        assertEquals(Arrays.asList(main.getString(R.string.detail), main.getString(R.string.wish),
                main.getString(R.string.report), main.getString(R.string.mine)), texts);
        assertEquals(4, pager(main).getAdapter().getCount());
        assertEquals(0, pager(main).getCurrentItem());
    }

    @Test
    public void localDataIsClaimedForTheLoggedInUserOnlyOnce() {
        // A logged-in user, so that the splash has someone to give the local records to.
        User user = new User();
        user.user_id = 77;
        user.phone = "13800000077";
        SPApplication.setUserSession(user, "session-77");
        // Local record made before the first start; it must come out owned by user 77.
        addLocalRecord("before");
        Screens.start(SplashActivity.class);
        // Made after the claim has run; the second start must leave it at -1.
        addLocalRecord("after");
        Screens.start(SplashActivity.class);

        Realm realm = Realm.getDefaultInstance();
        assertEquals(77, realm.where(BookItemRecord.class).equalTo("id", "before").findFirst().getUserId());
        assertEquals(-1, realm.where(BookItemRecord.class).equalTo("id", "after").findFirst().getUserId());
        realm.close();
    }

    /**
     * Writes a BookItemRecord owned by -1 in its own transaction. copyToRealmOrUpdate replaces any
     * record with the same id, and the instance is closed so that the splash opens its own.
     */
    private static void addLocalRecord(String id) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        BookItemRecord record = new BookItemRecord();
        record.setId(id);
        record.setUserId(-1);
        record.setDate(new Date());
        record.setUpdateTime(new Date());
        realm.copyToRealmOrUpdate(record);
        realm.commitTransaction();
        realm.close();
    }

    @Test
    public void welcomePagesToggleTheSystemBarsAndTheLastOneOpensTheMainScreen() {
        SplashActivity splash = Screens.start(SplashActivity.class);
        Screens.idleFor(SplashActivity.splashDelayMillis);
        WelcomeActivity welcome = Screens.next(splash, WelcomeActivity.class);
        ViewPager pages = welcome.findViewById(R.id.viewPager);
        // Three welcome pages. The first starts full screen, and a tap on it toggles the
        // fullscreen flag off and then back on.
        assertEquals(3, pages.getAdapter().getCount());
        View decor = welcome.getWindow().getDecorView();
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        Screens.tap(RunApp.currentPage(pages));
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        Screens.tap(RunApp.currentPage(pages));
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Taps on a page other than the last start nothing.
        assertNull(shadowOf(welcome).peekNextStartedActivity());

        // Jumps to the last page without animation; idleFor(0) lets the pager lay it out so that
        // currentPage finds the child whose left edge equals the scroll position.
        pages.setCurrentItem(2, false);
        Screens.idleFor(0);
        Screens.tap(RunApp.currentPage(pages));
        // Tapping the last page stores version 2, finishes the welcome screen and starts the main
        // one.
        assertEquals(2, SharedPrefs.getInt2("welcome_version", false));
        assertTrue(welcome.isFinishing());
        Screens.next(welcome, MainActivity.class);
        // The main screen takes the one-shot delay of its login check.
        assertFalse(SharedPrefs.getBoolean2("delay_login_check", true, false));

        // With version 2 now stored, a new start goes past the welcome pages straight to the main
        // screen.
        SplashActivity second = Screens.start(SplashActivity.class);
        Screens.idleFor(SplashActivity.splashDelayMillis);
        Screens.next(second, MainActivity.class);
    }

    @Test
    public void tabBarFollowsTheTheme() {
        // The last name is no theme, so the tab bar falls back to DefaultTabItem.
        String[] themes = {"DEFAULT", "YELLOW", "MACARONS", "NORDIC", "NO_SUCH_THEME"};
        Class<?>[] items = {DefaultTabItem.class, YellowTabItem.class, MacaronsTabItem.class, NordicTabItem.class,
                DefaultTabItem.class};
        for (int i = 0; i < themes.length; i++) {
            SharedPrefs.putString2("theme", themes[i], false);
            MainActivity main = Screens.start(MainActivity.class);
            for (int tab = 0; tab < 4; tab++) {
                // All four tabs use the theme's item class; the theme name is the failure message.
                assertEquals(themes[i], items[i], Screens.tabs(main).getTab(tab).getClass());
            }
            assertEquals(main.getString(R.string.mine), Screens.tabs(main).getTab(3).getTitle());
        }
    }

    @Test
    public void tabsSwitchPagesAndThePlusOpensTheBookScreen() {
        MainActivity main = Screens.start(MainActivity.class);
        // Tapping a tab sets the pager's current item to that tab's index.
        Screens.tap((View) Screens.tabs(main).getTab(3));
        assertEquals(3, pager(main).getCurrentItem());
        Screens.tap((View) Screens.tabs(main).getTab(1));
        assertEquals(1, pager(main).getCurrentItem());

        // The centre plus starts BookActivity for a result with request code 1001 and leaves the
        // page unchanged.
        Screens.tap(Screens.addButton(main));
        org.robolectric.shadows.ShadowActivity.IntentForResult book = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BookActivity.class.getName(), book.intent.getComponent().getClassName());
        assertEquals(1001, book.requestCode);
        assertEquals(1, pager(main).getCurrentItem());
    }

    @Test
    public void tabIsChosenByTheExtraByANewIntentAndByTheBus() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("main_tab_index", 2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        // The main_tab_index extra chooses the first page.
        assertEquals(2, pager(main).getCurrentItem());

        // A new intent with the extra switches the page; one without the extra goes back to page
        // 0.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("main_tab_index", 3));
        assertEquals(3, pager(main).getCurrentItem());
        controller.newIntent(new Intent(main, MainActivity.class));
        assertEquals(0, pager(main).getCurrentItem());

        // The bus delivers on the main looper, so a pass is needed before the pager moves to page
        // 1.
        EventBus.getInstance().post(new CountValue(1));
        Screens.idleFor(0);
        assertEquals(1, pager(main).getCurrentItem());
        // The bus also carries the Mine tab's badge: a red dot is added to it.
        ViewGroup mine = (ViewGroup) Screens.tabs(main).getTab(3);
        // Counts the Mine tab's children so that the badge shows up as exactly one more view.
        int views = mine.getChildCount();
        EventBus.getInstance().post(new NumberHolder(2));
        Screens.idleFor(0);
        assertEquals(views + 1, mine.getChildCount());
    }

    @Test
    public void mainScreenSurvivesARotationOnTheDetailTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Rebuilds the activity as a rotation does, and then checks that the Detail tab still
        // answers a tap.
        controller.recreate();
        MainActivity main = controller.get();
        Screens.idleFor(0);
        Screens.tap((View) Screens.tabs(main).getTab(0));
        assertEquals(0, pager(main).getCurrentItem());
    }

    @Test
    public void backTwiceWithinTwoSecondsGoesHome() {
        MainActivity main = Screens.start(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed, shows the exit hint and starts nothing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(main.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedActivity());
        // The second press follows without idling, so it falls within the two seconds and starts
        // the home screen; the activity itself is not finished.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }
}
