/*
 * Sends the player's requests to the score server as HTTP GET calls and reads the XML replies with
 * a SAX handler that is this same object. Each request method rebuilds the parser with
 * createParserObject, which resets status to false, then builds a query string from the stored
 * player id and its arguments. It fetches the reply, passes it through decompressStream and parses
 * it, so startElement fills status, currentRank, the stored player id and name, and the scores
 * list. Callers read the outcome afterwards through isStatus, getScores and getCurrentRank.
 * submitScore also keeps a JSON list of unsent scores in shared preferences, adding to it on
 * failure and removing from it on success.
 */
package com.ellavia.parsers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellavia.R;
import com.ellavia.helpers.WBGCConstants;
import com.ellavia.models.WBGCFailScore;
import com.ellavia.models.WBGCUser;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

/**
 * Registers itself as the ContentHandler in createParserObject, so every parse writes into this
 * instance's fields.
 */
public class WBGCParser extends DefaultHandler {

	private ParserAdapter parserAdapter;
	private SAXParserFactory saxParserFactory;
	private SAXParser saxParser;
	private InputStream inputStream;

	/**
	 * Result of the last request: false after createParserObject, true once a message element says
	 * YES, and also set true directly when a method skips the network.
	 */
	private boolean status = false;
	private StringBuffer currentValue = null;
	/**
	 * Created once and only appended to in this class, so rows from successive requests on one
	 * instance accumulate.
	 */
	private ArrayList<WBGCUser> scores;
    /**
     * Taken from the message element's rank attribute; submitScore clears it before sending.
     */
    String currentRank;
	private Context mContext;
	private SharedPreferences sharedPref;
	private SharedPreferences.Editor sharedEditor;

