/*
 * A SAX handler builds Question objects with their answers from question XML and appends them to
 * the list given to the constructor. Both loadQuestions overloads attach this handler to a
 * ParserAdapter and parse UTF-8 input, one from the question.xml asset and one from a string. Each
 * call adds to the same list, so loading twice accumulates questions. startElement opens a
 * question, and endElement fills it from the collected text and commits it on its closing tag.
 */
package com.zenlerix.parsers;

import android.content.Context;

import com.zenlerix.models.Answer;
import com.zenlerix.models.Question;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class XMLParser extends DefaultHandler
{
	Context context;
	Question currentQuestion;
	ArrayList <Question> myListOfQuestions;

    /**
     * Holds the text gathered since the latest start tag; startElement replaces it, so it only
     * holds the content of leaf elements.
     */
    StringBuffer currentValue = null;
    boolean isTrashAlredyHere=false;
    boolean isAspectIn=false;

	public XMLParser(Context context, ArrayList <Question> myListOfQuestions)
	{
		this.context=context;
		this.myListOfQuestions=myListOfQuestions;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
	{
		currentValue=new StringBuffer();
		int length=atts.getLength();

		if (localName.equals("question"))
		{
			currentQuestion=new Question();

			for (int i=0; i<length; i++)
			{
				String attrName=atts.getQName(i);

				if (attrName.equals("id"))
				{
					// Integer.valueOf throws NumberFormatException on a non-numeric id or
					// difficulty, which aborts the parse.
					currentQuestion.setId(Integer.valueOf(atts.getValue(i)));
				}
				else if (attrName.equals("difficulty"))
				{
					currentQuestion.setDifficulty(Integer.valueOf(atts.getValue(i)));
				}
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException
	{
		if (localName.equals("text"))
		{
			currentQuestion.setText(currentValue.toString());
        }
		else if (localName.equals("image"))
		{
			currentQuestion.setImage(currentValue.toString());
		}
		else if (localName.equals("correct"))
		{
			// Each correct or incorrect element adds one Answer, so the answer order follows the
			// file.
			Answer tmp=new Answer();
			tmp.setIsCorrect(true);
			tmp.setAnswerText(currentValue.toString());
			currentQuestion.answers.add(tmp);
		}
		else if (localName.equals("incorrect"))
		{
			Answer tmp=new Answer();
			tmp.setIsCorrect(false);
			tmp.setAnswerText(currentValue.toString());
			currentQuestion.answers.add(tmp);
		}

		// The question joins the list only on its closing tag, after its child elements have been
		// read.
		if (localName.equals("question"))
			myListOfQuestions.add(currentQuestion);
	}

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        currentValue.append(ch, start, length);
    }

	public void loadQuestions() throws Exception
	{
        SAXParserFactory parserFactor = SAXParserFactory.newInstance();
        SAXParser parser = parserFactor.newSAXParser();
        ParserAdapter adapter=new ParserAdapter(parser.getParser());
        adapter.setContentHandler(this);

        InputStream in=context.getResources().getAssets().open("question.xml");
        InputSource xmlInputSource=new InputSource(in);
        xmlInputSource.setEncoding("UTF-8");
        adapter.parse(xmlInputSource);
	}

	public void loadQuestions(String s) throws Exception
	{
		SAXParserFactory parserFactor = SAXParserFactory.newInstance();
        SAXParser parser = parserFactor.newSAXParser();
        ParserAdapter adapter=new ParserAdapter(parser.getParser());
        adapter.setContentHandler(this);

        // The string is encoded to UTF-8 bytes to match the encoding set on the input source.
        ByteArrayInputStream in=new ByteArrayInputStream(s.getBytes(Charset.forName("UTF-8")));
        InputSource xmlInputSource=new InputSource(in);
        xmlInputSource.setEncoding("UTF-8");
        adapter.parse(xmlInputSource);
    }
}
