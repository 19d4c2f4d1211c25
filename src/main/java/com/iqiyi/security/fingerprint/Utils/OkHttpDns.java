/*
 * Supplies OkHttp with host lookups through the HTTP-DNS resolver or through addresses stored in
 * preferences, falling back to the system resolver. One shared instance is made on first use; its
 * resolver and context come from that first call, while the backup flag follows the latest
 * getInstance call. A resolver failure leaves no address, so lookup defers to Dns.SYSTEM.
 */
package com.iqiyi.security.fingerprint.Utils;

import android.content.Context;

import com.iqiyi.security.fingerprint.LogMgr;
import com.iqiyi.security.fingerprint.sharedpreference.PrefUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDns implements Dns{
    private static final Dns SYSTEM = Dns.SYSTEM;

    private static OkHttpDns instance = null;
    private boolean useBackupIp;
    private DnsResolver resolver;
    private Context context;

    /**
     * Setting: the HTTP-DNS resolver asked first (host[:port]): the stand-in on this machine. Null
     * picks one of the fixed addresses below.
     */
    public static String resolverAddress = "127.0.0.1:8089";

    private OkHttpDns(Context context) {
        // resolverAddress is read only here, so changing it after the instance exists has no
        // effect; when it is null, one of sResolverIps is chosen at random.
        this.resolver = new DnsResolver(resolverAddress != null ? resolverAddress : sResolverIps[(int) (Math.random() * sResolverIps.length)], "hd.cloud.vendor.example");
        this.context = context;
        useBackupIp = false;
    }

    public static OkHttpDns getInstance(Context context, boolean useBackupIp) {
        if(instance == null) {
            instance = new OkHttpDns(context);
        }
        // Every caller shares this flag, so the most recent call decides how all later lookups
        // run.
        if (instance.useBackupIp != useBackupIp){
            instance.useBackupIp = useBackupIp;
        }
        return instance;
    }

    private static String[] sResolverIps = {
            "203.0.113.1",
            "203.0.113.2",
            "203.0.113.3",
            "203.0.113.4",
            "203.0.113.5"
    };


    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        LogMgr.i("lookup hostname: " + hostname);
        List<InetAddress> list;
        String ip = null;

        if(useBackupIp && context != null) {
            int cloudIpNum = PrefUtils.getCloudIpNum(context);
            // With stored cloud addresses, one is picked at random and the resolver is skipped.
            if (cloudIpNum > 0) {
                ip = PrefUtils.getCloudIp(context, (int)(Math.random() * cloudIpNum));
            } else {
                try {
                    ip = resolver.getDomainIp(hostname);
                } catch (Exception e) {
                }
            }
        } else {
            try {
                ip = resolver.getDomainIp(hostname);
            } catch (Exception e) {
            }
        }

        LogMgr.i("getDomainIp: " + ip);

        if (ip != null) {
            // ip holds a literal address, so getAllByName parses it rather than querying DNS.
            InetAddress[] inetAddresses = InetAddress.getAllByName(ip);
            list = Arrays.asList(inetAddresses);
            LogMgr.i("inetAddresses:" + list);
        }
        else
            list = Dns.SYSTEM.lookup(hostname);

        return list;
    }

}
