/*
 * Drives the app in Robolectric and checks what a user sees and what reaches the phone. That
 * covers grid cells, playback through the static MediaPl.mp, and favourites in the database. It
 * also covers compass rotation, market intents, default sounds in MediaStore and the sleep-timer
 * alarm. Helpers scroll to a cell, tap or long-press it and pick context-menu rows. They then idle
 * the main looper so posted work runs before assertions. Media keeps inserted MediaStore rows and
 * Phone counts database path lookups.
 */
package ru.ms.muslimf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Intent data expected from the market menu item, from cell 10 and from context row 0 of cell
     * 9.
     */
    private static final String MARKET = "market://details?id=ru.ms.muslimb";

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        // The phone's part: every track decodes and lasts one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // MediaPl.mp is static, so it is cleared to keep a player from an earlier test out of
        // playing() and the assertNull checks.
        MediaPl.mp = null;
    }

    /**
     * setup() runs create, start, resume and makes the activity visible, so its grid is laid out
     * before use.
     */
    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static GridView grid(Activity activity) {
        return activity.findViewById(R.id.albumGrid);
    }

    /**
     * A GridView has child views only for visible positions. Scrolling and idling lay the cell
     * out, and the child index counts from the first visible position. For example, position 10
     * with first visible 6 gives child 4.
     */
    private static View cell(GridView grid, int position) {
        grid.setSelection(position);
        ShadowLooper.idleMainLooper();
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private static String name(View cell) {
        return ((TextView) cell.findViewById(R.id.title)).getText().toString();
    }

    private static void tap(Activity activity, int position) {
        GridView grid = grid(activity);
        grid.performItemClick(cell(grid, position), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Long-presses a cell and picks row `row` of its context menu. */
    private static String contextItem(Activity activity, int position, int row) {
        cell(grid(activity), position).performLongClick();
        // The long press shows the context menu as an AlertDialog whose list rows are the menu
        // items in order.
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The title is read before the click, so a row whose label toggles is returned as it read
        // when chosen.
        String title = ((MenuItem) rows.getAdapter().getItem(row)).getTitle().toString();
        rows.performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
        return title;
    }

    private static int playing() {
        // Fails unless a player exists and is playing. It returns the raw resource the player was
        // created from.
        assertTrue(MediaPl.mp.isPlaying());
        return shadowOf(MediaPl.mp).getSourceResId();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private Cursor favourites() {
        DB db = new DB(app);
        db.open();
        // Rows come in DB.getAllData order, the same order MediaPl.play_db indexes.
        return db.getAllData();
    }

    @Test
    public void mainScreenShowsEveryNameAndTheBanner() {
        MainActivity main = start(MainActivity.class);
        GridView grid = grid(main);
        // There are eleven cells but MediaPl has nine tracks; tests below expect cell 9 to open
        // the compass and cell 10 the market.
        assertEquals(11, grid.getCount());
        assertEquals("Азан", name(cell(grid, 0)));
        assertEquals("Ещё мелодии", name(cell(grid, 10)));
        View banner = ((ViewGroup) main.findViewById(R.id.AdMobADV)).getChildAt(0);
        assertTrue(banner instanceof AdView);
        // AdView measures 50 dp times density, and at Robolectric's default density of 1 that is
        // 50 px.
        assertEquals(50, banner.getHeight());
        assertTrue(grid.getHeight() > 0);
    }

    @Test
    public void tapPlaysTrackAndTheNextTapStopsIt() {
        MainActivity main = start(MainActivity.class);
        tap(main, 0);
        assertEquals("Азан", main.getTitle().toString());
        assertEquals("Азан", ShadowToast.getTextOfLatestToast());
        assertEquals(R.raw.track1, playing());
        MediaPlayer first = MediaPl.mp;
        tap(main, 1);
        // MediaPl.start calls st first, which stops and releases the old player, leaving it in
        // END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(R.raw.track2, playing());
    }

    @Test
    public void playOrderFollowsTheStoredFlag() {
        MainActivity main = start(MainActivity.class);
        // Context row 4 toggles play order; before each click its label names the mode the click
        // switches to.
        assertEquals("Играть по порядку", contextItem(main, 0, 4));
        tap(main, 8);
        // Cell 8 plays the last track. After its 1000 ms end, sequential order plays (8 + 1) % 9 =
        // 0, which is track1.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(R.raw.track1, playing());

        assertEquals("Играть только одну мелодию", contextItem(main, 0, 4));
        tap(main, 0);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // In single-track order, completion calls st, which sets MediaPl.mp to null.
        assertNull(MediaPl.mp);
    }

    @Test
    public void compassTurnsWithTheHeading() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // The sensor must exist before the activity resumes, because onResume registers for the
        // default orientation sensor.
        shadowOf(sensors).addSensor(orientation);
        MainActivity main = start(MainActivity.class);
        tap(main, 9);
        Intent intent = next(main);
        assertEquals(CompassView.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the test builds CompassView from it
        // itself.
        CompassView compass = Robolectric.buildActivity(CompassView.class, intent).setup().get();
        View needle = compass.findViewById(R.id.compass);
        for (float heading : new float[] {90, 200}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(orientation, new float[] {heading, 0, 0}).build());
            assertEquals(-heading, needle.getRotation(), 0.01);
        }
    }

    @Test
    public void marketLinkFromMenuCellAndTracklessCell() {
        MainActivity main = start(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.mark);
        assertEquals(MARKET, next(main).getDataString());
        tap(main, 10);
        assertEquals(MARKET, next(main).getDataString());
        contextItem(main, 9, 0);
        assertEquals(MARKET, next(main).getDataString());
    }

    @Test
    public void addFavouriteStoresIconSoundAndName() {
        MainActivity main = start(MainActivity.class);
        // Context row 0 on cell 2 adds a favourite, and the newest row is expected last.
        contextItem(main, 2, 0);
        assertEquals("Добавлено в избранное", ShadowToast.getTextOfLatestToast());
        Cursor rows = favourites();
        assertTrue(rows.moveToLast());
        assertEquals(R.drawable.track3, rows.getInt(rows.getColumnIndex(DB.COLUMN_IMG)));
        assertEquals(R.raw.track3, rows.getInt(rows.getColumnIndex(DB.COLUMN_SOU)));
        assertEquals("Такбир", rows.getString(rows.getColumnIndex(DB.COLUMN_OPI)));
    }

    /** The phone's MediaStore: keeps what is inserted and answers its type. */
    public static class Media extends ContentProvider {
        /**
         * Rows are keyed by URI path so getType and the test can find the row a returned URI
         * points to.
         */
        final Map<String, ContentValues> rows = new HashMap<>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // Ids count inserts from 1: the first insert returns the given URI with /1 appended,
            // the second with /2.
            Uri row = ContentUris.withAppendedId(uri, rows.size() + 1);
            rows.put(row.getPath(), values);
            return row;
        }
        @Override public String getType(Uri uri) {
            // A URI with no stored row makes this throw.
            return rows.get(uri.getPath()).getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
    }

    @Test
    public void ringtoneSmsAndAlarmBecomeThePhonesDefaults() throws Exception {
        Media media = new Media();
        // Registered under the "media" authority used by MediaStore audio URIs, so
        // RingtoneSetting's insert lands in this provider.
        ShadowContentResolver.registerProviderInternal("media", media);
        
        MainActivity main = start(MainActivity.class);
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        String[] flags = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION,
                MediaStore.Audio.Media.IS_ALARM};
        for (int k = 0; k < 3; k++) {
            // Rows 1, 2 and 3 on cell 4 set track5 as ringtone, notification and alarm, matching
            // the order of types and flags.
            contextItem(main, 4, 1 + k);
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, types[k]);
            ContentValues row = media.rows.get(uri.getPath());
            assertTrue(row.getAsBoolean(flags[k]));
            // The file named in the row's DATA column must hold exactly the raw resource's bytes.
            assertArrayEquals(bytes(app.getResources().openRawResource(R.raw.track5)),
                    bytes(new FileInputStream(row.getAsString(MediaStore.MediaColumns.DATA))));
        }
        // Only the latest toast is checked, which is the alarm one from the last pass.
        assertEquals("Мелодия будильника установлена", ShadowToast.getTextOfLatestToast());
    }

    private static byte[] bytes(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // transferTo copies until end of stream.
        in.transferTo(out);
        return out.toByteArray();
    }

    @Test
    public void stopMenuItemStopsPlayback() {
        MainActivity main = start(MainActivity.class);
        tap(main, 3);
        MediaPlayer player = MediaPl.mp;
        shadowOf(main).clickMenuItem(R.id.stop);
        assertNull(MediaPl.mp);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** Stores cells 2 and 3 as favourites and opens the favourites screen from the main one. */
    private FavFragment favouritesScreen() {
        MainActivity main = start(MainActivity.class);
        contextItem(main, 2, 0);
        contextItem(main, 3, 0);
        shadowOf(main).clickMenuItem(R.id.sait);
        Intent intent = next(main);
        assertEquals(FavFragment.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FavFragment.class, intent).setup().get();
    }

    /** The phone's application: counts the databases opened through it. */
    public static class Phone extends Application {
        /**
         * Counts getDatabasePath calls on the application object, which SQLiteOpenHelper makes
         * when it opens a database through this context.
         */
        int databases;

        @Override public File getDatabasePath(String name) {
            databases++;
            return super.getDatabasePath(name);
        }
    }

    @Test
    @Config(application = Phone.class)
    public void favouritesScreenShowsTheRowAndGoesBack() {
        FavFragment fav = favouritesScreen();
        View cell = cell(grid(fav), 0);
        // Counting and drawing the cells reads through the screen's own database.
        assertEquals(0, ((Phone) app).databases);
        assertEquals("Такбир", name(cell));
        assertEquals(R.drawable.fav, shadowOf(((ImageView) cell.findViewById(R.id.cover2))
                .getDrawable()).getCreatedFromResId());
        // The same sait item returns to MainActivity and finishes the favourites screen.
        shadowOf(fav).clickMenuItem(R.id.sait);
        assertEquals(MainActivity.class.getName(), next(fav).getComponent().getClassName());
        assertTrue(fav.isFinishing());
    }

    @Test
    public void tapOnFavouritePlaysItsStoredSound() {
        FavFragment fav = favouritesScreen();
        // Row 1 is the favourite from cell 3, so its stored sound track4 plays.
        tap(fav, 1);
        assertEquals(R.raw.track4, playing());
        assertEquals("Салават", fav.getTitle().toString());
        assertEquals("Салават", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteFavouriteDropsItFromTheGrid() {
        FavFragment fav = favouritesScreen();
        // Deleting row 0 leaves only Салават, in both the table and the grid.
        assertEquals("Удалить из избранного", contextItem(fav, 0, 0));
        assertEquals("Удалено из избранного", ShadowToast.getTextOfLatestToast());
        Cursor rows = favourites();
        assertTrue(rows.moveToFirst());
        assertEquals(1, rows.getCount());
        assertEquals("Салават", rows.getString(rows.getColumnIndex(DB.COLUMN_OPI)));
        assertEquals(1, grid(fav).getCount());
    }

    @Test
    public void sleepTimerReachesStopAlarmWhichStopsPlayback() {
        MainActivity main = start(MainActivity.class);
        tap(main, 0);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Calendar now = Calendar.getInstance();
        // A time still ahead today, then one already past, which goes to tomorrow and replaces it.
        for (int hours : new int[] {1, -1}) {
            shadowOf(main).clickMenuItem(R.id.timer);
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            Calendar at = (Calendar) now.clone();
            at.add(Calendar.HOUR_OF_DAY, hours);
            picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
            // The positive button fires onTimeSet with the hour and minute set by updateTime.
            picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            at.set(Calendar.SECOND, 0);
            at.set(Calendar.MILLISECOND, 0);
            // This mirrors MediaPl: seconds and milliseconds are zeroed, and a past time moves to
            // tomorrow. At 14:30:12, +1 gives today 15:30:00 and -1 gives tomorrow 13:30:00. At
            // 23:30, +1 already lands on tomorrow's 00:30, which onTimeSet also reaches.
            if (hours < 0) at.add(Calendar.DATE, 1);
            // The same request code and intent make the second alarm replace the first.
            assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
            assertEquals(at.getTimeInMillis(), shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
        }
        // Firing delivers the broadcast to AlarmReceiver, which the next lines expect to have
        // started StopAlarm.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StopAlarm.class.getName(), intent.getComponent().getClassName());
        // Playback continues until StopAlarm is created, and its onCreate calls st and finishes.
        assertTrue(MediaPl.mp.isPlaying());
        assertTrue(Robolectric.buildActivity(StopAlarm.class, intent).setup().get().isFinishing());
        assertNull(MediaPl.mp);
    }

    @Test
    public void phoneStateBroadcastIsRoutedToCallRec() {
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Only the first receiver the manifest gives for the phone-state action is checked.
        assertEquals(CallRec.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(ringing, 0).get(0).activityInfo.name);
    }
}
