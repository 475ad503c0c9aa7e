/*
 * Shows a disclaimer with accept and decline buttons. Accepting stores true under "value" and
 * closes with the default result. Declining closes with result code 100 and writes nothing, so the
 * disclaimer can appear again.
 */
package com.velrivel.music;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Shown by the search tab until accepted once. Accept stores "value" in the "disclaimer"
 * preferences; declining returns result code 100, which closes the search screen.
 */
public class MusicpopDisclaimer extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer);
		setTitle(R.string.disclaimer);

		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// commit writes synchronously, so the flag is saved before finish returns control
				// to the caller.
				getSharedPreferences("disclaimer", Context.MODE_PRIVATE).edit().putBoolean("value", true).commit();
				finish();
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This is the only path that sets a result code.
				setResult(100);
				finish();
			}
		});
	}
}
