/*
 * Resolves host names over HTTP instead of system DNS. getDomainIp first asks the configured
 * server to resolve httpDnsDomain and caches that answer as the server to query from then on. It
 * then asks that server for the requested domain. Both lookups go through httpGet, which checks
 * the reply against a random challenge header and an optional echo of the body, and keeps only the
 * first of several ';'-separated addresses.
 */
package org.velreren.net.httpengine.impl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.velreren.net.HttpLog;

public class DnsResolver {
    private String server;
    private String httpDnsDomain;
    private String preferServer;
    private Random rand;

    public DnsResolver(String server, String httpDnsDomain) {
        this.server = server;
        this.httpDnsDomain = httpDnsDomain;
        this.preferServer = null;
        this.rand = new Random();
    }

    /**
     * Fetches the URL and returns the first ';'-separated field of the body, whose lines are
     * joined with no separator. Any network error or failed check propagates as an exception.
     */
    private String httpGet(String urlToGet) throws Exception {
        // Random challenge sent as Check-Number; the reply must echo exactly this value, or the
        // whole answer is rejected.
        int check_num = rand.nextInt();

        StringBuilder result = new StringBuilder();
        URL url;
        HttpURLConnection connection;
        url = new URL(urlToGet);
        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("Check-Number", Integer.toString(check_num));
        try {
            BufferedReader bReader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            for (String line; (line = bReader.readLine()) != null; ) {
                result.append(line);
            }
            bReader.close();

            if (connection.getHeaderField("Check-Number") == null) {
                throw new Exception("Check-Number missing.");
            }
            Map<String, List<String>> map = connection.getHeaderFields();
            // HttpURLConnection lists the status line under a null key, hence the null checks.
            // When present, Query-Result must equal the whole joined body.
            for (Map.Entry<String, List<String>> entry: map.entrySet()) {
                if (entry.getKey() != null && entry.getKey().equalsIgnoreCase("Check-Number")) {
                    String check_num_str = entry.getValue().get(0);
                    if(!check_num_str.trim().equals(Integer.toString(check_num)))
                        throw new Exception("Check-Number not match.");
                } else if(entry.getKey() != null && entry.getKey().equalsIgnoreCase("Query-Result")) {
                    String query_result = entry.getValue().get(0);
                    if(!result.toString().equals(query_result))
                        throw new Exception("Query-Result not match");
                }
            }
            return result.toString().split(";")[0];  //返回多个结果先只取第一个
        } finally {
            connection.disconnect();
        }
    }

    public String getDomainIp(String domain) throws Exception {
        if (domain == null || domain.length() == 0)
            return null;

        // preferServer stays null if the first lookup throws, so the next call tries again; once
        // set, it is reused for the life of the instance.
        if (preferServer == null) {
            preferServer = httpGet(String.format("http://%s/d?dn=%s", server, httpDnsDomain));
            if (HttpLog.DEBUG) {
                HttpLog.d("getDomainIp->preferServer: %s", preferServer);
            }
        }
        String result = httpGet(String.format("http://%s/d?dn=%s", preferServer, domain));
        if (HttpLog.DEBUG) {
            HttpLog.d("getDomainIp->result: %s", result);
        }
        // An empty body gives an empty string from httpGet, which is reported as null.
        if (result == null || result.length() == 0)
            return null;
        String[] ips = result.split(";");
        return ips[0];
    }
}
