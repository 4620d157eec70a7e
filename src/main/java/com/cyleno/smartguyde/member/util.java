package com.cyleno.smartguyde.member;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds the user option lists. The static lists are shared by all instances and are filled by
 * apiThread.
 */
public class util {
    /**
     * Each ...List and ...Key pair is parallel: the same index is the same option.
     */
    public static ArrayList<String> schoolList, schoolKey, subjectList, subjectKey, hobbies1List, hobbies1Key, hobbies2List, hobbies2Key, hobbies3List, hobbies3Key;
    public JSONArray schools, subjects, hobbies1, hobbies2, hobbies3;
    final String EN_CODE = "en";
    final String HK_CODE = "hk";
    final String ZH_CODE = "zh";
    public class apiThread extends Thread {

        /**
         * Becomes true only after all five lists are built. Threads waiting on this thread's
         * monitor are then notified.
         */
        public boolean avaliable = false;

        /**
         * Loads the user option lists and fills the static key/value lists
         */
        @Override
        public synchronized void run() {
            // Any exception is only logged. avaliable stays false, and lists assigned before the
            // failure remain; a waiter sees the thread end. A request that gets no answer fails
            // after the timeouts.
            try {
                String result = "";
                URL link = new URL(config.user_option_list);
                URLConnection yc = link.openConnection();
                yc.setConnectTimeout(10000);
                yc.setReadTimeout(10000);
                BufferedReader in = new BufferedReader(
                        //getInputStream: Returns an input stream that reads from this open connection.
                        new InputStreamReader(
                                yc.getInputStream()));
                String inputLine;

                while ((inputLine = in.readLine()) != null)
                    result += inputLine;
                in.close();

                JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
                // Unknown language codes give an empty string.
                String lang = langConvert(config.lang);

                schools = json.getJSONObject("data").getJSONArray("school");
                schoolList = createArrayList(
                        schools, lang);
                schoolKey = createArrayList(schools,
                        "key");

                subjects = json.getJSONObject("data").getJSONArray("subject");
                subjectList = createArrayList(subjects, lang);
                subjectKey = createArrayList(subjects, "key");

                hobbies1 = json.getJSONObject("data").getJSONArray(
                        "hobby1");
                hobbies1List = createArrayList(hobbies1, lang);
                hobbies1Key = createArrayList(hobbies1, "key");

                hobbies2 = json.getJSONObject("data").getJSONArray(
                        "hobby2");
                hobbies2List = createArrayList(hobbies2, lang);
                hobbies2Key = createArrayList(hobbies2, "key");

                hobbies3 = json.getJSONObject("data").getJSONArray(
                        "hobby3");
                hobbies3List = createArrayList(hobbies3, lang);
                hobbies3Key = createArrayList(hobbies3, "key");

                avaliable = true;
                notifyAll();

            } catch (Exception e) {
                Log.d("", "exception in calling user opinion api");
            }
        }

        /**
         * Get string key to targer language meaning
         *
         * @param type option list type (school, subject, hobby1, hobby2, hobby3)
         * @param key  string key
         * @return target string meaning
         */
        public String mapKeyToTargetLangValue(String type, String key) {
            String result = "";
            // Key "0" always maps to an empty string. An unknown type or a key not found also
            // gives an empty string.
            if (key.equals("0")) {
                result = "";
            } else if (type.equals("school")) {
                if (schoolKey.indexOf(key) != -1) {
                    result = schoolList.get(schoolKey.indexOf(key));
                }
            } else if (type.equals("subject")) {
                if (subjectKey.indexOf(key) != -1) {
                    result = subjectList.get(subjectKey.indexOf(key));
                }
            } else if (type.equals("hobby1")) {
                if (hobbies1Key.indexOf(key) != -1)
                    result = hobbies1List.get(hobbies1Key.indexOf(key));
            } else if (type.equals("hobby2")) {
                if (hobbies2Key.indexOf(key) != -1)
                    result = hobbies2List.get(hobbies2Key.indexOf(key));
            } else if (type.equals("hobby3")) {
                if (hobbies3Key.indexOf(key) != -1)
                    result = hobbies3List.get(hobbies3Key.indexOf(key));
            }
            return result;
        }

        /**
         * Returns the value of field lang from each element in order, "" where an element lacks
         * it, so the key and label lists stay parallel. On the first element that is not an
         * object, it returns the values read so far.
         */
        public ArrayList createArrayList(JSONArray arr,
                                         String lang) {
            ArrayList list = new ArrayList();

            String s;
            JSONObject jsonObj;
            try {
                for (int i = 0; i < arr.length(); i++) {
                    jsonObj = (JSONObject) new JSONTokener(arr.get(
                            i).toString()).nextValue();
                    s = jsonObj.optString(lang);
                    list.add(s);
                }
            } catch (Exception e) {
                Log.d("", "exception while reading json");
            }

            return list;

        }

        /**
         * "1" maps to en, "2" to zh, "3" to hk, and anything else to an empty string.
         */
        public String langConvert(String key) {
            String result = "";
            if (key.equals("1")) {
                result = EN_CODE;
            } else if (key.equals("2")) {
                result = ZH_CODE;
            } else if (key.equals("3")) {
                result = HK_CODE;
            }
            return result;
        }
    }
}
