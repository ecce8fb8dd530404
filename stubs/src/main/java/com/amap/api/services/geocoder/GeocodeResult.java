// Stand-in for the AMap services SDK's GeocodeResult (the answer to a forward geocode).
// The app never asks for a forward geocode; the type is only a listener parameter.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
