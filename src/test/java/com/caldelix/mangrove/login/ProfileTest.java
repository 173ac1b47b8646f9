/*
 * Follows the launcher to the map home as a signed-in user, opens the side menu and changes the
 * nickname on its own screen. It then checks the stored account and the menu's label after the map
 * resumes, and finally opens the about page. nameShows waits because the menu's name appears only
 * after the account has been read, not as the view is built.
 */
package com.caldelix.mangrove.login;

import static com.caldelix.mangrove.login.EntrySteps.click;
import static com.caldelix.mangrove.login.EntrySteps.type;
import static org.junit.Assert.assertEquals;

import android.app.Instrumentation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.backend.BackendStub;
import com.norbetor.drpeng.OutdoorMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** From the map home's side menu, the user changes the nickname and reads the about page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MangrovetreeApplication.class)
public class ProfileTest {

    private static void nameShows(final TextView name, final String text) {
        Journey.waitFor(new Journey.Condition() {
            public boolean met() {
                return text.equals(name.getText().toString());
            }
        });
    }

    @Test
    public void nicknameIsChangedFromTheSideMenuAndAboutOpens() {
        Journey.device();
        Journey.signIn();
        // sex is set before the change, so the check after it shows the nickname update leaves
        // other account fields alone.
        BackendStub.store().account(Journey.ACCOUNT).addProperty("sex", "0");
        // Starting from the launcher, rather than building the map directly, makes the map come up
        // the way a user reaches it.
        OutdoorMapActivity map = Journey.follow(EntrySteps.start(), OutdoorMapActivity.class);
        EntrySteps.openSideMenu(map);
        TextView name = (TextView) map.findViewById(R.id.tv_left_name);
        nameShows(name, "示例会员");

        click(map, R.id.tv_left_name);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The map was not built by a controller here, so it is paused through the instrumentation;
        // the resume further down is its match.
        instrumentation.callActivityOnPause(map);
        ChangeNameActivity change = Journey.follow(map, ChangeNameActivity.class);
        assertEquals("示例会员", ((EditText) change.findViewById(R.id.edit_person_name)).getText().toString());
        type(change, R.id.edit_person_name, "红树林常客");
        click(change, R.id.edit_name_submit);
        // The store is read only after the change screen closes, which is when the name was
        // submitted.
        EntrySteps.finished(change);
        assertEquals("红树林常客", BackendStub.store().account(Journey.ACCOUNT).get("nickname").getAsString());
        // the account's sex is kept
        assertEquals("0", BackendStub.store().account(Journey.ACCOUNT).get("sex").getAsString());

        // back on the map home, the menu reads the name again
        instrumentation.callActivityOnResume(map);
        nameShows(name, "红树林常客");

        click(map, R.id.tv_left_about);
        AboutMangroveActivity about = Journey.follow(map, AboutMangroveActivity.class);
        // The about page is identified by the title in its toolbar.
        assertEquals("关于红树林", ((TextView) about.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
