// Stand-in for Adobe AIR's FRETypeMismatchException (FlashRuntimeExtensions.jar, not served by a registry).
package com.adobe.fre;

public class FRETypeMismatchException extends Exception {
}
