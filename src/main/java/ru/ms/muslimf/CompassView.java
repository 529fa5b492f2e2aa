/*
 * Rotates a compass image so its north keeps pointing north. Readings from the orientation sensor
 * arrive only between onResume and onPause.
 */
package ru.ms.muslimf;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.ImageView;

/*
 * Компас: изображение поворачивается по направлению телефона
 */
public class CompassView extends Activity implements SensorEventListener {

	private ImageView compass;
	private SensorManager sensorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compass);
		compass = findViewById(R.id.compass);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause limits updates to the time the screen is
		// visible. Game delay gives frequent readings for smooth turning.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	//первое значение датчика ориентации - направление в градусах, север изображения смотрит на север
	@Override
	public void onSensorChanged(SensorEvent event) {
		// The negative heading cancels the phone's turn: at 90 (east) the image turns to -90.
		compass.setRotation(-event.values[0]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
