/*
 * Stand-in for Sina's HTTP-DNS cache library (com.sina.util.dnscache.DNSCache), which is not
 * served. Its HTTP-DNS servers are out of reach, so there is nothing to set up: host names are
 * resolved by the system as usual. The library's own resource class R
 * (com.sina.util.dnscache.R) is in the first commit.
 */
package com.sina.util.dnscache;

import android.content.Context;

public class DNSCache {

    public static void Init(Context context) {
    }
}
