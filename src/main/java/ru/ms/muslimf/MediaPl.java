package ru.ms.muslimf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.widget.TimePicker;

import java.util.Calendar;

/*
 * Воспроизведение мелодий, порядок игры и таймер сна
 */
public class MediaPl {

	// По одной записи на мелодию, в том же порядке, что и muslim_names
	public final int[] ICONS = {R.drawable.track1, R.drawable.track2, R.drawable.track3, R.drawable.track4,
			R.drawable.track5, R.drawable.track6, R.drawable.track7, R.drawable.track8, R.drawable.track9};
	public final int[] sound = {R.raw.track1, R.raw.track2, R.raw.track3, R.raw.track4,
			R.raw.track5, R.raw.track6, R.raw.track7, R.raw.track8, R.raw.track9};
	public final int[] ring = sound;

	// Один проигрыватель на всё приложение
	static MediaPlayer mp;
	private final Context ctx;

	public MediaPl(Context context) {
		ctx = context;
	}

	//играем мелодию главной вкладки
	public void play(int position) {
		start(sound, position);
	}

	//играем мелодию из избранного, строки в порядке DB.getAllData()
	public void play_db(int position) {
		DB db = new DB(ctx);
		db.open();
		Cursor c = db.getAllData();
		int[] sou = new int[c.getCount()];
		while (c.moveToNext()) {
			sou[c.getPosition()] = c.getInt(c.getColumnIndex(DB.COLUMN_SOU));
		}
		c.close();
		db.close();
		start(sou, position);
	}

	private void start(final int[] list, final int position) {
		st(ctx);
		mp = MediaPlayer.create(ctx, list[position]);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				// hasVisited, как его пишет контекстное меню: true - одна мелодия, false - по порядку
				if (ctx.getSharedPreferences("My_pls", Context.MODE_PRIVATE).getBoolean("hasVisited", true)) {
					st(ctx);
				} else {
					start(list, (position + 1) % list.length);
				}
			}
		});
		mp.start();
	}

	//останавливаем воспроизведение
	public static void st(Context context) {
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
	}

	//таймер сна: в выбранное время AlarmReceiver запускает StopAlarm
	public void openTimePickerDialog(boolean is24HourView, final Context context) {
		Calendar now = Calendar.getInstance();
		new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
				cal.set(Calendar.MINUTE, minute);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				if (cal.compareTo(Calendar.getInstance()) <= 0) {
					cal.add(Calendar.DATE, 1);
				}
				PendingIntent pi = PendingIntent.getBroadcast(context, MainActivity.RQS_1,
						new Intent(context, AlarmReceiver.class), 0);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
			}
		}, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), is24HourView).show();
	}
}
