/*
 * Search screen that sends the typed song or movie name to a web service and opens the results
 * screen with the reply. On first launch, a disclaimer activity is started for a result, and
 * result code 100 closes this screen. The search button hides the keyboard, changes spaces to
 * underscores, checks for a live network and non-empty input, and then runs LoadSongs. LoadSongs
 * stores the response body in res, and onPostExecute decides from res whether to open
 * ResultofMusicAppSearch with the body and the raw typed text or to show a no-result toast. The
 * back key asks for confirmation before finishing.
 */
package com.velrivel.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MusicpopSongs_Activity extends Activity {
	EditText editsong;
	Button search, clear;
	String songtosearch,song_search;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.songs);
		// The "value" flag in the "disclaimer" preferences defaults to false, so the disclaimer is
		// shown until something stores true.
		SharedPreferences preference = getSharedPreferences("disclaimer",Context.MODE_PRIVATE);
		boolean isDisclaimerDone = preference.getBoolean("value", false);
		if (!isDisclaimerDone) {

			Intent intent = new Intent(this, MusicpopDisclaimer.class);

			// It is started with request code 0. onActivityResult ignores the request code and
			// checks only the result code.
			startActivityForResult(intent, 0);

		}

		editsong = (EditText) findViewById(R.id.text1);
		search = (Button) findViewById(R.id.searchbut);
		clear = (Button) findViewById(R.id.clearbut);

		// Only the presence of the "result" extra matters here, not its value.
		if (getIntent().getStringExtra("result") != null) {

			Toast.makeText(this,
					"No result found.Please try new search", Toast.LENGTH_LONG)
					.show();

		}

		search.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editsong.getApplicationWindowToken(), 0);
				songtosearch = editsong.getText().toString();
				
				// song_search keeps the text exactly as typed for the result screen. songtosearch
				// is the value encoded into the URL.
				song_search=songtosearch;

				// The replacement happens before the empty check. For example, input of two spaces
				// becomes "__", which is not empty and still starts a search.
				songtosearch = songtosearch.replace(" ", "_");
				ConnectivityManager conMgr = (ConnectivityManager) MusicpopSongs_Activity.this
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				// getActiveNetworkInfo returns null when no network is active, so that check must
				// come first. The network must also be available and connected.
				if (conMgr.getActiveNetworkInfo() != null
						&& conMgr.getActiveNetworkInfo().isAvailable()
						&& conMgr.getActiveNetworkInfo().isConnected()) {

					if (!songtosearch.equals("")) {

						new LoadSongs().execute();

					} else {
						Toast.makeText(
								MusicpopSongs_Activity.this,
								"Please enter song or a movie name to search",
								Toast.LENGTH_LONG).show();
					}

				} else {

					Toast.makeText(
							MusicpopSongs_Activity.this,
							 getResources().getString(R.string.check_internet),
							Toast.LENGTH_LONG).show();

				}

			}

		});
		clear.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {

				editsong.setText("");

			}
		});

	}

	
	/**
	 * Returning true consumes the back key, so the activity is closed only through the Yes button
	 * in showalert.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			showalert();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void showalert() {
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
		alertdialog.setMessage( getResources().getString(R.string.exit_app))
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

								MusicpopSongs_Activity.this.finish();

							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

					}
				});
		AlertDialog alert = alertdialog.create();
		alert.setTitle(getResources().getString(R.string.app_name));
		alert.show();

	}

	private static final int REQUEST_CODE_EDIT = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 closes this screen. Any other result, including a cancelled
		// disclaimer, keeps it open.
		if (resultCode == 100) {
			finish();
			Log.d("", "finish");
		}
	}

	/**
	 * Fetches the search page in the background and keeps the body in res for onPostExecute. The
	 * String return value is not used.
	 */
	private class LoadSongs extends AsyncTask<Void, Void, String> {
		ProgressDialog progressDialog;
		String res = "";

		
		protected void onPreExecute() {
			try {
				progressDialog = new ProgressDialog(MusicpopSongs_Activity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog
						.setMessage("Loading Songs List...\n(may take a minute)");

				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				// cancel(true) marks the task cancelled. AsyncTask then calls onCancelled instead
				// of onPostExecute, so no results screen or toast follows.
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						"Cancel", new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog,
									int which) {

								progressDialog.dismiss();

								LoadSongs.this.cancel(true);

							}
						});
				progressDialog.show();
			} catch (Exception ex) {

			}

		}

		
		protected String doInBackground(Void... params) {
			try {
				

				// Spaces are already underscores. For example, "love song" becomes search1
				// followed by "love_song.html".
				String url=getResources().getString(R.string.search1)+URLEncoder.encode(songtosearch, "UTF-8").replace(" ", "_")+".html";


				Log.d("MP3 Monstre", "time start loop" + new Date());
				HttpClient httpclient = new DefaultHttpClient();

				// The request is a POST with no body. Everything the service needs is in the URL.
				HttpPost httppost = new HttpPost(url);

				HttpResponse response;

				response = httpclient.execute(httppost);
				Log.d("myapp", "response " + response.getEntity());

				// If execute or toString throws, res stays "", and onPostExecute shows the
				// no-result toast.
				res = EntityUtils.toString(response.getEntity(), "UTF-8");
				Log.d("Music Search and Download", "respnse of webservice is:"
						+ new Date());
				Log.d("", " time respnse of webservice is:" + res);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return "";
		}

		
		public void onPostExecute(String result) {

			// Any non-empty body counts as a result. Its contents are not checked here.
			if (res != null && !res.equals("")) {

				Intent intnew = new Intent(MusicpopSongs_Activity.this,
						ResultofMusicAppSearch.class);
				try {
					intnew.putExtra("songlist", res);
					// The results screen gets the text as typed, with spaces, not the underscored
					// form used in the URL.
					intnew.putExtra("songname",song_search);

				} catch (Exception e) {
					e.printStackTrace();
				}
				startActivity(intnew);

			}

			else {

				Toast.makeText(MusicpopSongs_Activity.this,getResources().getString(R.string.no_result_found), Toast.LENGTH_LONG).show();

			}
			// The progress dialog is closed after either branch. Errors, such as a dialog that was
			// never created, are ignored.
			try {
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
					progressDialog = null;
				}
			} catch (Exception e) {

			}

		}

	}
}
