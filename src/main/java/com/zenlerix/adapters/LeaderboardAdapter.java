/*
 * Binds a list of users into leaderboard rows, inflating whichever row layout resource the caller
 * passes in. Each row's look depends on the user's rank string and on whether the user is the
 * local one. A rank of "-2" becomes a gap row with dots, the local user gets a green tab and its
 * own colors, and everyone else gets the default tab and colors. The ViewHolder applies the
 * default colors and the shared HomeActivity typeface once, when it is created. onBindViewHolder
 * then resets visibility, background and colors on every bind, because RecyclerView reuses holders
 * across positions.
 */
package com.zenlerix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlerix.HomeActivity;
import com.zenlerix.R;
import com.ellavia.models.WBGCUser;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.ViewHolder> {
    /**
     * Held by reference; getItemCount and onBindViewHolder read it directly, so the caller's
     * changes to this list show only after the adapter is notified.
     */
    private ArrayList<WBGCUser> users;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Layout resource ID inflated for every row, so one adapter can back different row designs as
     * long as each defines the rank, leaderBoardTab, username and score IDs the ViewHolder looks
     * up.
     */
    private int leaderboardItem;

    public LeaderboardAdapter(Context context, ArrayList<WBGCUser> users, int leaderboardItem) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.users = users;
        this.leaderboardItem = leaderboardItem;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View view = mInflater.inflate(leaderboardItem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WBGCUser user = users.get(position);

        // Rank "-2" marks a gap row drawn as dots
        if(user.getRank().equals("-2")) {
            // INVISIBLE rather than GONE keeps the gap row the same height as a normal row while
            // only the dots background shows.
            holder.username.setVisibility(View.INVISIBLE);
            holder.score.setVisibility(View.INVISIBLE);
            holder.rank.setVisibility(View.INVISIBLE);
            int id = mContext.getResources().getIdentifier("leaderboard_dots", "drawable",  mContext.getPackageName());
            holder.leaderBoardTab.setBackgroundResource(id);
        } else {
            
            // Visibility is restored here because a recycled holder may last have shown a gap row
            // with its text hidden.
            holder.username.setVisibility(View.VISIBLE);
            holder.score.setVisibility(View.VISIBLE);
            holder.rank.setVisibility(View.VISIBLE);

            int id;
            holder.username.setText(user.getName());
            holder.score.setText(user.getScore());
            // A rank of "-1" leaves the rank cell blank; any other string is shown as given, so
            // "7" shows "7".
            holder.rank.setText(user.getRank().equals("-1") ? "" : user.getRank());

            if (user.isLocalUser()) {
                // For a local user named "Guest", the real score set just above is overwritten
                // with "??".
                if(user.getName().equals("Guest")) {
                    holder.score.setText("??");
                }
                // getIdentifier looks the drawable up by name at runtime and returns 0 if no such
                // resource exists.
                id = mContext.getResources().getIdentifier("leaderboard_tab_green", "drawable",  mContext.getPackageName());
                holder.leaderBoardTab.setBackgroundResource(id);
                int color;
                color = ContextCompat.getColor(mContext, R.color.leaderboardMyPositionColor);
                holder.rank.setTextColor(color);
                color = ContextCompat.getColor(mContext, R.color.leaderboardMyNameColor);
                holder.username.setTextColor(color);
                color = ContextCompat.getColor(mContext, R.color.leaderboardMyStarsColor);
                holder.score.setTextColor(color);
            } else {
                id = mContext.getResources().getIdentifier("leaderboard_tab", "drawable",  mContext.getPackageName());
                holder.leaderBoardTab.setBackgroundResource(id);
                int color;
                color = ContextCompat.getColor(mContext, R.color.leaderboardOthersPositionColor);
                holder.rank.setTextColor(color);
                color = ContextCompat.getColor(mContext, R.color.leaderboardOthersNameColor);
                holder.username.setTextColor(color);
                color = ContextCompat.getColor(mContext, R.color.leaderboardOthersStarsColor);
                holder.score.setTextColor(color);
            }
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * An inner, non-static class, so it can read the adapter's mContext when it sets the default
     * colors.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private AutofitTextView rank, username, score;
        private LinearLayout leaderBoardTab;

        ViewHolder(View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.rank);
            leaderBoardTab = itemView.findViewById(R.id.leaderBoardTab);
            username = itemView.findViewById(R.id.username);
            score = itemView.findViewById(R.id.score);
            int color;
            color = ContextCompat.getColor(mContext, R.color.leaderboardOthersPositionColor);
            rank.setTextColor(color);
            color = ContextCompat.getColor(mContext, R.color.leaderboardOthersNameColor);
            username.setTextColor(color);
            color = ContextCompat.getColor(mContext, R.color.leaderboardOthersStarsColor);
            score.setTextColor(color);
            rank.setTypeface(HomeActivity.typeface);
            username.setTypeface(HomeActivity.typeface);
            score.setTypeface(HomeActivity.typeface);

        }

    }
}
