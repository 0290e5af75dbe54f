/*
 * Exercises the leaderboard over loopback HTTP against a WBGCServer on WBGCServer.PORT, started
 * before each test and stopped after it. The test object registers itself as the worker's
 * listener, and four nullable Boolean fields record each callback's status; null means no answer
 * yet, so a test sets a field back to null before waiting on it again. waitFor alternates between
 * draining the main looper and sleeping, so background requests can post their answers. Some tests
 * drive the UI through the home and end screens and the username and score-board dialogs. Others
 * call the worker or WBGCParser directly, and otherPlayer seeds scores by calling the server's
 * endpoints with plain URL requests.
 */
package com.zenlerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavia.EllaVia;
import com.ellavia.models.WBGCUser;
import com.ellavia.parsers.WBGCParser;
import com.zenlerix.customComponents.ScoreBoardDialog;
import com.zenlerix.customComponents.UsernameDialog;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.helpers.WGCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import wbgc.WBGCServer;

/**
 * The leaderboard jobs, over loopback HTTP to the leaderboard server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest implements EllaVia.EllaViaInterface {

    /**
     * JUnit builds a new test object for each test method, so each test gets its own server object
     * on the same port.
     */
    private final WBGCServer server = new WBGCServer(WBGCServer.PORT);
    /**
     * Each field stays null until its callback arrives and then holds the reported status.
     */
    private Boolean registered, submitted, scoresGot, renamed;
    private ArrayList<WBGCUser> scores;

    @Before
    public void startServer() throws Exception {
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** lets the app's background requests finish and their answers reach the main thread */
    static void waitFor(BooleanSupplier done) {
        // The loop runs at most 400 rounds with 25 ms sleeps, about ten seconds plus idle time,
        // before the test fails.
        for (int i = 0; i < 400; i++) {
            // Answers reach listeners through main-thread tasks, so the looper is drained before
            // each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /** another player's score, sent straight to the server */
    private static void otherPlayer(String name, String discipline, int score) throws Exception {
        String link = "http://localhost:" + WBGCServer.PORT + "/";
        // Registers a new player with playerID=0. The answer's id="digits" attribute is then cut
        // out by the regex, where (?s) lets .* cross line breaks; for example, an answer holding
        // id="5" yields "5". An answer with no such attribute is left whole and sent on as the
        // playerID.
        try (InputStream in = new URL(link + "registerMain.php?playerID=0&faceID=&identityID=x&userName=" + name).openStream()) {
            String answer = new String(in.readAllBytes());
            String id = answer.replaceAll("(?s).*id=\"(\\d+)\".*", "$1");
            // Opening and at once closing the stream is enough to send the GET, and save=YES is
            // passed so the score is stored.
            new URL(link + "submitMain.php?save=YES&score=" + score + "&disciplineID=" + discipline + "&playerID=" + id
                    + "&identityID=" + WGCenter.identityID).openStream().close();
        }
    }

    private EllaVia ellaVia() {
        // The worker comes from the shared WGCenter instance, and setListener points its callbacks
        // at this test object so they fill the fields above.
        EllaVia ellaVia = WGCenter.getInstance(RuntimeEnvironment.getApplication()).getWbgcWorker();
        ellaVia.setListener(this);
        return ellaVia;
    }

    private static HomeActivity startHomeAs(String name) {
        // The name is stored before the home screen starts, so the screen sees a named player
        // rather than the default.
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setStringValue(PreferencesManager.USERNAME, name);
        return App.startHome();
    }

    @Override
    public void onRegisterFinish(boolean status) {
        registered = status;
    }

    @Override
    public void onGetScoreFinish(boolean status, ArrayList<WBGCUser> result) {
        // The result list is kept so tests can read the first row's score.
        scoresGot = status;
        scores = result;
    }

    @Override
    public void onSubmitScoreFinish(boolean status, String currentRank) {
        // The rank string is not kept; rank is checked through the end screen's view instead.
        submitted = status;
    }

    @Override
    public void onChangeUsernameFinish(boolean status) {
        renamed = status;
    }

    @Test
    public void guestNamesHimselfFromTheHomeScreenAndTheLeaderboardOpens() {
        HomeActivity home = App.startHome();
        App.tapHomeButton(home, 3);
        UsernameDialog dialog = (UsernameDialog) ShadowDialog.getLatestDialog();
        // Confirming with the name field still empty must leave the dialog open even after idling.
        dialog.findViewById(R.id.confirm).performClick();
        App.idle(300);
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.usernameEditText)).setText("Miriam");
        dialog.findViewById(R.id.confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ScoreBoardDialog);
        assertFalse(dialog.isShowing());
        // The default "Guest" is passed, so a missing key fails instead of matching the typed
        // name.
        assertEquals("Miriam", PreferencesManager.getInstance(home).getStringValue(PreferencesManager.USERNAME, "Guest"));
        assertEquals("Miriam", WGCenter.getInstance(home).getWbgcWorker().getUserName());
    }

    @Test
    public void guestNamesHimselfFromTheEndScreenScoreAndItsRankShows() {
        // 60 stars are set as the finished game's score before the end screen opens. On a fresh
        // server this is the only score, which is why rank "1" is expected.
        GameTimeModeActivity game = App.startGame(GameTimeModeActivity.class);
        PreferencesManager.getInstance(game).setIntValue(PreferencesManager.STARS_EARNED_IN_CURRENT_GAME, 60);
        game.openFinishActivity();
        App.idle(100);
        EndActivity end = App.next(game, EndActivity.class);
        // Tapping the player's own score row while still unnamed opens the username dialog.
        end.findViewById(R.id.myScoreContainer).performClick();
        UsernameDialog dialog = (UsernameDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.usernameEditText)).setText("Abigail");
        dialog.findViewById(R.id.confirm).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ScoreBoardDialog);
        TextView rank = end.findViewById(R.id.playerPositionInScore);
        waitFor(() -> rank.getText().toString().equals("1"));
        assertEquals("Abigail", ((TextView) end.findViewById(R.id.playerUsername)).getText().toString());
    }

    @Test
    public void ellaViaRegistersFacebookUsersSubmitsAndLogsOut() {
        EllaVia ellaVia = ellaVia();
        ellaVia.registerFbUser("fb-7", "Ruth", WGCenter.identityID);
        // Registering with the registerFbUser id must also set the worker's user name.
        waitFor(() -> registered != null);
        assertTrue(registered);
        assertEquals("Ruth", ellaVia.getUserName());

        ellaVia.submitScore("1", "40", true, WGCenter.identityID);
        waitFor(() -> submitted != null);
        assertTrue(submitted);

        ellaVia.logOut();
        assertEquals("", ellaVia.getUserName());
        // Reset so waitFor below waits for the second registration rather than reading the first.
        registered = null;
        // Registering the same id with an empty name must bring back the name the server stored
        // earlier, after logOut cleared it locally.
        ellaVia.registerFbUser("fb-7", "", WGCenter.identityID);
        waitFor(() -> registered != null);
        assertEquals("Ruth", ellaVia.getUserName());
    }

    @Test
    public void leaderboardShowsEachModesScoresWithThePlayersRowMarkedAndRenames() throws Exception {
        EllaVia ellaVia = ellaVia();
        // Twelve players score 100 to 1200 in discipline "1" and one scores 50 in discipline "2".
        // The guest's 30 in discipline "1" then falls below all twelve, at rank 12 + 1 = 13.
        for (int i = 1; i <= 12; i++) {
            otherPlayer("player" + i, "1", 100 * i);
        }
        otherPlayer("endless", "2", 50);
        ellaVia.registerGuest(WGCenter.identityID, "Esther");
        waitFor(() -> registered != null);
        ellaVia.submitScore("1", "30", true, WGCenter.identityID);
        waitFor(() -> submitted != null);

        HomeActivity home = startHomeAs("Esther");
        App.tapHomeButton(home, 3);
        ScoreBoardDialog board = (ScoreBoardDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = board.findViewById(R.id.usersList);
        waitFor(() -> list.getAdapter() != null);
        // the top ten, the gap, then the player's own row at rank 13
        assertEquals(12, list.getAdapter().getItemCount());
        // Idling lets the list lay out so findViewByPosition returns a view rather than null.
        App.idle(100);
        android.view.View ownRow = list.getLayoutManager().findViewByPosition(11);
        assertEquals("13", ((TextView) ownRow.findViewById(R.id.rank)).getText().toString());
        assertEquals(R.drawable.leaderboard_tab_green, shadowOf(ownRow.getBackground()).getCreatedFromResId());

        board.findViewById(R.id.endlessMode).performClick();
        // Discipline "2" holds only the seeded score of 50, and the player has none there, so one
        // row is expected.
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        board.findViewById(R.id.changeUsername).performClick();
        UsernameDialog rename = (UsernameDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.usernameEditText)).setText("Hadassah");
        rename.findViewById(R.id.confirm).performClick();
        waitFor(() -> !rename.isShowing());
        assertEquals("Hadassah", PreferencesManager.getInstance(home).getStringValue(PreferencesManager.USERNAME, "Guest"));
    }

    @Test
    public void newHighScoreIsSentWithItsRankShownOnTheEndScreen() throws Exception {
        EllaVia ellaVia = ellaVia();
        otherPlayer("Boaz", "1", 500);
        ellaVia.registerGuest(WGCenter.identityID, "Naomi");
        waitFor(() -> registered != null);
        // The name is also stored on the device so the end screen treats the player as already
        // named and submits directly.
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setStringValue(PreferencesManager.USERNAME, "Naomi");

        GameTimeModeActivity game = App.startGame(GameTimeModeActivity.class);
        PreferencesManager.getInstance(game).setIntValue(PreferencesManager.STARS_EARNED_IN_CURRENT_GAME, 120);
        game.openFinishActivity();
        App.idle(100);
        EndActivity end = App.next(game, EndActivity.class);
        TextView rank = end.findViewById(R.id.playerPositionInScore);
        waitFor(() -> rank.getText().length() > 0);
        // 120 stars rank second, below the seeded 500.
        assertEquals("2", rank.getText().toString());
        assertEquals(120, PreferencesManager.getInstance(end).getIntValue(PreferencesManager.HIGH_SCORE_TIME, 0));
    }

    @Test
    public void failedScoresOfBothModesAreKeptAndSentAgainBeforeTheNextScoreRequest() throws Exception {
        EllaVia ellaVia = ellaVia();
        ellaVia.registerGuest(WGCenter.identityID, "Lydia");
        waitFor(() -> registered != null);
        // With the server stopped, both submissions fail. The first failure is asserted; the
        // second is only waited for.
        server.stop();
        ellaVia.submitScore("1", "70", true, WGCenter.identityID);
        waitFor(() -> submitted != null);
        assertFalse(submitted);
        // Reset so the next waitFor waits for the discipline "2" submission.
        submitted = null;
        ellaVia.submitScore("2", "40", true, WGCenter.identityID);
        waitFor(() -> submitted != null);

        server.start();
        // After restart, each score request must first resend the stored failures, so the top row
        // of each discipline is the failed score: 70 for "1", 40 for "2".
        ellaVia.getScore("1", "alltime", WGCenter.identityID, true);
        waitFor(() -> scoresGot != null);
        assertTrue(scoresGot);
        assertEquals("70", scores.get(0).getScore());
        scoresGot = null;
        ellaVia.getScore("2", "alltime", WGCenter.identityID, true);
        waitFor(() -> scoresGot != null);
        assertEquals("40", scores.get(0).getScore());
        // Once both resends succeed, the stored failure list under wbgcprefScoreFail must be the
        // empty JSON array.
        assertEquals("[]", RuntimeEnvironment.getApplication().getSharedPreferences("wbgcpref", 0).getString("wbgcprefScoreFail", null));
    }

    @Test
    public void namesWithSpacesAndAmpersandsRegisterAndRename() {
        EllaVia ellaVia = ellaVia();
        // An unencoded space or ampersand would break the query string, and an ampersand would end
        // the userName parameter, so both names must round-trip unchanged.
        ellaVia.registerGuest(WGCenter.identityID, "Mary Magdalene");
        waitFor(() -> registered != null);
        assertTrue(registered);
        assertEquals("Mary Magdalene", ellaVia.getUserName());
        ellaVia.changeUserName("Ruth & Naomi");
        waitFor(() -> renamed != null);
        assertTrue(renamed);
        assertEquals("Ruth & Naomi", ellaVia.getUserName());
    }

    @Test
    public void aScoreThatFailsAfterASuccessfulRequestIsKept() throws Exception {
        // The parser is called directly on this thread, so isStatus can be read right after each
        // call without waitFor.
        WBGCParser parser = new WBGCParser(RuntimeEnvironment.getApplication());
        parser.register("", "Dorcas", WGCenter.identityID);
        assertTrue(parser.isStatus());
        server.stop();
        parser.submitScore("1", "90", true, WGCenter.identityID, false);
        // The failed submission must be saved in preferences as JSON carrying the score 90, even
        // though the previous request succeeded.
        assertFalse(parser.isStatus());
        String failed = RuntimeEnvironment.getApplication().getSharedPreferences("wbgcpref", 0).getString("wbgcprefScoreFail", "");
        assertTrue(failed, failed.contains("\"score\":\"90\""));
        // Restarted here so the @After stop finds a running server.
        server.start();
    }

    /**
     * Types a name into the newest username dialog and confirms it.
     */
    private static void typeName(String name) {
        UsernameDialog dialog = (UsernameDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.usernameEditText)).setText(name);
        dialog.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void aGuestTheServerKnowsRenamesFromTheHomeOrEndScreenAndTheLeaderboardOpens() {
        // Registered on the server with no name, so the player still counts as a guest on the
        // device.
        ellaVia().registerGuest(WGCenter.identityID);
        waitFor(() -> registered != null);
        HomeActivity home = App.startHome();
        App.tapHomeButton(home, 3);
        typeName("Miriam");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ScoreBoardDialog);
        Dialog fromHome = ShadowDialog.getLatestDialog();

        // The device name is set back to the default so the end screen asks for a name again.
        PreferencesManager.getInstance(home).setStringValue(PreferencesManager.USERNAME, "Guest");
        GameTimeModeActivity game = App.startGame(GameTimeModeActivity.class);
        game.openFinishActivity();
        App.idle(100);
        App.next(game, EndActivity.class).findViewById(R.id.myScoreContainer).performClick();
        typeName("Lois");
        // The identity check makes sure a second board opened from the end screen, not the one
        // left from the home screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ScoreBoardDialog && ShadowDialog.getLatestDialog() != fromHome);
    }

    /**
     * Checks that the progress bar is hidden both when the answer has no rows and when the request
     * fails.
     */
    @Test
    public void theLeaderboardStopsLoadingOnAnEmptyOrAFailedAnswer() throws Exception {
        // named on this device but unknown to the server: an empty answer
        HomeActivity home = startHomeAs("Esther");
        App.tapHomeButton(home, 3);
        ScoreBoardDialog empty = (ScoreBoardDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> ((RecyclerView) empty.findViewById(R.id.usersList)).getAdapter() != null);
        assertEquals(View.GONE, empty.findViewById(R.id.progressBar).getVisibility());
        // Closed and idled so the next tap opens a fresh board.
        empty.dismiss();
        App.idle(100);

        ellaVia().registerGuest(WGCenter.identityID, "Esther");
        waitFor(() -> registered != null);
        server.stop();
        App.tapHomeButton(home, 3);
        ScoreBoardDialog failed = (ScoreBoardDialog) ShadowDialog.getLatestDialog();
        // With the server down after registering, the board shows the loading error toast instead
        // of a list.
        waitFor(() -> home.getString(R.string.loadingLeaderboardError).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, failed.findViewById(R.id.progressBar).getVisibility());
        server.start();
    }
}
