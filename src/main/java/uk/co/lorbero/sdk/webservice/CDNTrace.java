/*
 * Parses a plain-text trace response made of key=value lines and turns its "colo" entry into a
 * city name and an ISO country code. The constructor reads every line into paramsMap once. getCity
 * and getCountry then look the stored code up in the two static tables filled by the static block,
 * which share the same three-letter keys. A missing or unknown code yields an empty string rather
 * than null.
 */
package uk.co.lorbero.sdk.webservice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public class CDNTrace {

    /**
     * Static and shared by every instance. It is keyed by the same codes as countryCodes, so a
     * code added to one table needs a matching entry in the other for city and country to agree.
     */
    public static Map<String,String> cityCodes = new HashMap<String, String>();
    public static Map<String,String> countryCodes = new HashMap<String, String>();

    static {
        cityCodes.put("AMS","Amsterdam");
        cityCodes.put("IAD","Ashburn");
        cityCodes.put("ATL","Atlanta");
        cityCodes.put("ORD","Chicago");
        cityCodes.put("DFW","Dallas");
        cityCodes.put("FRA","Frankfurt");
        cityCodes.put("HKG","Hong Kong");
        cityCodes.put("LHR","London");
        cityCodes.put("LAX","Los Angeles");
        cityCodes.put("MIA","Miami");
        cityCodes.put("EWR","Newark");
        cityCodes.put("CDG","Paris");
        cityCodes.put("PRG","Prague");
        cityCodes.put("SJC","San Jose");
        cityCodes.put("SEA","Seattle");
        cityCodes.put("ICN","Seoul");
        cityCodes.put("SIN","Singapore");
        cityCodes.put("ARN","Stockholm");
        cityCodes.put("SYD","Sydney");
        cityCodes.put("NRT","Tokyo");
        cityCodes.put("YYZ","Toronto");
        cityCodes.put("SCL","Valparaiso");
        cityCodes.put("VIE","Vienna");
        cityCodes.put("WAW","Warsaw");
        cityCodes.put("DUS", "Dusseldorf");

        //ISO country code
        countryCodes.put("AMS","NL");
        countryCodes.put("IAD","US");
        countryCodes.put("ATL","US");
        countryCodes.put("ORD","US");
        countryCodes.put("DFW","US");
        countryCodes.put("FRA","DE");
        countryCodes.put("HKG","HK");
        countryCodes.put("LHR","GB");
        countryCodes.put("LAX","US");
        countryCodes.put("MIA","US");
        countryCodes.put("EWR","US");
        countryCodes.put("CDG","FR");
        countryCodes.put("PRG","CZ");
        countryCodes.put("SJC","US");
        countryCodes.put("SEA","US");
        countryCodes.put("ICN","KR");
        countryCodes.put("SIN","SG");
        countryCodes.put("ARN","SE");
        countryCodes.put("SYD","AU");
        countryCodes.put("NRT","JP");
        countryCodes.put("YYZ","CA");
        countryCodes.put("SCL","CL");
        countryCodes.put("VIE","AT");
        countryCodes.put("WAW","PL");
        countryCodes.put("DUS","DE");
    }

    /**
     * Holds the parsed pairs of one response; a key that appears on two lines keeps the value from
     * the later one.
     */
    private Map<String,String> paramsMap = new HashMap<String, String>();

    public CDNTrace(String httpResult) throws IOException {
        init(httpResult);
    }

    private void init(String httpResult) throws IOException {
        BufferedReader bufReader = new BufferedReader(new StringReader(httpResult));
        String line=null;
        while( (line=bufReader.readLine()) != null ) {
            // Splitting on every "=" means only lines with one "=" and a non-empty value are kept.
            // "colo=LHR" gives two parts and is stored. "colo=" gives one part, because split
            // drops trailing empty strings, and "a=b=c" gives three, so both are skipped, as are
            // blank lines.
            String[] params = line.split("=");
            if (params.length == 2) {
                paramsMap.put(params[0], params[1]);
            }
        }
        bufReader.close();
    }

    public String getCity() {
        // With no colo line the code is null and neither table has a null key, so the lookup
        // returns null and the method falls through to "". For example, colo=LHR gives "London"
        // and colo=XYZ gives "".
        String cityCode = paramsMap.get("colo");
        String city = cityCodes.get(cityCode);
        if (city != null) {
            return city;
        } else {
            return "";
        }
    }

    public String getCountry() {
        // The same lookup as getCity but against countryCodes, so colo=DUS gives "DE" and an
        // unknown or missing code gives "".
        String cityCode = paramsMap.get("colo");
        String country = countryCodes.get(cityCode);
        if (country != null) {
            return country;
        } else {
            return "";
        }
    }

}