    public WBGCParser(Context context) {

        scores = new ArrayList<WBGCUser>();
        mContext = context;
        // Mode 0 is Context.MODE_PRIVATE; this one editor is reused by every commit in the class.
        sharedPref = mContext.getSharedPreferences(WBGCConstants.SHARED_PREF_NAME, 0);
        sharedEditor = sharedPref.edit();
        currentRank = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// A fresh buffer per start tag keeps text from one element out of the next.
		currentValue = new StringBuffer();
		// A missing status attribute leaves status as it was; any value other than YES
		// (case-insensitive) sets it false.
		if (localName.equalsIgnoreCase("message")) {
			// get status
			if (attributes.getValue("status") != null) {
				if (attributes.getValue("status").equalsIgnoreCase("YES")) {
					status = true;
				} else {
					status = false;
				}
			}
            if(attributes.getValue("rank") != null){
                currentRank = attributes.getValue("rank");
            }
		} else if (localName.equalsIgnoreCase("user") && status) {
            // Runs only if a YES message came earlier in the same reply; storing this id is what
            // makes every later request count as registered.
            sharedEditor.putString(WBGCConstants.SHARED_PREF_USER_ID, attributes.getValue("id"));
			try {
				// The name is turned into ISO-8859-1 bytes and decoded again with the platform
				// default charset.
				sharedEditor.putString(WBGCConstants.SHARED_PREF_USER_NAME, new String(attributes
						.getValue("name").getBytes("ISO-8859-1")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// commit writes synchronously, so the new id is readable before parsing continues.
			sharedEditor.commit();

        } else if (localName.equalsIgnoreCase("scoreUser") && status) {

			try {
				// scoreUser rows are always flagged as the local user.
				scores.add(new WBGCUser(new String(attributes.getValue("name")
						.getBytes("ISO-8859-1")), attributes.getValue("score"),
						attributes.getValue("rank"), attributes.getValue("facebookId"), true));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

        } else if (localName.equalsIgnoreCase("score") && status) {
			// get all score as items
			try {

				// The pid attribute is compared with the stored id (default "0"); e.g. with stored
				// id 42, pid 42 gives localUser true and pid 7 gives false.
				if (attributes.getValue("pid").equalsIgnoreCase(sharedPref.getString(WBGCConstants.SHARED_PREF_USER_ID, "0"))) {
					scores.add(new WBGCUser(new String(attributes.getValue("name").getBytes("ISO-8859-1")), attributes.getValue("score"), attributes.getValue("rank"),attributes.getValue("facebookId"), true));
				} else {
					scores.add(new WBGCUser(new String(attributes.getValue("name").getBytes("ISO-8859-1")), attributes.getValue("score"), attributes.getValue("rank"),attributes.getValue("facebookId"), false));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void characters(char[] ch, int startPos, int length)
			throws SAXException {
		currentValue.append(ch, startPos, length);
	}

	// get a scores
	public ArrayList<WBGCUser> getScores() {
		// Returns the live list, not a copy.
		return scores;
	}

	// get a status of parsing
	public boolean isStatus() {
		return status;
	}

    //set status
    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * ParserAdapter turns the SAX1 parser's callbacks into ContentHandler calls on this object,
     * which is why each request must call this before parsing.
     */
    private void createParserObject() {
        saxParserFactory = SAXParserFactory.newInstance();

        try {
            saxParser = saxParserFactory.newSAXParser();
            Parser xr = saxParser.getParser();
            parserAdapter = new ParserAdapter(xr);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        parserAdapter.setContentHandler(this);
        inputStream = null;
        // Because of this reset, a failed connection or parse leaves status false, which
        // submitScore uses to queue the score.
        status = false;
    }

    public void register(String facebookId, String userName, String identityId) {
        // Contacts the server when no player id is stored, or when a non-empty facebookId is given
        // and SHARED_PREF_FACEBOOK_ID is absent or "0"; e.g. stored id 42 with no saved facebook
        // id and facebookId "abc" registers again, while facebookId "" skips.
        if(sharedPref.getString(WBGCConstants.SHARED_PREF_USER_ID, "0").equalsIgnoreCase("0") || (facebookId.length() > 0 && sharedPref.getString(WBGCConstants.SHARED_PREF_FACEBOOK_ID, "0").equalsIgnoreCase("0"))) {

            createParserObject();
            //created a link to get <register> from server
            String parmeterURL = "?playerID="
                    + sharedPref.getString(WBGCConstants.SHARED_PREF_USER_ID, "0")
                    + "&faceID=" + facebookId + "&userName=" + (userName == null ? "" : Uri.encode(userName)) + "&identityID=" + identityId;

            try {
                // userName goes through Uri.encode and becomes an empty parameter when null; the
                // base address comes from the wbgcLink string resource.
                URI parmeter = new URI(mContext.getString(R.string.wbgcLink)+ "registerMain.php"
                        + parmeterURL);
                URL url = new URL(parmeter.toString());
                URLConnection urlConnection = url.openConnection();

                urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
                // Seven seconds to connect and eleven per read; a timeout ends in the IOException
                // branch with status still false.
                urlConnection.setConnectTimeout(7000);
                urlConnection.setReadTimeout(11000);

                // getResponseCode sends the request; in register only a 200 reply is parsed, so
                // any other code leaves status false.
                if (((HttpURLConnection) urlConnection).getResponseCode() == 200) {
                    inputStream = decompressStream(urlConnection.getInputStream());

                    parserAdapter.parse(new InputSource(inputStream));

                    // The facebook id is saved only after a YES reply, so the condition above lets
                    // a failed registration run again on the next call.
                    if (status && facebookId.length() > 0) {
                        sharedEditor.putString(WBGCConstants.SHARED_PREF_FACEBOOK_ID, facebookId);
                        sharedEditor.commit();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            // Already registered, so success is reported without a request.
            status = true;
        }
    }

    // if file is gzip inputsreamm will be decompresed
    public static InputStream decompressStream(InputStream inputStream) {
        // Peeks at the first two bytes and pushes them back, so the returned stream still starts
        // at the first byte whether or not it is wrapped.
        PushbackInputStream pb = new PushbackInputStream(inputStream, 2); //we need a pushbackstream to look ahead
        byte[] signature = new byte[2];
        int len = 0;
        try {
            // read can return fewer than two bytes, or -1 at end of stream; only the bytes
            // actually read are pushed back.
            len = pb.read(signature); //read the signature
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            if (len > 0) {
                pb.unread(signature, 0, len); //push back the signature to the stream
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // GZIP_MAGIC is 0x8b1f, stored low byte first, so a gzip body starts 0x1f 0x8b; with fewer
        // than two bytes read the zero-filled array cannot match.
        if (signature[0] == (byte) (GZIPInputStream.GZIP_MAGIC)
                && signature[1] == (byte) (GZIPInputStream.GZIP_MAGIC >> 8)) { //check if matches standard gzip maguc number

            try {
                return new GZIPInputStream(pb);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            return pb;
        }
        // Reached only when GZIPInputStream throws while reading the gzip header.
        return null;
    }

	// get scores from server referring to actual user
	public void getScore(String disciplineID, String period, String identityID, boolean isNewSystem) {
        //only when registered
		if (!sharedPref.getString(WBGCConstants.SHARED_PREF_USER_ID, "0").equalsIgnoreCase("0")) {

			createParserObject();

            // isNewSystem picks which script answers; replies are parsed into scores through score
            // and scoreUser elements.
            String script = "getScoreNEWSystemMain.php";
            if(!isNewSystem)
                script = "getScoreOLDSystemMain.php";

			// created link to get from server -> from <register> user score
			String parmeterURL = "?playerID="
					+ sharedPref.getString(WBGCConstants.SHARED_PREF_USER_ID, "0") + "&disciplineID="
					+ disciplineID + "&period=" + period + "&identityID=" + identityID;

			try {
				URI parmeter = new URI(mContext.getString(R.string.wbgcLink)
						+ script + parmeterURL);
				URL url = new URL(parmeter.toString());
				URLConnection urlConnection = url.openConnection();
				//set param
				urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
				urlConnection.setConnectTimeout(7000);
				urlConnection.setReadTimeout(11000);
				// if server OK -> get code 200 -> parse data

				if (((HttpURLConnection) urlConnection).getResponseCode() == 200) {
					inputStream = decompressStream(urlConnection.getInputStream());
				}
                parserAdapter.parse(new InputSource(inputStream)); // parse
				// inputStream
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		} else {
			status = true;
		}
	}

	// send user score to server
	public void submitScore(String disciplineID, String score, boolean save, String identityID, boolean withRank) {

		if (!sharedPref.getString(WBGCConstants.SHARED_PREF_USER_ID, "0").equalsIgnoreCase("0")) {
            // Cleared so getCurrentRank reports only a rank that came back from this submission.
            currentRank = null;
            createParserObject();

            String link = mContext.getString(R.string.wbgcLink);
            if(withRank)
                link += "submitAndGetRankMain.php";
            else
                link += "submitMain.php";

			// build query parameters for the submit link
			StringBuilder parmeterURL = new StringBuilder();
            parmeterURL.append("?playerID=");
            parmeterURL.append(sharedPref.getString(WBGCConstants.SHARED_PREF_USER_ID, "0"));
            parmeterURL.append("&disciplineID=");
            parmeterURL.append(disciplineID);
            parmeterURL.append("&score=");
            parmeterURL.append(score);
            parmeterURL.append("&identityID=");
            parmeterURL.append(identityID);
            parmeterURL.append("&save=");
			// The save flag travels as YES or NO.
			if (save) {
                parmeterURL.append("YES");
			} else {
                parmeterURL.append("NO");
			}

			try {
				URI parmeter = new URI(link + parmeterURL.toString());
				URL url = new URL(parmeter.toString());
				URLConnection urlConnection = url.openConnection();
				urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
				urlConnection.setConnectTimeout(7000);
				urlConnection.setReadTimeout(11000);
				// if server OK -> get code 200 -> parse data
				if (((HttpURLConnection) urlConnection).getResponseCode() == 200) {
					inputStream = decompressStream(urlConnection.getInputStream());
				}
				parserAdapter.parse(new InputSource(inputStream));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			// After a connection or parse error, or a reply whose message status is not YES, the
			// score is queued; a success removes any queued entry for the same discipline.
			if (status)
				removeFailedScore(disciplineID);
			else
				addScoreFailedToSubmit(disciplineID, score, save);
		} else {
            // Not registered: status is set true and nothing is queued.
            status = true;
        }
	}

	// change user name
	public void changeUserName(String newName) {

		if (!sharedPref.getString(WBGCConstants.SHARED_PREF_USER_ID, "0").equalsIgnoreCase("0")) {
			createParserObject();

			// Only the new name is encoded; the stored name changes only if the reply holds a user
			// element after a YES message.
			String parmeterURL = "?playerID="
					+ sharedPref.getString(WBGCConstants.SHARED_PREF_USER_ID, "0")  + "&userName=" + Uri.encode(newName);

			try {
				URI parmeter = new URI(mContext.getString(R.string.wbgcLink)
						+ "changeUsernameMain.php" + parmeterURL);
				URL url = new URL(parmeter.toString());
				URLConnection urlConnection = url.openConnection();
				urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
				urlConnection.setConnectTimeout(7000);
				urlConnection.setReadTimeout(11000);
				// if server OK -> get code 200 -> parse data
				if (((HttpURLConnection) urlConnection).getResponseCode() == 200) {

					inputStream = decompressStream(urlConnection.getInputStream());
				}

				parserAdapter.parse(new InputSource(inputStream));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		} else {
			status = true;
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
	}
    //save list of fail scroe to shared pref
    private void saveFailScoreListToPref(List<WBGCFailScore> list){

        //create json and sve to shared pref
        Gson gson = new Gson();

        // Replaces the whole JSON list in one write.
        sharedEditor.putString(WBGCConstants.SHARED_PREF_SCORE_FAIL, gson.toJson(list)).commit();
    }

    //listofFailed score
    private ArrayList<WBGCFailScore> listOfFailedScore(){

        // Gson builds an ArrayList for the List type, so the result can be returned as ArrayList;
        // it matches JSON keys to WBGCFailScore field names, and null means nothing has been
        // stored yet.
        String json = sharedPref.getString(WBGCConstants.SHARED_PREF_SCORE_FAIL, null);
        Gson gson = new Gson();

        if (json != null) {
            return gson.fromJson(json, new TypeToken<List<WBGCFailScore>>(){}.getType());
        }
        return null;
    }
    //remove fail
    private void removeFailedScore(final String disciplineID){
        ArrayList<WBGCFailScore> list = listOfFailedScore();

        if(list != null){
            // Removes the first entry whose disciplineID matches case-insensitively, then saves;
            // nothing is written when none matches.
            for(int j = 0; j < list.size(); j++){
                if(list.get(j).getDisciplineID().equalsIgnoreCase(disciplineID)){
                    list.remove(j);
                    saveFailScoreListToPref(list);
                    break;
                }
            }
        }
    }
    //add to fail score
    private void addScoreFailedToSubmit(final String disciplineID, final String score, final boolean save){
        ArrayList<WBGCFailScore> list = listOfFailedScore();

        // An absent or empty list starts a new one holding just this score.
        if(list == null || list.size() <= 0){
            WBGCFailScore mainList = new WBGCFailScore(disciplineID, score, save);
            list = new ArrayList<WBGCFailScore>();
            list.add(mainList);
        } else {
            //search disciplineID
            int i;
            for(i = 0; i < list.size(); i++){
                if(list.get(i).getDisciplineID().equalsIgnoreCase(disciplineID)){
                    // With save true the new score replaces the stored one; otherwise only a
                    // higher number does, e.g. stored 120 and new 150 gives 150, new 90 keeps 120,
                    // and a non-numeric value on either side keeps the stored score.
                    if(save){
                        //overwrite score
                        list.get(i).setScore(score);
                    } else {
                        try {
                            if(Integer.valueOf(list.get(i).getScore()) < Integer.valueOf(score)){
                                //overwrite score
                                list.get(i).setScore(score);
                            }
                        } catch (NumberFormatException ex){
                            //not a number - keep the stored score
                        }
                    }
                    break;
                }
            }
            //not found - add it
            if(i == list.size())
                list.add(new WBGCFailScore(disciplineID, score, save));
        }
        //sving to pref
        saveFailScoreListToPref(list);
    }

    /**
     * Null until a message element with a rank attribute is parsed, and again from the start of
     * each submitScore call.
     */
    public String getCurrentRank() {
        return currentRank;
    }
}
