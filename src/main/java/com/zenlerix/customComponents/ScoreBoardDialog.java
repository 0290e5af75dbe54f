/*
 * Shows a leaderboard in a dialog with up to two mode tabs, each tied to a discipline ID from
 * string resources. onCreate binds the views, which also picks the starting discipline, then
 * registers this dialog as the listener of the shared score worker and requests all-time scores.
 * Results come back through the worker callbacks, which fill a recycler list and scroll to the
 * local player. Tab taps and successful username changes request scores again for the current
 * discipline. An optional IRefreshScoreAndName receiver is told about submitted ranks and new
 * usernames.
 */
package com.zenlerix.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlerix.R;
import com.zenlerix.adapters.LeaderboardAdapter;
import com.zenlerix.helpers.BasicConst;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.helpers.SoundManager;
import com.zenlerix.helpers.WGCenter;
import com.wang.avi.AVLoadingIndicatorView;
import com.ellavia.EllaVia;
import com.ellavia.models.WBGCUser;

import java.util.ArrayList;

public class ScoreBoardDialog extends Dialog implements EllaVia.EllaViaInterface{

    private AVLoadingIndicatorView progressBar;
    private RecyclerView usersList;
    private LeaderboardAdapter adapter;
    private ImageView timeMode;
    private ImageView endlessMode;
    /**
     * Discipline whose scores are requested. It is set in findViews and by tab taps, and reused
     * after a username change.
     */
    private String currentDisciplineID;
    private ImageView changeUsername;
    private UsernameDialog usernameDialog;
    /**
     * Optional receiver set by setMyInstance; every call on it is null-checked.
     */
    private IRefreshScoreAndName myInstance;

    /**
     * Must run before the first score request, since it decides currentDisciplineID. With the time
     * tab disabled by resource the endless ID is used; with the endless tab disabled the time ID
     * is used; with both enabled the mode stored in BasicConst decides. If both are disabled, the
     * later time assignment stands.
     */
    private void findViews() {
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar);

        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        timeMode = (ImageView)findViewById(R.id.timeMode);
        endlessMode=(ImageView)findViewById(R.id.endlessMode);

        if(!getContext().getResources().getBoolean(R.bool.timeMode)){
            timeMode.setVisibility(View.INVISIBLE);
            currentDisciplineID = getContext().getString(R.string.disciplineIDEndlessMode);
            endlessMode.setBackgroundResource(getContext().getResources().getIdentifier("endless_mode_tab_on", "drawable", getContext().getPackageName()));
        }
        else {
            // Switching tabs hides the list and shows the spinner until onGetScoreFinish hides the
            // spinner again and, when scores arrive, shows the list.
            timeMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.getInstance(getContext()).playSounds(R.raw.click);
                    timeMode.setBackgroundResource(getContext().getResources().getIdentifier("time_mode_tab_on", "drawable", getContext().getPackageName()));
                    endlessMode.setBackgroundResource(getContext().getResources().getIdentifier("endless_mode_tab_off", "drawable", getContext().getPackageName()));
                    currentDisciplineID = getContext().getString(R.string.disciplineIDTimeMode);
                    usersList.setVisibility(View.INVISIBLE);
                    WGCenter.getInstance(getContext()).getWbgcWorker().getScore(currentDisciplineID, "alltime", WGCenter.identityID, true);
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }

        if(!getContext().getResources().getBoolean(R.bool.endlessMode)){
            endlessMode.setVisibility(View.INVISIBLE);
            currentDisciplineID = getContext().getString(R.string.disciplineIDTimeMode);
            timeMode.setBackgroundResource(getContext().getResources().getIdentifier("time_mode_tab_on", "drawable", getContext().getPackageName()));
        }
        else {
            // Same as the time tab listener, with the drawables and discipline ID swapped.
            endlessMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.getInstance(getContext()).playSounds(R.raw.click);
                    endlessMode.setBackgroundResource(getContext().getResources().getIdentifier("endless_mode_tab_on", "drawable", getContext().getPackageName()));
                    timeMode.setBackgroundResource(getContext().getResources().getIdentifier("time_mode_tab_off", "drawable", getContext().getPackageName()));
                    currentDisciplineID = getContext().getString(R.string.disciplineIDEndlessMode);
                    usersList.setVisibility(View.INVISIBLE);
                    WGCenter.getInstance(getContext()).getWbgcWorker().getScore(currentDisciplineID, "alltime", WGCenter.identityID, true);
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }

