// Stand-in for the MoPub SDK (not served here): the error code passed to the failure
// callbacks. The stand-in never fails a request, so no code is ever handed out.
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
