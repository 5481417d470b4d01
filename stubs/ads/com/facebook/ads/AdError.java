// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: the error of a load that found no ad.
package com.facebook.ads;

public class AdError {
}
