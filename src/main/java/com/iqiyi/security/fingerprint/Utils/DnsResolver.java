/*
 * Resolves a domain to one IP address over HTTP: the server answers with semicolon-separated
 * addresses and one is picked at random. getDomainIp first asks the configured server for
 * httpDnsDomain and caches one returned address in preferServer, then sends the real query to that
 * address. httpGet does every request and rejects any answer that does not echo its random
 * Check-Number header.
 */
package com.iqiyi.security.fingerprint.Utils;

import com.iqiyi.security.fingerprint.LogMgr;

import java.io.IOException;
import java.util.Random;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DnsResolver {
	private String server;
	
	private String httpDnsDomain;

	/**
	 * Stays null until the first bootstrap query succeeds; if that query throws, nothing is
	 * stored, so the next call retries it.
	 */
	private String preferServer;
	
	private Random rand;
	
	public DnsResolver(String server, String httpDnsDomain) {
		this.server = server;
		this.httpDnsDomain = httpDnsDomain;
		this.preferServer = null;
		this.rand = new Random();
	}
	
	private String httpGet(String urlToGet) throws Exception {
        LogMgr.i("urlToGet: " + urlToGet);
        // Random for each request and possibly negative; the echo ties the answer to this exact
        // request.
        int check_num = rand.nextInt();

        /*
        * Request
        GET "url"  HTTP/1.1
        Check-Number: "check_num"

        * Response
        HTTP/1.1 Response.HTTP_CODE_OK
        Check-Number: "check_num"
        Query-Result: "ip list similar to a;b;c"
        "ip list similar to a;b;c"
        * */
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(urlToGet)
                .header("Check-Number", Integer.toString(check_num))
                .build();

        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        // string body
        String result = response.body().string();
        Headers responseHeaders = response.headers();
        // A response without the echoed header is rejected even when the status was a success.
        if (responseHeaders.get("Check-Number") == null) {
            throw new Exception("Check-Number missing.");
        }
        for (int i = 0; i < responseHeaders.size(); ++i) {
            if (responseHeaders.name(i) != null && responseHeaders.name(i).equalsIgnoreCase("Check-Number")) {
                String check_num_str = responseHeaders.value(i);
                if (!check_num_str.trim().equals(Integer.toString(check_num))) {
                    throw new Exception("Check-Number not match.");
                }
            }
            else if (responseHeaders.name(i) != null && responseHeaders.name(i).equalsIgnoreCase("Query-Result")) {
                String query_result = responseHeaders.value(i);
                // Query-Result, when it is sent, must equal the body exactly, with no trimming.
                if (!result.equals(query_result)) {
                    throw new Exception("Query-Result not match");
                }
            }
        }
        LogMgr.i("ip_list: " + result);
        String[] ip_list = result.split(";");
        // An empty body splits into a single empty entry, so it comes back as an empty string.
        if (ip_list == null || ip_list.length <= 0) {
            return "";
        }

        // Math.random is below 1, so the index runs from 0 to length-1; with "a;b;c" and 0.7,
        // 3*0.7=2.1 picks c.
        return ip_list[(int)(ip_list.length * Math.random())];
	}
	
	public String getDomainIp(String domain) throws Exception {
        if(domain == null || domain.length() == 0) {
			return null;
		}

		if(preferServer == null || preferServer.length() == 0) {
			this.preferServer = httpGet(String.format("http://%s/d?dn=%s", server, httpDnsDomain));
		}
		// httpGet already returns a single address, so the split below normally yields one entry
		// and index 0.
		String ipString = httpGet(String.format("http://%s/d?dn=%s", preferServer, domain));
		if(ipString == null || ipString.length() == 0) {
			return null;
		}
		
		String[] ip = ipString.split(";");
		if(ip == null || ip.length == 0) {
			return null;
		}
		
		int index = (int)(ip.length * Math.random());
		return ip[index];
	}
}
