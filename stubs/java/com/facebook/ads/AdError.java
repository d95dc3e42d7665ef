// Stand-in for Facebook Audience Network (not served here): a load error. The stand-in
// never fails a request.
package com.facebook.ads;

public class AdError {

    public String getErrorMessage() {
        return null;
    }
}
