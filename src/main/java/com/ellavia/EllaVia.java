package com.ellavia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellavia.helpers.WBGCConstants;
import com.ellavia.models.WBGCFailScore;
import com.ellavia.models.WBGCUser;
import com.ellavia.parsers.WBGCParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Client for the score service. Each public call builds a new WorkTaskParser and runs it once.
 * Results reach the listener on the main thread; if no listener is set, they are dropped.
 */
public class EllaVia
{
	private Context mContext;
	private SharedPreferences sharedPref;
	private SharedPreferences.Editor sharedEditor;
	private EllaViaInterface mInterface;

	public EllaVia(Context context)
	{
		mContext=context;
		sharedPref=mContext.getSharedPreferences(WBGCConstants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
		sharedEditor=sharedPref.edit();
	}

	public void setListener(EllaViaInterface wbgc)
	{
		mInterface=wbgc;
	}

	/**
	 * @param identityID application identifier.
	 * @param usernameString Username, if custom; an empty name is sent otherwise.
	 */
	public void registerGuest(String identityID, String... usernameString)
	{
		WorkTaskParser w=new WorkTaskParser();
		w.setFaceID("");
		// Only exactly one extra argument is used as the name. With none, or with two or more, an
		// empty name is sent.
		if (usernameString!=null && usernameString.length==1)
			w.setUserName(usernameString[0]);
		else
			w.setUserName("");
		w.setIdentityID(identityID);
		w.execute(0);
	}

	/**
	 * Does nothing when the facebook ID is null or empty.
	 * @param facebookID ID of facebook user.
	 * @param usernameString Username.
	 * @param identityID application identifier.
	 */
	public void registerFbUser(String facebookID, String usernameString, String identityID)
	{
		if (facebookID!=null && facebookID.length()>0)
		{
			WorkTaskParser w=new WorkTaskParser();
			w.setFaceID(facebookID);
			w.setUserName(usernameString);
			w.setIdentityID(identityID);
			w.execute(0);
		}
	}

	/**
	 * @param disciplineID discipline to read scores from.
	 * @param period At what period to feed data.
	 * @param identityID application identifier.
	 * @param isNewSystem flag passed on to the score request
	 */
	public void getScore(String disciplineID, String period, String identityID, boolean... isNewSystem)
	{
		WorkTaskParser w=new WorkTaskParser();
		w.setDisciplineID(disciplineID);
		w.setIdentityID(identityID);
		w.setPeriod(period);
		// Only a single true flag selects the second mode. No flag, false, or more than one flag
		// all send 0.
		if (isNewSystem!=null && isNewSystem.length==1 && isNewSystem[0])
			w.execute(1, 1);
		else
			w.execute(1, 0);
	}

	/**
	 * @param disciplineID discipline to be submitted on.
	 * @param score Score value.
	 * @param save flag sent with the score
	 * @param identityID application identifier.
	 */
	public void submitScore(String disciplineID, String score, boolean save, String identityID)
	{
		WorkTaskParser w=new WorkTaskParser();
		w.setDisciplineID(disciplineID);
		w.setScore(score);
		w.setIdentityID(identityID);
		w.setSave(save);
		w.execute(2, 0);
	}

	/**
	 * Submits a score and requests the resulting rank.
	 * @param disciplineID discipline to be submitted on.
	 * @param score Score value.
	 * @param save flag sent with the score
	 * @param identityID application identifier.
	 */
	public void submitScoreWithRank(String disciplineID, String score, boolean save, String identityID)
	{
		WorkTaskParser w=new WorkTaskParser();
		w.setDisciplineID(disciplineID);
		w.setScore(score);
		w.setIdentityID(identityID);
		w.setSave(save);
		w.execute(2, 1);
	}

	/**
	 * Logs out current registered user. Stored user id is reset to 0
	 */
	public void logOut()
	{
		// A null value removes the name key, so getUserName returns "" after logging out. The ids
		// are kept as "0", not removed.
		sharedEditor.putString(WBGCConstants.SHARED_PREF_USER_ID, "0");
		sharedEditor.putString(WBGCConstants.SHARED_PREF_FACEBOOK_ID, "0");
		sharedEditor.putString(WBGCConstants.SHARED_PREF_USER_NAME, null);
		// commit writes synchronously on the calling thread.
		sharedEditor.commit();
	}

	/**
	 * @param newUserName New username.
	 */
	public void changeUserName(String newUserName)
	{
		WorkTaskParser w=new WorkTaskParser();
		w.setUserName(newUserName);
		w.execute(3);
	}

	/**
	 *	@return current user's username.
	 */
	public String getUserName()
	{
		return sharedPref.getString(WBGCConstants.SHARED_PREF_USER_NAME, "");
	}

	/**
	 * Background task running the parser request selected by the first parameter
	 * (0 register, 1 get score, 2 submit score, 3 change username).
	 */
	private class WorkTaskParser extends AsyncTask<Integer, Integer, Integer>
	{
		private String faceID="";
		private String userName="";
		private String disciplineID="0";
		private String period="0";
		private String score="0";
		private boolean save=false;
		/**
		 * Default identity is the package name when setIdentityID is not called. Passing null to
		 * setIdentityID replaces it with null.
		 */
		private String identityId=mContext.getPackageName();
		private WBGCParser mParser;

		public WorkTaskParser()
		{
			mParser=new WBGCParser(mContext);
		}

		public void setFaceID(String faceID)
		{
			this.faceID=faceID;
		}

		public void setUserName(String userName)
		{
			this.userName=userName;
		}

		public void setDisciplineID(String disciplineID)
		{
			this.disciplineID=disciplineID;
		}

		public void setPeriod(String period)
		{
			this.period=period;
		}

		public void setScore(String score)
		{
			this.score=score;
		}

		public void setSave(boolean save)
		{
			this.save=save;
		}

		public void setIdentityID(String identityId)
		{
			this.identityId=identityId;
		}

		@Override
		protected Integer doInBackground(Integer... params)
		{
			// Status starts false for every run, so a request that never sets it reports failure.
			mParser.setStatus(false);

			switch (params[0])
			{
			case 0:
			{
				mParser.register(faceID, userName, identityId);
			}
			break;

			case 1:
			{
				// Stored failed scores are resent before every score request, with false as the
				// last argument. This method does not remove them from preferences.
				ArrayList<WBGCFailScore> fails=listOfFailedScore();
				if (fails!=null)
				{
					for (int i=0; i<fails.size(); i++)
						mParser.submitScore(fails.get(i).getDisciplineID(), fails.get(i).getScore(), fails.get(i).isSave(), identityId, false);
				}
				// Status is reset after the resends, so the reported status covers only this
				// getScore call. Case 2 has no such reset before its own submission.
				mParser.setStatus(false);
				if (params.length==2 && params[1]==1)
					mParser.getScore(disciplineID, period, identityId, true);
				else
					mParser.getScore(disciplineID, period, identityId, false);
			}
			break;

			case 2:
			{
				ArrayList<WBGCFailScore> fails=listOfFailedScore();
				if (fails!=null)
				{
					for (int i=0; i<fails.size(); i++)
						mParser.submitScore(fails.get(i).getDisciplineID(), fails.get(i).getScore(), fails.get(i).isSave(), identityId, false);
				}

				if (params.length==2 && params[1]==1)
					mParser.submitScore(disciplineID, score, save, identityId, true);
				else
					mParser.submitScore(disciplineID, score, save, identityId, false);
			}
			break;

			case 3:
			{
				mParser.setStatus(false);
				mParser.changeUserName(userName);
			}
			break;
			}
			// The request code is returned so onPostExecute, on the main thread, fires the
			// callback that matches the request.
			return params[0];
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			switch (result)
			{
			case 0:
			{
				if (mInterface!=null)
					mInterface.onRegisterFinish(mParser.isStatus());
			}
			break;

			case 1:
			{
				if (mInterface!=null)
					mInterface.onGetScoreFinish(mParser.isStatus(), mParser.getScores());
			}
			break;

			case 2:
			{
				if (mInterface!=null)
					mInterface.onSubmitScoreFinish(mParser.isStatus(), mParser.getCurrentRank());
			}
			break;

			case 3:
			{
				if (mInterface!=null)
					mInterface.onChangeUsernameFinish(mParser.isStatus());
			}
			}
		}
	}

	/**
	 * @return Stored scores whose submission failed, resubmitted before the next score request; null if none are stored.
	 */
	private ArrayList<WBGCFailScore> listOfFailedScore()
	{
		// Returns null when the key was never stored. Otherwise it returns the Gson-decoded list
		// of failed scores.
		String json=sharedPref.getString(WBGCConstants.SHARED_PREF_SCORE_FAIL, null);
		Gson gson=new Gson();

		if (json!=null)
			return gson.fromJson(json, new TypeToken<List<WBGCFailScore>>(){}.getType());

		return null;
	}

	/**
	 * Basic callback interface, receives callback when methods finish.
	 */
	public interface EllaViaInterface
	{
		/**
		 * Called after #registerFbUser or #registerGuest finishes.
		 * @param status Whether success or not.
		 */
		public void onRegisterFinish(boolean status);

		/**
		 * Called after #getScore finishes.
		 * @param status Whether success or not.
		 * @param result List of scores.
		 */
		public void onGetScoreFinish(boolean status, ArrayList<WBGCUser> result);

		/**
		 * Called after #submitScore or #submitScoreWithRank finishes.
		 * @param status Whether success or not.
		 * @param currentRank Current rank reported by the parser.
		 */
		public void onSubmitScoreFinish(boolean status, String currentRank);

		/**
		 * Called after #changeUserName finishes.
		 * @param status Whether success or not.
		 */
		public void onChangeUsernameFinish(boolean status);
	}
}
