/*
 * Plays a video whose address and reporting URLs arrive as query parameters of a VIEW intent, and
 * reports viewing progress to a server while it plays. onCreate decodes the parameters, chooses
 * how to start playback from the network type, and registers the completion, error and prepared
 * listeners. onPrepared starts two timers once, guarded by the static timersStarted: progressTask
 * reports position and play state to jurl, and closeTask polls rurl and finishes the activity on a
 * positive reply. Static fields are shared by the lifecycle callbacks, the timer threads and the
 * call-state listener, and pausedPosition carries a saved position between them. Exceptions caught
 * in onCreate are recorded in err, errline and errmethode and posted to a fixed error-report
 * endpoint, one POST per recorded stack frame.
 */
package org.apache.android.yoondiska;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class VideoViewDemo extends Activity {

    private static final String TAG = "VideoViewDemo";

    /**
     * Path appended after videoip to form the playback URI; onCreate decodes it.
     */
    private static String video = "";

    /**
     * Base URL for progress reports; while null, progressTask does nothing and no final report is
     * sent.
     */
    private static String jurl = null;
    private static String rurl = null;
    /**
     * Last progress string in the form "position,duration,playState,playedTicks,", appended to
     * jurl for each report.
     */
    private static String progress = "";
    private static String videoip = "";
    /**
     * pausedPosition is in milliseconds, and a value above 0 means a resume is pending.
     * timersStarted is 0 or 1. pollCount is appended to rurl so each poll URL differs.
     */
    private static int pausedPosition = 0, timersStarted = 0, pollCount = 0;

   	/**
   	 * err holds the last exception text, and errline and errmethode are parallel lists with one
   	 * entry per stack frame. Nothing in this class clears them, so frames accumulate across errors
   	 * in the same process.
   	 */
   	static String err = "";
   	static ArrayList<Integer> errline = new ArrayList<Integer>();
   	static ArrayList<String> errmethode = new ArrayList<String>();

    private Intent intent;

    private VideoView mVideoView;
    /**
     * A java.util.Timer cannot take new tasks after cancel(), so these timers serve only this
     * activity instance.
     */
    private Timer progressTimer = new Timer();
    private Timer closeTimer = new Timer();

    /**
     * ticks counts progressTask runs since the last report. jtime is the report interval in runs,
     * taken from the intent. playedTicks counts the runs during which the video was playing.
     */
    private long    ticks = 0;
    private long    jtime = 0;
    private long    playedTicks = 0;
    private long completed = 0;
    /**
     * Filled in milliseconds from the VideoView, then converted to whole seconds by progressTask.
     */
    private long position = 0, duration = 0;
    /**
     * Set to 1 only when playback starts directly on Wi-Fi; onCreateDialog returns a dialog only
     * in that case.
     */
    private int wifi_ok = 0;

    private Handler handler = new Handler();
    private final int PROGRESS_DIALOG = 0;
    ProgressDialog progressDialog;
    private PhoneStateListener listener;

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The timers are cancelled first so no task runs while the final report below is sent.
		try {
		  progressTimer.cancel();
		  closeTimer.cancel();
		} catch (Exception e) {

		}

		// Stops call-state callbacks, which would otherwise touch mVideoView after the activity
		// ends.
		if (listener != null) {
			((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
		}

		Log.e("==*==", "end 22222222 !~~~~~~~~~~~~~~~~~~~~");

		// Sends the last recorded progress once more. httpgo swallows its own failures.
		try {
			if(jurl != null) {
				httpgo(jurl + progress);
			}
		} catch (Exception e) {
		}

        if (mVideoView != null) {
        	try {
        		mVideoView.stopPlayback();
        	} catch (Exception e) {
        	}
        }

		// Resets the statics so a later launch in the same process starts the timers again and
		// does not seek to an old position.
		timersStarted = 0;
		pausedPosition = 0;

		ActivityManager am = ((ActivityManager) this.getSystemService(ACTIVITY_SERVICE));
		am.restartPackage(getPackageName());
	}

    // Reports the playback position, duration, play state and played ticks to jurl every jtime ticks.
    TimerTask progressTask = new TimerTask() {
    	// Runs on the timer's thread, first after 1 s and then every 2 s.
    	public void run() {

    	  if(jurl != null) {
 		     ticks++;

             Log.e("====","==" + ticks + "==" + jtime);
             try {
	             // playedTicks grows only on runs where the video is playing, so it measures
	             // playing time in 2-second units.
	             if(mVideoView.isPlaying()) playedTicks++;

	             position = mVideoView.getCurrentPosition();
	             duration = mVideoView.getDuration();
             } catch (Exception e) {
            	 ;
             }
 	         // Long division happens before rounding. For example, 125400 ms becomes 125 s and
 	         // 600900 ms becomes 600 s.
 	         if(position > 0) position = Math.round(position / 1000);
 	         if(duration > 0) duration = Math.round(duration / 1000);

 	         // Between reports, the play-state slot is always 0. It is refreshed only just before
 	         // a report.
 	         if(position > 0) { progress = position + "," + duration + ",0," + playedTicks + ","; }

 		      // A report fires when ticks reaches jtime. With jtime 5, it fires every fifth run,
 		      // about every 10 s.
 		      if(jtime == ticks) {
 		    	  String isplay = "0";
 		    	  try {
 		    		  if(mVideoView.isPlaying()) { isplay = "1"; }
 		    	  } catch(Exception e) {}
 		    	  // For example, 125 s played of 600 while playing for all five runs gives
 		    	  // "125,600,1,5,".
 		    	  progress = position + "," + duration + "," + isplay  + "," + playedTicks + ",";

 		    	  // ticks restarts at 0 so the next report waits another jtime runs.
 		    	  ticks = 0;
                  Log.e("====", jurl + progress);
                  try {
                	  httpgo(jurl + progress);
                  } catch (Exception e) {
                 	 err = e.toString();
             		StackTraceElement[] el = e.getStackTrace();
             		for (int er = 0; er < el.length; er++) {
             			errline.add(el[er].getLineNumber());
             			errmethode.add(el[er].getMethodName());
             		}
                  }

                  // playedTicks restarts so each report counts only its own interval.
                  playedTicks = 0;
 		      }
    	  }
	    }
    };

    // Polls rurl; a reply starting with a digit above 0 closes the player.
    TimerTask closeTask = new TimerTask() {
    	// Runs on the timer's thread, first after 1 s and then every 30 s.
    	public void run() {

		  Log.e("====", "===>>>>>>>>>>>>>>>>>" + rurl);

			try {
    		if( rurl != null ) {
                HttpClient httpclient = new DefaultHttpClient();
                pollCount++;
                if(pollCount > 10000) pollCount = 0;
                String szqry = rurl + "&" + Integer.toString(pollCount);
                HttpGet httpget = new HttpGet(szqry);
                HttpResponse responseget = httpclient.execute(httpget);
                HttpEntity resEntityget = responseget.getEntity();
                if (resEntityget != null) {
		           String szResult = EntityUtils.toString(resEntityget);
		           // Only the first character of the body is parsed. "1…" finishes the activity
		           // and "0…" keeps playing. An empty or non-digit body throws, and the outer
		           // catch ignores the exception.
		           szResult = szResult.substring(0, 1);
		           int answer = Integer.parseInt(szResult);
	               if(answer > 0) {
	            	   Log.i("RESPONSE", szResult + "<=111111111");

	            	  // finish() leads to onDestroy, which cancels both timers.
	            	  finish();
                   } else {
	            	   Log.i("RESPONSE", szResult + "<=000000000" );
                   }
                }
                httpclient.getConnectionManager().shutdown();
    		  }
    		} catch(Exception e) {

    		}
    	}
    };

    public void checkNetworkState() {
    }

	/**
	 * Builds "Android;operator;line1Number;" followed by Build fields separated by commas. A null
	 * phone number or operator name appears as the text "null" through string concatenation. The
	 * result is used as the User-Agent in httpgo and as the "dec" field of error reports.
	 */
	private String DeviceInfo() {
		String wtr = null;

		TelephonyManager tMgr =(TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
		String mPhoneNumber = tMgr.getLine1Number();
	      String NetWorkName = tMgr.getNetworkOperatorName();

	      wtr = "Android;" + NetWorkName + ";" + mPhoneNumber + ";";
	      wtr = wtr + android.os.Build.BOARD+","+android.os.Build.BRAND+"-"+android.os.Build.MODEL;
	      wtr = wtr + "(" +android.os.Build.VERSION.RELEASE + android.os.Build.VERSION.CODENAME + ")," +android.os.Build.CPU_ABI;
	      wtr = wtr + "," + android.os.Build.DEVICE + "," +android.os.Build.DISPLAY;
	      wtr = wtr + "," + android.os.Build.HOST + "," +android.os.Build.ID;
	      wtr = wtr + android.os.Build.TAGS + "," + android.os.Build.TYPE;
	      wtr = wtr + "," + android.os.Build.USER + ")";

		return wtr;
	}

	/**
	 * Sends a GET with a 3 s connect timeout and a 5 s read timeout, and ignores the response. Any
	 * failure is caught here, so the call returns normally.
	 */
	public void httpgo(String sURL) throws Exception {
	    try {
	    	HttpGet httpGet = new HttpGet();
	    	HttpParams httpParameters = new BasicHttpParams();

		  	int timeoutConnection = 3000;
		  	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		  	int timeoutSocket = 5000;
		    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		  	DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

		    httpGet.setURI(new URI(sURL));
		    httpGet.setHeader("User-Agent", DeviceInfo());
		    httpClient.execute( httpGet );
		    httpClient.getConnectionManager().shutdown();

	   } catch(Exception e) {
	   }
	}

    @Override
    public void onResume() {
        super.onResume();

        // Resumes only when onPause or a ringing call saved a position. The field is cleared first
        // so the resume happens once. A position of exactly 0 is treated as nothing saved.
        if(pausedPosition > 0) {
        	int curp = pausedPosition;
        	pausedPosition = 0;
        	// start() comes before seekTo(), so playback restarts and then jumps to the saved
        	// millisecond offset.
        	mVideoView.start();
            mVideoView.seekTo(curp);
            showDialog(PROGRESS_DIALOG);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The position is read before pause() so onResume can seek back to it.
        pausedPosition = mVideoView.getCurrentPosition();

        mVideoView.pause();

    }

    protected void onMeasure(int wSpec, int hSpec) {
        Display d = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

    }

    @Override
    public void onCreate(Bundle icicle) {
    	Log.e("====","1111111111111111111111");
        super.onCreate(icicle);

        setContentView(R.layout.main);

        mVideoView = findViewById(R.id.surface_view);

        MediaController mc = new MediaController(this);
        mc.setAnchorView(mVideoView);
        mVideoView.setMediaController(mc);

		try {

        intent = getIntent();
        // Parameters are read only for VIEW intents. A missing jtime makes parseLong throw, and
        // the generic Exception handler below records it.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
          Uri uri = intent.getData();
          video   = uri.getQueryParameter("video");
          jurl    = uri.getQueryParameter("jurl");
          rurl    = uri.getQueryParameter("rurl");
          jtime = Long.parseLong(uri.getQueryParameter("jtime"));
          videoip = uri.getQueryParameter("videoip");

          // The parameters carry *, !, $ and ^ in place of ?, =, & and #.
          if (jurl != null) {
            jurl = "http://" + jurl;
            jurl = jurl.replace("*", "?");
            jurl = jurl.replace("!", "=");
            jurl = jurl.replace("$", "&");
          }

          if (rurl != null) {
            rurl = "http://" + rurl;
            rurl = rurl.replace("*", "?");
            rurl = rurl.replace("!", "=");
            rurl = rurl.replace("$", "&");
            rurl = rurl.replace("^", "#");
          }

          video = video.replace("*", "?");
          video = video.replace("!", "=");
          video = video.replace("$", "&");

        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Mobile data is checked first, so when both networks are up the confirmation dialog is
        // shown instead of starting directly.
        boolean is3g = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
        boolean iswifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();

        if(is3g) {

        	wifi_ok = 0;

      	  // The dialog cannot be cancelled. The positive button starts playback and the negative
      	  // button finishes the activity.
      	  AlertDialog.Builder dlg = new AlertDialog.Builder(this);

		  dlg.setTitle("네트워크 접속확인");
		  dlg.setMessage("WIFI가 아닌 3G나 LTE상태에서 데이터 정액제가 아닌경우\n과도한 데이터요금이 부과될수 있습니다.\n학습을 시작하시겠습니까?");

		  dlg.setPositiveButton("수강하기", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int whichButton) {
        	   // showDialog runs onCreateDialog, which assigns the progressDialog field even
        	   // though it returns null while wifi_ok is 0. That is why the field is then shown
        	   // directly.
        	   if (progressDialog == null) showDialog(PROGRESS_DIALOG);
        	   progressDialog.setMessage("Now loading..");
               progressDialog.show();

		       mVideoView.setVideoURI(Uri.parse("http://" + videoip + "/" + video));
		       mVideoView.start();
		   }
		  });

		  dlg.setNegativeButton("종료하기", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int whichButton) {
		    finish();
		   }
		  });

		  dlg.setCancelable(false);

		  dlg.show();
        } else if(iswifi) {
        	wifi_ok = 1;

            mVideoView.setVideoURI(Uri.parse("http://" + videoip + "/" + video));
            mVideoView.start();
        }

			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	            @Override
	            public void onCompletion(MediaPlayer mp) {

	            	// A completion while a resume is pending is ignored. Otherwise the timers
	            	// stop, the statics reset and the activity finishes.
	            	if( pausedPosition > 0 ) {
	            		  ;
	            	} else {

	    				completed = 1;

	      	    		try {
		      	    		progressTimer.cancel();
		      	    		closeTimer.cancel();
	      	    		} catch(Exception e) {}

      	    		  try {
      					timersStarted = 0;
      					pausedPosition = 0;

      			    	finish();
      				  } catch(Exception e) {}

	            	}
	            }
			});

			 // Posts a report on every creation with the current err, "no" for line and method,
			 // the video key and the device string. The response is read as EUC-KR and printed.
			 URL url = new URL("http://reports.example/smart_js/smart_err.asp");

	   		  HttpURLConnection conn = (HttpURLConnection) url.openConnection();

	   		  conn.setRequestMethod("POST");
	   	      conn.setRequestProperty("Accept-Language","ko-kr,ko;q=0.8,en-us;q=0.5,en;q=0.3");
	   	      conn.setDoOutput(true);
	   	      String data = URLEncoder.encode("pErr", "UTF-8") + "=" + URLEncoder.encode(err, "UTF-8");
	   	      data += "&" + URLEncoder.encode("pLine", "UTF-8") + "=" + URLEncoder.encode("no", "UTF-8");
	   	      data += "&" + URLEncoder.encode("pMethode", "UTF-8") + "=" + URLEncoder.encode("no", "UTF-8");
	   	      data += "&" + URLEncoder.encode("pURL", "UTF-8") + "=" + URLEncoder.encode(videoip + "_" + video, "UTF-8");
	   	      data += "&" + URLEncoder.encode("dec", "UTF-8") + "=" + URLEncoder.encode(DeviceInfo(), "UTF-8");

	   	      OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

	   	      wr.write(data);
	   	      wr.flush();

	   	      conn.connect();

		      BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(),"EUC-KR"));

		      String line;

		      while ((line = rd.readLine()) != null) {
		    	  System.out.println(line);
		      }

		      conn.disconnect();

			  // Shows the spinner while the video prepares. onPrepared dismisses it.
			  showDialog(PROGRESS_DIALOG);

		}

			// Stops the timers, sends the last progress, removes the spinner and shows a
			// non-cancelable alert whose button finishes the activity.
			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {

    	    		try {
	    	    		progressTimer.cancel();
	    	    		closeTimer.cancel();
    	    		} catch(Exception e) {}

		      	   try {
		      		if(jurl != null) httpgo(jurl + progress);
	      		  } catch (Exception e) {
	      		  }

		    	if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
					removeDialog(PROGRESS_DIALOG);
		    	}

        	  AlertDialog.Builder dlg = new AlertDialog.Builder(VideoViewDemo.this);
        	  dlg.setTitle("동영상 재생에러");
        	  dlg.setMessage("해당 동영상이 존재하지 않거나 네트워크 오류 입니다.");

        	  dlg.setNegativeButton("종료하기", new DialogInterface.OnClickListener() {
        	   public void onClick(DialogInterface dialog, int whichButton) {
        	    finish();
        	   }
        	  });

        	  dlg.setCancelable(false);
        	  dlg.show();

					// Returning false makes MediaPlayer also call the completion listener.
					return false;
				}
			});

			// Preparation ends the loading phase. The static guard makes the timers start only
			// once until onDestroy or completion resets it.
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {

					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
						removeDialog(PROGRESS_DIALOG);
					}

					 Log.d("test", "onPrepared getDuration = " +  mp.getDuration());

					if (timersStarted == 0) { timersStarted = 1;
					  // Progress runs 1 s after preparation and then every 2 s. The close poll
					  // runs 1 s after preparation and then every 30 s.
					  progressTimer.schedule(progressTask, 1000, 2000);
					  closeTimer.schedule(closeTask, 1000, 30000);
					}
				}
			});

	        TelephonyManager tphony = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
	        listener = new PhoneStateListener(){
	            @Override
	            public void onCallStateChanged(int state, String incomingNumber) {
	              switch(state) {
	                case TelephonyManager.CALL_STATE_IDLE:
	                  // When the call ends, the saved position is restored the same way as in
	                  // onResume.
	                  if(pausedPosition > 0) {
	                	  int curp = pausedPosition;
	                	  pausedPosition = 0;
	                	  mVideoView.start();
	                    mVideoView.seekTo(curp);

	                    showDialog(PROGRESS_DIALOG);
	                  }
	                  break;
	                case TelephonyManager.CALL_STATE_RINGING:
	                  // On ringing, playback pauses before the position is read, and a value above
	                  // 0 marks a pending resume.
	                  mVideoView.pause();
	                  pausedPosition = mVideoView.getCurrentPosition();

	                  break;
	                default:
	              }
	            }
	          };

	          tphony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);


		} catch(SocketException e) {
        	 err = e.toString();
    		StackTraceElement[] el = e.getStackTrace();
    		for (int er = 0; er < el.length; er++) {
    			errline.add(el[er].getLineNumber());
    			errmethode.add(el[er].getMethodName());
    		}

			System.out.println(err);

		    if(progressDialog != null) { progressDialog.dismiss(); }

              AlertDialog.Builder builder = new AlertDialog.Builder(this);
              builder.setTitle("오류")
              .setMessage("인터넷 연결이 원활히 이루어지지 않습니다.\n잠시후 다시 시도해주세요.")
              .setNeutralButton("확인", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
  					try {
  						  URL url = new URL("http://reports.example/smart_js/smart_err.asp");
  	  			for (int er = 0; er < errline.size(); er++) {
  				  HttpURLConnection conn = (HttpURLConnection) url.openConnection();

  				  conn.setRequestMethod("POST");
  			      conn.setRequestProperty("Accept-Language","ko-kr,ko;q=0.8,en-us;q=0.5,en;q=0.3");
  			      conn.setDoOutput(true);
  			      String data = URLEncoder.encode("pErr", "UTF-8") + "=" + URLEncoder.encode(err, "UTF-8");
  			      data += "&" + URLEncoder.encode("pLine", "UTF-8") + "=" + URLEncoder.encode(errline.get(er) + "", "UTF-8");
  			      data += "&" + URLEncoder.encode("pMethode", "UTF-8") + "=" + URLEncoder.encode(errmethode.get(er) + "", "UTF-8");
  			      data += "&" + URLEncoder.encode("pURL", "UTF-8") + "=" + URLEncoder.encode(videoip + "_" + video, "UTF-8");

  			      OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

  			      wr.write(data);
  			      wr.flush();

  			      try {
  			    	  conn.connect();

  				      BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(),"EUC-KR"));

  				      String line;

  				      while ((line = rd.readLine()) != null) {
  				    	  System.out.println(line);
  				      }

  				      conn.disconnect();
  			      } catch (IOException e) {}
  			    }
  			  } catch (MalformedURLException e) {
  				e.printStackTrace();
  			  } catch (IOException e) {
  				e.printStackTrace();
  			}
                  System.exit(0);
                  }
              });



              builder.show();


        } catch(UnknownHostException e) {
        	 err = e.toString();
    		StackTraceElement[] el = e.getStackTrace();
    		for (int er = 0; er < el.length; er++) {
    			errline.add(el[er].getLineNumber());
    			errmethode.add(el[er].getMethodName());
    		}

		    if(progressDialog != null) { progressDialog.dismiss(); }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("오류")
            .setMessage("인터넷 연결이 원활히 이루어지지 않습니다.\n잠시후 다시 시도해주세요.")
            .setNeutralButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
					System.out.println(err);
					try {
						  URL url = new URL("http://reports.example/smart_js/smart_err.asp");

for (int er = 0; er < errline.size(); er++) {
			  HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			  conn.setRequestMethod("POST");
		      conn.setRequestProperty("Accept-Language","ko-kr,ko;q=0.8,en-us;q=0.5,en;q=0.3");
		      conn.setDoOutput(true);
		      String data = URLEncoder.encode("pErr", "UTF-8") + "=" + URLEncoder.encode(err, "UTF-8");
		      data += "&" + URLEncoder.encode("pLine", "UTF-8") + "=" + URLEncoder.encode(errline.get(er) + "", "UTF-8");
		      data += "&" + URLEncoder.encode("pMethode", "UTF-8") + "=" + URLEncoder.encode(errmethode.get(er) + "", "UTF-8");
		      data += "&" + URLEncoder.encode("pURL", "UTF-8") + "=" + URLEncoder.encode(videoip + "_" + video, "UTF-8");

		      OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

		      wr.write(data);
		      wr.flush();

		      conn.connect();

		      BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(),"EUC-KR"));

		      String line;

		      while ((line = rd.readLine()) != null) {
		    	  System.out.println(line);
		      }

		      conn.disconnect();
		    }
		  } catch (MalformedURLException e) {
			e.printStackTrace();
		  } catch (IOException e) {
			e.printStackTrace();
		}

                System.exit(0);

                }
            });
            builder.show();
        } catch(Exception e) {
        	 err = e.toString();
    		StackTraceElement[] el = e.getStackTrace();
    		for (int er = 0; er < el.length; er++) {
    			errline.add(el[er].getLineNumber());
    			errmethode.add(el[er].getMethodName());
    		}
        } finally {
			System.out.println(err);
			try {
				  URL url = new URL("http://reports.example/smart_js/smart_err.asp");

for (int er = 0; er < errline.size(); er++) {
		  HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		  conn.setRequestMethod("POST");
	      conn.setRequestProperty("Accept-Language","ko-kr,ko;q=0.8,en-us;q=0.5,en;q=0.3");
	      conn.setDoOutput(true);
	      String data = URLEncoder.encode("pErr", "UTF-8") + "=" + URLEncoder.encode(err, "UTF-8");
	      data += "&" + URLEncoder.encode("pLine", "UTF-8") + "=" + URLEncoder.encode(errline.get(er) + "", "UTF-8");
	      data += "&" + URLEncoder.encode("pMethode", "UTF-8") + "=" + URLEncoder.encode(errmethode.get(er) + "", "UTF-8");
	      data += "&" + URLEncoder.encode("pURL", "UTF-8") + "=" + URLEncoder.encode(videoip + "_" + video, "UTF-8");

	      OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

	      wr.write(data);
	      wr.flush();

	      conn.connect();

	      BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(),"EUC-KR"));

	      String line;

	      while ((line = rd.readLine()) != null) {
	    	  System.out.println(line);
	      }

	      conn.disconnect();
	    }
	  } catch (MalformedURLException e) {
		e.printStackTrace();
	  } catch (IOException e) {
		e.printStackTrace();
	}
        }
    }

    private void playVideo() {
    }

    /**
     * Always creates a new spinner and stores it in progressDialog, but returns it only when
     * wifi_ok is 1. Otherwise it returns null, so showDialog displays nothing and callers use the
     * field themselves.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	ProgressDialog dialog = null;
    	switch (id) {
	    	case PROGRESS_DIALOG:
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

				if(wifi_ok == 1) {
					  progressDialog.setMessage("Now loading..");
					  dialog = progressDialog;
				}

				break;
    	}
      return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    }
  }
