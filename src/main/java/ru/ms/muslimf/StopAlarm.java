package ru.ms.muslimf;

import android.app.Activity;
import android.os.Bundle;

/*
 * Срабатывание таймера сна: останавливаем воспроизведение и закрываемся
 */
public class StopAlarm extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MediaPl.st(this);
		finish();
	}
}
