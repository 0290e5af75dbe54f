/*
 * Holds one score that could not be submitted, keyed by disciplineID, with the save flag that was
 * sent alongside it. WBGCParser stores lists of these as Gson JSON in shared preferences and reads
 * them back.
 */
package com.ellavia.models;

public class WBGCFailScore {

    //when score fail - when submit score (no-network )
    private String disciplineID;
    private String score;
    /**
     * Kept as first queued: addScoreFailedToSubmit updates only the score of an existing entry,
     * never this flag.
     */
    private boolean save;

    public WBGCFailScore(String disciplineID, String score, boolean save){

        this.disciplineID = disciplineID;
        this.score = score;
        this.save = save;
    }

    public String getDisciplineID() {
        return disciplineID;
    }

    public String getScore() {
        return score;
    }

    public boolean isSave() {
        return save;
    }

    public void setDisciplineID(String disciplineID) {
        this.disciplineID = disciplineID;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSave(boolean save) {
        this.save = save;
    }
}
