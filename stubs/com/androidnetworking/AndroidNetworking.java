/*
 * Replacement for Fast Android Networking's entry point (com.androidnetworking, not served by a
 * registry): only the form POST that the app calls.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
