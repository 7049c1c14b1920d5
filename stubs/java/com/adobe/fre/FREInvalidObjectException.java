// Stand-in for Adobe AIR's FREInvalidObjectException (FlashRuntimeExtensions.jar, not served by a registry).
package com.adobe.fre;

public class FREInvalidObjectException extends Exception {
}
