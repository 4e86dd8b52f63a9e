/*
 * Exercises CreateFragmentHelper's tag numbering and back-stack replace, and DrawerHelper's lock
 * modes and drawer content, in a HostActivity. The drawer test builds its DrawerLayout in code,
 * with a content child and a left drawer holding a container, under the three ids the helper is
 * given.
 */
package jp.co.quaderia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import jp.co.quaderia.core.TestHosts.HostActivity;
import jp.co.quaderia.core.TestHosts.HostFragment;
import jp.co.quaderia.tenpovisor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    @Test
    public void tagsCountUpAndStartAgainAfter10000() {
        CreateFragmentHelper helper = new CreateFragmentHelper("Tag");
        // Tags are the prefix followed by a counter starting at 1.
        assertEquals("Tag1", helper.createNextTag());
        for (int i = 2; i < 10000; i++) {
            helper.createNextTag();
        }
        // The loop takes 2 through 9999, so this is 10000 and the next wraps to 1.
        assertEquals("Tag10000", helper.createNextTag());
        assertEquals("Tag1", helper.createNextTag());
    }

    @Test
    public void replaceOnTheBackStackIsUndoneByBack() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        CreateFragmentHelper helper = new CreateFragmentHelper(HostFragment.class);
        Fragment first = new HostFragment();
        // Without the back-stack flag, so there is nothing to pop past this one.
        helper.replace(activity, R.id.container, first);
        activity.getFragmentManager().executePendingTransactions();

        String tag = helper.replace(activity, R.id.container, new HostFragment(), true);
        activity.getFragmentManager().executePendingTransactions();
        assertSame(activity.getFragmentManager().findFragmentByTag(tag), activity.getFragmentManager().findFragmentById(R.id.container));
        // Only the second replace is on the back stack.
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());

        activity.getFragmentManager().popBackStackImmediate();
        // Popping brings back the first fragment object itself.
        assertSame(first, activity.getFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void drawerHelperLocksRestoresAndFillsTheDrawer() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        DrawerLayout drawerLayout = new DrawerLayout(activity);
        drawerLayout.setId(R.id.drawer_layout);
        drawerLayout.addView(new FrameLayout(activity), new DrawerLayout.LayoutParams(-1, -1));
        FrameLayout drawer = new FrameLayout(activity);
        drawer.setId(R.id.left_drawer);
        // Gravity LEFT makes this 300-pixel-wide child the drawer whose lock mode is checked.
        drawerLayout.addView(drawer, new DrawerLayout.LayoutParams(300, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        FrameLayout drawerContainer = new FrameLayout(activity);
        drawerContainer.setId(R.id.left_drawer_container);
        drawer.addView(drawerContainer);
        activity.setContentView(drawerLayout);
        // Ids in the order container, drawer, drawer layout, matching the views built above.
        DrawerHelper helper = new DrawerHelper(R.id.left_drawer_container, R.id.left_drawer, R.id.drawer_layout);

        helper.lock(activity);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLayout.getDrawerLockMode(drawer));
        // Saves the current locked-closed mode for the restore below.
        helper.saveDrawerLockMode(activity);
        helper.oppenLock(activity);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_OPEN, drawerLayout.getDrawerLockMode(drawer));
        helper.unlock(activity);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLayout.getDrawerLockMode(drawer));
        // Restore returns to the saved mode, not the last unlocked one.
        helper.restoreDrawerLockMode(activity);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLayout.getDrawerLockMode(drawer));

        Fragment content = new HostFragment();
        // set places the fragment in the container inside the drawer.
        helper.set(activity, content, "drawer");
        activity.getFragmentManager().executePendingTransactions();
        assertSame(content, activity.getFragmentManager().findFragmentById(R.id.left_drawer_container));
    }
}