        if(getContext().getResources().getBoolean(R.bool.endlessMode) && getContext().getResources().getBoolean(R.bool.timeMode)) {
            currentDisciplineID = BasicConst.getInstance().SELECTED_MODE == BasicConst.ENDLESS_MODE ? getContext().getString(R.string.disciplineIDEndlessMode) : getContext().getString(R.string.disciplineIDTimeMode);
            if (BasicConst.getInstance().SELECTED_MODE == BasicConst.ENDLESS_MODE) {
                endlessMode.setBackgroundResource(getContext().getResources().getIdentifier("endless_mode_tab_on", "drawable", getContext().getPackageName()));
                timeMode.setBackgroundResource(getContext().getResources().getIdentifier("time_mode_tab_off", "drawable", getContext().getPackageName()));
            }
            else {
                timeMode.setBackgroundResource(getContext().getResources().getIdentifier("time_mode_tab_on", "drawable", getContext().getPackageName()));
                endlessMode.setBackgroundResource(getContext().getResources().getIdentifier("endless_mode_tab_off", "drawable", getContext().getPackageName()));
            }
        }

        // Looked up after the tab listeners are attached; those listeners read it only on a tap,
        // after findViews has finished.
        usersList = (RecyclerView)findViewById(R.id.usersList);

        changeUsername = (ImageView)findViewById(R.id.changeUsername);
        changeUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUernameDialog();
            }
        });

        initDrawables();
    }

    private void initDrawables(){
        changeUsername.setImageResource(getContext().getResources().getIdentifier("change_name", "drawable", getContext().getPackageName()));
    }

    /**
     * Opens a new username dialog each time. Its result arrives through onChangeUsernameFinish,
     * which dismisses it; the dismiss listener here does nothing.
     */
    private void openUernameDialog(){
        usernameDialog = new UsernameDialog(getContext());
        usernameDialog.show();
        usernameDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    public ScoreBoardDialog(Context context) {
        super(context, R.style.AnimatingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scoreboard);
        findViews();

        // The listener is set before the request so that the reply reaches onGetScoreFinish here.
        WGCenter.getInstance(getContext()).getWbgcWorker().setListener(this);
        WGCenter.getInstance(getContext()).getWbgcWorker().getScore(currentDisciplineID, "alltime", WGCenter.identityID, true);
    }

    public void setMyInstance(IRefreshScoreAndName instance) {
        myInstance = instance;
    }

    @Override
    public void onRegisterFinish(boolean success) {

    }

    /**
     * Forwards the rank string to the receiver, if one is set.
     */
    @Override
    public void onSubmitScoreFinish(boolean success, String rank) {
        if(myInstance!=null) {
            myInstance.onSubmitScore(rank);
        }
    }

    @Override
    public void onGetScoreFinish(boolean success, ArrayList<WBGCUser> users) {
        Log.i("LeaderboardActivity", "vratio listu igraca");
        if(success) {
            if (users.size() > 0) {
                usersList.setVisibility(View.VISIBLE);
                // Because the first entry is removed here, the scroll index found below counts
                // from the second entry the worker returned.
                users.remove(0);
            }
            adapter = new LeaderboardAdapter(getContext(), users, R.layout.item_scoreboard);
        }
        else {
            Toast.makeText(getContext(), getContext().getString(R.string.loadingLeaderboardError), Toast.LENGTH_SHORT).show();
        }
        progressBar.setVisibility(View.GONE);
        usersList.setAdapter(adapter);
        usersList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        usersList.setHasFixedSize(true);
        // Any exception during the scan is swallowed, leaving the list at its default scroll
        // position.
        try {
            for (int i = 0; i < users.size(); i++) {
                WBGCUser user = users.get(i);
                if (user.isLocalUser()) {
                    usersList.scrollToPosition(i);
                    break;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Callbacks for a host that shows the player's rank and name.
     */
    public static interface IRefreshScoreAndName{
        void onSubmitScore(String rank);
        void onUsernameChanged(String username);
        void onScoreGet(int score);
    }

    @Override
    public void onChangeUsernameFinish(boolean success) {
        if(usernameDialog!=null&&usernameDialog.isShowing()) {
            usernameDialog.dismiss();
            if (success) {
                PreferencesManager.getInstance(getContext()).setStringValue(PreferencesManager.USERNAME, WGCenter.getInstance(getContext()).getWbgcWorker().getUserName());
                WGCenter.getInstance(getContext()).getWbgcWorker().getScore(currentDisciplineID, "alltime", WGCenter.identityID, true);
                if(myInstance!=null)
                    myInstance.onUsernameChanged(WGCenter.getInstance(getContext()).getWbgcWorker().getUserName());
            } else {
                Toast.makeText(getContext(), getContext().getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
