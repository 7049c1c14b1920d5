// Stand-in for Adobe AIR's FREWrongThreadException (FlashRuntimeExtensions.jar, not served by a registry).
package com.adobe.fre;

public class FREWrongThreadException extends Exception {
}
