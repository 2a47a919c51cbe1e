/*
 * Bridges a game to Android and Google Play Games services through one Activity and one
 * GoogleApiClient, which the constructor builds. The store and share helpers build Play Store URLs
 * from a package name and launch view or send intents, and use the Play Store app when it is
 * installed. Leaderboard, achievement and quest requests store what is pending in the static
 * fields showType, ml, ty and cjmaxLevel. They then act at once when connected, or start a
 * connection, and onConnected replays the request. Most work is posted to the UI thread with
 * runOnUiThread, and the order of those posts decides which leaderboard id is shown.
 */
package com.d3.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.car.parking.tour.wlt.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.plus.Plus;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class SrMain implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	
	public static final String TAG = "fs";
	private final String FromGoogle = "market://details?id="; 
	private final String FromAll    = "https://play.google.com/store/apps/details?id=";
	
	/**
	 * Both are filled only by OpenDownload, which must run before OpenMarket for them to name a
	 * package.
	 */
	private String downloadUrlFromGoogle = "";
	private String downloadUrlFromAll = "";
	
    // Client used to interact with Google APIs.
    private GoogleApiClient mGoogleApiClient = null;
    
    /**
     * RC_SIGN_IN goes to BaseGameUtils.resolveConnectionFailure in onConnectionFailed, and
     * RC_UNUSED is the request code for the achievements and leaderboard intents.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_UNUSED = 5001;
    private static final int RC_RESOLVE = 5000;
    
    /**
     * Written by submitScoreToLeaderboard and read by the leaderboard intents posted after it, so
     * it names the board of the most recent successful submission.
     */
    private String leaderboardId = "";
    
    public Activity curActivity;
    
	public SrMain(Activity curActivity)
	{
		this.curActivity = curActivity;
		
    	// Only builds the client. Connecting happens later, in the show methods or in
    	// onConnectionSuspended.
    	CreateGoogleApiClient();
	}
    
	/**
	 * Always opens the https store page, with no check for the store app.
	 */
	private void openRate()
	{
		try
		{			
			String url = "https://play.google.com/store/apps/details?id="+curActivity.getPackageName();
			Uri marketUri  = Uri.parse(url); 
			Intent rateIntent = new Intent(Intent.ACTION_VIEW, marketUri); 
			curActivity.startActivity(rateIntent); 		
		}
		catch (Exception e)
		{
		    e.printStackTrace();  
		} 
	}
	
	public int getAndroidOSVersion()
	{ 
	    int osVersion;
	    try
	    {
	        osVersion = Build.VERSION.SDK_INT;
	    }
	    catch(NumberFormatException nfe)
	    {
	    	osVersion = 0;
	    }
	    return osVersion;
	}
 
	/**
	 * Opens the store app's AssetBrowserActivity with a market URI when com.android.vending is
	 * found, and otherwise uses the https page. Any exception, such as no activity able to handle
	 * the intent, is printed and swallowed.
	 */
	private void openRateDirect()
	{
		try
		{			
			if(checkApkExist(curActivity , "com.android.vending"))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+curActivity.getPackageName()));
				intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				curActivity.startActivity(intent); 
			}
			else
			{
				String url = "https://play.google.com/store/apps/details?id="+curActivity.getPackageName();
				Uri marketUri  = Uri.parse(url); 
				Intent rateIntent = new Intent(Intent.ACTION_VIEW, marketUri); 
				curActivity.startActivity(rateIntent); 
			}
			
		} 
		catch (Exception e)
		{
		    e.printStackTrace();  
		} 
	}
	
	public void RateGame()
	{ 
		// Posting to the UI thread lets callers on other threads start the store intent.
		curActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {				
				openRateDirect();
			}});
	}
	
	public void ShareOther()
	{
		String    share    = curActivity.getString(R.string.app_name)
						      + " great game. Download Url:"
						      + "https://play.google.com/store/apps/details?id="+curActivity.getPackageName();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, curActivity.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, share);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent = Intent.createChooser(intent, curActivity.getTitle());
		
		// Starts the chooser on the calling thread, unlike RateGame, which posts to the UI thread.
		curActivity.startActivity(intent); 
	}
	
	/**
	 * Returns the string form of the first signing signature and logs it under tag "sign", or
	 * returns null when the package lookup throws NameNotFoundException.
	 */
	public String getSign()
	{
		String sign = null;
		PackageManager pm = curActivity.getPackageManager();
		try 
		{
			PackageInfo  pInfo = pm.getPackageInfo(curActivity.getPackageName(),PackageManager.GET_SIGNATURES);
            Log.i("sign", pInfo.signatures[0].toString());
            sign = pInfo.signatures[0].toString();
		} 
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}		
		
		return sign;
	}
	
	public String getLandC()
	{
		// The country part can be empty, which gives a value such as "en-".
		Locale locale = Locale.getDefault(); 
		return String.format("%s-%s",
							 locale.getLanguage(),
							 locale.getCountry()); 
	}	

	public void OpenDownload(String pName)
	{
		// These fields are written on the calling thread and read later by the posted OpenMarket,
		// so a second call before it runs changes both URLs.
		downloadUrlFromGoogle = FromGoogle + pName;
		downloadUrlFromAll    = FromAll + pName;
		curActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {				
				OpenMarket();
			}});
		
	}
	
	public void OpenMarket()
	{
		try
		{			
			if(checkApkExist(curActivity , "com.android.vending"))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrlFromGoogle));
				intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				curActivity.startActivity(intent); 
			}
			else
			{
				Uri marketUri  = Uri.parse(downloadUrlFromAll); 
				Intent intent = new Intent(Intent.ACTION_VIEW, marketUri); 
				curActivity.startActivity(intent); 
			}			
		} 
		catch (Exception e)
		{
		    e.printStackTrace();  
		} 
		
	}
	
	/**
	 * Returns false at once for a null or empty name. Otherwise the result depends only on whether
	 * getApplicationInfo throws NameNotFoundException, and the GET_UNINSTALLED_PACKAGES flag lets
	 * retained uninstalled packages count too.
	 */
	private boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	public void CreateGoogleApiClient() {

        // Registers this object for both connection callbacks and asks for the Plus login and
        // Games scopes.
        mGoogleApiClient = new GoogleApiClient.Builder(curActivity)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
            .addApi(Games.API)
            .addScope(Games.SCOPE_GAMES)
            .build();
		
	}
	
	private boolean isSignedIn() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

	/**
	 * Tells onConnected what to replay after sign-in: 0 means leaderboard, 1 achievements, 2
	 * quests and -1 nothing. It is static, so every instance shares it.
	 */
	static int showType = 0;
    public void ShowAchievementsRequested(String maxLevel) {
    	
    	showType = 1;
  	
    	// A non-decimal string throws NumberFormatException here, after showType has already
    	// become 1.
    	int maxlevelv = Integer.parseInt(maxLevel);
    	
    	// When not signed in, this only records the level, and onConnected resubmits cjmaxLevel
    	// after the connection.
    	SubmitAchievement(maxlevelv);
        if (isSignedIn()) {
            // Started directly on the calling thread, while the unlocks from SubmitAchievementE
            // are posted to the UI queue.
            curActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient),
                    RC_UNUSED);
        } else {
        	curActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
		    		mGoogleApiClient.connect();
				}});	        	
        }
    }
    
    /**
     * Last level passed to SubmitAchievement, kept so onConnected can unlock again after sign-in.
     */
    static int cjmaxLevel = 0;
    public void SubmitAchievement(int maxLevel) {
    	
    	cjmaxLevel = maxLevel;
    	
    	if (isSignedIn()) 
    	{
    		SubmitAchievementE();
    	}
    }    
    
    /**
     * Unlock tests are strict. Level 25 passes >5, >10 and >20 and unlocks three achievements,
     * while level 5 unlocks none. Every call repeats unlocks that earlier calls already made.
     */
    public void SubmitAchievementE()
    {
    	curActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {				
				if(cjmaxLevel>5)
					Games.Achievements.unlock(mGoogleApiClient, curActivity.getString(R.string.achievement_primary_gun_shooter));
		    	if(cjmaxLevel>10)
		    		Games.Achievements.unlock(mGoogleApiClient, curActivity.getString(R.string.achievement_senior_gun_shooter));   
		    	if(cjmaxLevel>20)
		    		Games.Achievements.unlock(mGoogleApiClient, curActivity.getString(R.string.achievement_advanced_gun_shooter));   
		    	if(cjmaxLevel>30)
		    		Games.Achievements.unlock(mGoogleApiClient, curActivity.getString(R.string.achievement_assassin_gun_shooter));     	
		    	if(cjmaxLevel>50)
		    		Games.Achievements.unlock(mGoogleApiClient, curActivity.getString(R.string.achievement_elite_gun_shooter));             	
			}});		 
    }

	/**
	 * Both arguments must be decimal integer strings. The score is queued before the signed-in
	 * check, but submitScoreToLeaderboard only sends it when connected.
	 */
	public void ShowLeaderboardsRequested(String maxlevel,String type) {

		// Set before parsing, so a bad string throws with the pending request already marked as
		// leaderboard.
		showType = 0;
    	int maxlevelv = Integer.parseInt(maxlevel);
    	int typev = Integer.parseInt(type);
    	
    	submitScore(maxlevelv, typev);
    	
    	if (isSignedIn()) {
	        // This runs after the submitScoreToLeaderboard posted by submitScore, because both go on
	        // the same UI queue. That order lets leaderboardId be set first.
	        curActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					curActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient,leaderboardId),
				                    RC_UNUSED);
				}
			});	  
	    } else {
	    	
	    	curActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mGoogleApiClient.connect();
				}
			});	  
	    }

	}
 
	/**
	 * ml is the score and ty picks the leaderboard in submitScoreToLeaderboard. They are kept so
	 * that onConnected can resend them after sign-in.
	 */
	static int ml = 0;
	static int ty = 0;
	public void submitScore(int maxlevel,int type)
	{
		// The posted runnable reads these static fields when it runs, not when it is posted, so a
		// later call that comes first overwrites the values it sends.
		ml = maxlevel;
		ty = type;
		
		curActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {			
				
				submitScoreToLeaderboard();
			}});

	}

	/**
	 * Each type from 1 to 12 maps to one leaderboard id and remembers it in leaderboardId for the
	 * leaderboard intent. Any other type, or a call while not signed in, submits nothing and
	 * leaves leaderboardId unchanged.
	 */
	private void submitScoreToLeaderboard() {
    
		if (isSignedIn()) {
			// For example, ty 5 selects the desert zombie board and submits ml to it.
			switch(ty)
			{
				case 1:
					leaderboardId = curActivity.getString(R.string.leaderboard_desert_level_rank);
					Games.Leaderboards.submitScore(mGoogleApiClient, leaderboardId,ml);
				break;
				case 2:
					leaderboardId = curActivity.getString(R.string.leaderboard_indoor_level_rank);
					Games.Leaderboards.submitScore(mGoogleApiClient, leaderboardId,ml);				
				break;
				case 3:
					leaderboardId = curActivity.getString(R.string.leaderboard_castle_level_rank);
					Games.Leaderboards.submitScore(mGoogleApiClient, leaderboardId,ml);				
				break;
				case 4:
					leaderboardId = curActivity.getString(R.string.leaderboard_cave_level_rank);
					Games.Leaderboards.submitScore(mGoogleApiClient, leaderboardId,ml);				
				break;
				case 5:
					leaderboardId = curActivity.getString(R.string.leaderboard_desert_zombie_rank);
					Games.Leaderboards.submitScore(mGoogleApiClient, leaderboardId,ml);				
				break;
				case 6:
					leaderboardId = curActivity.getString(R.string.leaderboard_indoor_zombie_rank);
					Games.Leaderboards.submitScore(mGoogleApiClient, leaderboardId,ml);				
				break;
				case 7:
					leaderboardId = curActivity.getString(R.string.leaderboard_castle__zombie_rank);
					Games.Leaderboards.submitScore(mGoogleApiClient, leaderboardId,ml);				
				break;
				case 8:
					leaderboardId = curActivity.getString(R.string.leaderboard_cave_zombie_rank);
					Games.Leaderboards.submitScore(mGoogleApiClient, leaderboardId,ml);				
				break;
				case 9:
					leaderboardId = curActivity.getString(R.string.leaderboard_desert_defuse_rank);
					Games.Leaderboards.submitScore(mGoogleApiClient, leaderboardId,ml);				
				break;
				case 10:
					leaderboardId = curActivity.getString(R.string.leaderboard_indoor_defuse_rank);
					Games.Leaderboards.submitScore(mGoogleApiClient, leaderboardId,ml);				
				break;
				case 11:
					leaderboardId = curActivity.getString(R.string.leaderboard_castle_defuse_rank);
					Games.Leaderboards.submitScore(mGoogleApiClient, leaderboardId,ml);				
				break;	
				case 12:
					leaderboardId = curActivity.getString(R.string.leaderboard_cave_defuse_rank);
					Games.Leaderboards.submitScore(mGoogleApiClient, leaderboardId,ml);				
				break;				
			}
		}
		
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) { 
        // Passes the failure to BaseGameUtils together with RC_SIGN_IN and the signin_other_error
        // message text.
        BaseGameUtils.resolveConnectionFailure(curActivity, mGoogleApiClient, result,
                RC_SIGN_IN, curActivity.getString(R.string.signin_other_error));	
	}

	@Override
	public void onConnected(Bundle connectionHint) {

        Player p = Games.Players.getCurrentPlayer(mGoogleApiClient);
        // A null player only logs a warning, and the replay below runs either way.
        if (p == null) {
            Log.w(TAG, "mGamesClient.getCurrentPlayer() is NULL!");
        } else {
        	String displayName = p.getDisplayName();
        }
        
        // Only showType 0 and 1 are replayed here. Quests (2) and the cleared state (-1) open
        // nothing after connecting.
        if(showType == 0)
        {
	    	// The intent goes on the UI queue behind the submitScoreToLeaderboard that submitScore
	    	// posts, so leaderboardId is set first, as in ShowLeaderboardsRequested.
	    	submitScore(ml,ty);
	    	curActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
			        curActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient,leaderboardId),
		                    RC_UNUSED);
				}
			});
        }
        else
        {
        	if(showType == 1)
        	{
		    	// The unlocks are posted to the UI queue while the achievements intent starts at
		    	// once, so the screen can be requested before the unlocks run.
		    	SubmitAchievement(cjmaxLevel);
		        curActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient),
	                    RC_UNUSED);        		
        	}
        }
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects straight away after a suspension. No request is pending while connected, so
		// showType is cleared and onConnected opens no screen again.
		showType = -1;
		mGoogleApiClient.connect(); 
	}
	
	/**
	 * Holds the parsed value from the last showQuests call made while signed in.
	 */
	public static int increment = 0;
	public void showQuests(String incStr) {
		int inc = Integer.parseInt(incStr);
        showType = 2;
        
        if (isSignedIn()) {
        	increment = inc;
	        // The selector array and request code 0 are passed unchanged to getQuestsIntent.
	        int[] questSelect = new int[]{2, 101, 3};
	        Intent questsIntent = Games.Quests.getQuestsIntent(mGoogleApiClient, questSelect);
	        
	        curActivity.startActivityForResult(questsIntent,0);
        }
        else
        {
        	curActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// After this connect, onConnected has no branch for showType 2, so the quests
					// screen does not open by itself.
					mGoogleApiClient.connect();
				}
			});	  
        }
	}

	
	@SuppressWarnings("deprecation")
	public void onMilestoneClaimed(Quests.ClaimMilestoneResult result) {
        try {
	        if (result.getStatus().isSuccess()) {
                // The milestone's reward bytes are decoded as UTF-8 and shown in a long toast. The
                // String constructor's checked UnsupportedEncodingException is what the catch
                // below handles.
                byte[] customData = result.getQuest().getCurrentMilestone()
                    .getCompletionRewardData();
                String rewardString = new String(customData, "UTF-8");
                Toast.makeText(curActivity, "Congratulations, you got a " + rewardString,
                    Toast.LENGTH_LONG).show();
	        }
	        else
	        {
	            // A failed status is both logged under TAG and shown to the player as a toast.
	            Log.e(TAG, "Reward was not claimed due to error.");
                Toast.makeText(curActivity, "Reward was not claimed due to error.",
                        Toast.LENGTH_LONG).show();
	        }
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }

    }	
	
    private ResultCallback<Quests.ClaimMilestoneResult> mClaimMilestoneResultCallback;
}
