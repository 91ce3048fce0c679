package uk.co.lorbero.sdk.core;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingTester {
    /**
     * Sends one ping to the host and returns the round-trip time in ms.
     * @param host host to ping
     * @return ping time in ms, or 10000 if it could not be read.
     */
    public static int pingHost(String host)
    {
        try
        {
            // Sends one echo, with -w 1 limiting the whole command to about one second.
            Process p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "1", host});
            p.waitFor();
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // Takes the integer part of the first slash-enclosed decimal. For example, from "=
            // 10.1/12.3/14.0/1.0 ms" it takes 12.
            Pattern pattern = Pattern.compile("/(\\d+)\\.\\d+/");
            for(String line=in.readLine(); line!=null; line=in.readLine())
            {
                //extract pingTime from the line here
                Matcher m = pattern.matcher(line);
                if (m.find())
                {
                    in.close();
                    return Integer.parseInt(m.group(1));
                }
            }
            in.close();
            // 10000 is returned when nothing matches or on any error, and callers treat it as a
            // valid ping time.
            return 10000;
        }
        catch(InterruptedException e)
        {
            // Keeps the interrupt, so an interrupted speed test stops after its ping.
            Thread.currentThread().interrupt();
            return 10000;
        }
        catch(Exception e)
        {
            return 10000;
        }
    }
}
