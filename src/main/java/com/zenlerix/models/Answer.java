/*
 * Holds one answer choice: its text, whether it is correct, and two public state flags. clone
 * copies all four fields into a new Answer. The fields are strings and primitives, so flags set on
 * a copy do not touch the original.
 */
package com.zenlerix.models;

public class Answer implements Cloneable {

    private String answerText;
    private boolean isCorrect;

    public boolean isAlreadyAnswered;
    public boolean isAlreadyRemoved;

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
    }

    @Override
    public Answer clone() {
        try {
            return (Answer) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot occur, since the class implements Cloneable; it is rethrown as an error.
            throw new AssertionError(e);
        }
    }
}
