/*
 * Makes a bundled raw track the phone's default ringtone, notification sound or alarm sound. The
 * key selects one index into parallel arrays. That index picks the public folder, MediaStore flag
 * and RingtoneManager type, plus the toast text. The track is copied there, inserted into
 * MediaStore, and the returned row becomes the default.
 */
package ru.ms.muslimf;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/*
 * Установка мелодии рингтоном, звуком СМС или мелодией будильника
 */
public class RingtoneSetting {

	// Ключи MainActivity и то, что каждому из них соответствует в телефоне
	private static final String[] KEYS = {"ring", "sms", "alarm"};
	private static final int[] TYPES = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION,
			RingtoneManager.TYPE_ALARM};
	private static final String[] DIRS = {Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_NOTIFICATIONS,
			Environment.DIRECTORY_ALARMS};
	private static final String[] FLAGS = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION,
			MediaStore.Audio.Media.IS_ALARM};

	private final Context ctx;

	public RingtoneSetting(Context context) {
		ctx = context;
	}

	//копируем мелодию в память телефона, регистрируем в MediaStore и делаем звуком по умолчанию
	public void rington(String key, int resId) {
		// The key must be "ring", "sms" or "alarm". Any other key gives -1, and the array reads
		// below throw. For example, "sms" gives 1: the notifications folder, IS_NOTIFICATION and
		// TYPE_NOTIFICATION.
		int k = Arrays.asList(KEYS).indexOf(key);
		String name = ctx.getResources().getResourceEntryName(resId);
		File dir = Environment.getExternalStoragePublicDirectory(DIRS[k]);
		dir.mkdirs();
		// The file is named after the resource entry, so setting the same track again writes over
		// one file.
		File file = new File(dir, name + ".wav");
		try {
			InputStream in = ctx.getResources().openRawResource(resId);
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			// If the copy fails, nothing is inserted, no default changes and no toast appears.
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		cv.put(MediaStore.MediaColumns.TITLE, name);
		cv.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav");
		cv.put(FLAGS[k], true);
		Uri uri = ctx.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), cv);
		RingtoneManager.setActualDefaultRingtoneUri(ctx, TYPES[k], uri);
		// Entry k of tit_le must follow the KEYS order.
		Toast.makeText(ctx, ctx.getResources().getStringArray(R.array.tit_le)[k], Toast.LENGTH_SHORT).show();
	}
}
