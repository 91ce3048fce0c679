/*
 * Holds one test server as google-http-client maps it from the backend's JSON through the @Key
 * names, plus two fields the SDK fills itself: the measured response time and the closest flag.
 * Identity is the numeric id alone, so equals and hashCode ignore URL, place and timing, and a
 * re-pinged or relabelled copy still matches the original. LOWEST_PING sorts by response time,
 * where a server never given one keeps Integer.MAX_VALUE.
 */
package uk.co.lorbero.sdk.core.model;

import com.google.api.client.util.Key;

/**
 * Test server as the backend lists it
 *
 */
public class Server {

    @Key("Id")
    private int id;

    @Key("Url")
    private String url;

    @Key("Domain")
    private String domain;

    @Key("DownloadFolderPath")
    private String downloadFolderPath;

    @Key("UploadFolderPath")
    private String uploadFolderPath;

    @Key("Script")
    private String script;

    @Key("City")
    private String city;

    @Key("Country")
    private String country;

    /**
     * Not part of the JSON. A server that was never pinged sorts after every pinged one.
     */
    private int responseTime = Integer.MAX_VALUE;

    /**
     * Changed for a whole list through ServerArray.setServersAsClosestOrNot; the setter is
     * package-private, so only the model package can change it.
     */
    private boolean closeServer;

    public Server() {
    }

    public String getUrl() {
        return url;
    }

    public String getDomain() {
        return domain;
    }

    public String getDownloadFolderPath() {
        return downloadFolderPath;
    }

    public String getUploadFolderPath() {
        return uploadFolderPath;
    }

    public String getScript() {
        return script;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(int responseTime) {
        this.responseTime = responseTime;
    }

    public boolean isCloseServer() {
        return closeServer;
    }

    void setCloseServer(boolean closeServer) {
        this.closeServer = closeServer;
    }

    /**
     * Servers are the same server when their ids match.
     */
    @Override
    public boolean equals(Object o) {
        // A null argument fails instanceof and gives false; URL and location play no part in the
        // match.
        return o instanceof Server && ((Server) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "Server{id=" + id + ", url=" + url + ", domain=" + domain + ", city=" + city
                + ", country=" + country + ", responseTime=" + responseTime + "}";
    }

    public static class Comparator {

        /**
         * Orders servers by ascending response time.
         */
        public static class LOWEST_PING implements java.util.Comparator<Server> {
            @Override
            public int compare(Server first, Server second) {
                // Integer.compare is used rather than subtraction, which would overflow when one
                // side is Integer.MAX_VALUE and the other negative.
                return Integer.compare(first.responseTime, second.responseTime);
            }
        }
    }
}
