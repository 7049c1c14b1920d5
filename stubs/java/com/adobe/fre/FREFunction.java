// Stand-in for Adobe AIR's FREFunction (FlashRuntimeExtensions.jar, not served by a registry):
// a native function an AIR extension exposes to ActionScript.
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
