/*
 * One row of a score table as built by WBGCParser from the server's XML attributes, with name,
 * score and rank kept as plain strings and no setters. localUser marks the row as belonging to the
 * player on this device.
 */
package com.ellavia.models;

public class WBGCUser {
    private String name, score, rank;
    private String facebookId;
    private boolean localUser;// is this user ?

    public WBGCUser(String name, String score, String rank, String facebookId, boolean localUser){

        this.name = name;
        this.score = score;
        this.rank = rank;
        this.facebookId = facebookId;
        this.localUser = localUser;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public String getRank() {
        return rank;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public boolean isLocalUser() {
        return localUser;
    }
}
