/*
 * Tests ActivityOrganizer's handoff to waiting threads and MetaHostComponent handles across
 * recreation. A waiter runs on its own thread, blocking up to 10000 ms in waitingToGet, while the
 * test thread loads or unloads the same stack number; each test then checks what the waiter
 * received. Fixed numbers in the 9000s are used directly rather than numbers drawn by activities.
 */
package jp.co.quaderia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicReference;

import jp.co.quaderia.core.TestHosts.HostActivity;
import jp.co.quaderia.core.TestHosts.HostFragment;
import jp.co.quaderia.helper.CreateFragmentHelper;
import jp.co.quaderia.tenpovisor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityOrganizerTest {

    /**
     * The same singleton that AbstractActivity registers with.
     */
    final ActivityOrganizer organizer = ActivityOrganizer.getInstance();

    static Thread waitFor(int stackActivityId, AtomicReference<Activity> got) {
        // Stores whatever waitingToGet returns, null included.
        Thread waiter = new Thread(() -> got.set(ActivityOrganizer.getInstance().waitingToGet(stackActivityId, 10000)));
        waiter.start();
        return waiter;
    }

    @Test
    public void aWaiterGetsTheActivityLoadedAfterAnUnloadThatKeptTheEntry() throws Exception {
        Activity first = Robolectric.buildActivity(HostActivity.class).get();
        Activity second = Robolectric.buildActivity(HostActivity.class).get();
        organizer.load(9001, first, false);
        // Unload with true keeps the entry without an activity, the state AbstractActivity leaves
        // while recreating.
        organizer.unload(9001, true);
        assertTrue(organizer.stackExist(9001));
        assertNull(organizer.get(9001));

        AtomicReference<Activity> got = new AtomicReference<Activity>();
        Thread waiter = waitFor(9001, got);
        // Lets the waiter start blocking before the load; otherwise the load could come first and
        // the wait would go untested.
        Thread.sleep(100);
        organizer.load(9001, second, false);
        waiter.join(5000);
        assertSame(second, got.get());
    }

    @Test
    public void anUnloadThatDropsTheEntryWakesTheWaiterWithNothing() throws Exception {
        organizer.load(9002, Robolectric.buildActivity(HostActivity.class).get(), false);
        organizer.unload(9002, true);

        // Seeded non-null, so a null afterwards shows the waiter stored null.
        AtomicReference<Activity> got = new AtomicReference<Activity>(new Activity());
        Thread waiter = waitFor(9002, got);
        Thread.sleep(100);
        long start = System.currentTimeMillis();
        // Unload with false drops the entry and must wake the waiter with null.
        organizer.unload(9002, false);
        waiter.join(5000);
        assertNull(got.get());
        // Woken well before the 10000 ms limit, not by timeout.
        assertTrue(System.currentTimeMillis() - start < 5000);
        assertFalse(organizer.stackExist(9002));
    }

    @Test
    public void handlesFindTheLiveActivityAndFragmentAcrossRecreation() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity before = controller.get();
        HostFragment fragment = new HostFragment();
        new CreateFragmentHelper(HostFragment.class).add(before, R.id.container, fragment);
        before.getFragmentManager().executePendingTransactions();
        MetaHostComponent activityHandle = new MetaHostComponent(before);
        MetaHostComponent fragmentHandle = new MetaHostComponent(fragment);
        assertSame(before, activityHandle.getHostComponent());
        assertSame(fragment, fragmentHandle.getHostComponent());

        controller.recreate();
        HostActivity after = controller.get();

        assertNotSame(before, after);
        // The stack number survives recreation, which lets both handles find the new instances.
        assertEquals(before.getStackActivityId(), after.getStackActivityId());
        assertSame(after, activityHandle.getHostComponentNoWait());
        // The fragment handle resolves to the fragment now in the container, a new object.
        assertSame(after.getFragmentManager().findFragmentById(R.id.container), fragmentHandle.getFragmentNoWait());
        assertNotSame(fragment, fragmentHandle.getFragmentNoWait());
        assertSame(after, fragmentHandle.getActivityMetaHostComponent().getActivity());
    }
}
