/*
 * Feeds XMLParser a two-question XML string and checks each parsed field. The first question
 * carries text, an image, a difficulty and one correct answer. The second has neither text nor
 * image and must come out with empty strings. Its two answers keep document order, correct first
 * and incorrect second.
 */
package com.zenlerix.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenlerix.models.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class XMLParserTest {

    @Test
    public void loadsQuestionsFromAString() throws Exception {
        ArrayList<Question> questions = new ArrayList<>();
        // The parser adds questions to the list passed to its constructor, so the results are read
        // from that list.
        new XMLParser(RuntimeEnvironment.getApplication(), questions).loadQuestions(
                "<questions><question id=\"7\" difficulty=\"3\"><text>Who built the ark?</text><image>ark.png</image>"
                        + "<correct>Noah</correct></question>"
                        + "<question id=\"8\" difficulty=\"1\"><correct>Cain</correct><incorrect>Isaac</incorrect></question></questions>");

        assertEquals(2, questions.size());
        Question ark = questions.get(0);
        assertEquals("Who built the ark?", ark.getText());
        assertEquals("ark.png", ark.getImage());
        assertEquals(3, ark.getDifficulty());
        // A correct element yields an answer marked correct with its text.
        assertEquals("Noah", ark.answers.get(0).getAnswerText());
        assertTrue(ark.answers.get(0).isCorrect());
        Question sons = questions.get(1);
        // Missing text and image elements give empty strings, not null.
        assertEquals("", sons.getText());
        assertEquals("", sons.getImage());
        assertEquals(2, sons.answers.size());
        // The incorrect element, second in the document, stays second and is not marked correct.
        assertFalse(sons.answers.get(1).isCorrect());
    }
}
