package com.torveria;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The game's restart service; devil stops it whenever the game starts.
 */
public class TorveriaGameRestartService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
