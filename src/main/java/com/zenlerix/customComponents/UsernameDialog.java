/*
 * Shows a dialog with a name field and a confirm button. Confirming trims the name and passes it
 * to the EllaVia worker from WGCenter. The worker registers a guest under WGCenter.identityID when
 * it has no user name yet, and otherwise renames the player. The dialog neither dismisses itself
 * nor reads the result.
 */
package com.zenlerix.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ellavia.EllaVia;
import com.zenlerix.HomeActivity;
import com.zenlerix.R;
import com.zenlerix.helpers.SoundManager;
import com.zenlerix.helpers.WGCenter;

public class UsernameDialog extends Dialog {

    private EditText usernameEditText;

    private void findViews() {
        usernameEditText = findViewById(R.id.usernameEditText);
        usernameEditText.setTypeface(HomeActivity.typeface);
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendUsername();
            }
        });
    }

    public UsernameDialog(Context context) {
        super(context, R.style.AnimatingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_username);
        findViews();
    }

    /**
     * registers a new player under the name, or renames a registered one; the opener's EllaVia listener gets the answer
     */
    private void sendUsername() {
        String username = usernameEditText.getText().toString().trim();
        // An empty or spaces-only name does nothing: no sound plays and the dialog stays open.
        if (username.length() == 0) {
            return;
        }
        SoundManager.getInstance(getContext()).playSounds(R.raw.click);
        EllaVia ellaVia = WGCenter.getInstance(getContext()).getWbgcWorker();
        // An empty stored user name is taken to mean the player has not registered yet.
        if (ellaVia.getUserName().equals("")) {
            ellaVia.registerGuest(WGCenter.identityID, username);
        } else {
            ellaVia.changeUserName(username);
        }
    }
}
