/*
 * Tests the Mine tab and the user-info editor under Robolectric. The avatar helpers form a chain:
 * the pop-up's gallery button sends a pick intent, and pickFromGallery answers it with a fake
 * cursor row and returns the crop intent the pop-up then starts. photo writes a real PNG that the
 * cursor points at. crop starts the crop screen, clicks one of its controls and waits for it to
 * finish. The tests replay each activity's result to the one that launched it, from crop to pop-up
 * to UserInfoActivity, then read the saved record through Accounts.byPhone and fetch the avatar
 * over HTTP.
 */
package com.tellavel.tutu.rentcar.account;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tellavel.tutu.rentcar.MainActivity;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.data.model.user.TYUser;
import com.tellavel.tutu.rentcar.ui.activity.ChargeActivity;
import com.tellavel.tutu.rentcar.ui.activity.LoginActivity;
import com.tellavel.tutu.rentcar.ui.activity.UserInfoActivity;
import com.tellavel.tutu.rentcar.ui.activity.setting.SettingActivity;
import com.tellavel.tutu.rentcar.ui.activity.setting.SettingHeadImgActivity;
import com.tellavel.tutu.rentcar.ui.activity.setting.SettingHeadPopActivity;
import com.tellavel.tutu.rentcar.ui.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J31 the Mine tab and J32 editing the user's name, sex and avatar (uploaded through the QiNiu SDK). */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Before
    public void setUp() {
        // Obtains the backend before any activity is built in a test.
        TestBackend.get();
    }

    /** The Mine tab's view, once the tab is chosen in MainActivity. */
    private static View mineTab() {
        // The fourth tab's RadioButton is checked directly rather than clicked. MineFragment's
        // view may not exist yet, so the fragments are polled until it does.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.main_tab4)).setChecked(true);
        // A one-element array lets the lambda hand back the found view, since a lambda can only
        // capture effectively final locals.
        View[] view = new View[1];
        TestBackend.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MineFragment) view[0] = f.getView();
            }
            return view[0] != null;
        });
        return view[0];
    }

    private static String next() {
        // Class name of the component in the next started intent, which is how the tests tell
        // which screen a click opened.
        return TestBackend.next().getComponent().getClassName();
    }

    /** Chooses the gallery in the avatar pop-up and answers the pick with this cursor; the crop screen's intent. */
    private static Intent pickFromGallery(Activity pop, BaseCursor answer) {
        ((ViewGroup) pop.findViewById(R.id.rl_root_view)).getChildAt(1).findViewById(R.id.lib_core_ui_menu_pop_btn).performClick();
        // The gallery button's pick intent is captured so that the result can be delivered against
        // it.
        Intent pick = TestBackend.next();
        Uri picked = Uri.parse("content://gallery.test/images/7");
        // Registers the given cursor for the picked URI, so the pop-up's query of that URI gets
        // this row.
        shadowOf(pop.getContentResolver()).setCursor(picked, answer);
        // Answers the pick with RESULT_OK and the URI as data, the way a gallery app would. The
        // pop-up then starts the crop screen, and that intent is returned.
        shadowOf(pop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        return TestBackend.next();
    }

    /** The gallery's row for a red 400 × 300 photo. */
    private static BaseCursor photo(Activity pop) throws Exception {
        // A real file is written in the cache directory because the cursor hands out its path. The
        // 400 × 300 size makes the picture wider than it is tall.
        File photo = new File(pop.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A minimal row: moveToFirst succeeds, every column maps to index 0, and every string read
        // gives the photo's path, whichever column is asked for.
        return new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return photo.getPath(); }
            @Override public void close() { }
        };
    }

    /** The crop screen for this intent, once it has cropped with the frame as placed and is finishing. */
    private static Activity crop(Intent cropIntent) {
        Activity crop = TestBackend.start(cropIntent);
        ViewGroup root = crop.findViewById(R.id.root);
        // The crop screen adds its children after setup, so the test waits for more than four.
        // With five children, the one clicked is at index 5 − 3 = 2.
        TestBackend.waitFor(() -> root.getChildCount() > 4);
        root.getChildAt(root.getChildCount() - 3).performClick();
        // Cropping ends with the screen finishing, so its result code and intent are set once this
        // wait returns.
        TestBackend.waitFor(crop::isFinishing);
        return crop;
    }

    @Test
    public void mineTabShowsTheUserAndOpensSettingsAndBalance() throws Exception {
        TestBackend.newUser("13811110030", "100.00");
        TestBackend.logIn("13811110030", TestBackend.PASSWORD);
        View mine = mineTab();
        TextView name = mine.findViewById(R.id.text_user_name);
        // The expected default name is 用户 followed by the phone's last four digits, 0030 for
        // 13811110030.
        TestBackend.waitFor(() -> name.getText().toString().equals("用户0030"));
        // With a logged-in user, the gear icon opens SettingActivity, and the charge area then
        // opens ChargeActivity.
        mine.findViewById(R.id.right_icon).performClick();
        assertEquals(SettingActivity.class.getName(), next());
        mine.findViewById(R.id.view_charge_area).performClick();
        assertEquals(ChargeActivity.class.getName(), next());
    }

    @Test
    public void gearOpensLoginWhenAnonymous() {
        // No user is logged in here, so the same gear opens LoginActivity instead.
        mineTab().findViewById(R.id.right_icon).performClick();
        assertEquals(LoginActivity.class.getName(), next());
    }

    @Test
    public void newNameSexAndAvatarAreSavedAndServed() throws Exception {
        TestBackend.newUser("13811110031", "100.00");
        TestBackend.logIn("13811110031", TestBackend.PASSWORD);
        // Avatar uploads go to the test backend's root through the tutu.qiniu.upload system
        // property.
        System.setProperty("tutu.qiniu.upload", TestBackend.get().root());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        EditText name = info.findViewById(R.id.user_name);
        TestBackend.waitFor(() -> name.getText().toString().equals("用户0031"));

        // the avatar: pick a photo from the gallery, crop it
        info.findViewById(R.id.iv_imageview).performClick();
        // The pop-up's intent is kept so that its result can later be delivered to
        // UserInfoActivity against it.
        Intent popIntent = TestBackend.next();
        Activity pop = TestBackend.start(popIntent);
        Intent cropIntent = pickFromGallery(pop, photo(pop));
        // External storage must read as mounted before the crop runs, because the crop's output
        // file is written under SettingHeadImgActivity.STORAGE_DIRECTORY.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowActivity cropped = shadowOf(crop(cropIntent));
        // Results are replayed by hand up the chain: first the crop's to the pop-up, then the
        // pop-up's to UserInfoActivity. In the other order, info would receive the pop-up's result
        // before the pop-up had one.
        shadowOf(pop).receiveResult(cropIntent, cropped.getResultCode(), cropped.getResultIntent());
        shadowOf(info).receiveResult(popIntent, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());

        // the new name and sex, then save
        name.setText("赵六");
        ((RadioButton) info.findViewById(R.id.rb_woman)).setChecked(true);
        // The save control is the "right" view. The screen finishes once the save has gone
        // through.
        info.findViewById(R.id.right).performClick();
        TestBackend.waitFor(info::isFinishing);

        JsonObject user = Accounts.byPhone("13811110031");
        assertEquals("赵六", user.get("username").getAsString());
        // Choosing rb_woman is stored as sex "0".
        assertEquals("0", user.get("sex").getAsString());
        String avatar = user.get("avatar").getAsString();
        // The locally cached user must carry the same avatar URL that the backend saved.
        assertEquals(avatar, TYUser.Companion.load(false, null).getAvatar());
        // The served avatar's bytes must equal the cropped file named in the crop result's "path"
        // extra, so the upload is checked end to end.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(new File(cropped.getResultIntent().getStringExtra("path")).toPath()), r.body().bytes());
        }
    }

    @Test
    public void cameraPhotoIsCroppedAfterThePopUpIsRecreated() {
        // The camera feature is declared present before the pop-up is built. The first menu button
        // starts the camera intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ActivityController<SettingHeadPopActivity> pop = Robolectric.buildActivity(SettingHeadPopActivity.class).setup();
        ((ViewGroup) pop.get().findViewById(R.id.rl_root_view)).getChildAt(0).findViewById(R.id.lib_core_ui_menu_pop_btn).performClick();
        Intent camera = TestBackend.next();
        // The pop-up is recreated before the camera answers, so the output path given to the
        // camera must outlive the recreation. The result has no data because the photo sits at
        // EXTRA_OUTPUT.
        pop.recreate();
        shadowOf(pop.get()).receiveResult(camera, Activity.RESULT_OK, null);
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop intent's localPath must be the file path of that output URI.
        assertEquals(photo.getPath(), TestBackend.next().getStringExtra("localPath"));
    }

    @Test
    public void unreadablePickAndUnwritableCropReturnNoAvatar() throws Exception {
        // the gallery answers with no row: the crop screen is told there is no image and closes
        Activity pop = TestBackend.open(SettingHeadPopActivity.class, null);
        // Records whether the pop-up closed the cursor. That cursor has no row, and reading a
        // string from it throws as a real empty cursor would.
        boolean[] closed = {false};
        Intent cropIntent = pickFromGallery(pop, new BaseCursor() {
            @Override public boolean moveToFirst() { return false; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { throw new CursorIndexOutOfBoundsException(-1, 0); }
            @Override public void close() { closed[0] = true; }
        });
        // Even after the failed read, the cursor must have been closed, and the crop intent
        // carries no localPath.
        assertTrue(closed[0]);
        assertNull(cropIntent.getStringExtra("localPath"));
        // Given no image, the crop screen is already finishing right after it starts.
        assertTrue(TestBackend.start(cropIntent).isFinishing());

        // the crop cannot be written (its folder's parent is a file): failure, not a path
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The parent of STORAGE_DIRECTORY is emptied and replaced by a plain file, so the crop's
        // folder cannot be created. Deleting in reverse order removes files before their
        // directories.
        Path pictures = Paths.get(SettingHeadImgActivity.STORAGE_DIRECTORY).getParent();
        if (Files.exists(pictures)) {
            try (Stream<Path> files = Files.walk(pictures)) {
                files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
        Files.createFile(pictures);
        pop = TestBackend.open(SettingHeadPopActivity.class, null);
        cropIntent = pickFromGallery(pop, photo(pop));
        ShadowActivity cropped = shadowOf(crop(cropIntent));
        // The blocking file is removed once the crop has run, so the folder can be created again
        // later.
        Files.delete(pictures);
        // RESULT_FAILED goes from the crop screen to the pop-up, which then reports its own
        // RESULT_FAILED to its caller.
        assertEquals(SettingHeadImgActivity.RESULT_FAILED, cropped.getResultCode());
        shadowOf(pop).receiveResult(cropIntent, cropped.getResultCode(), cropped.getResultIntent());
        assertEquals(SettingHeadPopActivity.RESULT_FAILED, shadowOf(pop).getResultCode());
    }
}
