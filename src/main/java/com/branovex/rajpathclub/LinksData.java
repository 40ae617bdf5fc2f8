/*
 * Keeps a list of title and link pairs that is fetched from a remote XML file and cached as a JSON
 * string in preferences. Building an instance may start a background fetch, throttled by a stored
 * counter. The fetch parses the link elements, stores the JSON and notifies the listener. getLinks
 * reads the cached JSON back, so it returns the previous list, or an empty one, until a fetch
 * finishes.
 */
package com.branovex.rajpathclub;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.branovex.gcm.OPreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LinksData {
    public static final String KEY_LINK_UPDATE_COUNTER="key_link_udpate_counter";
    public static final String KEY_LINKS="key_links";
    /**
     * Preference key under which the fetched links are cached as a JSON array string.
     */
    public static final String KEY_XML_DATA = "key_xml_data";
    private OPreferenceManager mPref = null;
    /**
     * Read in onPostExecute rather than at construction, so a listener set after the constructor
     * still sees a fetch that the constructor started.
     */
    private OnLinksUpdateListener mOnLinksUpdateListener = null;
    private Context mContext;
    public LinksData(Context context){
        mContext =context;
        mPref = new OPreferenceManager(context);
        int menucounter = mPref.getInt("menu_counter",0);
        // A fetch happens only when online and the counter is 0 (first use) or above 3. Example:
        // reads of 0 fetch and store 1; the following reads of 1, 2 and 3 skip the fetch, and 4
        // fetches and stores 1 again.
        if(inNetwork() && (menucounter>3 || menucounter==0)) {
            new LoadLinks().execute();
            menucounter = 0;
            Log.d("", "Updating menu");
        }
        // The counter rises on every construction, including right after a fetch resets it, so the
        // stored value is 1 after each fetch.
        menucounter+=1;
        mPref.putInt("menu_counter",menucounter);

    }

    /**
     * The cast requires the application object to be an App; any other Application class fails
     * here.
     */
    private boolean inNetwork(){
        return ((App) mContext.getApplicationContext()).inNetwork();
    }

    private class LoadLinks extends AsyncTask<Void, Void, String>{

        @Override
        protected String doInBackground(Void... params) {
            JSONArray list = new JSONArray();
            try {
                LinksReader reader = new LinksReader();
                Document doc = reader.getRSSFromServer("https://club.example/app_link/app_link.xml");
                // Only the first links element is used. Its direct children named link become
                // entries, and text or other nodes are skipped. A missing links element throws,
                // which ends in the catch and a null result.
                NodeList links = doc.getElementsByTagName("links").item(0).getChildNodes();
                for(int i=0; i<links.getLength(); i++){
                    if(links.item(i).getNodeName().equals("link")){
                        Element link = (Element)links.item(i);
                        String title = link.getAttribute("title");
                        String src = link.getAttribute("src");
                        JSONObject data = new JSONObject();
                        data.put("title", title);
                        data.put("src", src);
                        list.put(data);
                    }
                }
                return list.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null result leaves the old cache untouched and sends no notification.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result!=null){
                Log.i("Links updated: ", result);
                mPref.putString(KEY_XML_DATA, result);
                if(mOnLinksUpdateListener!=null){
                    mOnLinksUpdateListener.LinksUpdated();
                }
            }
        }
    }


    public List<Links> getLinks(){
       List<Links> links = new ArrayList<Links>();
        try{
            // With no cache, the default "[]" gives an empty list. A malformed entry stops the
            // loop, but entries added before it are still returned.
            JSONArray data = new JSONArray(mPref.getString(KEY_XML_DATA, "[]"));
            for(int i=0; i<data.length(); i++){
                JSONObject link = data.getJSONObject(i);
                links.add(new Links(link.getString("title"), link.getString("src")));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return links;
    }
    public void setOnLinksUpdateListener(OnLinksUpdateListener listener){
        mOnLinksUpdateListener = listener;
    }

    public static interface OnLinksUpdateListener{
        public void LinksUpdated();
    }
    /**
     * Plain holder for a display title and its target URL string.
     */
    public static class Links{
        String title;
        String link;

        public Links(String title, String link) {
            this.title = title;
            this.link = link;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
