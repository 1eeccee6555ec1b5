/*
 * Stand-in for the AMap search SDK's com.amap.api.services.core.SuggestionCity (not runnable here):
 * a city a POI search suggests when it finds nothing. The stand-in's search suggests none, and the
 * app reads no member of it.
 */
package com.amap.api.services.core;

public class SuggestionCity {
}
