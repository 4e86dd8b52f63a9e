/*
 * The start: does the host's part that Android does on a phone, and no more. It starts the
 * stand-in store server (StoreServer) on a free localhost port with one account, points the app at
 * it through the app's own setting (url.txt under external storage), launches MainActivity in
 * Robolectric, and prints what the login screen shows.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.co.quaderia.tenpovisor.R;
import jp.co.quaderia.tenpovisor.core.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartApp {

    /** Writes the app's base URL setting, as a user would put url.txt on the device; call before the app starts. */
    public static void pointAppAt(String baseUrl) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/jp.co.quaderia.tenpovisor");
        dir.mkdirs();
        Files.write(new File(dir, "url.txt").toPath(), baseUrl.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void start() throws IOException {
        StoreServer server = new StoreServer().addAccount("demo", "user1", "pass1").start();
        try {
            pointAppAt(server.getBaseUrl());
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

            System.out.println("store server: " + server.getBaseUrl() + " (company demo, user1 / pass1)");
            System.out.println("title: " + activity.getActionBar().getTitle());
            for (int id : new int[] {R.id.user_id, R.id.user_password}) {
                EditText field = activity.findViewById(id);
                System.out.println("field " + field.getHint() + ": \"" + field.getText() + "\"");
            }
            for (int id : new int[] {R.id.login, R.id.tenpoVisorWebBtn, R.id.webManualBtn}) {
                System.out.println("button: " + ((Button) activity.findViewById(id)).getText());
            }
            Menu menu = shadowOf(activity).getOptionsMenu();
            for (int i = 0; i < menu.size(); i++) {
                System.out.println("menu item: " + menu.getItem(i).getTitle());
            }
        } finally {
            server.stop();
        }
    }
}
