/*
 * Shows a row of letter tiles from a list of strings, one tile per entry. Tapping a tile that
 * still shows its letter first asks the listener for permission. If permission is given, the tap
 * reports the position and view to the listener, then hides the letter, swaps in the empty
 * background and marks that entry false in isVisible. isVisible runs parallel to myList, and
 * onBindViewHolder reads it to redraw recycled tiles in the right state.
 */
package com.zenlerix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlerix.HomeActivity;
import com.zenlerix.R;

import java.util.ArrayList;

public class LettersAdapter extends RecyclerView.Adapter<LettersAdapter.ItemHolder> {

    private Context mContext;
    private ArrayList<String> myList;
    private LayoutInflater layoutInflater;
    private IClickListener myInstance;
    /**
     * Built in the constructor with one true entry per item in myList, and indexed by the same
     * position; it is public, so outside code can change a tile's state before the next bind.
     */
    public ArrayList<Boolean> isVisible;

    public LettersAdapter(Context mContext, ArrayList<String> myList, IClickListener myInstance) {
        this.mContext = mContext;
        this.myList = myList;
        isVisible = new ArrayList<>();
        for (int i = 0; i < myList.size(); i++)
            isVisible.add(true);
        layoutInflater = LayoutInflater.from(this.mContext);
        this.myInstance = myInstance;
    }

    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_letters, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.letter.setText(myList.get(position));
        // The position is stored as the view's tag so the click handler reads the current position
        // from the tapped view; each bind overwrites it when a holder is reused.
        holder.root.setTag(position);

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning false from askForPermition drops the tap before any state changes.
                if (!myInstance.askForPermition())
                    return;

                // Only a tile whose letter is still shown reacts, so each tile reports a click at
                // most once until isVisible marks it visible again.
                if (v.findViewById(R.id.letter).getVisibility() != View.INVISIBLE) {
                    if (myInstance != null)
                        myInstance.onClick((int) v.getTag(), v);

                    // After the listener call, the tile is hidden and recorded as used, so later
                    // binds of this position draw it empty.
                    v.findViewById(R.id.letter).setVisibility(View.INVISIBLE);
                    int id = mContext.getResources().getIdentifier("letter_empty", "drawable", mContext.getPackageName());
                    v.setBackgroundResource(id);
                    isVisible.set((int) v.getTag(), false);
                }
            }
        });

        // Both branches set visibility and background, because a reused holder may carry the other
        // state.
        if (isVisible.get(position)) {
            holder.letter.setVisibility(View.VISIBLE);
            int id = mContext.getResources().getIdentifier("letter_btn", "drawable", mContext.getPackageName());
            holder.root.setBackgroundResource(id);
        } else {
            holder.letter.setVisibility(View.INVISIBLE);
            int id = mContext.getResources().getIdentifier("letter_empty", "drawable", mContext.getPackageName());
            holder.root.setBackgroundResource(id);
        }
    }

    @Override
    public int getItemCount() {
        return myList.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout root;
        private TextView letter;

        ItemHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            // Default background at creation; onBindViewHolder replaces it based on isVisible.
            int id = mContext.getResources().getIdentifier("letter_btn", "drawable", mContext.getPackageName());
            root.setBackgroundResource(id);
            letter = itemView.findViewById(R.id.letter);
            letter.setTypeface(HomeActivity.typeface);
            letter.setTextColor(ContextCompat.getColor(mContext, R.color.characterInAnswerColor));
        }

    }

    /**
     * askForPermition is called first on every tap, and onClick then receives the tapped position
     * and root view.
     */
    public interface IClickListener {
        void onClick(int pos, View v);

        boolean askForPermition();
    }
}
