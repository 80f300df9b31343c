/*
 * Stand-in for the ad SDK's request, which is not served here: an empty request that the
 * AdView stand-in takes.
 */
package com.google.ads;

public class AdRequest {
}
