package com.zenlerix.models;

import java.util.ArrayList;

/**
 * Holds a question's id, difficulty, text, image file name, answer list, type and count of correct
 * answers. Text and image start as empty strings, so getters return empty strings rather than null
 * before they are set.
 */
public class Question {

    private int id;
    private int difficulty;
    private String text = "";
    private String image = "";

    /**
     * Public, and getAnswers returns this same list, so changes through either affect the question
     * itself.
     */
    public ArrayList<Answer> answers = new ArrayList<>();

    public int questionType;
    public int numberOfCorrectAnswers;

    public void setId(int id) {
        this.id = id;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<Answer> getAnswers() {
        return answers;
    }
}
