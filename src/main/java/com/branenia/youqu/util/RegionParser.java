/*
 * Reads province, city and district names from the city.xml and area.xml assets with an
 * XmlPullParser. Each call opens its asset again and scans it from the start; nothing is cached.
 * In city.xml, a <key> whose text is "state" marks the next <string> as a province name, and the
 * <string> texts after it, up to the next such key, are read as that province's cities. In
 * area.xml, <string> texts after an "areas" key are gathered as districts, and the <string> after
 * a following "city" key names their city. Every method returns null when the asset cannot be read
 * or parsed, and closes the stream in finally either way.
 */
package com.branenia.youqu.util;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 从city.xml和area.xml资源中读取省、市、区名称
 */
public class RegionParser {

    /**
     * Collects the text of the first <string> after each "state" key, in file order, keeping
     * duplicates.
     */
    public static List<String> getStateNames(Context context) {

        InputStream inputStream = null;
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            inputStream = context.getAssets().open("city.xml");
            xmlPullParser.setInput(inputStream, "UTF-8");
            List<String> stateNames = new ArrayList<String>();
            int eventType = - 1;
            boolean flag = false;
            // The loop reads the current event first and calls next() only at the bottom. The
            // inner next() calls that step onto a tag's text are therefore followed by one more
            // step past that text.
            while ((eventType = xmlPullParser.getEventType()) != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        if ("key".equals(name)) {
                            xmlPullParser.next();
                            if ("state".equals(xmlPullParser.getText())) {
                                flag = true;
                            }
                        }
                        else if ("string".equals(name)) {
                            // flag is cleared once used, so only the first <string> after a state
                            // key is taken as a name.
                            if (flag)
                            {
                                flag = false;
                                xmlPullParser.next();
                                stateNames.add(xmlPullParser.getText());
                            }
                        }
                }
                xmlPullParser.next();
            }
            return stateNames;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(inputStream);
        }
    }

    /**
     * flag means the next <string> is a province name. abs means that name equalled state, so
     * later <string> texts are collected as its cities.
     */
    public static List<String> getCitiesOfState(String state,Context context) {

        InputStream inputStream = null;
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            inputStream = context.getAssets().open("city.xml");
            xmlPullParser.setInput(inputStream, "UTF-8");
            List<String> citiesOfState = new ArrayList<String>();
            int eventType = - 1;
            boolean flag = false;
            boolean abs = false;
            while ((eventType = xmlPullParser.getEventType()) != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        if ("key".equals(name)) {
                            xmlPullParser.next();
                            if ("state".equals(xmlPullParser.getText())) {
                                // Reaching the next province's key while collecting ends the scan
                                // early. For example, with state "A" followed by strings "A1" and
                                // "A2" and then another state key, the result is ["A1", "A2"].
                                if (abs)
                                    return citiesOfState;
                                flag = true;
                                abs = false;
                            }
                        }
                        else if ("string".equals(name)) {
                            if (flag)
                            {
                                flag = false;
                                xmlPullParser.next();
                                // The comparison is exact and case-sensitive. An unknown state
                                // leaves abs false, so the end of the document is reached with an
                                // empty list.
                                if (state.equals(xmlPullParser.getText()))
                                    abs = true;
                            }
                            else if (abs)
                            {
                                xmlPullParser.next();
                                citiesOfState.add(xmlPullParser.getText());
                            }
                        }
                }
                xmlPullParser.next();
            }
            // Reached when the matching province is the last one in the file, or when none matched
            // and the list is empty.
            return citiesOfState;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(inputStream);
        }
    }

    /**
     * Here a city's districts come before its name. Districts are gathered first, then kept or
     * discarded when the city name after them is read.
     */
    public static List<String> getAreasOfCity(String city,Context context) {
        InputStream inputStream = null;
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            inputStream = context.getAssets().open("area.xml");
            xmlPullParser.setInput(inputStream, "UTF-8");
            List<String> areasOfCity = new ArrayList<String>();
            int eventType = - 1;
            boolean flag = false;
            boolean abs = false;
            while ((eventType = xmlPullParser.getEventType()) != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        if ("key".equals(name)) {
                            xmlPullParser.next();
                            String str = xmlPullParser.getText();
                            // flag stays set after each <string>, so every <string> up to the next
                            // key is added as a district.
                            if ("areas".equals(str)) {
                                flag = true;
                                abs = false;
                            }else if ("city".equals(str)){
                                abs = true;
                                flag = false;
                            }
                        }
                        else if ("string".equals(name)) {
                            if (flag)
                            {
                                xmlPullParser.next();
                                areasOfCity.add(xmlPullParser.getText());
                            }
                            else if (abs)
                            {
                                xmlPullParser.next();
                                if (city.equals(xmlPullParser.getText()))
                                    return areasOfCity;
                                else
                                    areasOfCity.clear();
                            }
                        }
                }
                xmlPullParser.next();
            }
            // No city matched. The list holds only districts read after the last non-matching city
            // name, so it is empty when a city name is the last <string>.
            return areasOfCity;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(inputStream);
        }
    }

    /**
     * Same scan as getAreasOfCity, but a city matches when either name contains the other. So "Foo
     * City" finds an entry "Foo", and "Foo" finds "Foo City".
     */
    public static List<String> getAreasByCityName(String cityName,Context context) {
        InputStream inputStream = null;
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            inputStream = context.getAssets().open("area.xml");
            xmlPullParser.setInput(inputStream, "UTF-8");
            List<String> areasOfCity = new ArrayList<String>();
            int eventType = - 1;
            boolean flag = false;
            boolean abs = false;
            while ((eventType = xmlPullParser.getEventType()) != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_TAG:

                        String name = xmlPullParser.getName();
                        if ("key".equals(name)) {

                            xmlPullParser.next();
                            String str = xmlPullParser.getText();
                            if ("areas".equals(str)) {
                                flag = true;
                                abs = false;
                            }
                            else if ("city".equals(str)){
                                abs = true;
                                flag = false;
                            }
                        }
                        else if ("string".equals(name)) {

                            if (flag)
                            {
                                xmlPullParser.next();
                                areasOfCity.add(xmlPullParser.getText());
                            }
                            else if (abs)
                            {
                                xmlPullParser.next();
                                String citystr=xmlPullParser.getText();
                                // The first city in file order that passes this loose,
                                // case-sensitive test wins, even if a closer name comes later.
                                if (cityName.contains(citystr)||citystr.contains(cityName))
                                    return areasOfCity;
                                else
                                    areasOfCity.clear();
                            }
                        }
                }
                xmlPullParser.next();
            }
            return areasOfCity;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(inputStream);
        }
    }

    /**
     * Same scan as getCitiesOfState, but a province matches when either name contains the other;
     * for example, "Foo Province" matches a state "Foo".
     */
    public static List<String> getCitiesOfProvince(String province,Context context) {

        InputStream inputStream = null;
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            inputStream = context.getAssets().open("city.xml");
            xmlPullParser.setInput(inputStream, "UTF-8");
            List<String> citiesOfProvince = new ArrayList<String>();
            int eventType = - 1;
            boolean flag = false;
            boolean abs = false;
            while ((eventType = xmlPullParser.getEventType()) != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        if ("key".equals(name)) {
                            xmlPullParser.next();
                            if ("state".equals(xmlPullParser.getText())) {
                                // This fires at the first state key after a match, so a later
                                // province that would also match is never reached.
                                if (abs)
                                    return citiesOfProvince;
                                flag = true;
                                abs = false;
                            }
                        }
                        else if ("string".equals(name)) {
                            if (flag)
                            {
                                flag = false;
                                xmlPullParser.next();
                                String stateName=xmlPullParser.getText();
                                if (province.contains(stateName)||stateName.contains(province))
                                    abs = true;
                            }
                            else if (abs)
                            {
                                xmlPullParser.next();
                                citiesOfProvince.add(xmlPullParser.getText());
                            }
                        }
                }
                xmlPullParser.next();
            }
            return citiesOfProvince;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(inputStream);
        }
    }

    /**
     * Closes an asset stream that was opened, if any.
     */
    private static void close(InputStream inputStream) {
        // inputStream is still null when opening the asset threw. A failure to close is only
        // printed, so the method's own return value stands.
        try {
            if (inputStream != null)
                inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
